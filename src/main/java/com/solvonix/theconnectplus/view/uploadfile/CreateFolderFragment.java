/*
 * Manages a list of folders that starts empty each time the view is created. It grows only when
 * the folder service reports a folder made on this screen. The fragment is the callback target for
 * both the adapter and FolderHttpService. Choosing create opens a name dialog, and its input shows
 * a progress dialog and sends the request. Success or failure then comes back through
 * setFolderCreateSuccess or setFolderCreateFailure, and each of these dismisses that dialog.
 * Tapping a folder opens UploadFileFragment with the folder's name and the active user's key.
 */
package com.solvonix.theconnectplus.view.uploadfile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.model.Folder;
import com.solvonix.theconnectplus.model.listener.CreateFolderClickListener;
import com.solvonix.theconnectplus.model.listener.FolderHttpListener;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.view.MasterFragment;
import com.solvonix.theconnectplus.view.http.FolderHttpService;
import com.solvonix.theconnectplus.view.uploadfile.adapter.CreateFolderFragmentAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the folders created on this screen, then a row that creates a new one. A folder opens
 * UploadFileFragment for it.
 */
public class CreateFolderFragment extends MasterFragment implements CreateFolderClickListener, FolderHttpListener {

    @BindView(R.id.createFolderRecyclerView)
    RecyclerView mRecyclerView;

    CreateFolderFragmentAdapter adapter;
    LinearLayoutManager linearLayoutManager;
    FolderHttpService folderHttpService;

    List<Folder> folders;

    public CreateFolderFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_create_folder, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        folderHttpService = new FolderHttpService();
        // The listener must be set before any createFolder call, since the service reports its
        // outcome through this field.
        folderHttpService.mFolderHttpListener = this;

        // This same list instance is handed to the adapter below, so adding to it and notifying is
        // how rows appear; assigning a new list would detach it from the adapter.
        folders = new ArrayList<Folder>();

        linearLayoutManager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        // The rows' content never changes the RecyclerView's own size, so it can skip a full
        // relayout when items change.
        mRecyclerView.setHasFixedSize(true);

        adapter = new CreateFolderFragmentAdapter(mContext, folders);
        // Row taps call back into onFolderClickListener and createFolderClickListener on this
        // fragment.
        adapter.mCreateFolderClickListener = this;
        mRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onFolderClickListener(String folderName) {
        // The key is read at tap time, so the upload screen uses whoever is active then.
        openFragment(UploadFileFragment.newInstance(folderName, Util.getCurrentActiveUser().getKey()));
    }

    /**
     * Asks for the folder name; the positive button sends it to the server.
     */
    @Override
    public void createFolderClickListener() {
        new MaterialDialog.Builder(mContext)
                .title("Create folder")
                .input("Folder name", "", new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // The progress dialog goes up before the request; each of the two result
                        // callbacks dismisses it.
                        showProgressDialog();
                        // The name is sent as typed, empty included, with no check here.
                        folderHttpService.createFolder(input.toString(), Util.getCurrentActiveUser().getKey());
                    }
                })
                .positiveText("Create")
                .negativeText("Cancel")
                .show();
    }

    @Override
    public void setFolderCreateSuccess(String folderName) {
        dismissDialog();

        // Like the uploaded files, the list only grows with folders created here.
        folders.add(new Folder(folderName));
        // A full refresh redraws every row, including the one that creates folders.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setFolderCreateFailure(String errorMessage) {
        dismissDialog();

        // The error text from the service is shown as given, in a warning dialog with one confirm
        // button.
        new SweetAlertDialog(mContext, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Oops!")
                .setContentText(errorMessage)
                .setConfirmText("Ok")
                .show();
    }
}
