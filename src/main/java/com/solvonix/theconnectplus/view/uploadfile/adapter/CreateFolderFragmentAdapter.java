/*
 * Supplies a RecyclerView with a list of folders followed by one extra trailing row for creating a
 * new folder. The item count is the folder count plus one. getItemViewType maps positions inside
 * the list to folder rows and the last position to the create row, and onCreateViewHolder inflates
 * the matching layout for each type. onBindViewHolder shows each folder's name and sends clicks on
 * both kinds of row to the public listener field, which must be assigned before any row is
 * clicked.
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
import com.solvonix.theconnectplus.model.Folder;
import com.solvonix.theconnectplus.model.listener.CreateFolderClickListener;

import java.util.List;

public class CreateFolderFragmentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These view-type codes are returned by getItemViewType and checked in onCreateViewHolder, so
     * both methods must use the same values.
     */
    private static final int TYPE_FOLDER_VIEW = 0;
    private static final int TYPE_CREATE_FOLDER_VIEW = 1;
    public CreateFolderClickListener mCreateFolderClickListener;
    Context context;
    List<Folder> folderList;

    public CreateFolderFragmentAdapter(Context context, List<Folder> folderList) {
        this.context = context;
        this.folderList = folderList;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 to size-1 are folders, and the position equal to size is the create row;
        // with 3 folders, positions 0-2 give TYPE_FOLDER_VIEW and position 3 gives
        // TYPE_CREATE_FOLDER_VIEW.
        if(position < folderList.size()){
            return TYPE_FOLDER_VIEW;
        } else {
            return TYPE_CREATE_FOLDER_VIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CREATE_FOLDER_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.create_folder_view, parent, false);
            return new CreateFolderFragmentAdapter.CreateNewFolderViewHolder(view);
        } else if (viewType == TYPE_FOLDER_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.folder_view, parent, false);
            return new CreateFolderFragmentAdapter.FolderViewHolder(view);
        } else {
            // This branch runs only when a view type other than the two constants arrives.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if(holder instanceof FolderViewHolder){
            ((FolderViewHolder)holder).folderName.setText(folderList.get(position).getName());
            ((FolderViewHolder)holder).view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Looks up the folder by the position captured when the row was bound and
                    // passes only its name to the listener.
                    mCreateFolderClickListener.onFolderClickListener(folderList.get(position).getName());
                }
            });
        } else if(holder instanceof CreateNewFolderViewHolder){
            ((CreateNewFolderViewHolder)holder).view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    mCreateFolderClickListener.createFolderClickListener();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The +1 reserves the trailing create row, so an empty folder list still shows one item.
        return folderList.size()+1;
    }

    public static class FolderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.folderNameTextview)
        TextView folderName;

        View view;

        public FolderViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            view = itemView;
        }
    }

    public static class CreateNewFolderViewHolder extends RecyclerView.ViewHolder {

        View view;

        public CreateNewFolderViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            view = itemView;
        }
    }
}
