/*
 * Gives subclasses the context saved in onAttach, a progress dialog, resource lookups, and
 * navigation that casts the host to NavHomeActivity. showProgressDialog and dismissDialog go in
 * pairs around a request. The dialog is kept in a field so that dismissDialog reaches the one last
 * shown.
 */
package com.solvonix.theconnectplus.view;

import android.content.Context;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.view.drawer.NavHomeActivity;

/**
 * Base of the fragments shown in NavHomeActivity: the context, a progress dialog, and fragment
 * changes handed on to the activity.
 */
public class MasterFragment extends Fragment {

    protected Context mContext;
    private SweetAlertDialog mProgressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Saved here so the dialogs and colour lookups have a context; it is null before the
        // fragment attaches.
        mContext = context;
    }

    public void showProgressDialog() {
        // Each call replaces the field, so only the latest dialog can be closed by dismissDialog.
        mProgressDialog = new SweetAlertDialog(mContext, SweetAlertDialog.PROGRESS_TYPE);
        mProgressDialog.getProgressHelper().setBarColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
        mProgressDialog.setTitleText("Sending...");
        mProgressDialog.setCancelable(true);
        mProgressDialog.show();
    }

    public void dismissDialog() {
        // The checks let this run when no dialog was ever shown or it was already closed, for
        // instance by the user cancelling it.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    public int dimen(int resId) {
        // getDimension returns pixels as a float, and the cast drops the fraction, so 12.7 becomes
        // 12.
        return (int) getResources().getDimension(resId);
    }

    public int color(int resId) {
        return ContextCompat.getColor(mContext, resId);
    }

    public int integer(int resId) {
        return getResources().getInteger(resId);
    }

    /**
     * The host activity must be NavHomeActivity, or the cast throws ClassCastException; the same
     * holds for openNoHistoryFragment.
     */
    public void openFragment(Fragment fragment) {
        ((NavHomeActivity) getActivity()).openFragment(fragment);
    }

    public void openNoHistoryFragment(Fragment fragment) {
        ((NavHomeActivity) getActivity()).openNoHistoryFragment(fragment);
    }
}
