/*
 * Collects a remark title, remark text and one attached file, then posts them through
 * UploadRemarkFileHttpService. Tapping the upload button leads to a read-permission check on API
 * 23 and up, then a file-type dialog, then a system picker. onActivityResult turns the picked item
 * into a path and a name, stores them on RemarksUploadHelper and morphs the button into its added
 * state. Submitting checks both text fields and the stored path, writes them with the active
 * user's key onto RemarksUploadHelper, shows a progress dialog and starts the upload. The result
 * returns through the UploadFileHttpListener callbacks, and RemarksUploadHelper is the state that
 * picking, cancelling and submitting share.
 */
package com.solvonix.theconnectplus.view.remarks;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.loader.content.CursorLoader;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.activeandroid.query.Select;
import com.dd.morphingbutton.MorphingButton;
import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.model.RemarksUploadHelper;
import com.solvonix.theconnectplus.model.listener.UploadFileHttpListener;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.view.MasterFragment;

import java.util.List;

public class AddRemarksFragment extends MasterFragment  implements View.OnClickListener, UploadFileHttpListener {
    private static String TAG = AddRemarksFragment.class.getSimpleName();

    @BindView(R.id.upload_btn)
    MorphingButton upload_btn;

    @BindView(R.id.submit_btn)
    Button submit_btn;

    @BindView(R.id.upload_file_name)
    TextView upload_file_name;

    @BindView(R.id.cancel_previous_upload)
    ImageView cancel_previous_upload;

    @BindView(R.id.file_add_name_block)
    RelativeLayout file_add_name_block;

    @BindView(R.id.remarks_title)
    EditText remarks_title;

    @BindView(R.id.remarks)
    EditText remarks;


    /**
     * Request codes passed to startActivityForResult; onActivityResult matches them to decide
     * which path resolver handles the returned Intent.
     */
    public final int IMAGE_FILE_SELECT_CODE = 1;
    public final int OTHER_FILE_SELECT_CODE = 2;

    /**
     * Matched in onRequestPermissionsResult, so only this fragment's storage request reopens the
     * file-type dialog.
     */
    private final int REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION = 100;

    /**
     * Created in onViewCreated with this fragment as its listener, so it exists before any submit
     * click can reach validateForm.
     */
    UploadRemarkFileHttpService uploadRemarkFileHttpService;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_add_remarks, container, false);
        ButterKnife.bind(this, view);
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        uploadRemarkFileHttpService = new UploadRemarkFileHttpService();
        // The listener is set before any upload can start, because the service calls it from
        // onPostExecute when the task ends.
        uploadRemarkFileHttpService.uploadFileHttpListener = this;
        // A duration of 0 gives the button its square look at once, with no visible animation on
        // first display.
        morphToSquare(upload_btn, 0);

        submit_btn.setOnClickListener(this);
        upload_btn.setOnClickListener(this);
        file_add_name_block.setOnClickListener(this);


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Dispatches by view id to the three views registered in onViewCreated; any other id falls
     * through and does nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_btn:
                selectFile();
                break;
            case R.id.submit_btn:
                validateForm();
                break;
            case R.id.file_add_name_block:
                cancelAddedFile();
                break;
        }
    }

    /**
     * Checks run in the order title, remarks, file, and the first failure stops the method, so a
     * blank title hides any remarks error until it is fixed. Each field that passes is written to
     * RemarksUploadHelper at once, so a later failure still leaves the earlier trimmed values
     * stored. Text is trimmed first, so "   " counts as empty.
     */
    private void validateForm() {
        if(remarks_title.getText().toString().trim().isEmpty()){
            remarks_title.setError("Title must not be empty");
            return;
        }else{
            remarks_title.setError(null);
            RemarksUploadHelper.setTitle( remarks_title.getText().toString().trim());
        }

        if(remarks.getText().toString().trim().isEmpty()){
            remarks.setError("Remarks must not be empty");
            return;
        }else{
            remarks.setError(null);
            RemarksUploadHelper.setRemarks( remarks.getText().toString().trim());
        }

        // The path is set only by the two file resolvers and reset to "" by cancelAddedFile, so an
        // empty path here means no file is attached.
        if(RemarksUploadHelper.getFilePath().trim().isEmpty()){
            Toast.makeText(mContext, "Please Add File or Image", Toast.LENGTH_SHORT).show();
            return;
        }

        // The token is the active account's key.
        RemarksUploadHelper.setToken(Util.getCurrentActiveUser().getKey());
        // setUploadFileSuccess and setUploadFileFailure both call dismissDialog when the upload
        // ends, whichever one the service calls.
        showProgressDialog();
        uploadRemarkFileHttpService.uploadFile(RemarksUploadHelper.getTitle(), RemarksUploadHelper.getRemarks(), RemarksUploadHelper.getToken(), RemarksUploadHelper.getFilePath(), RemarksUploadHelper.getFileName());
    }

    /**
     * Clears the stored name and path so validateForm asks for a file again, and returns the
     * button to its square state over 500 ms. morphToSquare also unblocks touch, which
     * morphToSuccess had blocked.
     */
    private void cancelAddedFile() {
        RemarksUploadHelper.setFileName("");
        RemarksUploadHelper.setFilePath("");

        morphToSquare(upload_btn, 500);
        file_add_name_block.setVisibility(View.GONE);
    }

    public void selectFile() {

        // Runtime permission checks exist only from API 23 (M); on older versions the install-time
        // grant is enough and the dialog opens directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkReadPermission();
        } else {
            openFileManager();
        }
    }


    protected void checkReadPermission() {
        if (mContext.checkSelfPermission(android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // When the permission is not yet granted, this call only requests it;
            // onRequestPermissionsResult opens the picker once it is granted.
            requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION);
        } else {
            openFileManager();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied request, or one with empty grantResults, does nothing, so the user has to tap
        // the button again.
        if (requestCode == REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openFileManager();
        }
    }

    private void openFileManager() {
        chooseUploadFileType();
    }

    private void chooseUploadFileType() {
        final CharSequence[] items = {"Image file", "Other", "Cancel"};
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Select fiel type.");
        // The tapped index selects a label from items and the branches compare by label, so the
        // strings in items and in these checks must stay identical. "Image file" uses ACTION_PICK
        // on external MediaStore images inside a chooser; "Other" uses ACTION_GET_CONTENT with any
        // MIME type.
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {

                if (items[item].equals("Image file")) {
                    Intent pickImageIntent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    pickImageIntent.setType("image/*");
                    startActivityForResult(Intent.createChooser(pickImageIntent, "Select image"), IMAGE_FILE_SELECT_CODE);

                } else if (items[item].equals("Other")) {
                    Intent pickFileIntent = new Intent(Intent.ACTION_GET_CONTENT);
                    pickFileIntent.setType("*/*");
                    startActivityForResult(pickFileIntent, OTHER_FILE_SELECT_CODE);

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker, or a result with no Intent, leaves the file already stored on
        // RemarksUploadHelper unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == IMAGE_FILE_SELECT_CODE) {
                getImageFilePath(data);
            } else if (requestCode == OTHER_FILE_SELECT_CODE) {
                getOtherFilePath(data);
            }
        }

    }

    /**
     * Resolves the picked image to a path through the MediaStore DATA column, or, where the provider
     * gives none, to a copy of the content. The file name is the text after the last '/', e.g.
     * "/a/b/pic.jpg" gives "pic.jpg".
     */
    private void getImageFilePath(Intent data) {
        String filename = "";
        Uri uri = data.getData();
        // Get the cursor
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        CursorLoader cursorLoader = new CursorLoader(mContext, uri, filePathColumn, null, null, null);
        Cursor cursor = cursorLoader.loadInBackground();
        // An index of -1 means the provider has no DATA column, and moveToFirst returning false
        // means no row. Either case, like a null cursor, leaves the path null for the fallback
        // below.
        int column_index_data = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        String imgDecodableString = column_index_data != -1 && cursor.moveToFirst() ? cursor.getString(column_index_data) : null;
        if (cursor != null) {
            cursor.close();
        }
        if (imgDecodableString == null) {
            imgDecodableString = Util.getPath(mContext, uri);
        }
        filename = imgDecodableString.substring(imgDecodableString.lastIndexOf("/") + 1);
        Log.v("TEST", "uri: " + uri.toString());
        Log.v("TEST", "path: " + uri.getPath());
        Log.v(TAG, "file path: " + imgDecodableString + "\nfilename: " + filename);

        // The button and file-name block update first, then the helper receives the name and path
        // in the same call.
        afterFileAdded(filename);

        RemarksUploadHelper.setFileName(filename);
        RemarksUploadHelper.setFilePath(imgDecodableString);
    }

    /**
     * The file that the URI stands for is used, with no MediaStore lookup.
     */
    private void getOtherFilePath(Intent data) {
        String filename = "";
        Uri uri = data.getData();
        String imgDecodableString = Util.getPath(mContext, uri);
        // When there is no '/', lastIndexOf gives -1 and substring(0) keeps the whole string as
        // the name.
        filename = imgDecodableString.substring(imgDecodableString.lastIndexOf("/") + 1);
        Log.v("TEST", "uri: " + uri.toString());
        Log.v("TEST", "path: " + uri.getPath());
        Log.v(TAG, "file path: " + imgDecodableString + "\nfilename: " + filename);

        // A name with no dot splits into one part, e.g. "notes" gives ["notes"], so the file is
        // rejected and the earlier selection stays. "a.pdf" gives two parts and is accepted. "a."
        // also gives one part, because split drops trailing empty strings.
        String[] parts = filename.split("\\.");
        if (parts.length == 1) {
            Util.toast(mContext, "Select other files");
            new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("Oops!")
                    .setContentText("Please upload image file from \"Image file\" option.")
                    .setConfirmText("Ok")
                    .show();

        } else {
            RemarksUploadHelper.setFilePath(imgDecodableString);
            RemarksUploadHelper.setFileName(filename);

            afterFileAdded(filename);
        }
    }

    /**
     * Idle state shown while no file is attached: 10 px corners, the 120 by 48 dimens, blue with
     * the accent color when pressed. Touch is unblocked so the button can open the picker again.
     */
    private void morphToSquare(final MorphingButton btnMorph, int duration) {
        MorphingButton.Params square = MorphingButton.Params.create()
                .duration(duration)
                .cornerRadius(10)
                .width(dimen(R.dimen.mb_width_120))
                .height(dimen(R.dimen.mb_height_48))
                .color(color(R.color.mb_blue))
                .colorPressed(color(R.color.colorAccent))
                .text("ADD IMAGE/FILE");
        btnMorph.morph(square);
        btnMorph.unblockTouch();
    }

    /**
     * Added state: the corner radius equals the 56 height dimen, with the done icon and the
     * "ADDED" label. Touch is blocked, so no second file can be picked until cancelAddedFile
     * restores the square.
     */
    private void morphToSuccess(final MorphingButton btnMorph) {
        MorphingButton.Params circle = MorphingButton.Params.create()
                .duration(integer(R.integer.mb_animation))
                .cornerRadius(dimen(R.dimen.mb_height_56))
                .width(dimen(R.dimen.mb_width_100))
                .height(dimen(R.dimen.mb_height_36))
                .color(color(R.color.colorAccent))
                .colorPressed(color(R.color.colorAccent))
                .icon(R.drawable.ic_done)
                .text("ADDED");
        btnMorph.morph(circle);
        btnMorph.blockTouch();
    }

    /**
     * Shows the file-name block, which is also the tap target that removes the file, and puts the
     * name into it.
     */
    public void afterFileAdded(String file_name) {
        file_add_name_block.setVisibility(View.VISIBLE);
        morphToSuccess(upload_btn);
        upload_file_name.setText(file_name);
    }


    @Override
    public void setUploadFileSuccess(String fileName) {
        dismissDialog();

        new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Success!")
                .setContentText(fileName + " has been uploaded successfully.")
                .setConfirmText("Ok")
                .show();

    }

    @Override
    public void setUploadFileFailure(String errorMessage) {
        dismissDialog();
        new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops!")
                .setContentText(errorMessage)
                .setConfirmText("Ok")
                .show();
    }

    /**
     * Returns all User rows through ActiveAndroid.
     */
    public static List<com.solvonix.theconnectplus.model.User> getAll() {
        return new Select()
                .from(com.solvonix.theconnectplus.model.User.class)
                .execute();
    }
}
