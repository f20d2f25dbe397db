/*
 * Supplies a RecyclerView with a list of uploaded file names followed by one trailing row for
 * starting an upload. Positions below the list size are file rows, which reuse the folder_view
 * layout and show each file's name. The final position is the upload row, and its click is sent to
 * the public listener field, so that field must be assigned before the row is tapped. File rows
 * get no click handler.
 */
package com.solvonix.theconnectplus.view.uploadfile.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.model.UploadFile;
import com.solvonix.theconnectplus.model.listener.UploadFileClickListener;

import java.util.List;

public class UploadFileFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These codes are shared between getItemViewType and onCreateViewHolder; any value outside
     * these two makes onCreateViewHolder throw.
     */
    private static final int TYPE_FILE_VIEW = 0;
    private static final int TYPE_UPLOAD_FILE_VIEW = 1;
    public UploadFileClickListener mUploadFileClickListener;
    Context context;
    List<UploadFile> uploadFileList;

    public UploadFileFragmentAdapter(Context context, List<UploadFile> uploadFileList) {
        this.context = context;
        this.uploadFileList = uploadFileList;
    }

    @Override
    public int getItemViewType(int position) {
        // With 2 files, positions 0 and 1 are file rows and position 2 is the upload row.
        if(position < uploadFileList.size()){
            return TYPE_FILE_VIEW;
        } else {
            return TYPE_UPLOAD_FILE_VIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_UPLOAD_FILE_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_file_view, parent, false);
            return new UploadFileFragmentAdapter.UploadFileViewHolder(view);
        } else if (viewType == TYPE_FILE_VIEW) {
            // File rows use the same layout as folder rows, which is why FileViewHolder binds
            // folderNameTextview.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_view, parent, false);
            return new UploadFileFragmentAdapter.FileViewHolder(view);
        } else {
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FileViewHolder){
            ((FileViewHolder)holder).folderName.setText(uploadFileList.get(position).getFileName());
        } else if(holder instanceof UploadFileViewHolder){
            ((UploadFileViewHolder)holder).view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mUploadFileClickListener.onUploadFileClickListener();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is one extra slot for the upload row, so an empty file list still shows 1 item.
        return uploadFileList.size()+1;
    }

    public static class FileViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.folderNameTextview)
        TextView folderName;

        View view;

        public FileViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            view = itemView;
        }
    }

    public static class UploadFileViewHolder extends RecyclerView.ViewHolder {

        View view;

        public UploadFileViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            view = itemView;
        }
    }
}
