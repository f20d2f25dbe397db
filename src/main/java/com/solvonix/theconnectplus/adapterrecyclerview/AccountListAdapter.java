/*
 * Feeds a list widget with one row per stored user account, showing the email, a Logged In or
 * Logged Out status and a photo, and reports taps back through the UserClickListener given at
 * construction. The adapter keeps its own copy of the users. Changes to a caller's list reach the
 * screen only through updateAccountList, which refills that copy and tells the widget to redraw.
 */
package com.solvonix.theconnectplus.adapterrecyclerview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * Implement the Adapter to show list of users.
 */
public class AccountListAdapter extends BaseAdapter {
    /**
     * Created lazily from mContext on the first getView call, then reused for every later row.
     */
    private LayoutInflater inflater;
    /**
     * Adapter list of user
     */
    private List<User> users = new ArrayList<>();
    /**
     * Context for the inflater and images
     */
    private Context mContext;
    /**
     * Action codes passed to onUserClick: 0 for a tap on the row, 1 for a tap on the delete icon.
     */
    private int LOGINACTION = 0, DELETEACTION = 1;

    /**
     * Constructor of the Adapter
     *
     * @param personList.
     * @param mContext.
     */
    public AccountListAdapter(List<User> personList, Context mContext, UserClickListener userClickListener) {
        // Copies the elements rather than keeping personList, so later edits to the caller's list
        // do not change the rows shown.
        this.users.addAll(personList);
        this.mContext = mContext;
        this.userClickListener = userClickListener;
    }

    /**
     * Replace the shown list of users
     */
    public void updateAccountList(List<User> users) {
        // Clearing first makes this a full replacement rather than an append. notifyDataSetChanged
        // then has the widget call getView again for the new rows.
        this.users.clear();
        this.users.addAll(users);
        notifyDataSetChanged();
    }

    /**
     * Returns the number of users
     */
    @Override
    public int getCount() {
        return this.users.size();
    }

    /**
     * Returns the item at the specified position
     */
    @Override
    public Object getItem(int location) {
        return users.get(location);
    }

    /**
     * Returns the item id at the specified Id
     */
    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so the id follows the row, not the user.
        return position;
    }

    /**
     * Returns a formatted view at the calling location
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (inflater == null)
            inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled convertView is reused as is. Every view below is rebound with new text, image
        // and click listeners, so nothing from the earlier row stays shown.
        if (convertView == null)
            convertView = inflater.inflate(R.layout.account_row, null);
        TextView emailaddress = (TextView) convertView.findViewById(R.id.emailaddress);
        TextView status = (TextView) convertView.findViewById(R.id.status);
        ImageView image = (ImageView) convertView.findViewById(R.id.user_image);
        final LinearLayout user_row = (LinearLayout) convertView.findViewById(R.id.user_row);
        ImageView delete_id = (ImageView) convertView.findViewById(R.id.delete_id);
        final User user = users.get(position);
        emailaddress.setText(user.getEmail());
        // A key that is blank after trimming, such as "  ", counts as logged out; any other key
        // shows Logged In.
        if (user.getKey().trim().isEmpty())
            status.setText("Logged Out");
        else
            status.setText("Logged In");
        // The image URL is the photo URL and the photo name joined with no separator. The user
        // drawable shows while loading and again if the load fails.
        Picasso.with(mContext)
                .load(user.getPhotoUrl() + user.getPhotoName())
                .placeholder(R.drawable.user)
                .error(R.drawable.user)
                .into(image);
        // The listeners capture this row's position and user, so a tap reports the values bound by
        // the last getView call for this view.
        user_row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                userClickListener.onUserClick(position, user, LOGINACTION);
            }
        });
        delete_id.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                userClickListener.onUserClick(position, user, DELETEACTION);
            }
        });
        return convertView;
    }

    /**
     * Receives both row taps and delete taps; it is set only by the constructor.
     */
    UserClickListener userClickListener;

    /**
     * Callers tell the two kinds of tap apart by the action argument: 0 from LOGINACTION or 1 from
     * DELETEACTION.
     */
    public interface UserClickListener {
        void onUserClick(int position, User user, int action);
    }

}
