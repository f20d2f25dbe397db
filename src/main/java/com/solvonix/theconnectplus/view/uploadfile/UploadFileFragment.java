/*
 * Lets the user pick an image or any other file, uploads it into the folder named in the
 * fragment's arguments and lists each uploaded file. An adapter click calls
 * onUploadFileClickListener, which runs a read-storage check on API 23 and up and then shows a
 * file-type chooser. onActivityResult sends the pick, by request code, to path resolution and then
 * to UploadFileHttpService.uploadFile. The service answers through setUploadFileSuccess or
 * setUploadFileFailure, which close the progress dialog. On success the name is appended to
 * uploadFiles, the same list the adapter holds. The folder name and token come from newInstance
 * and are read in onCreate, before any upload can start.
 */
package com.solvonix.theconnectplus.view.uploadfile;

import android.Manifest;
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

import androidx.appcompat.app.AlertDialog;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.model.UploadFile;
import com.solvonix.theconnectplus.model.listener.UploadFileClickListener;
import com.solvonix.theconnectplus.model.listener.UploadFileHttpListener;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.view.MasterFragment;
import com.solvonix.theconnectplus.view.http.UploadFileHttpService;
import com.solvonix.theconnectplus.view.uploadfile.adapter.UploadFileFragmentAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadFileFragment extends MasterFragment implements UploadFileClickListener, UploadFileHttpListener {

    private static final String TAG = UploadFileFragment.class.getSimpleName();
    @BindView(R.id.uploadFilesRecyclerView)
    RecyclerView mRecyclerView;

    UploadFileFragmentAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    /**
     * Created in onViewCreated with this fragment as its listener, so upload results come back to
     * setUploadFileSuccess and setUploadFileFailure.
     */
    UploadFileHttpService uploadFileHttpService;

    /**
     * The same list instance the adapter was built with, so adding to it and calling
     * notifyDataSetChanged shows the new row.
     */
    List<UploadFile> uploadFiles;

    private String selectedFolderName;
    private String token;

    /**
     * Request codes for startActivityForResult. onActivityResult uses them to choose the
     * path-resolution method.
     */
    public final int IMAGE_FILE_SELECT_CODE = 1;
    public final int OTHER_FILE_SELECT_CODE = 2;
    /**
     * Request code that onRequestPermissionsResult matches before opening the picker.
     */
    private final int REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION = 100;

    public UploadFileFragment() {
        // Required empty public constructor
    }

    /**
     * The folder name and token go in the arguments Bundle, so an instance that Android recreates
     * through the empty constructor has them too.
     */
    public static UploadFileFragment newInstance(String folderName, String token) {
        UploadFileFragment uploadFileFragment = new UploadFileFragment();
        Bundle args = new Bundle();
        args.putString("folder_name", folderName);
        args.putString("token", token);
        uploadFileFragment.setArguments(args);
        return uploadFileFragment;
    }

    public void setFolderName(String folder){
        selectedFolderName = folder;
    }

    public void setToken(String tk){
        this.token = tk;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment came from newInstance, because getArguments() is read here without
        // a null check.
        setFolderName(getArguments().getString("folder_name"));
        setToken(getArguments().getString("token"));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_upload_file, container, false);
        // ButterKnife assigns mRecyclerView here, so this must run before onViewCreated uses it.
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        uploadFileHttpService = new UploadFileHttpService();
        uploadFileHttpService.uploadFileHttpListener = this;

        uploadFiles = new ArrayList<UploadFile>();

        linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        adapter =new UploadFileFragmentAdapter(mContext, uploadFiles);
        adapter.mUploadFileClickListener = this;
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onUploadFileClickListener() {
        // Runtime permission checks apply from API 23. Earlier versions grant
        // READ_EXTERNAL_STORAGE at install, so the picker opens directly.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkReadPermission();
        } else {
            openFileManager();
        }
    }

    /**
     * Context.checkSelfPermission exists only from API 23, so this must be reached only behind the
     * version check in onUploadFileClickListener.
     */
    protected void checkReadPermission() {
        if (mContext.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // When not yet granted, this only asks; onRequestPermissionsResult opens the picker
            // once it is granted.
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION);
        } else {
            openFileManager();
        }
    }

    private void chooseUploadFileType(){
        // Clicks are matched against these label strings below, so renaming a label means renaming
        // it in the comparisons too.
        final CharSequence[] items = {"Image file", "Other", "Cancel"};

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle("Select fiel type.");
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                /************** This is only for IMAGE files *******************/
                if (items[item].equals("Image file")) {

                    // ACTION_PICK on MediaStore images returns a content URI that getImageFilePath
                    // can query for the DATA column.
                    Intent intent = new Intent(
                            Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(
                            intent, "Select image"), IMAGE_FILE_SELECT_CODE);

                    /************** This is only for OTHER files *******************/
                } else if (items[item].equals("Other")) {
                    // GET_CONTENT with any MIME type. The result goes to getOtherFilePath, which
                    // relies on Util.getPath to turn the URI into a path.
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("*/*");
                    startActivityForResult(intent, OTHER_FILE_SELECT_CODE);
                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denial, another request code or an empty result from an interrupted request does
        // nothing. The user has to tap again.
        if (requestCode == REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openFileManager();
        }
    }

    private void openFileManager(){
        chooseUploadFileType();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or a result without data, is ignored without any message.
        if (resultCode == Activity.RESULT_OK) {
            if(data != null){
                if(requestCode == IMAGE_FILE_SELECT_CODE){
                    getImageFilePath(data);
                }else{
                    if(requestCode == OTHER_FILE_SELECT_CODE){
                        getOtherFilePath(data);
                    }
                }
            }
        }
    }

    /**
     * Resolves the picked content URI to a file-system path through the MediaStore DATA column, or,
     * where the provider gives none, to a copy of the content; then uploads with the token given to
     * newInstance.
     */
    private void getImageFilePath(Intent data){
        Uri contentUri = data.getData();
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader loader = new CursorLoader( mContext, contentUri, proj, null, null, null);
        // Called directly, loadInBackground runs the query on the current thread, which here is
        // the main thread.
        Cursor cursor = loader.loadInBackground();
        int column_index = cursor == null ? -1 : cursor.getColumnIndex(MediaStore.Images.Media.DATA);
        // A column index of -1 or an empty cursor leaves filePath null.
        String filePath = column_index != -1 && cursor.moveToFirst() ? cursor.getString(column_index) : null;
        if (cursor != null) {
            cursor.close();
        }
        if (filePath == null) {
            filePath = Util.getPath(mContext, contentUri);
        }
        // Takes everything after the last separator. For example, "/storage/emulated/0/DCIM/a.jpg"
        // gives "a.jpg". A path with no separator gives the whole string, because lastIndexOf
        // returns -1.
        String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);

        Log.v("TEST", "uri: "+contentUri.toString());
        Log.v("TEST", "path: "+contentUri.getPath());
        Log.v(TAG, "file path: "+filePath+"\nfilename: "+fileName);

        // The progress dialog stays up until the service calls setUploadFileSuccess or
        // setUploadFileFailure.
        showProgressDialog();
        uploadFileHttpService.uploadFile(selectedFolderName, token, filePath, fileName);
    }

    /**
     * Uses the file that the URI stands for and uploads with the token given to newInstance.
     */
    private void getOtherFilePath(Intent data){
        String filePath = Util.getPath(mContext, data.getData());
        String fileName = filePath.substring(filePath.lastIndexOf(File.separator) + 1);

        // A name with no dot splits into one part and is refused with a hint to use the image
        // option. For example, "notes" and "notes." both give length 1, while "notes.txt" gives 2
        // and is uploaded.
        if(fileName.split("\\.").length == 1){
            new SweetAlertDialog(mContext , SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("Oops!")
                    .setContentText("Please upload image file from \"Image file\" option.")
                    .setConfirmText("Ok")
                    .show();
        }else{
            showProgressDialog();
            uploadFileHttpService.uploadFile(selectedFolderName, token, filePath, fileName);
        }
    }

    @Override
    public void setUploadFileSuccess(String fileName) {
        dismissDialog();

        // Records the name the service reports, not the picked path, and redraws the whole list.
        uploadFiles.add(new UploadFile(fileName));
        adapter.notifyDataSetChanged();
        new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                .setTitleText("Success!")
                .setContentText(fileName + " has been uploaded successfully.")
                .setConfirmText("Ok")
                .show();
    }

    @Override
    public void setUploadFileFailure(String errorMessage) {
        // Shows the service's error text unchanged and leaves the list as it was.
        dismissDialog();

        new SweetAlertDialog(mContext , SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Oops!")
                .setContentText(errorMessage)
                .setConfirmText("Ok")
                .show();
    }

}
