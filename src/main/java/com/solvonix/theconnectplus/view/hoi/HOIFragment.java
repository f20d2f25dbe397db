/*
 * Loads the current user in onViewCreated and appends its key as a token to every page and image
 * address. A WebView switches between the message page and the about page. For a user whose isHoi
 * flag is set, the post form is wired up: the adapter's add-image click opens the image picker,
 * and picked files become UploadImage entries in uploadImages. The send button then encodes the
 * images and posts them with the title through Retrofit. MasterFragment's progress dialog brackets
 * the request, and a reply reloads the message list.
 */
package com.solvonix.theconnectplus.view.hoi;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.gson.Gson;
import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.ServerResponseForAddEvent;
import com.solvonix.theconnectplus.api.ApiClient;
import com.solvonix.theconnectplus.api.ApiInterface;
import com.solvonix.theconnectplus.model.UploadImage;
import com.solvonix.theconnectplus.model.User;
import com.solvonix.theconnectplus.model.eventhelper.ImageHelper;
import com.solvonix.theconnectplus.model.eventhelper.SelectedImages;
import com.solvonix.theconnectplus.model.listener.AddImageClickListener;
import com.solvonix.theconnectplus.util.Constants;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.view.MasterFragment;
import com.solvonix.theconnectplus.view.VideoEnabledWebView;
import com.solvonix.theconnectplus.view.addeventandactivitiy.AddEventsAndActivitiesFragment;
import com.solvonix.theconnectplus.view.hoi.adapter.UploadImageAdapter;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.util.Picker;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Head of Institute: header image, then the message list or the about page. A head of institute
 * also gets a form that posts a message with a title and images.
 */
public class HOIFragment extends MasterFragment implements AddImageClickListener {

    ImageView mHeaderImageView;
    Button mMessagesButton;
    Button mAboutButton;
    LinearLayout mPostLayout;
    EditText mTitleEditText;
    RecyclerView mImagesRecyclerView;
    Button mSendButton;
    VideoEnabledWebView mWebView;

    UploadImageAdapter adapter;
    /**
     * Handed to UploadImageAdapter; the picker adds entries here and then notifies the adapter.
     * Nothing in this class removes entries, so they remain after a post.
     */
    List<UploadImage> uploadImages = new ArrayList<UploadImage>();

    /**
     * Set in onViewCreated from the user's key and read later by the click handlers and the post.
     */
    private String token;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_hoi, container, false);
        mHeaderImageView = (ImageView) view.findViewById(R.id.hoiHeaderImageView);
        mMessagesButton = (Button) view.findViewById(R.id.hoiMessagesButton);
        mAboutButton = (Button) view.findViewById(R.id.hoiAboutButton);
        mPostLayout = (LinearLayout) view.findViewById(R.id.hoiPostLayout);
        mTitleEditText = (EditText) view.findViewById(R.id.hoiTitleEditText);
        mImagesRecyclerView = (RecyclerView) view.findViewById(R.id.hoiImagesRecyclerView);
        mSendButton = (Button) view.findViewById(R.id.hoiSendButton);
        mWebView = (VideoEnabledWebView) view.findViewById(R.id.hoiWebView);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // getCurrentActiveUser must return a user here, because its key is read with no null
        // check.
        User user = Util.getCurrentActiveUser();
        token = user.getKey();

        // Picasso loads the header image in the background and sets it on the ImageView when it
        // arrives.
        Picasso.with(mContext).load(Constants.URL.HOI_HEADER + token).into(mHeaderImageView);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // Setting a WebViewClient keeps links opening inside this WebView rather than handing them
        // to a browser app.
        mWebView.setWebViewClient(new WebViewClient());
        // The message list shows first; the two buttons switch between the pages.
        mWebView.loadUrl(Constants.URL.HOI_MESSAGE + token);
        mMessagesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.loadUrl(Constants.URL.HOI_MESSAGE + token);
            }
        });
        mAboutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mWebView.loadUrl(Constants.URL.HOI_ABOUT + token);
            }
        });

        // Only a head of institute gets the post form.
        if (user.isHoi()) {
            mPostLayout.setVisibility(View.VISIBLE);
            mImagesRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
            // The adapter is created only on this branch, so onAddImageClickListener and the
            // picker callback depend on the post form being shown.
            adapter = new UploadImageAdapter(mContext, uploadImages);
            // Registers this fragment for the adapter's add-image clicks.
            adapter.mAddImageClickListener = this;
            mImagesRecyclerView.setAdapter(adapter);
            mSendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendPost();
                }
            });
        }
    }

    @Override
    public void onAddImageClickListener() {
        // The picker starts its own activity and reports back to MyPickListener; R.style.MIP_theme
        // styles its screens.
        new Picker.Builder(getActivity(), new MyPickListener(), R.style.MIP_theme).build().startActivity();
    }

    private class MyPickListener implements Picker.PickListener {
        @Override
        public void onPickedSuccessfully(ArrayList<ImageEntry> images) {
            // Picked images are added to those already listed.
            for (ImageEntry image : images) {
                // Keeps the part after the last separator: for /sdcard/DCIM/a.jpg the name is
                // a.jpg. A path with no separator is kept whole, since lastIndexOf gives -1.
                String fileName = image.path.substring(image.path.lastIndexOf(File.separator) + 1);
                // The preview bitmap is built from the file path and held in memory with its
                // entry.
                uploadImages.add(new UploadImage(fileName, AddEventsAndActivitiesFragment.getImageBitmap(image.path)));
            }
            // Redraws the whole list, since one pick can add several rows.
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onCancel() {
            //User cancelled
        }
    }

    /**
     * Posts the title, token and images (Base64 PNGs in the add-event images JSON), then shows the
     * server's answer and reloads the message list.
     */
    private void sendPost() {
        // Trimming makes a title of only spaces count as empty.
        String title = mTitleEditText.getText().toString().trim();
        if (title.isEmpty()) {
            mTitleEditText.setError("Title must not be null");
            return;
        }
        // Clears an error left over from an earlier empty attempt.
        mTitleEditText.setError(null);

        List<SelectedImages> selectedImagesList = new ArrayList<>();
        for (UploadImage uploadImage : uploadImages) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value 50 has no effect; each image is sent at its
            // in-memory size.
            uploadImage.getBitmap().compress(Bitmap.CompressFormat.PNG, 50, stream);
            SelectedImages selectedImages = new SelectedImages();
            // Base64.DEFAULT inserts line breaks in the output, and those breaks stay inside the
            // JSON string.
            selectedImages.setImg(Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT));
            selectedImagesList.add(selectedImages);
        }
        ImageHelper imageHelper = new ImageHelper();
        // With no picked images the list is empty, and the post still goes out.
        imageHelper.setImagesList(selectedImagesList);

        // Shown before the request is queued and closed in both callbacks.
        showProgressDialog();
        // The images travel as one JSON string argument next to the title and token.
        ApiClient.getClient().create(ApiInterface.class)
                .sendPostDataToServer(title, token, new Gson().toJson(imageHelper))
                .enqueue(new Callback<List<ServerResponseForAddEvent>>() {
                    @Override
                    public void onResponse(Call<List<ServerResponseForAddEvent>> call, Response<List<ServerResponseForAddEvent>> response) {
                        // Callbacks run on the main thread through ApiClient's executor, so the
                        // dialogs and the WebView can be used here directly.
                        dismissDialog();
                        // The answer is a list; its first entry carries the status and message.
                        new SweetAlertDialog(mContext, SweetAlertDialog.SUCCESS_TYPE)
                                .setTitleText(response.body().get(0).getStatus())
                                .setContentText(response.body().get(0).getMessage())
                                .show();
                        // Reloading the message page lets the new post show up.
                        mWebView.loadUrl(Constants.URL.HOI_MESSAGE + token);
                    }

                    @Override
                    public void onFailure(Call<List<ServerResponseForAddEvent>> call, Throwable t) {
                        // Reached on a network or conversion failure; an HTTP error status goes to
                        // onResponse instead.
                        dismissDialog();
                        new SweetAlertDialog(mContext, SweetAlertDialog.ERROR_TYPE)
                                .setTitleText("Oops!!")
                                .setContentText("Something went wrong.")
                                .show();
                    }
                });
    }
}
