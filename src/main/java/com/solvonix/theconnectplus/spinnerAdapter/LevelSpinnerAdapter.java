/*
 * Shows a list of Level items in a spinner, with each row built from spinner_row and labelled with
 * the level's getName(). The same row building serves the closed spinner and the drop-down. The
 * count and the items are read from the constructor's list at each call, so what the spinner shows
 * follows that list.
 */
package com.solvonix.theconnectplus.spinnerAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.model.eventhelper.Level;

import java.util.List;

public class LevelSpinnerAdapter extends ArrayAdapter<Level> {

    private List<Level> levels;
    private Context context;

    public LevelSpinnerAdapter(final Context context, final int textViewResourceId,
                                   final List<Level> objects) {
        super(context, textViewResourceId, objects);
        this.levels = objects;
        this.context = context;
    }

    /**
     * List.get throws IndexOutOfBoundsException for a position outside the list.
     */
    @Override
    public Level getItem(final int position) {
        return levels.get(position);
    }

    @Override
    public int getCount() {
        return levels.size();
    }

    /**
     * The position doubles as the id: index 2 gives id 2, so ids do not follow a level when the
     * list is reordered.
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * This ignores the textViewResourceId given to the constructor, always uses
     * R.layout.spinner_row, and inflates a new row per call.
     */
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.spinner_row, null);
        TextView label = (TextView) view.findViewById(R.id.textView);
        label.setText(levels.get(position).getName());
        return view;
    }

    /**
     * Same row as getView, so the open list and the closed spinner match.
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.spinner_row, null);
        TextView label = (TextView) view.findViewById(R.id.textView);
        label.setText(levels.get(position).getName());
        return view;
    }
}
