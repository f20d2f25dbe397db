// Stand-in for MaterialSpinner (not served): a Spinner whose first row is the hint, reported as position -1.
package fr.ganfra.materialspinner;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

public class MaterialSpinner extends Spinner {

    private CharSequence mHint;
    private CharSequence mFloatingLabelText;
    private HintAdapter mHintAdapter;
    private final Paint mLabelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialSpinner(Context context) {
        this(context, null);
    }

    /**
     * The AttributeSet goes only to Spinner, so no hint, floating label or colours come from XML
     * here, unlike MaterialSpinner, which reads them from its styled attributes.
     */
    public MaterialSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLabelPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        mLabelPaint.setColor(Color.GRAY);
        // Room above the row for the floating label.
        setPadding(getPaddingLeft(), getPaddingTop() + Math.round(mLabelPaint.getTextSize() * 1.5f),
                getPaddingRight(), getPaddingBottom());
        setWillNotDraw(false);
    }

    public void setHint(CharSequence hint) {
        mHint = hint;
        if (mHintAdapter != null) {
            mHintAdapter.notifyDataSetChanged();
        }
    }

    public void setFloatingLabelText(CharSequence floatingLabelText) {
        mFloatingLabelText = floatingLabelText;
        invalidate();
    }

    /**
     * Shown with the hint row before the adapter's rows.
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        mHintAdapter = new HintAdapter(adapter);
        super.setAdapter(mHintAdapter);
    }

    /**
     * The listener gets the hint row as -1 and the adapter's rows from 0; null removes it.
     */
    @Override
    public void setOnItemSelectedListener(final OnItemSelectedListener listener) {
        super.setOnItemSelectedListener(listener == null ? null : new OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemSelected(parent, view, position - 1, id);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                listener.onNothingSelected(parent);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The label floats above a chosen row; the hint row shows the hint instead.
        if (mFloatingLabelText != null && getSelectedItemPosition() > 0) {
            // The label appears without MaterialSpinner's fade-in, and no underline or error text
            // is drawn.
            canvas.drawText(mFloatingLabelText.toString(), 0, mLabelPaint.getTextSize(), mLabelPaint);
        }
    }

    private class HintAdapter extends BaseAdapter {

        private final SpinnerAdapter mAdapter;

        HintAdapter(SpinnerAdapter adapter) {
            mAdapter = adapter;
        }

        @Override
        public int getCount() {
            // The hint row is counted even when no hint is set, whereas MaterialSpinner adds it
            // only for a non-null hint, so positions here are always shifted by one.
            return mAdapter.getCount() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position == 0 ? null : mAdapter.getItem(position - 1);
        }

        @Override
        public long getItemId(int position) {
            return position == 0 ? -1 : mAdapter.getItemId(position - 1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(android.R.layout.simple_spinner_item, parent)
                    : mAdapter.getView(position - 1, null, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return position == 0 ? hintView(android.R.layout.simple_spinner_dropdown_item, parent)
                    : mAdapter.getDropDownView(position - 1, null, parent);
        }

        // The adapter's own changes reach whoever watches this one.
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            super.registerDataSetObserver(observer);
            mAdapter.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            super.unregisterDataSetObserver(observer);
            mAdapter.unregisterDataSetObserver(observer);
        }

        private View hintView(int layout, ViewGroup parent) {
            TextView view = (TextView) LayoutInflater.from(getContext()).inflate(layout, parent, false);
            view.setText(mHint);
            view.setTextColor(view.getHintTextColors());
            return view;
        }
    }
}
