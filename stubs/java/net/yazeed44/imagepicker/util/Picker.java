// Stand-in for the image picker (not served): opens PickerActivity, which reports to the listener.
package net.yazeed44.imagepicker.util;

import android.app.Activity;
import android.content.Intent;

import net.yazeed44.imagepicker.model.ImageEntry;
import net.yazeed44.imagepicker.ui.PickerActivity;

import java.util.ArrayList;

public final class Picker {

    private final Activity mActivity;
    private final PickListener mPickListener;
    private final int mThemeResId;

    private Picker(Builder builder) {
        mActivity = builder.mActivity;
        mPickListener = builder.mPickListener;
        mThemeResId = builder.mThemeResId;
    }

    public void startActivity() {
        PickerActivity.sPickListener = mPickListener;
        mActivity.startActivity(new Intent(mActivity, PickerActivity.class)
                .putExtra(PickerActivity.EXTRA_THEME, mThemeResId));
    }

    public interface PickListener {
        void onPickedSuccessfully(ArrayList<ImageEntry> images);

        void onCancel();
    }

    public static class Builder {
        private final Activity mActivity;
        private final PickListener mPickListener;
        private final int mThemeResId;

        /**
         * Only activity, listener and theme are taken; the real Builder's other options, such as a
         * picking limit, are absent.
         */
        public Builder(Activity activity, PickListener pickListener, int themeResId) {
            mActivity = activity;
            mPickListener = pickListener;
            mThemeResId = themeResId;
        }

        public Picker build() {
            return new Picker(this);
        }
    }
}
