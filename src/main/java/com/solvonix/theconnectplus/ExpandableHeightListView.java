/*
 * Makes a ListView grow to the height of all its rows instead of scrolling inside a bounded
 * parent. setExpanded switches the mode, and while it is on, onMeasure measures with a
 * near-unbounded height and writes the result back into the layout params.
 */
package com.solvonix.theconnectplus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * A ListView that, once expanded, measures every row, so that a dialog shows the whole list.
 */
public class ExpandableHeightListView extends ListView {

    private boolean expanded = false;

    public ExpandableHeightListView(Context context) {
        super(context);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExpandableHeightListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (expanded) {
            // Integer.MAX_VALUE >> 2 keeps the size within the bits a MeasureSpec can hold,
            // because its top two bits carry the mode; AT_MOST with that size lets the list
            // measure every row.
            int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
            super.onMeasure(widthMeasureSpec, expandSpec);
            // Writing the measured height into the layout params makes the parent lay the list out
            // at full height, so layout params must already be set here.
            getLayoutParams().height = getMeasuredHeight();
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Takes effect on the next measure pass; nothing here requests a new layout.
     */
    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }
}
