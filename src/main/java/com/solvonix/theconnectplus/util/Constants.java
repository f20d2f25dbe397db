/*
 * Gathers shared string keys, role codes, notification types, preference keys, endpoint paths,
 * menu titles, notification channel names and request codes into static nested classes. All of
 * them are compile-time constants except BASE_URL and the URLs built from it. Those are fixed
 * once, when Constants.URL is first loaded.
 */
package com.solvonix.theconnectplus.util;

public class Constants {

    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION_TYPE = "notification_type";
    public static final String GCM_USER_ID = "notification_user_id";
    public static final String GCM_NOTIFICATION_TITLE = "notification_title";
    public static final String GCM_URL = "gemUrl";

    /**
     * Role codes are kept as strings, so they compare with String equals and not as numbers.
     */
    public static class USER {
        public static final String STUDENTS = "2";
        public static final String PARENTS = "5";
    }

    public static class NOTIFICATIONTYPE {
        public static final String FEE = "fee";
        public static final String PUBLIC = "public";
        public static final String PRIVATE = "private";
        public static final String FEEHISTORY = "viewhistory";
    }

    public static class PREFS {
        public static final String PREFS_LOGIN_STATUS = "prefs_login_status";
        public static final String PREFS_GCM_REG_STATUS = "prefs_gcm_reg_status";
        /**
         * Util.setEventAndActivitiesData saves the raw events response under this key, and
         * Util.getEventAndActivitiesData reads it back.
         */
        public static final String PREFS_EVENTS_AND_ACTIVITIES = "prefs_events_and_activities";
    }

    public static class URL {
        /**
         * Taken from the portal.base.url system property, with a fixed default. The full URLs
         * below copy it when this class loads, so setting the property afterwards changes nothing
         * here.
         */
        public static final String BASE_URL = System.getProperty("portal.base.url", "https://school-portal.example/api/");
        /**
         * LOGIN_URL, MENU_URL, LOGOYT_URL, GCM_REGISTRATION_POST, UPLOAD_FILE_URL and
         * CREATE_FOLDER_URL are paths relative to BASE_URL, while the others already include it.
         * For example, UPLOAD_FILE_URL is file-add but UPLOAD_FILE_COMPLETE_URL is BASE_URL plus
         * file-add, so prefixing the latter again would double the base.
         */
        public static final String LOGIN_URL = "login/";
        /**
         * Entries ending in ?token= expect the token value to be appended directly.
         */
        public static final String MENU_URL = "user-getmenu?token=";
        public static final String LOGOYT_URL = "logout?token=";
        public static final String QRCODE_SCANNED_WEBVIEW_URL = BASE_URL + "user-publicview/";
        public static final String HOI_MESSAGE = BASE_URL + "hoi-message-list?token=";
        public static final String HOI_ABOUT = BASE_URL + "about-hoi?token=";
        public static final String HOI_HEADER = BASE_URL + "hoi-image?token=";
        public static final String UPDATE_URL = BASE_URL + "mobile-versions?type=A";
        public static final String GCM_REGISTRATION_POST = "user-device-id";
        public static final String UPLOAD_REMARK = BASE_URL + "remark-addforparent";
        public static final String UPLOAD_FILE_URL = "file-add";
        public static final String UPLOAD_FILE_COMPLETE_URL = BASE_URL + "file-add";
        public static final String CREATE_FOLDER_URL = "folder-add";
    }

    public static class MENUNAME {
        /**
         * These are exact title strings, so any match on them depends on exact case and spacing.
         */
        public static final String REMARKS ="Remarks";
        public static final String UPLOAD_FILE_MENU = "Upload Files";
        public static final String ADD_EVENT_ACTIVITIES = "Add Event & Activities";
        public static final String HOI_MENU = "Head of Institute";
        public static final String HOME_MENU = "TestHome";
        public static final String QR_CODE_MENU = "Read QR";
        public static final String LOG_OUT_MENU = "Log Out";
    }

    public static class Notification {
        /**
         * The channel ids stay fixed, while the two channel names are the labels Android shows to
         * the user.
         */
        public static final String PUBLIC_NOTIFICATION_CHANNEL_ID = "public_channel_id";
        public static final String PRIVATE_NOTIFICATION_CHANNEL_ID = "private_channel_id";
        public static final String PUBLIC_NOTIFICATION_CHANNEL = "Public Channel";
        public static final String PRIVATE_NOTIFICATION_CHANNEL = "Private Channel";
    }

    /**
     * Distinct request codes let result callbacks tell the storage permission request (100) apart
     * from the file picker (1).
     */
    public static final int REQUEST_CODE_READ_EXTERNAL_STORAGE_PERMISSION = 100;
    public static final int FILE_SELECT_CODE = 1;
}
