/*
 * Shows the chosen images in a RecyclerView, followed by one trailing item for adding another
 * image. getItemCount reports one more than the list size, and getItemViewType marks any position
 * past the list's end as the add item. onCreateViewHolder inflates the layout for the type, and
 * onBindViewHolder either fills an image row from the list or wires the add item's click to
 * mAddImageClickListener. The list is stored as given, not copied, so later changes to it show in
 * the adapter.
 */
package com.solvonix.theconnectplus.view.hoi.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.model.UploadImage;
import com.solvonix.theconnectplus.model.listener.AddImageClickListener;

import java.util.List;

public class UploadImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;
    List<UploadImage> uploadImageList;
    private static final int TYPE_IMAGE_VIEW = 0;
    private static final int TYPE_ADD_IMAGE_VIEW = 1;
    /**
     * Must be set before the add item is tapped, because the click handler calls it without a null
     * check.
     */
    public AddImageClickListener mAddImageClickListener;

    public UploadImageAdapter(Context context, List<UploadImage> uploadImageList) {
        this.context = context;
        this.uploadImageList = uploadImageList;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 images, positions 0 to 2 are image rows and position 3 is the add item.
        if (position < uploadImageList.size()) {
            return TYPE_IMAGE_VIEW;
        } else {
            return TYPE_ADD_IMAGE_VIEW;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        View view = null;
        if (viewType == TYPE_ADD_IMAGE_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_file_view, parent, false);
            holder = new AddImageViewHolder(view);
        } else if (viewType == TYPE_IMAGE_VIEW) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.upload_image_view, parent, false);
            holder = new ImageViewHolder(view);
        } else {
            // Reached only for view types other than the two constants returned by
            // getItemViewType.
            throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Image rows read the file name and bitmap at this position. The add item gets a fresh
        // click listener each time it is bound.
        if (holder instanceof ImageViewHolder) {
            ((ImageViewHolder) holder).imageTitle.setText(uploadImageList.get(position).getFileName());
            ((ImageViewHolder) holder).imagePreview.setImageBitmap(uploadImageList.get(position).getBitmap());
        } else if (holder instanceof AddImageViewHolder) {
            ((AddImageViewHolder) holder).view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mAddImageClickListener.onAddImageClickListener();
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the add item, so an empty list still shows one item: the add item.
        return (uploadImageList.size()) + 1;
    }

    /**
     * View Holder class
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imagePreview)
        ImageView imagePreview;

        @BindView(R.id.imageTitleTextview)
        TextView imageTitle;

        View view;

        public ImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // Keeps the row's root view so the adapter can attach listeners to the whole row.
            view = itemView;
        }
    }

    /**
     * View Holder for the trailing "add image" item
     */
    public static class AddImageViewHolder extends RecyclerView.ViewHolder {
        View view;

        public AddImageViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            view = itemView;
        }
    }
}
