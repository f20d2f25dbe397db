/*
 * Signs a user in, stores the returned profile and the user's menu tree in the local database, and
 * reports results to two listeners. doLogin posts the email and password in a background task. On
 * a success status, parseUserData updates or creates the stored User and makes it current;
 * onPostExecute then schedules the AlarmReceiver alarm before calling mLoginStatusListener.
 * getMenuForLoginedUser fetches the menu for Util's current active user, clears that user's stored
 * menus, saves each MainMenu and its SubMenu children, and reports to mMenuHttpListener. It relies
 * on a current active user, so it should run after a login has set one.
 */
package com.solvonix.theconnectplus.view.http;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.squareup.okhttp.Response;
import com.solvonix.theconnectplus.model.LoginFailure;
import com.solvonix.theconnectplus.model.LoginStatusListener;
import com.solvonix.theconnectplus.model.MainMenu;
import com.solvonix.theconnectplus.model.MenuHttpListener;
import com.solvonix.theconnectplus.model.ResponseType;
import com.solvonix.theconnectplus.model.SubMenu;
import com.solvonix.theconnectplus.model.User;
import com.solvonix.theconnectplus.util.AlertAlarm.AlarmReceiver;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.util.http.MasterIdClient;

import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginHttpService {
    /**
     * Must be set before doLogin's task finishes. Its calls are wrapped in a catch, so a missing
     * listener is only printed.
     */
    public LoginStatusListener mLoginStatusListener;
    /**
     * Must be set before the menu task finishes. Unlike the login listener, it is called outside
     * any catch.
     */
    public MenuHttpListener mMenuHttpListener;

    /**
     * Whether the user of the login being parsed is already stored; parseUserData sets it anew for
     * each login.
     */
    private boolean alreadyPreviousUser = false;
    private static final String TAG = LoginHttpService.class.getSimpleName();

    /**
     * Written by the login task on every failure path before FAILURE is returned, then passed to
     * setLoginFailure on the main thread. It is never set on success.
     */
    private LoginFailure mLoginFailure;
    /**
     * Used only to schedule the alarm after a successful login.
     */
    private Context context;

    public LoginHttpService(Context context) {
        this.context = context;
    }

    public void getMenuForLoginedUser() {
        try {

            class GetMenuAsync extends AsyncTask<Void, Void, ResponseType> {

                @Override
                protected ResponseType doInBackground(Void... params) {

                    ResponseType responseType;
                    Response response;
                    try {

                        User user = Util.getCurrentActiveUser();
                        // The stored user's key is sent as the token query parameter.
                        response = MasterIdClient.get("user-getmenu?token=" + user.getKey());

                        if (response.isSuccessful()) {

                            //clear user menu data
                            Util.clearUserMenus(user);

                            // The stored menus have already been cleared at this point. A JSON
                            // error from here on therefore leaves the user with no menus, or only
                            // the entries saved before the error.
                            String jsonData = response.body().string();
                            JSONObject menuData = new JSONObject(jsonData);

                            // The reply must contain a "menu" array; without it a JSONException is
                            // thrown and the result is FAILURE.
                            JSONArray menuArray = menuData.getJSONArray("menu");

                            // compile menu data for persistence
                            parseMenuData(menuArray);

                            responseType = ResponseType.SUCCESS;
                        } else {
                            responseType = ResponseType.FAILURE;
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        responseType = ResponseType.FAILURE;

                    } catch (JSONException e) {
                        e.printStackTrace();
                        responseType = ResponseType.FAILURE;
                    }

                    return responseType;
                }

                @Override
                protected void onPostExecute(ResponseType responseType) {
                    super.onPostExecute(responseType);
                    // Any result other than SUCCESS calls setMenuFailure.
                    if (responseType == ResponseType.SUCCESS) {
                        mMenuHttpListener.setMenuSuccess();
                    } else {
                        mMenuHttpListener.setMenuFailure();
                    }
                }
            }

            new GetMenuAsync().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void doLogin(final String userName, final String password) {
        try {
            class DoLoginAsync extends AsyncTask<Void, Void, ResponseType> {

                /**
                 * Each path in doInBackground assigns this before returning it.
                 */
                private ResponseType responseType;

                @Override
                protected ResponseType doInBackground(Void... params) {

                    Response response;
                    try {
                        JSONObject data = new JSONObject();
                        data.put("email", userName);
                        data.put("password", password);
                        response = MasterIdClient.post("login/", data.toString());

                        // This logs the body object itself; the content is read only once, by
                        // string() below.
                        Log.d(TAG, response.body().toString());

                        if (response.isSuccessful()) {
                            String jsonData = response.body().string();
                            Log.v(TAG, "login success");
                            JSONObject loginData = new JSONObject(jsonData);

                            String status = loginData.getString("status");
                            // The status comparison ignores case. Any other value is a failure,
                            // with the server's reason if one is present.
                            if (status.equalsIgnoreCase("success")) {
                                // parse to persist the login response
                                parseLoginResponse(loginData);
                                responseType = ResponseType.SUCCESS;
                            } else {
                                // login error. get reason and create the failure from it.
                                if (loginData.has("reason")) {

                                    String reason = loginData.getString("reason");

                                    mLoginFailure = new LoginFailure(status, reason);
                                } else {
                                    generateLoginError();
                                }
                                responseType = ResponseType.FAILURE;
                            }

                        } else {
                            if (response == null) {
                                generateLoginError();
                            } else {
                                // A non-JSON error body throws JSONException, which the catch
                                // below turns into the generic error.
                                JSONObject serverError = new JSONObject(response.body().string());

                                if (serverError.has("status") && serverError.has("reason")) {
                                    String status = serverError.getString("status");
                                    String reason = serverError.getString("reason");

                                    mLoginFailure = new LoginFailure(status, reason);
                                } else {
                                    generateLoginError();
                                }
                            }
                            responseType = ResponseType.FAILURE;
                        }


                    } catch (JSONException e) {
                        // Parse and network errors both become the generic connection message.
                        e.printStackTrace();
                        generateLoginError();
                        responseType = ResponseType.FAILURE;
                    } catch (IOException e) {
                        e.printStackTrace();
                        generateLoginError();
                        responseType = ResponseType.FAILURE;
                    }

                    return responseType;
                }

                @Override
                protected void onPostExecute(ResponseType responseType) {
                    super.onPostExecute(responseType);

                    try {
                        // On success the alarm is scheduled with the stored context before the
                        // listener is told. Exceptions from either step are caught and printed.
                        if (responseType == ResponseType.FAILURE) {
                            mLoginStatusListener.setLoginFailure(mLoginFailure);

                        } else if (responseType == ResponseType.SUCCESS) {
                            // start the Alarm
                            AlarmReceiver alarm = new AlarmReceiver();
                            alarm.setAlarm(context);
                            mLoginStatusListener.setLoginSuccess();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            new DoLoginAsync().execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Only delegates to parseUserData; menus come from the separate menu call.
     */
    private void parseLoginResponse(JSONObject loginData) throws JSONException {
        parseUserData(loginData);
    }

    /**
     * Saves each top-level entry of the menu array for the current active user. An is_leaf of 0
     * marks a parent; any other value marks a leaf, which must carry a url. A parent is saved
     * without a url, and its optional "children" array goes to parseSubMenus together with the
     * saved parent. Example: is_leaf 0 with two children saves one parent MainMenu and two SubMenu
     * rows, while is_leaf 1 with a url saves one leaf MainMenu. Missing name, icon or is_leaf keys
     * throw JSONException.
     */
    private void parseMenuData(JSONArray menuArray) throws JSONException {
        String menuName;
        String menuIcon;
        boolean isParentMenu;

        int count = menuArray.length();
        // An empty array saves nothing, and the call still reports success.
        if (count > 0) {
            for (int i = 0; i < count; i++) {
                JSONObject object = menuArray.getJSONObject(i);
                menuName = object.getString("name");
                menuIcon = object.getString("icon");

                int isLeaf = object.getInt("is_leaf");
                if (isLeaf == 0) {
                    isParentMenu = true;
                } else {
                    isParentMenu = false;
                }

                // Create menu
                User user = Util.getCurrentActiveUser();

                // The current active user is looked up again for every entry. Each menu is tied to
                // whichever user Util returns at that moment.
                if (!isParentMenu) {
                    String menuUrl = object.getString("url");
                    MainMenu menu = new MainMenu(user, menuName, isParentMenu, menuUrl, menuIcon);
                    menu.save();

                } else {
                    // save parent menu
                    // we have to retrieve all children of this parent menu
                    MainMenu menu = new MainMenu(user, menuName, isParentMenu, menuIcon);
                    // The parent is saved before its children, so each SubMenu refers to a saved
                    // row.
                    menu.save();

                    // JSON decode the sub menus
                    if (object.has("children")) {
                        JSONArray subMenuArray = object.getJSONArray("children");

                        // get the sub menus
                        parseSubMenus(subMenuArray, menu);

                    }
                }
            }
        }
    }

    /**
     * Saves one level of children under mainMenu. A child with is_leaf 0 is stored as a parent
     * SubMenu without a url, and its own children, if any, are not read.
     */
    private void parseSubMenus(JSONArray subMenuArray, MainMenu mainMenu) throws JSONException {
        String menuName;
        String menuIcon;
        boolean isParentMenu;

        int count = subMenuArray.length();

        if (count > 0) {

            for (int i = 0; i < count; i++) {
                JSONObject object = subMenuArray.getJSONObject(i);

                menuName = object.getString("name");
                int isLeaf = object.getInt("is_leaf");
                menuIcon = object.getString("icon");

                if (isLeaf == 0) {
                    isParentMenu = true;
                } else {
                    isParentMenu = false;
                }

                // save menu
                if (!isParentMenu) {
                    String menuUrl = object.getString("url");
                    SubMenu subMenu = new SubMenu(mainMenu, menuName, isParentMenu, menuUrl, menuIcon);
                    subMenu.save();

                } else {
                    SubMenu subMenu = new SubMenu(mainMenu, menuName, isParentMenu, menuIcon);
                    subMenu.save();
                }

            }
        }
    }


    /**
     * Maps the login reply onto a stored User. email, package, hoi, token, user_type_id, user_id
     * and logo_details are required; a missing one throws JSONException, which doLogin reports as
     * the generic error. Optional string fields that are absent or JSON null become empty strings.
     */
    private void parseUserData(JSONObject loginData) throws JSONException {
        String email = loginData.getString("email");
        String package_type = loginData.getString("package");
        boolean isHOI = loginData.getBoolean("hoi");
        String token = loginData.getString("token");

        String name = "";
        if (!loginData.isNull("name"))
            name = loginData.getString("name");

        String dob = "";
        if (!loginData.isNull("dob"))
            dob = loginData.getString("dob");

        String photo_name = "";
        if (!loginData.isNull("photo"))
            photo_name = loginData.getString("photo");

        String photo_url = "";
        if (!loginData.isNull("photo_url"))
            photo_url = loginData.getString("photo_url");

        String logo = "";
        if (loginData.isNull("logo") == false)
            logo = loginData.getString("logo");

        int user_type_id = loginData.getInt("user_type_id");
        int user_id = loginData.getInt("user_id");

        // logo details
        JSONArray logoDetails = loginData.getJSONArray("logo_details");     // details come as an array
        // Only the first element of logo_details is read; an empty array throws JSONException.
        JSONObject logoData = logoDetails.getJSONObject(0);

        String logo_gpo = "";                    // gpo
        if (!logoData.isNull("gpo"))
            logo_gpo = logoData.getString("gpo");

        String logo_address = "";                // address
        if (!logoData.isNull("address"))
            logo_address = logoData.getString("address");

        String logo_phone = "";                  // phone
        if (!logoData.isNull("phone"))
            logo_phone = logoData.getString("phone");

        String logo_fax = "";                    // fax
        if (!logoData.isNull("fax"))
            logo_fax = logoData.getString("fax");

        String logo_email = "";                  // email
        if (!logoData.isNull("email"))
            logo_email = logoData.getString("email");

        String logo_website = "";                // website
        if (!logoData.isNull("website"))
            logo_website = logoData.getString("website");

        // check if this user exist
        alreadyPreviousUser = false;
        // Users are matched by exact, case-sensitive email. The first match takes the new token
        // and profile fields, is saved and made current, and the loop stops. user_type_id and
        // user_id are not updated for a user already stored.
        List<User> users = User.getAll();
        for (User user : users) {
            if (user.getEmail().equals(email)) {
                alreadyPreviousUser = true;
                user.setKey(token);
                user.setDob(dob);
                user.setHoi(isHOI);
                user.setLogo(logo);
                user.setLogoAddress(logo_address);
                user.setLogoEmail(logo_email);
                user.setLogoFax(logo_fax);
                user.setLogoGpo(logo_gpo);
                user.setLogoPhone(logo_phone);
                user.setLogoWebsite(logo_website);
                user.setName(name);
                user.setPackage_type(package_type);
                user.setPhotoName(photo_name);
                user.setPhotoUrl(photo_url);
                //save to database
                user.save();

                // Update the current active user on the application
                Util.updateAllUser(user);

                break;
            }
        }

        // check if user is a new one
        if (!alreadyPreviousUser) {
            // save new user
            User user = new User(email, package_type, isHOI, token,
                    name, dob, photo_name, photo_url, user_type_id, user_id,
                    logo, logo_gpo, logo_address, logo_phone, logo_fax,
                    logo_email, logo_website, true);
            // A new user is saved with every parsed field plus a final true argument. It is then
            // made current in the same way as a stored one.
            user.save();

            // Update the current active user on the application
            Util.updateAllUser(user);
        }
    }

    // Generic failure used when the server gives no reason
    private void generateLoginError() {
        // Used whenever the server gives no usable reason or the request or parse fails.
        mLoginFailure = new LoginFailure("Failure", "Connection problem. Check your internet and try again");
    }
}
