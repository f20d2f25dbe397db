/*
 * Builds a form for creating an event or activity: a date, a title, a description, optional
 * images, and a faculty → level → class → section filter that narrows a list of students fetched
 * from the server. Dropdown data comes from the server and is cached through Util as JSON; with no
 * connection, the cached copy is used instead. Each spinner listener rewrites the same shared
 * filter objects (eventActivitiesDropDownHelper, level, aClass and the classes, sections and
 * levels lists), and each listener also refreshes the student list. On submit, a background task
 * serializes the filter, the form fields, the images as Base64 and the selected students into four
 * JSON strings, then posts them. Views must be bound in onCreateView before onViewCreated wires
 * listeners, and level, aClass and section must exist before initialSetup runs.
 */
package com.solvonix.theconnectplus.view.addeventandactivitiy;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.ServerResponseForAddEvent;
import com.solvonix.theconnectplus.adapterrecyclerview.SelectedImageAdapter;
import com.solvonix.theconnectplus.adapterrecyclerview.StudentListAdapter;
import com.solvonix.theconnectplus.api.ApiClient;
import com.solvonix.theconnectplus.api.ApiInterface;
import com.solvonix.theconnectplus.model.User;
import com.solvonix.theconnectplus.model.eventhelper.Class;
import com.solvonix.theconnectplus.model.eventhelper.EventActivitiesDropDownHelper;
import com.solvonix.theconnectplus.model.eventhelper.GeneralEventDataHelper;
import com.solvonix.theconnectplus.model.eventhelper.ImageHelper;
import com.solvonix.theconnectplus.model.eventhelper.Level;
import com.solvonix.theconnectplus.model.eventhelper.Section;
import com.solvonix.theconnectplus.model.eventhelper.SelectedImages;
import com.solvonix.theconnectplus.model.filterstudenthelper.StudentsHelper;
import com.solvonix.theconnectplus.spinnerAdapter.ClassesSpinnerAdapter;
import com.solvonix.theconnectplus.spinnerAdapter.FacultySpinnerAdapter;
import com.solvonix.theconnectplus.spinnerAdapter.LevelSpinnerAdapter;
import com.solvonix.theconnectplus.spinnerAdapter.SectionSpinnerAdapter;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.view.MasterFragment;
import com.solvonix.theconnectplus.view.drawer.NavigationDrawerCallbacks;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class AddEventsAndActivitiesFragment extends MasterFragment implements View.OnClickListener {
    @BindView(R.id.spinner1)
    MaterialSpinner spinner1;
    @BindView(R.id.spinner2)
    MaterialSpinner spinner2;
    @BindView(R.id.spinner3)
    MaterialSpinner spinner3;
    @BindView(R.id.spinner4)
    MaterialSpinner spinner4;
    @BindView(R.id.expand_filter)
    LinearLayout expand_filter;
    @BindView(R.id.expand_filter_img)
    ImageView expand_filter_img;
    @BindView(R.id.expand_description)
    LinearLayout expand_description;
    @BindView(R.id.expand_description_img)
    ImageView expand_description_img;
    @BindView(R.id.attachement)
    ImageView attachement;
    @BindView(R.id.submit)
    Button submit;
    @BindView(R.id.cancel)
    Button cancel;
    @BindView(R.id.filter_content)
    LinearLayout filter_content;
    @BindView(R.id.studentlist_content)
    LinearLayout studentlist_content;
    @BindView(R.id.description_content)
    LinearLayout description_content;
    @BindView(R.id.attachment_content)
    LinearLayout attachment_content;
    @BindView(R.id.expand_attachment)
    LinearLayout expand_attachment;
    @BindView(R.id.expand_studentlist)
    LinearLayout expand_studentlist;
    @BindView(R.id.expand_attachment_img)
    ImageView expand_attachment_img;
    @BindView(R.id.expand_studentlist_img)
    ImageView expand_studentlist_img;
    //expanded state of each section
    boolean is_filter_expand = false;
    /**
     * The description section starts expanded and the other three start collapsed, so the first
     * click on a header flips these defaults.
     */
    boolean is_description_expand = true;
    boolean is_attachment_expand = false;
    boolean is_studentlist_expand = false;
    String selectedImagePath = "";
    @BindView(R.id.date_ad)
    EditText date_ad;
    @BindView(R.id.title)
    EditText title;
    @BindView(R.id.description)
    EditText description;
    private NavigationDrawerCallbacks mCallbacks;
    private SweetAlertDialog mProgressDialog;
    private StudentListAdapter mAdapter;
    private SelectedImageAdapter mImageAdapter;
    @BindView(R.id.gallary_image)
    FrameLayout gallary_image;
    @BindView(R.id.recycler_view)
    public RecyclerView mRecycleview;
    @BindView(R.id.recycler_view_image)
    public RecyclerView mRecycleview_image;
    @BindView(R.id.select_all)
    CheckBox select_all;
    @BindView(R.id.student_row)
    RelativeLayout student_row;
    int SELECT_FILE = 1;
    /**
     * Holds the faculty list behind the faculty spinner. Every spinner listener indexes into it
     * using captured positions, so it must keep its order while those listeners are live.
     */
    List<EventActivitiesDropDownHelper> eventActivitiesDropDownList=new ArrayList<>();
    /**
     * Holds the images to upload. It is replaced wholesale by the picker and by
     * removedImagePostion, and it is read only at submit time.
     */
    ArrayList<ImageEntry> InitialImage = new ArrayList<>();
    /**
     * These three objects are shared and reused: each spinner listener overwrites their ids in
     * place. They are reached through eventActivitiesDropDownHelper's levels, so their state at
     * submit time is what gets serialized.
     */
    Level level;
    Section section;
    Class aClass;

    //spinner variable
    private FacultySpinnerAdapter adapterSpinner1;
    private LevelSpinnerAdapter adapterSpinner2;
    private ClassesSpinnerAdapter adapterSpinner3;
    private SectionSpinnerAdapter adapterSpinner4;
    private ArrayAdapter<String> adapter;
    /**
     * Every listener clears this list and then adds the single shared level, so after setup it
     * always holds exactly one entry.
     */
    private List<Level> levels = new ArrayList<>();
    private List<Class> classes = new ArrayList<>();
    private List<Section> sections = new ArrayList<>();
    /**
     * This root of the filter is serialized as the "class_filter" part of the submission. Its id
     * is the chosen faculty's id, or an empty string when no faculty is chosen.
     */
    private EventActivitiesDropDownHelper eventActivitiesDropDownHelper;
    /**
     * Backs the placeholder adapter that each spinner shows until real data is attached, or after
     * a parent choice resets it.
     */
    private static final String[] ITEMS = {"Check Internet"};
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_add_events_and_activities, container, false);
        ButterKnife.bind(this, v);
        return v;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // The four section headers share this fragment's onClick, which tells them apart by view
        // id.
        expand_filter.setOnClickListener(this);
        expand_description.setOnClickListener(this);
        expand_attachment.setOnClickListener(this);
        expand_studentlist.setOnClickListener(this);
        // Turning off nested scrolling lets the student list scroll with the surrounding container
        // instead of on its own.
        mRecycleview.setHasFixedSize(false);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRecycleview.setLayoutManager(manager);
        ViewCompat.setNestedScrollingEnabled(mRecycleview, false);

        // Picked images are shown two per row, and up to 20 item views are kept cached off screen.
        mRecycleview_image.setHasFixedSize(true);
        GridLayoutManager manager1 = new GridLayoutManager(getActivity(), 2);
        mRecycleview_image.setLayoutManager(manager1);
        mRecycleview_image.setItemViewCacheSize(20);
        mRecycleview_image.setDrawingCacheEnabled(true);
        mRecycleview_image.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);


        // Created here so that no listener sees null fields. level is replaced again further down,
        // before initialSetup uses it.
        level = new Level();
        section = new Section();
        aClass = new Class();
        date_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar calendar = Calendar.getInstance();
                // The picker opens on today's date, and DateListener writes the chosen day into
                // date_ad.
                DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DateListener(), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setThemeDark(true);
                datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
                datePickerDialog.vibrate(false);
                datePickerDialog.dismissOnPause(true);
                datePickerDialog.setAccentColor(Color.parseColor("#BA181E"));
                datePickerDialog.setTitle("Select Date");
                datePickerDialog.show(getActivity().getFragmentManager(), "Datepickerdialog");
            }
        });
        attachement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runtime permission checks exist only from Android M onward. Older versions grant
                // permissions at install time, so the picker opens directly.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // PERMISSION_GRANTED is 0 and PERMISSION_DENIED is -1. OR-ing the two results
                    // gives a non-zero value whenever either one is denied, so both permissions
                    // must be granted to skip the request.
                    if ((getActivity().checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) | getActivity().checkSelfPermission(Manifest.permission.CAMERA)) != PackageManager.PERMISSION_GRANTED) {
                        requestPermissions(new String[]{
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA
                        }, IMAGE_PERMISSION);
                    } else {
                        pickImages();
                    }
                } else {
                    pickImages();
                }
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order (date, then title, then description). Only the first
                // empty field gets an error, and the upload starts only when all three are
                // non-blank.
                if (date_ad.getText().toString().trim().isEmpty()) {
                    date_ad.setError("Please select valid date");
                } else {
                    date_ad.setError(null);
                    if (title.getText().toString().trim().isEmpty()) {
                        title.setError("Title must not be null");
                    } else {
                        title.setError(null);
                        if (description.getText().toString().trim().isEmpty()) {
                            description.setError("Description must not be null");
                        } else {
                            description.setError(null);
                            // The progress dialog opened here is closed by the upload callbacks in
                            // HeavyFunctionToSendData, on both success and failure.
                            showProgressDialog();
                            // The three trimmed values arrive in doInBackground as params[0],
                            // params[1] and params[2], in this order.
                            new HeavyFunctionToSendData().execute(date_ad.getText().toString().trim(), title.getText().toString().trim(), description.getText().toString().trim());
                        }
                    }
                }
            }
        });
        select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With no students loaded, toggling the checkbox changes nothing. Otherwise every
                // student's selected flag is set to match, and a new adapter is attached so the
                // rows redraw.
                if (full_student_list.size() != 0) {
                    if (isChecked) {
                        for (int i = 0; i < full_student_list.size(); i++) {
                            full_student_list.get(i).setSelected(true);
                        }
                        mAdapter = new StudentListAdapter(full_student_list, getActivity(), getActivity());
                        mRecycleview.setAdapter(mAdapter);
                    } else {
                        for (int i = 0; i < full_student_list.size(); i++) {
                            full_student_list.get(i).setSelected(false);
                        }
                        mAdapter = new StudentListAdapter(full_student_list, getActivity(), getActivity());
                        mRecycleview.setAdapter(mAdapter);
                    }
                }
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this fragment off the back stack right away, and nothing entered is kept.
                getFragmentManager().popBackStackImmediate();
            }
        });


        //drop down code implementation
        eventActivitiesDropDownHelper = new EventActivitiesDropDownHelper();
        // This fresh Level replaces the one made above. From here on, initialSetup and every
        // spinner listener work on this instance.
        level=new Level();
        // Every spinner starts on this single-item placeholder adapter, which initAllSpinner
        // attaches.
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_spinner_item, ITEMS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        //initialize all spinner here
        initAllSpinner();
        // Puts the filter model into its "nothing chosen" state before any data arrives, so
        // submitting early still serializes a complete object.
        initialSetup();



      // Online, the dropdown data is fetched, and loadData's callbacks dismiss the progress
      // dialog. Offline, the last cached JSON is used. If nothing has ever been cached, only a
      // toast is shown and the faculty spinner keeps its placeholder.
      if(Util.checkInternet(getActivity())) {
          showProgressDialog();
          loadData();
      }else {
          if(Util.getEventAndActivitiesData().trim().isEmpty()){
              Toast.makeText(getActivity(), "Please connect to internet at least once", Toast.LENGTH_SHORT).show();
          }else {
              Gson gson=new Gson();
              // A TypeToken is needed because Gson cannot get the generic List element type from a
              // plain class literal.
              Type type=new TypeToken<List<EventActivitiesDropDownHelper>>(){}.getType();
              eventActivitiesDropDownList=gson.fromJson(Util.getEventAndActivitiesData().trim(),type);
              adapterSpinner1 = new FacultySpinnerAdapter(getActivity(), R.layout.spinner_row, eventActivitiesDropDownList);
              // The cached path ends in the same wiring as the online path, so the spinner behaves
              // identically either way.
              loadFacultyAndInitLevel();
          }
      }
    }

    /**
     * Attaches the placeholder adapter and sets the hint and floating label on all four spinners.
     * Real adapters replace the placeholder later, one level at a time, as parent choices are
     * made.
     */
    public void initAllSpinner() {
        spinner1.setAdapter(adapter);
        spinner1.setHint("Select Faculty");
        spinner1.setFloatingLabelText("    Faculty");
        spinner2.setAdapter(adapter);
        spinner2.setHint("Select Level");
        spinner2.setFloatingLabelText("    Level");
        spinner3.setAdapter(adapter);
        spinner3.setHint("Select Class");
        spinner3.setFloatingLabelText("    Class");
        spinner4.setAdapter(adapter);
        spinner4.setHint("Select Section");
        spinner4.setFloatingLabelText("    Section");
    }

    //expand or collapse the clicked section
    @Override
    public void onClick(View v) {
        // Each header toggles its own flag and then shows or hides its content panel. The flag and
        // the visibility change together, so the next click always does the opposite of the last
        // one.
        switch (v.getId()) {
            case R.id.expand_filter:
                if (is_filter_expand) {
                    is_filter_expand = false;
                    hideAnimation(filter_content, expand_filter_img);
                } else {
                    is_filter_expand = true;
                    visibleAnimation(filter_content, expand_filter_img);
                }
                break;
            case R.id.expand_attachment:
                if (is_attachment_expand) {
                    is_attachment_expand = false;
                    hideAnimation(attachment_content, expand_attachment_img);
                } else {
                    is_attachment_expand = true;
                    visibleAnimation(attachment_content, expand_attachment_img);
                }
                break;
            case R.id.expand_studentlist:
                if (is_studentlist_expand) {
                    is_studentlist_expand = false;
                    hideAnimation(studentlist_content, expand_studentlist_img);
                } else {
                    is_studentlist_expand = true;
                    visibleAnimation(studentlist_content, expand_studentlist_img);
                }
                break;
            case R.id.expand_description:
                if (is_description_expand) {
                    is_description_expand = false;
                    hideAnimation(description_content, expand_description_img);
                } else {
                    is_description_expand = true;
                    visibleAnimation(description_content, expand_description_img);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Fetches the faculty tree asynchronously. On success it caches the tree and wires the faculty
     * spinner; on any failure it dismisses the progress dialog and shows an error.
     */
    private void loadData() {
        ApiClient.getClient()
                .create(ApiInterface.class)
                .loadDropDownData()
                .enqueue(new Callback<List<EventActivitiesDropDownHelper>>() {
                    @Override
                    public void onResponse(Call<List<EventActivitiesDropDownHelper>> call, final Response<List<EventActivitiesDropDownHelper>> response) {
                        // An error status carries no list: it is told as a failure, and nothing is
                        // cached.
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        // The body is stored as JSON so that a later offline launch can rebuild
                        // the same list in onViewCreated.
                        Util.setEventAndActivitiesData(new Gson().toJson(response.body()));
                        eventActivitiesDropDownList=response.body();
                        adapterSpinner1 = new FacultySpinnerAdapter(getActivity(), R.layout.spinner_row, response.body());
                        loadFacultyAndInitLevel();
                        // The dialog is dismissed only after the spinner is wired, so the user
                        // cannot interact with a half-set-up form.
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(Call<List<EventActivitiesDropDownHelper>> call, Throwable t) {
                        // Non-2xx responses are routed here as well (see above), so any
                        // unsuccessful load ends in this same alert.
                        dismissDialog();
                        new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops!!")
                                .setContentText("Something went wrong.")
                                .show();
                    }
                });

    }

    /**
     * Attaches the faculty adapter. Its listener rebuilds the filter model, reloads students for
     * the chosen faculty, and then hands the chosen position to loadLevelAndInitClass. The level
     * spinner gets a working adapter only after that handoff.
     */
    private void loadFacultyAndInitLevel() {
        spinner1.setAdapter(adapterSpinner1);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int facultyPosition, long id) {
                // A position of -1 is handled as "no faculty chosen", which is the else branch
                // below.
                if (facultyPosition != -1) {
                    // The level adapter is built from the chosen faculty's levels and attached in
                    // loadLevelAndInitClass.
                    adapterSpinner2 = new LevelSpinnerAdapter(getActivity(), R.layout.spinner_row, eventActivitiesDropDownList.get(facultyPosition).getLevels());
                    eventActivitiesDropDownHelper.setId(eventActivitiesDropDownList.get(facultyPosition).getId());
                    // The level, class and section are reset because a new faculty makes any
                    // earlier deeper choice invalid. level's classes and sections are set to null,
                    // so the cleared lists are not attached to the filter here.
                    level.setLevelId(null);
                    aClass.setClassId(null);
                    classes.clear();
                    classes.add(aClass);
                    section.setSectionId(null);
                    sections.clear();
                    sections.add(null);
                    level.setClasses(null);
                    level.setSections(null);
                    levels.clear();
                    levels.add(level);
                    // Students are filtered by faculty only. Empty strings are passed for class,
                    // section and level.
                    downloadStudentList("", "",eventActivitiesDropDownList.get(facultyPosition).getId(), "");
                    // The class and section spinners drop the old faculty's choices and listeners,
                    // which hold its index.
                    spinner3.setOnItemSelectedListener(null);
                    spinner3.setAdapter(adapter);
                    spinner4.setOnItemSelectedListener(null);
                    spinner4.setAdapter(adapter);
                    // The level spinner is only wired after a real faculty choice. facultyPosition is
                    // captured by the listeners below, so their lookups assume
                    // eventActivitiesDropDownList still has the same order.
                    loadLevelAndInitClass(facultyPosition);
                }else {
                    // With no faculty, the helper id goes back to an empty string, matching
                    // initialSetup. The unfiltered student list is then requested with all four
                    // ids empty.
                    eventActivitiesDropDownHelper.setId("");
                    level.setLevelId(null);
                    aClass.setClassId(null);
                    classes.clear();
                    classes.add(null);
                    section.setSectionId(null);
                    sections.clear();
                    sections.add(null);
                    level.setClasses(null);
                    level.setSections(null);
                    levels.clear();
                    levels.add(level);
                    downloadStudentList("", "","","");
                    // With no faculty, the dropdowns below drop their choices and listeners too.
                    spinner2.setOnItemSelectedListener(null);
                    spinner2.setAdapter(adapter);
                    spinner3.setOnItemSelectedListener(null);
                    spinner3.setAdapter(adapter);
                    spinner4.setOnItemSelectedListener(null);
                    spinner4.setAdapter(adapter);
                }
                // Both branches end with the helper pointing at the shared levels list, which
                // holds the single shared level.
                eventActivitiesDropDownHelper.setLevels(levels);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Attaches the level adapter for one faculty. facultyPosition is fixed for the lifetime of
     * this listener and is replaced when the faculty spinner wires a new one.
     */
    private void loadLevelAndInitClass(int facultyPosition) {
        spinner2.setAdapter(adapterSpinner2);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int levelPosition, long id) {
                // Choosing a level records its id in the shared level, reloads students for
                // faculty plus level, resets the class and section spinners, and then wires the
                // class spinner.
                if (levelPosition != -1) {
                    // The class adapter lists the classes of the chosen level.
                    // loadClassAndInitSection attaches it.
                    adapterSpinner3 = new ClassesSpinnerAdapter(getActivity(), R.layout.spinner_row, eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getClasses());
                    eventActivitiesDropDownHelper.setId(eventActivitiesDropDownList.get(facultyPosition).getId());
                    level.setLevelId(eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getLevelId());
                    aClass.setClassId(null);
                    classes.clear();
                    classes.add(null);
                    section.setSectionId(null);
                    sections.clear();
                    sections.add(null);
                    level.setClasses(null);
                    level.setSections(null);
                    levels.clear();
                    levels.add(level);
                    // The class and section arguments are empty strings, so the server is asked
                    // for every student in this faculty and level.
                    downloadStudentList("", "",eventActivitiesDropDownList.get(facultyPosition).getId(),eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getLevelId());
                    // Resets the class and section spinners to the placeholder adapter, so choices
                    // made under a previously selected level do not stay visible. The section
                    // listener of the previous level goes too, or its reset would reload the old
                    // class's students.
                    spinner3.setAdapter(adapter);
                    spinner3.setHint("Select Class");
                    spinner3.setFloatingLabelText("    Class");
                    spinner4.setOnItemSelectedListener(null);
                    spinner4.setAdapter(adapter);
                    spinner4.setHint("Select Section");
                    spinner4.setFloatingLabelText("    Section");
                    // Both positions are captured so that the class and section lookups can walk
                    // from the faculty down to the level.
                    loadClassAndInitSection(facultyPosition, levelPosition);
                }else {
                    // Back on the level hint, the faculty choice stays, but the level id is
                    // cleared and students are reloaded for the faculty alone.
                    eventActivitiesDropDownHelper.setId(eventActivitiesDropDownList.get(facultyPosition).getId());
                    level.setLevelId(null);
                    aClass.setClassId(null);
                    classes.clear();
                    classes.add(null);
                    section.setSectionId(null);
                    sections.clear();
                    sections.add(null);
                    level.setClasses(null);
                    level.setSections(null);
                    levels.clear();
                    levels.add(level);
                    downloadStudentList("", "",eventActivitiesDropDownList.get(facultyPosition).getId(), "");
                    spinner3.setOnItemSelectedListener(null);
                    spinner3.setAdapter(adapter);
                    spinner4.setOnItemSelectedListener(null);
                    spinner4.setAdapter(adapter);
                }
                // Re-points the helper at the shared one-entry levels list after either branch.
                eventActivitiesDropDownHelper.setLevels(levels);

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Attaches the class adapter for one faculty and level. Choosing a class records its id, fills
     * level.classes, and wires the section spinner.
     */
    private void loadClassAndInitSection(int facultyPosition, int levelPosition) {
        spinner3.setAdapter(adapterSpinner3);
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int classPosition, long id) {
                if (classPosition != -1) {
                    // Sections come from the level, not from the chosen class, so every class in a
                    // level offers the same section list.
                    adapterSpinner4 = new SectionSpinnerAdapter(getActivity(), R.layout.spinner_row, eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getSections());
                    eventActivitiesDropDownHelper.setId(eventActivitiesDropDownList.get(facultyPosition).getId());
                    level.setLevelId(eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getLevelId());
                    // The class id is copied into the shared aClass, which is then placed into
                    // classes and attached to level. The serialized filter then reads faculty →
                    // level → [class].
                    aClass.setClassId(eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getClasses().get(classPosition).getClassId());
                    classes.clear();
                    classes.add(aClass);
                    section.setSectionId(null);
                    sections.clear();
                    sections.add(null);
                    // level.sections is left null because no section has been chosen yet.
                    level.setClasses(classes);
                    level.setSections(null);
                    levels.clear();
                    levels.add(level);
                    downloadStudentList(eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getClasses().get(classPosition).getClassId(), "",
                            eventActivitiesDropDownList.get(facultyPosition).getId(),eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getLevelId());
                    initSpinnerMultiline(facultyPosition, levelPosition, classPosition);
                }else {
                    // On the class hint, level still carries one-entry lists whose class and
                    // section ids are null. The serialized filter holds those entries rather than
                    // null lists.
                    eventActivitiesDropDownHelper.setId(eventActivitiesDropDownList.get(facultyPosition).getId());
                    level.setLevelId(eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getLevelId());
                    aClass.setClassId(null);
                    classes.clear();
                    classes.add(aClass);
                    section.setSectionId(null);
                    sections.clear();
                    sections.add(section);
                    level.setClasses(classes);
                    level.setSections(sections);
                    levels.clear();
                    levels.add(level);
                    // Students reload for faculty plus level, and the section spinner returns to
                    // its placeholder with no listener.
                    downloadStudentList("", "",eventActivitiesDropDownList.get(facultyPosition).getId(),eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getLevelId());
                    spinner4.setOnItemSelectedListener(null);
                    spinner4.setAdapter(adapter);
                }
                // Re-points the helper at the shared levels list after either branch.
                eventActivitiesDropDownHelper.setLevels(levels);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Attaches the section adapter. Its listener rebuilds the whole path down to the chosen
     * section and reloads students with all four ids.
     */
    private void initSpinnerMultiline(int facultyPosition, int levelPosition, int classPosition) {
        spinner4.setAdapter(adapterSpinner4);
        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int sectionPosition, long id) {
                // This local list hides the sections field, so the list attached to level here is
                // a new one each time and the field is left untouched.
                List<Section> sections = new ArrayList<>();
                if (sectionPosition != -1) {
                    eventActivitiesDropDownHelper.setId(eventActivitiesDropDownList.get(facultyPosition).getId());
                    level.setLevelId(eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getLevelId());
                    aClass.setClassId(eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getClasses().get(classPosition).getClassId());
                    classes.clear();
                    classes.add(aClass);
                    // The section is looked up in the level's section list using the position
                    // captured from the section spinner.
                    section.setSectionId(eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getSections().get(sectionPosition).getSectionId());
                    sections.clear();
                    sections.add(section);
                    level.setClasses(classes);
                    level.setSections(sections);
                    levels.clear();
                    levels.add(level);

                    // The argument order is class id, section id, faculty id, level id, which
                    // matches downloadStudentList's parameters.
                    downloadStudentList(eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getClasses().get(classPosition).getClassId(),
                            eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getSections().get(sectionPosition).getSectionId(),
                            eventActivitiesDropDownList.get(facultyPosition).getId(),eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getLevelId());
                }else {
                    // On the section hint, the class choice is kept, the section id is null, and
                    // students reload for faculty, level and class.
                    eventActivitiesDropDownHelper.setId(eventActivitiesDropDownList.get(facultyPosition).getId());
                    level.setLevelId(eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getLevelId());
                    aClass.setClassId(eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getClasses().get(classPosition).getClassId());
                    classes.clear();
                    classes.add(aClass);
                    section.setSectionId(null);
                    sections.clear();
                    sections.add(section);
                    level.setClasses(classes);
                    level.setSections(sections);
                    levels.clear();
                    levels.add(level);
                    downloadStudentList(eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getClasses().get(classPosition).getClassId(),
                            "",
                            eventActivitiesDropDownList.get(facultyPosition).getId(),eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getLevelId());
                }
                // After either branch, the helper holds the single level carrying the chosen class
                // and a one-entry section list.
                eventActivitiesDropDownHelper.setLevels(levels);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Writes the picked day into date_ad as year-month-day, zero-padding month and day to two
     * digits.
     */
    public class DateListener implements DatePickerDialog.OnDateSetListener {
        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            String str_mon = "", str_day = "";
            // The picker gives a zero-based month, so 1 is added. For example, month index 2 and
            // day 5 become "03" and "05", giving a text ending in "-03-05".
            str_mon = String.valueOf(monthOfYear + 1);
            str_day = String.valueOf(dayOfMonth);
            if (monthOfYear + 1 < 10) {
                str_mon = "0" + str_mon;
            }
            if (dayOfMonth < 10) {
                str_day = "0" + str_day;
            }
            String date = year + "-" + str_mon + "-" + str_day;
            date_ad.setText(date);
        }
    }

    /**
     * Shows the section at once with no animation and swaps the header icon to the remove
     * drawable.
     */
    public void visibleAnimation(final View view, final View image) {
        image.setBackgroundResource(R.drawable.ic_remove_18dp);
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the section with GONE, so it takes no layout space, and restores the add icon.
     */
    public void hideAnimation(final View view, final View image) {
        view.setVisibility(View.GONE);
        image.setBackgroundResource(R.drawable.ic_add_18dp);
        image.refreshDrawableState();
    }

    /**
     * Returns every locally stored User row.
     */
    public static List<User> getAll() {
        // The ActiveAndroid query runs synchronously on the calling thread.
        return new Select()
                .from(User.class)
                .execute();
    }

    /**
     * studentsList is what the submit task reads for selected students. full_student_list is what
     * select-all walks over.
     */
    List<StudentsHelper> studentsList = new ArrayList<>();
    List<StudentsHelper> full_student_list = new ArrayList<>();

    /**
     * Requests students matching any mix of the four ids, where an empty string means "no filter"
     * at that level. The user key is sent with every request. A successful response replaces both
     * student lists and the adapter.
     */
    public void downloadStudentList(String class_id,String section_id,String faculty_id,String level_id) {
        ApiClient.getClient().create(ApiInterface.class)
                .getStudentList(class_id, section_id,faculty_id, level_id, Util.getCurrentActiveUser().getKey())
                .enqueue(new Callback<List<StudentsHelper>>() {
                    @Override
                    public void onResponse(Call<List<StudentsHelper>> call, Response<List<StudentsHelper>> response) {
                        // HTTP errors go to onFailure, which hides the "select all" row.
                        if (!response.isSuccessful()) {
                            onFailure(call, new HttpException(response));
                            return;
                        }
                        // After a previous load, both fields reference the same list, so clearing
                        // one empties the other as well before both are replaced.
                        if (studentsList.size() != 0) {
                            studentsList.clear();
                        }
                        if (full_student_list.size() != 0) {
                            full_student_list.clear();
                        }
                        // The "select all" row is shown only for a non-empty result. An empty
                        // result leaves its visibility as it was.
                        if(response.body().size()!=0){
                            student_row.setVisibility(View.VISIBLE);
                        }
                        studentsList = response.body();
                        // Both fields now share one list object, so select-all flags and
                        // submit-time selection act on the same students.
                        full_student_list = studentsList;
                        // The adapter is given the response list itself, so selection changes made
                        // through it are visible in both fields.
                        mAdapter = new StudentListAdapter(response.body(), getActivity(), getActivity());
                        mRecycleview.setAdapter(mAdapter);
                    }

                    @Override
                    public void onFailure(Call<List<StudentsHelper>> call, Throwable t) {
                        // On failure, the row is hidden and the progress dialog is dismissed,
                        // since a load may start while submit's dialog or the initial load dialog
                        // is showing.
                        student_row.setVisibility(View.GONE);
                        dismissDialog();
                    }
                });
    }

    /**
     * The request code tying onRequestPermissionsResult to the attachment click.
     */
    private static final int IMAGE_PERMISSION = 1001;

    /**
     * Builds the four JSON strings off the main thread, mainly because decoding and encoding
     * images is slow. It then enqueues the upload from onPostExecute on the main thread.
     */
    public class HeavyFunctionToSendData extends AsyncTask<String, String, HashMap<String, String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            // Keys "class_filter", "other_details", "images" and "student_list" are read back by
            // name in onPostExecute.
            HashMap<String, String> json_Map = new HashMap<>();
            Gson gson = new Gson();

            //convert json object to string for class
            String str_class = gson.toJson(eventActivitiesDropDownHelper);
            // The filter holds whatever the spinner listeners last wrote, or the initialSetup
            // state if no spinner was touched.
            Log.d("class_filter", str_class);
            json_Map.put("class_filter", str_class);

            //convert other details data to json object
            final GeneralEventDataHelper eventDataHelper = new GeneralEventDataHelper();
            // params follow the order passed in submit: date, title, then description.
            eventDataHelper.setDate(params[0]);
            eventDataHelper.setTitle(params[1]);
            eventDataHelper.setDescription(params[2]);
            // The token is the active account's key.
            eventDataHelper.setToken(Util.getCurrentActiveUser().getKey());
            String str_other = gson.toJson(eventDataHelper);
            json_Map.put("other_details", str_other);

            //convert images to base64 and create json array
            List<SelectedImages> selectedImagesList = new ArrayList<>();
            ImageHelper imageHelper = new ImageHelper();
            // Each picked image is downscaled by getImageBitmap, PNG-encoded and Base64-encoded
            // into one SelectedImages entry. With no images, the list is empty but still
            // serialized.
            for (int i = 0; i < InitialImage.size(); i++) {
                SelectedImages selectedImages = new SelectedImages();
                Bitmap bitmap = getImageBitmap(InitialImage.get(i).path);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                // PNG is lossless, so Android ignores the quality argument of 50 for this format.
                bitmap.compress(Bitmap.CompressFormat.PNG, 50, stream);
                String imgString = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
                selectedImages.setImg(imgString);
                selectedImagesList.add(selectedImages);
            }
            imageHelper.setImagesList(selectedImagesList);
            String jsonImage = gson.toJson(imageHelper);
            Log.d("images", jsonImage);
            json_Map.put("images", jsonImage);

            //convert student array to json array
            List<StudentsHelper> student = new ArrayList<>();
            // Only students whose selected flag is set are sent, taken from studentsList.
            // updatedStudentList may have replaced that list.
            for (int i = 0; i < studentsList.size(); i++) {
                if (studentsList.get(i).isSelected()) {
                    student.add(studentsList.get(i));
                }
            }
            String student_str = gson.toJson(student);
            Log.d("student_list", student_str);
            json_Map.put("student_list", student_str);

            return json_Map;
        }

        @Override
        protected void onPostExecute(HashMap<String, String> json_Map) {
            super.onPostExecute(json_Map);
            // The four strings are sent as separate arguments, with "application/json" as the
            // first argument.
            ApiClient.getClient().create(ApiInterface.class).sendDataToServer("application/json", json_Map.get("class_filter"),
                    json_Map.get("other_details"), json_Map.get("images"), json_Map.get("student_list"))
                    .enqueue(new Callback<ServerResponseForAddEvent>() {
                        @Override
                        public void onResponse(Call<ServerResponseForAddEvent> call, Response<ServerResponseForAddEvent> response) {
                            if (!response.isSuccessful()) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            // The success alert shows the server's status and message. Confirming
                            // it closes the fragment by popping the back stack.
                            dismissDialog();
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.SUCCESS_TYPE)
                                    .setTitleText(response.body().getStatus())
                                    .setContentText(response.body().getMessage())
                                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                                        @Override
                                        public void onClick(SweetAlertDialog sDialog) {
                                            sDialog.dismiss();
                                            getFragmentManager().popBackStackImmediate();
                                        }
                                    })
                                    .show();
                        }

                        @Override
                        public void onFailure(Call<ServerResponseForAddEvent> call, Throwable t) {

                            // A toast with the error text appears first, then the dialog is
                            // dismissed and a generic error alert is shown.
                            Toast.makeText(getActivity(), t.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
                            dismissDialog();
                            new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                                    .setTitleText("Oops!!")
                                    .setContentText("Something went wrong.")
                                    .show();
                        }
                    });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only IMAGE_PERMISSION is handled, and only the first result (storage) is checked before
        // the picker opens.
        switch (requestCode) {
            case IMAGE_PERMISSION: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pickImages();
                }
            }
        }
    }

    //get bitmap for image
    public static Bitmap getImageBitmap(String path) {
        // Two decode passes are made: the first reads only the image bounds, the second decodes at
        // the chosen sample size.
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        BitmapFactory.decodeFile(path, options);
        // The sample size doubles while half the sampled size is still at least 200 on both sides.
        // For a 1000×4000 image: 500/2000 passes (2), 250/1000 passes (4), 125 fails, so the
        // decode comes out about 250×1000.
        int inSampleSize = 1; // default

        //Calculate InSampleSize
        while (options.outWidth / inSampleSize / 2 >= 200 && options.outHeight / inSampleSize / 2 >= 200)
            inSampleSize <<= 1;

        // Android decodes at power-of-two sample sizes, and this loop only produces powers of two.
        options.inSampleSize = inSampleSize;

        options.inJustDecodeBounds = false;
        final Bitmap scaled = BitmapFactory.decodeFile(path, options);
        // Images still taller than 400 px are fitted into a box of their own width and 400 px
        // height. The 250×1000 example goes to scalePreserveRatio with 250 and 400.
        if (scaled.getHeight() > 400) {
            return scalePreserveRatio(scaled, scaled.getWidth(), 400);
        } else {
            return scaled;
        }

    }

    /**
     * Receives the picker's result. The chosen list replaces both the adapter's data and
     * InitialImage.
     */
    private class MyPickListener implements Picker.PickListener {
        @Override
        public void onPickedSuccessfully(final ArrayList<ImageEntry> images) {
            mImageAdapter = new SelectedImageAdapter(images, getActivity(), getActivity());
            mRecycleview_image.setAdapter(mImageAdapter);
            // The picked list replaces any earlier selection instead of being added to it.
            InitialImage = images;
        }

        @Override
        public void onCancel() {
            //User cancelled
        }
    }

    private void pickImages() {
        // Opens the image picker activity, which reports back through MyPickListener.
        new Picker.Builder(this.getActivity(), new MyPickListener(), R.style.MIP_theme).build().startActivity();
    }

    /**
     * Replaces the upload list with the one passed in, so images dropped from the grid are not
     * sent.
     */
    public void removedImagePostion(ArrayList<ImageEntry> list) {
        Log.d("ImageList", "" + list.size());
        InitialImage = list;
    }

    /**
     * Replaces the list read at submit time. When studentsList and full_student_list are the same
     * object, the clear below also empties full_student_list.
     */
    public void updatedStudentList(List<StudentsHelper> list) {
        Log.d("student_list", "list updated");
        if (studentsList.size() != 0) {
            studentsList.clear();
        }
        studentsList = list;
    }


    /**
     * Scales a bitmap to fit inside the destination box, keeping its aspect ratio, and centres it
     * on a transparent canvas of exactly the destination size. A null bitmap or a non-positive
     * size returns the input unchanged.
     */
    public static Bitmap scalePreserveRatio(Bitmap imageToScale, int destinationWidth, int destinationHeight) {
        if (destinationHeight <= 0 || destinationWidth <= 0 || imageToScale == null)
            return imageToScale;
        int widthSource = imageToScale.getWidth();
        int heightSource = imageToScale.getHeight();
        // It first tries fitting by width. For 250×1000 into 250×400, the width ratio 1 gives
        // 250×1000, which is too tall, so the height ratio 0.4 gives 100×400 instead.
        float widthRatio = (float) destinationWidth / widthSource;
        float heightRatio = (float) destinationHeight / heightSource;
        int scaledWidth = (int) Math.floor(widthSource * widthRatio);
        int scaledHeight = (int) Math.floor(heightSource * widthRatio);
        // fit by height instead when fitting by width overflows the destination
        if (scaledWidth > destinationWidth || scaledHeight > destinationHeight) {
            scaledWidth = (int) Math.floor(widthSource * heightRatio);
            scaledHeight = (int) Math.floor(heightSource * heightRatio);
        }
        // The scaled copy is filtered for smoother results before being drawn onto the full-size
        // canvas.
        Bitmap scaledBitmap = Bitmap.createScaledBitmap(imageToScale, scaledWidth, scaledHeight, true);
        Bitmap bitmap = Bitmap.createBitmap(destinationWidth, destinationHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        paint.setColor(Color.TRANSPARENT);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
        // In the example, the ratio 0.25 is below the destination ratio 0.625, so the image is
        // centred horizontally at x = (250−100)/2 = 75.
        float ratio = (float) scaledWidth / scaledHeight;
        float destinationRatio = (float) destinationWidth / destinationHeight;
        float sourceX = 0;
        float sourceY = 0;
        // A wider-or-equal image is centred vertically, and a narrower one horizontally. The
        // leftover strips stay transparent.
        if (ratio >= destinationRatio)
            sourceY = (destinationHeight - scaledHeight) / 2.0f;
        if (ratio < destinationRatio)
            sourceX = (destinationWidth - scaledWidth) / 2.0f;
        canvas.drawBitmap(scaledBitmap, sourceX, sourceY, null);
        return bitmap;
    }

    /**
     * Puts the filter model into its "no faculty chosen" state, the same state the faculty
     * listener restores for position -1. levels ends up holding the shared level, with null id,
     * classes and sections.
     */
    public void initialSetup(){
        eventActivitiesDropDownHelper.setId("");
        level.setLevelId(null);
        aClass.setClassId(null);
        classes.clear();
        classes.add(null);
        section.setSectionId(null);
        sections.clear();
        sections.add(null);
        level.setClasses(null);
        level.setSections(null);
        levels.clear();
        levels.add(level);
    }
}
