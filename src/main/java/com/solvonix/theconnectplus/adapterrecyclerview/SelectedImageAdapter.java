/*
 * Shows thumbnails of picked images in a RecyclerView and lets the user drop one with a cancel
 * icon. The adapter keeps the very list it is given, so its removals are seen by anyone else
 * holding that list. After a removal it refreshes every row and passes the shortened list to
 * removedImagePostion on a newly created AddEventsAndActivitiesFragment.
 */
package com.solvonix.theconnectplus.adapterrecyclerview;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.view.addeventandactivitiy.AddEventsAndActivitiesFragment;

import java.io.File;
import java.util.ArrayList;

import net.yazeed44.imagepicker.model.ImageEntry;

public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.ViewHolder> {

    private FragmentActivity Activity;
    /**
     * Shared with the caller, not copied; both the constructor and updateList store the reference
     * itself.
     */
    private ArrayList<ImageEntry> ImageList;
    private Context context;


    public SelectedImageAdapter(ArrayList<ImageEntry> ImageList, Context context, FragmentActivity Activity) {
        this.ImageList = ImageList;
        this.context = context;
        this.Activity = Activity;
    }

    /**
     * Swaps in a new list reference and redraws every row.
     */
    public void updateList(ArrayList<ImageEntry> imageList) {
        this.ImageList = imageList;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.selected_image_row, parent, false);
        ViewHolder vh = new ViewHolder(v);
        // Holders are marked not recyclable, so a holder bound to one image is not reused for
        // another and keeps the cancel listener set for its own position.
        vh.setIsRecyclable(false);
        return vh;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // Showing image on image View using File path
        if (ImageList.size() != 0) {
            // Runs only when the list has entries. Each image is loaded from its file path through
            // a file Uri, and Glide decodes it as a bitmap into the thumbnail view.
            viewHolder.gallary_image.setVisibility(View.VISIBLE);
            Uri imageUri = Uri.fromFile(new File(ImageList.get(position).path));

            Glide
                    .with(context)
                    .load(imageUri)
                    .asBitmap()
                    .into(viewHolder.selected_gallary_image);


            viewHolder.cancel_selected_gallary_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the entry at the position captured at bind time. updateList then
                    // redraws all rows, so the remaining rows are rebound with new positions. For
                    // example, removing index 1 of three images leaves two, and the image that was
                    // at index 2 is rebound at position 1.
                    ImageList.remove(position);
                    updateList(ImageList);
                    // The shortened list goes to a newly constructed fragment instance, not to one
                    // found through the activity.
                    AddEventsAndActivitiesFragment addEventsAndActivitiesFragment = new AddEventsAndActivitiesFragment();
                    addEventsAndActivitiesFragment.removedImagePostion(ImageList);
                }
            });

        }

    }

    @Override
    public int getItemCount() {
        // Reads the current list each time, so it reflects removals made through the cancel icon.
        return this.ImageList.size();
    }

    /**
     * Looks up the thumbnail, its enclosing frame and the cancel icon once for each inflated row.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView selected_gallary_image;
        public FrameLayout gallary_image;

        public ImageView cancel_selected_gallary_image;

        public ViewHolder(View itemView) {
            super(itemView);

            selected_gallary_image = (ImageView) itemView.findViewById(R.id.selected_gallary_image);
            gallary_image = (FrameLayout) itemView.findViewById(R.id.gallary_image);

            cancel_selected_gallary_image = (ImageView) itemView.findViewById(R.id.cancel_selected_gallary_image);

        }


    }

}
