/*
 * Builds and submits an event form. The server sends a tree of faculties, levels, classes and
 * sections, which feeds four chained spinners. Each pick builds the next spinner's adapter and
 * listener, records ids in shared posting objects and, from the class pick on, fetches the
 * matching students. Picked images, student checkmarks, date, title and description are collected
 * in the background as four JSON strings. A single request sends them from the main thread.
 * Faculty choices exist only after loadData's response arrives, and submit checks only the date
 * and title.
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
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.activeandroid.query.Select;
import com.google.gson.Gson;
import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.ServerResponseForAddEvent;
import com.solvonix.theconnectplus.adapterrecyclerview.SelectedImageAdapter;
import com.solvonix.theconnectplus.adapterrecyclerview.StudentListAdapter;
import com.solvonix.theconnectplus.api.ApiClient;
import com.solvonix.theconnectplus.api.ApiInterface;
import com.solvonix.theconnectplus.model.SubMenu;
import com.solvonix.theconnectplus.model.User;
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
import com.solvonix.theconnectplus.view.drawer.NavigationDrawerCallbacks;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.io.ByteArrayOutputStream;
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

public class AddEventActivity extends AppCompatActivity{

    String selectedImagePath = "";

    int SELECT_FILE = 1;
    MaterialSpinner spinner1;
    MaterialSpinner spinner2;
    MaterialSpinner spinner3;
    MaterialSpinner spinner4;
    /**
     * Server tree behind every spinner. loadData replaces it with the response list, and each
     * selection listener indexes into it by the positions picked above.
     */
    List<EventActivitiesDropDownHelper> eventActivitiesDropDownList = new ArrayList<>();
    private FacultySpinnerAdapter adapterSpinner1;
    private LevelSpinnerAdapter adapterSpinner2;
    private ClassesSpinnerAdapter adapterSpinner3;
    private SectionSpinnerAdapter adapterSpinner4;
    /**
     * Accumulates the faculty id and the levels list and is serialised whole as the class_filter
     * JSON. Later picks overwrite earlier ones instead of adding to them.
     */
    private EventActivitiesDropDownHelper postingData;
    /**
     * One Level object reused across picks. Its level id, classes and sections are overwritten on
     * each selection, so it carries only the latest choice of each.
     */
    Level level;
    /**
     * Single placeholder entry every spinner shows until real adapters replace it.
     */
    private static final String[] ITEMS = new String[]{"Check Internet"};
    private ArrayAdapter<String> adapter;

    private static final int IMAGE_PERMISSION = 1001;
    /**
     * Images currently chosen. It is replaced wholesale by a new pick or by removedImagePostion,
     * and every entry is encoded at submit.
     */
    ArrayList<ImageEntry> InitialImage = new ArrayList<>();
    /**
     * Holds at most one entry: the section listener clears it before adding the shared level, and
     * a successful send clears it again.
     */
    List<Level> levels = new ArrayList<>();

    /**
     * List whose isSelected flags decide which students are sent. It is replaced by each fetch and
     * by updatedStudentList.
     */
    List<StudentsHelper> studentsList = new ArrayList<>();

    ImageView attachement;
    EditText date_ad;
    Button submit;
    Button cancel;
    EditText description;
    EditText title;

    RelativeLayout student_row;
    private RecyclerView mRecycleview_image;
    private RecyclerView mRecycleview;
    private StudentListAdapter mAdapter;
    private SelectedImageAdapter mImageAdapter;

    /**
     * List the select-all checkbox walks. After a student fetch it refers to the same list object
     * as studentsList.
     */
    List<StudentsHelper> full_student_list = new ArrayList<>();

    CheckBox select_all;

    FrameLayout gallary_image;


    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Sets up views and listeners, then starts the drop-down request. The placeholder adapter must
     * exist before initAllSpinner, and views must be bound before loadData because its callbacks
     * reach the spinners.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_event);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        TextView title_tv = (TextView) toolbar.findViewById(R.id.action_bar_title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        title_tv.setText("Add Event And Activities");

        postingData = new EventActivitiesDropDownHelper();
        level = new Level();

        // Placeholder adapter shared by all four spinners until server data arrives.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, ITEMS);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        initAllSpinner();

        // Shows whatever Util.checkInternet returns, turned into a string by the concatenation.
        Toast.makeText(this, "" + Util.checkInternet(this), Toast.LENGTH_SHORT).show();


        attachement = (ImageView) findViewById(R.id.attachement);
        date_ad = (EditText) findViewById(R.id.date_ad);
        submit = (Button) findViewById(R.id.submit);
        cancel = (Button) findViewById(R.id.cancel);
        description = (EditText) findViewById(R.id.description);
        title = (EditText) findViewById(R.id.title);
        student_row = (RelativeLayout) findViewById(R.id.student_row);
        select_all = (CheckBox) findViewById(R.id.select_all);

        gallary_image = (FrameLayout) findViewById(R.id.gallary_image);
        mRecycleview = (RecyclerView) findViewById(R.id.recycler_view);
        mRecycleview.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutmanager = new LinearLayoutManager(this);
        mRecycleview.setLayoutManager(layoutmanager);
        mRecycleview.setNestedScrollingEnabled(false);

        /*
         initialize selected images
         */
        mRecycleview_image = (RecyclerView) findViewById(R.id.recycler_view_image);
        mRecycleview_image.setHasFixedSize(true);
        // Two-column grid for picked images. Up to 20 offscreen item views are kept cached.
        RecyclerView.LayoutManager layoutmanagerImage = new GridLayoutManager(this,2);
        mRecycleview_image.setLayoutManager(layoutmanagerImage);
        mRecycleview_image.setItemViewCacheSize(20);
        mRecycleview_image.setDrawingCacheEnabled(true);
        mRecycleview_image.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);



        // Opens a date picker seeded with today. The chosen date is written back into date_ad by
        // DateListener.
        date_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar now = Calendar.getInstance();

                // Calendar months are zero-based and passed unchanged; DateListener adds one when
                // formatting.
                DatePickerDialog datePickerDialog =
                        DatePickerDialog.newInstance(new DateListener(), now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.setThemeDark(true);
                datePickerDialog.setVersion(DatePickerDialog.Version.VERSION_2);
                datePickerDialog.vibrate(false);
                datePickerDialog.dismissOnPause(true);
                datePickerDialog.setAccentColor(Color.parseColor("#BA181E"));
                datePickerDialog.setTitle("Select Date");
                datePickerDialog.show(getFragmentManager(), "Datepickerdialog");
            }
        });

        attachement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Runtime permissions apply from API 23. PERMISSION_GRANTED is 0 and
                // PERMISSION_DENIED is -1, so the OR of the two checks equals GRANTED only when
                // both permissions are granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if ((checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                            | checkSelfPermission(Manifest.permission.CAMERA)) != PackageManager.PERMISSION_GRANTED) {
                        // Asks for both at once; the answer arrives in onRequestPermissionsResult
                        // under IMAGE_PERMISSION.
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE
                                , Manifest.permission.CAMERA}, IMAGE_PERMISSION);
                    } else {
                        pickImages();
                    }
                } else {
                    pickImages();
                }

            }
        });


        // Checks the date first, then the title. The first empty field gets an error and stops the
        // submit, and passing fields have earlier errors cleared. The progress dialog opened here
        // is closed by the send callbacks.
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(date_ad.getText().toString().trim().isEmpty()){
                    date_ad.setError("Please select valid date");
                }
                else{
                    date_ad.setError(null);
                    if(title.getText().toString().trim().isEmpty()){
                        title.setError("Please insert valid title");
                    }
                    else{
                        title.setError(null);
                        showProgressDialog("Adding Event....");
                        // Argument order is date, title, description, matching params[0],
                        // params[1] and params[2] in doInBackground.
                        new HeavyFunctionToSendData().execute(date_ad.getText().toString().trim(), title.getText().toString().trim(), description.getText().toString().trim());
                    }
                }
            }
        });


        // Sets or clears every student's flag, then installs a fresh adapter so all rows redraw
        // with the new state. Nothing happens while the list is empty. After a fetch this list is
        // the same object as studentsList, so the flags reach the submit filter.
        select_all.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            if(full_student_list.size()!=0){
                                if (b) {
                                    for (int i = 0; i < full_student_list.size(); i++) {
                                        full_student_list.get(i).setSelected(true);
                                    }

                                    mAdapter = new StudentListAdapter(full_student_list, AddEventActivity.this, AddEventActivity.this);
                                    mRecycleview.setAdapter(mAdapter);

                                } else {
                                    for (int i = 0; i < full_student_list.size(); i++) {
                                        full_student_list.get(i).setSelected(false);
                                    }
                                    mAdapter = new StudentListAdapter(full_student_list, AddEventActivity.this, AddEventActivity.this);
                                    mRecycleview.setAdapter(mAdapter);
                                }
                            }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Started last so the spinners it fills are already bound.
        loadData();
    }

    /**
     * Only grantResults[0] is checked. Since the request lists READ_EXTERNAL_STORAGE first, that
     * is the storage result.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == IMAGE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pickImages();
            }

        }
    }

    /**
     * Two-pass decode. The first pass reads only the dimensions, and sampleSize doubles while one
     * more halving would keep both sides at least 200. For 3000x4000 the loop stops at 8, giving
     * 375x500. Because 500 exceeds 400, scalePreserveRatio fits it into a 375x400 box.
     */
    private Bitmap getImageBitmap(String picturePath) {
        Bitmap bitmap = null;
        int sampleSize = 1;

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        BitmapFactory.decodeFile(picturePath, options);

        // A 4000x3000 source passes at 1, 2 and 4 but fails at 8, since 3000/8/2 is 187. That
        // decodes to about 500x375, which needs no rescale.
        while (options.outWidth/sampleSize/2 >= 200 && options.outHeight/sampleSize/2 >= 200) {
            sampleSize = sampleSize * 2;
        }

        options.inSampleSize = sampleSize;
        options.inJustDecodeBounds = false;

        bitmap = BitmapFactory.decodeFile(picturePath, options);
        // Heights above 400 are boxed into the decoded width by 400, so the result keeps the width
        // and gains transparent side bands.
        if(bitmap.getHeight()>400){
            bitmap = scalePreserveRatio(bitmap, bitmap.getWidth(), 400);
        }

        return bitmap;
    }


    /**
     * Launches the image picker activity; results return through MyPickListener.
     */
    private void pickImages() {
        new Picker.Builder(this, new MyPickListener(), R.style.MIP_theme)
                .build()
                .startActivity();
    }

    /**
     * Binds the four spinners and gives each the placeholder adapter, a hint and a floating label.
     * Real adapters replace the placeholder once data or a selection arrives.
     */
    public void initAllSpinner() {

        spinner1 = (MaterialSpinner) findViewById(R.id.spinner1);
        spinner1.setAdapter(adapter);
        spinner1.setHint("Select Faculty");
        spinner1.setFloatingLabelText("    Faculty");

        spinner2 = (MaterialSpinner) findViewById(R.id.spinner2);
        spinner2.setAdapter(adapter);
        spinner2.setHint("Select Level");
        spinner2.setFloatingLabelText("    Level");

        spinner3 = (MaterialSpinner) findViewById(R.id.spinner3);
        spinner3.setAdapter(adapter);
        spinner3.setHint("Select Class");
        spinner3.setFloatingLabelText("    Class");

        spinner4 = (MaterialSpinner) findViewById(R.id.spinner4);
        spinner4.setAdapter(adapter);
        spinner4.setHint("Select Section");
        spinner4.setFloatingLabelText("    Section");

    }

    /**
     * Fetches the faculty tree asynchronously and builds only the faculty adapter. Lower adapters
     * are built as selections are made. dismissDialog acts only if a progress dialog is showing.
     */
    private void loadData() {
        ApiInterface apiService =
                ApiClient.getClient().create(ApiInterface.class);
        Call<List<EventActivitiesDropDownHelper>> call = apiService.loadDropDownData();
        call.enqueue(new Callback<List<EventActivitiesDropDownHelper>>() {
            @Override
            public void onResponse(Call<List<EventActivitiesDropDownHelper>> call, Response<List<EventActivitiesDropDownHelper>> response) {
                // Non-2xx responses are routed to onFailure as an HttpException, so they get the
                // same error dialog as network failures.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                eventActivitiesDropDownList = response.body();
                Util.setEventAndActivitiesData(response.body().toString());
                // Only the top spinner's adapter is built here, from the same response list stored
                // above.
                adapterSpinner1 = new FacultySpinnerAdapter(AddEventActivity.this, R.layout.spinner_row, response.body());
                initSpinnerHintAndFloatingLabel();
                dismissDialog();
            }

            @Override
            public void onFailure(Call<List<EventActivitiesDropDownHelper>> call, Throwable t) {
                dismissDialog();
                SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddEventActivity.this,SweetAlertDialog.ERROR_TYPE);
                sweetAlertDialog.setTitleText("Oops!!");
                sweetAlertDialog.setContentText("Something went wrong.");
                sweetAlertDialog.show();
            }
        });


    }

    /**
     * Installs the faculty adapter and its listener. A position of -1 is ignored. Any other
     * position builds the level adapter from that faculty's levels, records the faculty id, and
     * rewires the level spinner with the position captured.
     */
    private void initSpinnerHintAndFloatingLabel() {
        spinner1.setAdapter(adapterSpinner1);
        spinner1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int facultyPosition, long id) {
                if (facultyPosition!=-1) {
                    adapterSpinner2 = new LevelSpinnerAdapter(AddEventActivity.this, R.layout.spinner_row, eventActivitiesDropDownList.get(facultyPosition).getLevels());
                    postingData.setId(eventActivitiesDropDownList.get(facultyPosition).getId());
                    initSpinnerOnlyHint(facultyPosition);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {


            }
        });
    }

    /**
     * Installs the level adapter. Each level pick builds the class adapter, sets the level id on
     * the shared level, and rewires the class spinner with both positions captured.
     */
    private void initSpinnerOnlyHint(final int facultyPosition) {
        spinner2.setAdapter(adapterSpinner2);
        spinner2.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int levelPosition, long id) {
                if (levelPosition!=-1) {
                    adapterSpinner3 = new ClassesSpinnerAdapter(AddEventActivity.this, R.layout.spinner_row, eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getClasses());
                    level.setLevelId(eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getLevelId());
                    initSpinnerNoHintNoFloatingLabel(facultyPosition, levelPosition);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Installs the class adapter. A class pick builds the section adapter from the level's
     * sections, sets a one-element class list on the shared level, and fetches that class's
     * students. It then wires the section spinner. A position of -1 hides the student row.
     */
    private void initSpinnerNoHintNoFloatingLabel(final int facultyPosition, final int levelPosition) {
        spinner3.setAdapter(adapterSpinner3);
        spinner3.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int classPosition, long id) {
                if (classPosition!=-1) {
                    adapterSpinner4 = new SectionSpinnerAdapter(AddEventActivity.this, R.layout.spinner_row, eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getSections());
                    com.solvonix.theconnectplus.model.eventhelper.Class classes = new com.solvonix.theconnectplus.model.eventhelper.Class();
                    classes.setClassId(eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getClasses().get(classPosition).getClassId());
                    List<com.solvonix.theconnectplus.model.eventhelper.Class> classList = new ArrayList<>();
                    classList.add(classes);
                    level.setClasses(classList);

                    ApiInterface apiService =
                            ApiClient.getClient().create(ApiInterface.class);
                    // The class is sent without a section; the three empty strings fill the
                    // remaining filters.
                    Call<List<StudentsHelper>> call = apiService.getStudentList(eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getClasses().get(classPosition).getClassId(),"","","",Util.getCurrentActiveUser().getKey());
                    call.enqueue(new Callback<List<StudentsHelper>>() {
                        @Override
                        public void onResponse(Call<List<StudentsHelper>> call, Response<List<StudentsHelper>> response) {
                            if (!response.isSuccessful()) {
                                onFailure(call, new HttpException(response));
                                return;
                            }

                            // Both old lists are cleared before the response replaces both fields.
                            // Afterwards they refer to one list object.
                            if(studentsList.size()!=0){
                                studentsList.clear();
                            }
                            if(full_student_list.size()!=0){
                                full_student_list.clear();
                            }

                            // The row is shown only for a non-empty body; an empty body leaves its
                            // visibility as it was.
                            if (response.body().size()!=0) {
                                student_row.setVisibility(View.VISIBLE);
                            }
                            studentsList = response.body();
                            full_student_list = studentsList;


                            mAdapter = new StudentListAdapter(response.body(), AddEventActivity.this, AddEventActivity.this);
                            mRecycleview.setAdapter(mAdapter);

                        }

                        // A failed class-level fetch changes nothing on screen, unlike the
                        // section-level fetch below.
                        @Override
                        public void onFailure(Call<List<StudentsHelper>> call, Throwable t) {

                        }
                    });

                    // Wired right after the request is queued, without waiting for the student
                    // response.
                    initSpinnerMultiline(facultyPosition,levelPosition,classPosition);
                    }else{
                    student_row.setVisibility(View.GONE);
                    }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

    }

    /**
     * Installs the section adapter. A section pick completes the posting data: the shared level
     * gets a one-element section list and becomes the only entry in levels. It then refetches
     * students filtered by both class and section.
     */
    private void initSpinnerMultiline(final int facultyPosition, final int levelPosition, final int classPosition) {
        spinner4.setAdapter(adapterSpinner4);
        spinner4.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int sectionPosition, long id) {
                if (sectionPosition!=-1) {
                       /*
                       adding data for posting
                        */
                    Section section = new Section();
                    section.setSectionId(eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getSections().get(sectionPosition).getSectionId());
                    List<Section> sections = new ArrayList<Section>();
                    sections.add(section);

                    level.setSections(sections);
                    // The shared level object is sent once, with the latest section pick.
                    levels.clear();
                    levels.add(level);
                    postingData.setLevels(levels);

                    ApiInterface apiService =
                            ApiClient.getClient().create(ApiInterface.class);
                    // Same call as the class-level fetch, with the selected section id as the
                    // second argument.
                    Call<List<StudentsHelper>> call = apiService.getStudentList(eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getClasses().get(classPosition).getClassId(),eventActivitiesDropDownList.get(facultyPosition).getLevels().get(levelPosition).getSections().get(sectionPosition).getSectionId(),"","",Util.getCurrentActiveUser().getKey());
                    call.enqueue(new Callback<List<StudentsHelper>>() {
                        @Override
                        public void onResponse(Call<List<StudentsHelper>> call, Response<List<StudentsHelper>> response) {
                            if (!response.isSuccessful()) {
                                onFailure(call, new HttpException(response));
                                return;
                            }
                            if(studentsList.size()!=0){
                                studentsList.clear();
                            }
                            if(full_student_list.size()!=0){
                                full_student_list.clear();
                            }

                            if (response.body().size()!=0) {
                                student_row.setVisibility(View.VISIBLE);
                            }
                            studentsList = response.body();
                            full_student_list = studentsList;


                            mAdapter = new StudentListAdapter(response.body(), AddEventActivity.this, AddEventActivity.this);
                            mRecycleview.setAdapter(mAdapter);

                        }

                        @Override
                        public void onFailure(Call<List<StudentsHelper>> call, Throwable t) {
                            // Hides the student list when the section-level fetch fails.
                            student_row.setVisibility(View.GONE);
                        }
                    });

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }




    /**
     * A successful pick replaces both the grid's adapter and InitialImage with the new list, so
     * earlier picks are dropped. Cancelling keeps the previous selection.
     */
    private class MyPickListener implements Picker.PickListener {
        @Override
        public void onPickedSuccessfully(final ArrayList<ImageEntry> images) {

            mImageAdapter = new SelectedImageAdapter(images, AddEventActivity.this, AddEventActivity.this);
            mRecycleview_image.setAdapter(mImageAdapter);
            InitialImage = images;
        }

        @Override
        public void onCancel() {
        }
    }

    /**
     * Replaces the list submitted at send time with the list passed in, and logs its size.
     */
    public void removedImagePostion(ArrayList<ImageEntry> newImageList) {
        Log.d("ImageList",""+newImageList.size());
        this.InitialImage = newImageList;
    }
    /**
     * Replaces studentsList, the list doInBackground filters by isSelected, after clearing the old
     * one when it is not empty.
     */
    public void updatedStudentList(List<StudentsHelper> updatedList) {
        Log.d("student_list","list updated");
        if(this.studentsList.size()!=0){
            this.studentsList.clear();
        }
        this.studentsList= updatedList;
    }

    /**
     * Reads every stored User row through an ActiveAndroid select query.
     */
    public static List<User> getAll() {
        return new Select()
                .from(User.class)
                .execute();
    }

    /**
     * Shows Progress Dialog
     *
     */
    private SweetAlertDialog mProgressDialog;

    /**
     * An empty or null title falls back to "Sending...". The dialog is cancelable by the user, and
     * any exception while building or showing it is printed and swallowed.
     */
    private void showProgressDialog(String title) {
        try {
            mProgressDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
            mProgressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(this, R.color.colorPrimary));
            title = TextUtils.isEmpty(title) ? "Sending..." : title;
            mProgressDialog.setTitleText(title);
            mProgressDialog.setCancelable(true);
            mProgressDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }
    /**
     * Hides Progress Dialog
     */
    private void dismissDialog() {
        // Dismisses only when a dialog exists and is showing, so calling it with no dialog open
        // does nothing.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismissWithAnimation();
        }
    }

    /**
     * Encodes images and builds the JSON off the main thread. onPostExecute then queues the
     * request from the main thread with the four strings stored under fixed keys.
     */
    public class HeavyFunctionToSendData extends AsyncTask<String, String, HashMap<String, String>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected HashMap<String, String> doInBackground(String... params) {
            // Keys class_filter, other_details, images and student_list are read back by name in
            // onPostExecute.
            HashMap<String, String> json_Map = new HashMap<>();
            Gson gson = new Gson();

            // Serialises whatever the spinner listeners have set so far. Without a section pick,
            // postingData may lack levels.
            String json_class_filter = gson.toJson(postingData);
            Log.d("class_filter", json_class_filter);
            json_Map.put("class_filter",json_class_filter);

            GeneralEventDataHelper generalEventData = new GeneralEventDataHelper();
            generalEventData.setDate(params[0]);
            generalEventData.setTitle(params[1]);
            generalEventData.setDescription(params[2]);
            // The token is the active account's key.
            generalEventData.setToken(Util.getCurrentActiveUser().getKey());

            String json_other_details = gson.toJson(generalEventData);
            json_Map.put("other_details",json_other_details);

            List<SelectedImages> imagesList = new ArrayList<>();
            ImageHelper image = new ImageHelper();
            // Each picked path is decoded through getImageBitmap, compressed as PNG, and
            // Base64-encoded. PNG is lossless, so the quality value 50 has no effect.
            // Base64.DEFAULT output contains line breaks.
            for(int i=0;i<InitialImage.size();i++){
                    SelectedImages images = new SelectedImages();
                    Bitmap bitmap = getImageBitmap(InitialImage.get(i).path);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 50, baos);
                    byte[] array = baos.toByteArray();
                    String encoded = Base64.encodeToString(array, Base64.DEFAULT);
                    images.setImg(encoded);
                    imagesList.add(images);
            }
            image.setImagesList(imagesList);
            String json_images = gson.toJson(image);
            Log.d("images", json_images);
                json_Map.put("images",json_images);


            // Local list that shadows the field. Only flagged students are copied, so three
            // students with only the second checked give a one-element JSON array.
            List<StudentsHelper> studentsList = new ArrayList<>();

            for (int i = 0; i < AddEventActivity.this.studentsList.size(); i++) {
                if (AddEventActivity.this.studentsList.get(i).isSelected()) {
                    studentsList.add(AddEventActivity.this.studentsList.get(i));
                }
            }

            String json_studentList = gson.toJson(studentsList);
            Log.d("student_list", json_studentList);
            json_Map.put("student_list",json_studentList);

            return json_Map;
        }

        @Override
        protected void onPostExecute(final HashMap<String, String> json_Map) {
            super.onPostExecute(json_Map);
            // The four JSON strings go out in one call, with "application/json" as its first
            // argument.
            Call<ServerResponseForAddEvent> call = ApiClient.getClient().create(ApiInterface.class).sendDataToServer("application/json",json_Map.get("class_filter"),json_Map.get("other_details"),json_Map.get("images"),json_Map.get("student_list"));
            call.enqueue(new Callback<ServerResponseForAddEvent>() {
                @Override
                public void onResponse(Call<ServerResponseForAddEvent> call, Response<ServerResponseForAddEvent> response) {
                    if (!response.isSuccessful()) {
                        onFailure(call, new HttpException(response));
                        return;
                    }
                    // The picks are kept until the event is added, so a failed send can be retried.
                    levels.clear();
                    dismissDialog();
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddEventActivity.this,SweetAlertDialog.SUCCESS_TYPE);
                    sweetAlertDialog.setTitleText("Success");
                    sweetAlertDialog.setContentText("Event Successfully Added.");
                    // The confirm button closes the dialog, runs the SubMenu query (its result is
                    // discarded), then leaves the screen.
                    sweetAlertDialog.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismiss();
                            getAllMenu();
                            onBackPressed();

                        }
                    });
                    sweetAlertDialog.show();
                }

                @Override
                public void onFailure(Call<ServerResponseForAddEvent> call, Throwable t) {
                    dismissDialog();
                    SweetAlertDialog sweetAlertDialog = new SweetAlertDialog(AddEventActivity.this,SweetAlertDialog.ERROR_TYPE);
                    sweetAlertDialog.setTitleText("Oops!!");
                    sweetAlertDialog.setContentText("Something went wrong.");
                    sweetAlertDialog.show();
                }
            });

        }
    }

    /**
     * Fits the image inside a desiredWidth × desiredHeight box without changing its aspect
     * ratio, centres it on the axis with room to spare and leaves the rest transparent. Zero or
     * negative sizes, or a null bitmap, return the input as it is.
     */
    public static Bitmap scalePreserveRatio(Bitmap imageToScale, int desiredWidth, int desiredHeight) {
        // The width-based fit is tried first and replaced by the height-based fit if either side
        // overflows. For 300x600 into 200x200, width fit gives 200x400, which overflows, so height
        // fit gives 100x200.
        if(desiredHeight <= 0 || desiredWidth <= 0 || imageToScale == null) {
            return imageToScale;
        } else {
            int originalWidth = imageToScale.getWidth();
            int originalHeight = imageToScale.getHeight();
            float widthMultiplier = (float) desiredWidth / originalWidth;
            float heightMultiplier = (float) desiredHeight / originalHeight;
            int firstAttemptWidth = (int)Math.floor(originalWidth * widthMultiplier);
            int firstAttemptHeight = (int)Math.floor(originalHeight * widthMultiplier);
            if(firstAttemptWidth > desiredWidth || firstAttemptHeight > desiredHeight) {
                firstAttemptWidth = (int)Math.floor(originalWidth * heightMultiplier);
                firstAttemptHeight = (int)Math.floor(originalHeight * heightMultiplier);
            }

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(imageToScale, firstAttemptWidth, firstAttemptHeight, true);
            Bitmap output = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(0.0F, 0.0F, canvas.getWidth(), canvas.getHeight(), paint);
            // Comparing aspect ratios decides which axis has spare room. In the 100x200 into
            // 200x200 case, 0.5 is below 1.0, so x is (200-100)/2 = 50 and y is 0.
            float factor = (float) firstAttemptWidth / firstAttemptHeight;
            float desiredFactor = (float) desiredWidth / desiredHeight;
            canvas.drawBitmap(scaledBitmap, factor >= desiredFactor?0.0F:(desiredWidth - firstAttemptWidth) / 2.0F, factor < desiredFactor?0.0F:(desiredHeight - firstAttemptHeight) / 2.0F, null);
            return output;
        }
    }

    /**
     * Formats the picked date as year, month and day joined by hyphens. Month and day are
     * zero-padded to two digits. For example, monthOfYear 2 and dayOfMonth 9 give the year
     * followed by -03-09.
     */
    public class DateListener implements DatePickerDialog.OnDateSetListener{

        @Override
        public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
            String date = year + "-" + ((monthOfYear+1) < 10 ? "0"
                    + (monthOfYear+1) : (monthOfYear+1)) + "-" + (dayOfMonth < 10 ? "0"
                    + dayOfMonth : dayOfMonth);
            date_ad.setText(date);
        }
    }

    /**
     * Reads every stored SubMenu row through an ActiveAndroid select query.
     */
    public static List<SubMenu> getAllMenu() {
        return new Select()
                .from(SubMenu.class)
                .execute();
    }
}
