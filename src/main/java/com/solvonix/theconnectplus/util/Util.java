/*
 * Static helpers for connectivity checks and alerts, for removing and updating User, MainMenu and
 * SubMenu rows through their model classes, for keeping the events response in Prefs, and for
 * copying a picked file into the cache for upload. The active user is a flag on each User row:
 * updateAllUser writes it and getCurrentActiveUser reads it back.
 */
package com.solvonix.theconnectplus.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.activeandroid.query.Update;
import com.solvonix.theconnectplus.model.MainMenu;
import com.solvonix.theconnectplus.model.SubMenu;
import com.solvonix.theconnectplus.model.User;
import com.solvonix.theconnectplus.util.prefs.Prefs;

import java.io.File;
import java.util.List;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

public class Util {

    public static void internetErrorMessage(final Context context) {
        // The context must be one a dialog can be shown in.
        new SweetAlertDialog(context, SweetAlertDialog.WARNING_TYPE)
                .setTitleText("Oops!")
                .setContentText("Please check your internet connection.")
                .setConfirmText("Ok").show();
    }

    public static boolean checkInternet(final Context context) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network this is null, which counts as offline. A connected network is not
        // tested for reaching the server.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Removes every User and then every menu row, whichever user owns it.
     */
    public static void clearDB() {
        List<User> dataList = User.getAll();
        for (User data : dataList) {
            if (data != null) {
                data.delete();
            }
        }
        clearMenus();
    }

    public static void clearMenus() {
        // Deletes SubMenu rows before MainMenu rows across all users, unlike clearUserMenus, which
        // clears one user's menus.
        List<SubMenu> listSubMenu = SubMenu.getAll();

        for (SubMenu subMenu : listSubMenu) {
            if (subMenu != null) {
                subMenu.delete();
            }
        }

        List<MainMenu> listMainMenu = MainMenu.getAll();

        for (MainMenu mainMenu : listMainMenu) {
            if (mainMenu != null) {
                mainMenu.delete();
            }
        }
    }

    public static void clearUserMenus(User user) {
        for (MainMenu mainMenu : user.getUserMainMenu()) {
            for (SubMenu subMenu : mainMenu.getSubMenuByMainMenu()) {
                subMenu.delete();
            }
            mainMenu.delete();
        }
    }

    /**
     * The row is kept and saved with an empty key.
     */
    public static void clearLogoutData(User currentUser) {
        currentUser.setKey("");
        currentUser.save();
    }

    public static void setEventAndActivitiesData(String responseBody) {
        Prefs.putString(Constants.PREFS.PREFS_EVENTS_AND_ACTIVITIES, responseBody);
    }

    /**
     * Returns an empty string when nothing has been saved.
     */
    public static String getEventAndActivitiesData() {
        return Prefs.getString(Constants.PREFS.PREFS_EVENTS_AND_ACTIVITIES, "");
    }

    public static void toast(Context context, String result) {
        Toast.makeText(context, result, Toast.LENGTH_LONG).show();
    }

    /**
     * Every stored row is saved again. With users of ids 1, 2 and 3 and a currentUser of id 2,
     * user 2 is saved active and users 1 and 3 inactive. No stored users means no change.
     */
    public static void updateAllUser(User currentUser) {
        List<User> users = User.getAll();
        if (users.size() != 0) {
            for (User user : users) {
                if(currentUser.getUserId()!=user.getUserId()) {
                    user.setCurrent_active(false);
                    user.save();
                } else{
                    user.setCurrent_active(true);
                    user.save();
                }
            }
        }
    }

    /**
     * Returns the first row with the flag set, or null when none has it, so callers must handle
     * null.
     */
    public static User getCurrentActiveUser() {
        List<User> users = User.getAll();
        for(User user : users){
            if(user.isCurrent_active()){
            return user;
            }
        }
        return null;
    }

    /**
     * Sets this key on every User row with the same email, not only on this object's row.
     */
    public static void updatePreviousUser(User user) {
        new Update(User.class)
                .set("key = ?", user.getKey())
                .where("email = ?", user.getEmail())
                .execute();
    }

    /**
     * Only the user row goes. Its menus stay until clearUserMenus or clearMenus runs.
     */
    public static void clearUserDetails(User user) {
        user.delete();
    }

    /**
     * The file behind a picked uri: a file uri's own path, or for content a copy in the cache folder
     * under the name that its provider gives. When the copy fails, the uri's path is left, and the
     * upload of it fails.
     */
    public static String getPath(Context context, Uri uri) {
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // Any failure, including a null cursor, throws inside this block and ends in the fallback
        // to the uri path.
        try {
            Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null);
            cursor.moveToFirst();
            // getName drops any directory part of the display name, so the copy lands directly in
            // the cache folder. A later pick with the same name overwrites the earlier copy.
            File copy = new File(context.getCacheDir(), new File(cursor.getString(0)).getName());
            cursor.close();
            Source source = Okio.source(context.getContentResolver().openInputStream(uri));
            BufferedSink sink = Okio.buffer(Okio.sink(copy));
            // The whole content is copied before the sink closes and the path is returned.
            sink.writeAll(source);
            sink.close();
            source.close();
            return copy.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            return uri.getPath();
        }
    }
}
