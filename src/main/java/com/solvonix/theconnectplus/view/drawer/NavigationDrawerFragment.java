/*
 * Builds and drives the app's side navigation drawer. On view creation it fills a header with the
 * active user's name, email, account tier, photo and college logo, then builds an expandable menu
 * list from the user's main menus plus two fixed entries, "Read QR" and "Log Out". Expanding a row
 * or clicking a sub-row routes by the entry's name to a fragment, the QR scanner activity, or a
 * logout request whose result returns through setLogOutStatus. The host activity must call setup
 * with its DrawerLayout and toolbar before any drawer open or close runs, because mDrawerLayout
 * and the toggle stay null until then.
 */
package com.solvonix.theconnectplus.view.drawer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.squareup.picasso.OkHttpDownloader;
import com.squareup.picasso.Picasso;
import com.solvonix.theconnectplus.R;
import com.solvonix.theconnectplus.model.MainMenu;
import com.solvonix.theconnectplus.model.NavMenuData;
import com.solvonix.theconnectplus.model.ResponseType;
import com.solvonix.theconnectplus.model.SubMenu;
import com.solvonix.theconnectplus.model.SubMenuClickListener;
import com.solvonix.theconnectplus.model.User;
import com.solvonix.theconnectplus.model.listener.LogOutListener;
import com.solvonix.theconnectplus.util.CircleTransform;
import com.solvonix.theconnectplus.util.Util;
import com.solvonix.theconnectplus.util.prefs.Prefs;
import com.solvonix.theconnectplus.view.MasterFragment;
import com.solvonix.theconnectplus.view.addeventandactivitiy.AddEventsAndActivitiesFragment;
import com.solvonix.theconnectplus.view.drawer.adapter.NavListAdapter;
import com.solvonix.theconnectplus.view.hoi.HOIFragment;
import com.solvonix.theconnectplus.view.home.WebViewFragment;
import com.solvonix.theconnectplus.view.http.LogOutHttpService;
import com.solvonix.theconnectplus.view.login.LoginActivity;
import com.solvonix.theconnectplus.view.qrdecoder.ScannerActivity;
import com.solvonix.theconnectplus.view.remarks.RemarksFragment;
import com.solvonix.theconnectplus.view.tab.TabViewFragment;
import com.solvonix.theconnectplus.view.uploadfile.CreateFolderFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own NavigationDrawerCallbacks target and as the click and logout listener for the
 * adapter and HTTP service it creates.
 */
public class NavigationDrawerFragment extends MasterFragment implements NavigationDrawerCallbacks, SubMenuClickListener, LogOutListener {

    /**
     * Remember the position of the selected item.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";

    /**
     * Shared preference tracking whether the user has opened the drawer manually.
     */
    private static final String PREF_USER_LEARNED_DRAWER = "navigation_drawer_learned";

    /**
     * A pointer to the current callbacks instance (the Activity).
     */
    private NavigationDrawerCallbacks mCallbacks;

    /**
     * Helper component that ties the action bar to the navigation drawer.
     */
    private ActionBarDrawerToggle mActionBarDrawerToggle;

    /**
     * Both are set in setup; the container view is the drawer panel that openDrawer, closeDrawer
     * and isDrawerOpen pass to the layout.
     */
    private DrawerLayout mDrawerLayout;
    private View mFragmentContainerView;

    /**
     * Written by selectItem and saved in onSaveInstanceState under STATE_SELECTED_POSITION.
     */
    private int mCurrentSelectedPosition;
    /**
     * True when the view is rebuilt from saved state; this suppresses both the start page in
     * populdateNavRecyclerView and the automatic drawer opening in setup.
     */
    private boolean mFromSavedInstanceState;
    /**
     * Set true only in onDrawerOpened; while it is false and the screen is not restored, setup
     * opens the drawer automatically.
     */
    private boolean mUserLearnedDrawer;

    private static final String TAG = "NavigationDrawerFragment";
    private static final String PREFERENCES_FILE = "my_app_settings";
    /**
     * Pairs the camera request in openQRCodeView with the branch in onRequestPermissionsResult.
     */
    private static final int MY_REQUEST_CODE = 8;

    private RecyclerView recyclerView;

    private NavListAdapter mAdapter;
    /**
     * Backs the adapter, so the positions the listeners receive are used as indexes into this
     * list.
     */
    private List<NavMenuData> mNavMenuDataList;

    private ImageView profile_image;
    private ImageView collegeLogoImage;
    private TextView fullNameTextView;
    private TextView emailTextView;
    private TextView account_type;

    /**
     * Handles only MY_REQUEST_CODE: a grant opens the scanner. A denial, or a cancelled request
     * with empty result arrays, shows a toast instead.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case MY_REQUEST_CODE: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    goToDecoderView();

                } else {
                    Util.toast(mContext, "Request permission denied for camera.");
                }
            }
        }
    }

    /**
     * Binds the header and list views that onViewCreated fills next, so these lookups must come
     * first.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        fullNameTextView = (TextView) view.findViewById(R.id.nameTextView);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        profile_image = (ImageView) view.findViewById(R.id.profileImageView);
        emailTextView = (TextView) view.findViewById(R.id.emailTextView);
        account_type = (TextView) view.findViewById(R.id.accountTypeTextView);
        collegeLogoImage = (ImageView) view.findViewById(R.id.collegeLogoImageView);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Recorded before the list is built, because populdateNavRecyclerView reads it to decide
        // whether to open the start page.
        mFromSavedInstanceState = savedInstanceState != null;

        populdateNavRecyclerView();

        setProfileImageName();

        setUpCollegeInfo();
    }

    /**
     * Loads the logo through its own Picasso instance with an OkHttp disk cache of
     * DISK_CACHE_SIZE. Any exception is printed and swallowed, so a failed load leaves the header
     * without a logo rather than stopping the screen.
     */
    private void setUpCollegeInfo() {
        try {
            User login = Util.getCurrentActiveUser();
            if (login != null) {
                Picasso picasso = new Picasso.Builder(mContext).loggingEnabled(false).indicatorsEnabled(false)
                        .downloader(new OkHttpDownloader(mContext, DISK_CACHE_SIZE))
                        .build();
                picasso.load(login.getLogo()).into(collegeLogoImage);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps the package type to a tier. Trimmed "2" (so " 2 " also matches) gives gold PREMIUM, any
     * other non-null value gives white BASIC, and null hides the label with INVISIBLE, which keeps
     * its layout space. The photo address is the photo URL and photo name joined as is, and the
     * launcher icon shows until it loads.
     */
    private void setProfileImageName() {
        try {
            User login = Util.getCurrentActiveUser();
            if (login != null) {
                fullNameTextView.setText(login.getName());
                emailTextView.setText(login.getEmail());
                if (login.getPackage_type() != null) {
                    if (login.getPackage_type().trim().equals("2")) {
                        account_type.setText("PREMIUM");
                        account_type.setTextColor(Color.parseColor("#FFD700"));
                    } else {
                        account_type.setText("BASIC");
                        account_type.setTextColor(Color.parseColor("#FFFFFF"));
                    }
                } else {
                    account_type.setVisibility(View.INVISIBLE);
                }
                Picasso.with(mContext).load(login.getPhotoUrl() + login.getPhotoName())
                        .transform(new CircleTransform())
                        .placeholder(R.mipmap.ic_launcher)
                        .into(profile_image);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    long DISK_CACHE_SIZE = 10 * 1024 * 1024;//10 MB
    /**
     * Position of the one expanded parent, or -1 when none is expanded.
     */
    private int lastExpanded = -1;

    /**
     * Every main menu gets its selection cleared. A menu with children gets its sub-menu list, and
     * a childless menu gets an empty list. "Read QR" and "Log Out" are appended with null child
     * lists, so they are always the last two rows.
     */
    private void populdateNavRecyclerView() {
        mNavMenuDataList = new ArrayList<>();
        List<MainMenu> mainMenuList = Util.getCurrentActiveUser().getUserMainMenu();
        for (MainMenu menu : mainMenuList) {
            menu.setSelected(false);

            if (menu.isChildren()) {
                List<SubMenu> subMenuList = menu.getSubMenuByMainMenu();
                // Matched case-insensitively; the added "Upload Files" entry has no URL and is
                // routed by name in setSubMenuClicked.
                if (menu.getName().equalsIgnoreCase("My Files")) {
                    SubMenu subMenu = new SubMenu(menu,
                            "Upload Files", false, "", "");
                    subMenuList.add(subMenu);
                }
                for (int i = 0; i < subMenuList.size(); i++) {
                    subMenuList.get(i).setSelected(false);
                }

                NavMenuData navMenuData = new NavMenuData(menu, subMenuList);
                mNavMenuDataList.add(navMenuData);
            } else {
                NavMenuData navMenuData = new NavMenuData(menu, new ArrayList<SubMenu>());
                mNavMenuDataList.add(navMenuData);
            }
        }

        final User user = Util.getCurrentActiveUser();

        MainMenu readQRMainmenu = new MainMenu(user, "Read QR", false, "", false);
        NavMenuData navMenuData1 = new NavMenuData(readQRMainmenu, null);
        mNavMenuDataList.add(navMenuData1);

        MainMenu logOutData = new MainMenu(user, "Log Out", false, "", false);
        NavMenuData navMenuData = new NavMenuData(logOutData, null);
        mNavMenuDataList.add(navMenuData);

        mAdapter = new NavListAdapter(mContext, mNavMenuDataList);
        mAdapter.mSubMenuClickListener = this;
        // Serves as the click handler for parent rows: any expansion, even of a row with no
        // children, runs the routing below.
        mAdapter.setExpandCollapseListener(new ExpandableRecyclerAdapter.ExpandCollapseListener() {
            @Override
            public void onListItemExpanded(int position) {
                // Collapsing the previous parent keeps one row expanded at a time. For example,
                // expanding 2 and then 4 collapses 2 and sets lastExpanded to 4, which
                // setSubMenuClicked relies on for its position arithmetic.
                if (lastExpanded != -1) {
                    mAdapter.collapseParent(lastExpanded);
                }
                lastExpanded = position;

                NavMenuData data = mNavMenuDataList.get(position);

                // A parent with children gets its title later from the sub-menu click, not here.
                if (!data.getMainMenu().isChildren()) {
                    setActionBarTitle(data.getMainMenu().getName());
                }

                String menuName = data.getMainMenu().getName();

                // Also records this position as selectedParentIndex for later sub-menu clicks.
                setIsSelected(position);

                // These names must match the entries built above, such as "Read QR" and
                // "Log Out", or they fall through to the web view.
                if (menuName.equalsIgnoreCase("TestHome")) {
                    openFragment(new TabViewFragment());
                } else if (menuName.equalsIgnoreCase("Read QR")) {
                    openQRCodeView();
                } else if (menuName.equalsIgnoreCase("Log Out")) {
                    requestForLogOut(user);
                } else if (menuName.equalsIgnoreCase("Upload Files")) {
                    openFragment(new CreateFolderFragment());
                } else if (menuName.equalsIgnoreCase("Head of Institute")) {
                    openFragment(new HOIFragment());
                } else if (data.getMainMenu().isChildren()) {
                    // parent entries only expand; the drawer stays open
                    return;
                } else {
                    openFragment(WebViewFragment.newInstance(data.getMainMenu()));
                }
                // Reached only after a route opened something; parents with children return early
                // and leave the drawer open.
                closeDrawer();
            }

            @Override
            public void onListItemCollapsed(int position) {

                // Only the tracked parent resets the marker, so collapsing some other row leaves
                // lastExpanded pointing at the open one.
                if (position == lastExpanded)
                    lastExpanded = -1;
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(mAdapter);

        // The first entry opens as the start page without a history entry; a restored screen keeps
        // the page that it shows.
        if (!mFromSavedInstanceState) {
            // Index 0 is the user's first menu. If the user has no menus, it is the "Read QR"
            // entry, which is then opened as a web view.
            openNoHistoryFragment(WebViewFragment.newInstance((mNavMenuDataList.get(0).getMainMenu())));
        }
    }

    /**
     * Last parent passed to setIsSelected; setSubMenuClicked uses it to turn a flat adapter
     * position into a sub-menu index.
     */
    int selectedParentIndex;

    /**
     * Marks only the row at position as selected. For each other row it clears the selection of
     * every sub-menu of every menu from MainMenu.getAll() and clears that row's main menu. It then
     * redraws the whole list.
     */
    public void setIsSelected(int position) {
        selectedParentIndex = position;

        for (int i = 0; i < mNavMenuDataList.size(); i++) {
            List<MainMenu> mainMenus = MainMenu.getAll();
            if (i == position) {
                mNavMenuDataList.get(i).getMainMenu().setSelected(true);
            } else {
                for (MainMenu menu : mainMenus) {
                    if (menu.isChildren()) {
                        List<SubMenu> subMenuList = menu.getSubMenuByMainMenu();
                        for (int j = 0; j < subMenuList.size(); j++) {
                            subMenuList.get(j).setSelected(false);
                        }
                    }
                    mNavMenuDataList.get(i).getMainMenu().setSelected(false);
                }
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void setSubMenuClicked(SubMenu subMenu, int position) {
        // The position counts every visible row. Only one parent can be expanded and it is the
        // selected one, so all rows above it are collapsed and the parent sits at its own index.
        // For example, with parent 2 expanded, a click at position 4 gives 4 - 2 - 1 = 1, the
        // second sub-menu.
        int modPosition = position - selectedParentIndex - 1;

        MainMenu data = mNavMenuDataList.get(selectedParentIndex).getMainMenu();
        List<SubMenu> subMenus = data.getSubMenuByMainMenu();
        // Exactly the clicked sub-menu ends up selected. An out-of-range modPosition leaves every
        // sub-menu cleared.
        for (int i = 0; i < subMenus.size(); i++) {
            if (i == modPosition) {
                mNavMenuDataList.get(selectedParentIndex).getMainMenu().getSubMenuByMainMenu().get(i).setSelected(true);
            } else {
                mNavMenuDataList.get(selectedParentIndex).getMainMenu().getSubMenuByMainMenu().get(i).setSelected(false);
            }
        }

        mAdapter.notifyDataSetChanged();


        setActionBarTitle(subMenu.getName());

        // Routed by name, case-insensitively; Remarks receives the sub-menu URL under the "URL"
        // argument, and anything unmatched opens as a web view.
        if (subMenu.getName().equalsIgnoreCase("Upload Files")) {
            openFragment(new CreateFolderFragment());
        } else if (subMenu.getName().equalsIgnoreCase("Add Event & Activities")) {
            openFragment(new AddEventsAndActivitiesFragment());
        } else if (subMenu.getName().equalsIgnoreCase("Remarks")) {
            Fragment frag = new RemarksFragment();
            Bundle args = new Bundle();
            args.putString("URL", subMenu.getUrl());
            frag.setArguments(args);
            openFragment(frag);
        } else {
            openFragment(WebViewFragment.newInstance(subMenu));
        }
        closeDrawer();
    }

    /**
     * Without a connection it only shows an error. Otherwise it shows a progress dialog that
     * setLogOutStatus dismisses when the service reports back.
     */
    private void requestForLogOut(User data) {
        if (Util.checkInternet(mContext)) {
            showProgressDialog();
            LogOutHttpService logOutHttpService = new LogOutHttpService();
            logOutHttpService.mLogOutListener = this;
            logOutHttpService.doLogOut(data);
        } else {
            Util.internetErrorMessage(mContext);
        }
    }

    /**
     * Clears the user's menus, logout data and the login-status preference first, then finishes
     * this activity and starts the login screen, so the app leaves the drawer for the login
     * screen.
     */
    private void doLogout() {
        User loginData = Util.getCurrentActiveUser();
        Util.clearUserMenus(loginData);
        Util.clearLogoutData(loginData);
        Prefs.remove("prefs_login_status");

        getActivity().finish();

        Intent loginIntent = new Intent(mContext, LoginActivity.class);
        startActivity(loginIntent);
    }

    /**
     * Runtime camera permission is checked only on API 23 and above; older versions grant it at
     * install, so the scanner opens directly.
     */
    private void openQRCodeView() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
                // Asked through the fragment, so the result arrives in its onRequestPermissionsResult.
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA},
                        MY_REQUEST_CODE);
            } else {
                // Permission has already been granted
                goToDecoderView();
            }
        } else {
            goToDecoderView();
        }
    }

    private void goToDecoderView() {
        Log.v(TAG, "starting qr scanning view");
        Intent i = new Intent(mContext, ScannerActivity.class);
        startActivity(i);
    }


    /**
     * Fails fast with a clearer message when the host does not implement
     * NavigationDrawerCallbacks, which selectItem relies on.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    public ActionBarDrawerToggle getActionBarDrawerToggle() {
        return mActionBarDrawerToggle;
    }

    public void setActionBarDrawerToggle(ActionBarDrawerToggle actionBarDrawerToggle) {
        mActionBarDrawerToggle = actionBarDrawerToggle;
    }

    /**
     * The toggle's callbacks refresh the options menu and record the first manual opening.
     * syncState is posted so it runs after the layout pass has settled the drawer's state. The
     * toggle is then registered as the drawer listener.
     */
    public void setup(int fragmentId, DrawerLayout drawerLayout, Toolbar toolbar, final View mainView) {
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;

        mDrawerLayout.setStatusBarBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));

        mActionBarDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, toolbar, R.string.open_drawer, R.string.close_drawer) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Drawer callbacks can arrive after the fragment is detached, when getActivity
                // would be null.
                if (!isAdded()) {
                    return;
                }

                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                if (!mUserLearnedDrawer) {
                    mUserLearnedDrawer = true;
                    // The user manually opened the drawer; store this flag to prevent auto-showing
                    // the navigation drawer automatically in the future.
                    saveSharedSetting(getActivity(), PREF_USER_LEARNED_DRAWER, "true");
                }

                getActivity().invalidateOptionsMenu();
            }

            @Override
            public void onDrawerSlide(View drawerView, final float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
            }
        };

        // Shows the drawer on a fresh start until the user has opened it once.
        if (!mUserLearnedDrawer && !mFromSavedInstanceState) {
            mDrawerLayout.openDrawer(mFragmentContainerView);
        }

        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mActionBarDrawerToggle.syncState();
            }
        });

        mDrawerLayout.setDrawerListener(mActionBarDrawerToggle);
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(mFragmentContainerView);
    }

    /**
     * Used after every completed route; it requires setup to have run.
     */
    public void closeDrawer() {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    /**
     * Closes the drawer when one is set up and forwards to the host activity while attached;
     * mCallbacks is null after onDetach.
     */
    void selectItem(int position, NavigationItem navigationItem) {
        mCurrentSelectedPosition = position;
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position, navigationItem);
        }
    }

    /**
     * Reports false before setup rather than failing.
     */
    public boolean isDrawerOpen() {
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Keeps the toggle's indicator in step with the new configuration; this needs the toggle
     * created in setup.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mActionBarDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    /**
     * Routes the item through selectItem, which hands it on to the host activity.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position, NavigationItem navigationItem) {
        selectItem(position, navigationItem);
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    public void setDrawerLayout(DrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }

    /**
     * Writes a string to the private "my_app_settings" file; apply commits it in the background
     * without blocking the caller.
     */
    public static void saveSharedSetting(Context ctx, String settingName, String settingValue) {
        SharedPreferences sharedPref = ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(settingName, settingValue);
        editor.apply();
    }

    /**
     * The cast requires the host to be NavHomeActivity.
     */
    private void setActionBarTitle(String title) {
        ((NavHomeActivity) getActivity()).setTitle(title);
    }

    /**
     * Called by LogOutHttpService. The dialog is always dismissed, and only a SUCCESS response
     * logs the user out locally; anything else shows a retry toast.
     */
    @Override
    public void setLogOutStatus(User data, ResponseType response) {
        dismissDialog();
        if (response == ResponseType.SUCCESS) {
            doLogout();
        } else {
            Util.toast(mContext, "Cannot complete your request. Try again");
        }
    }

    /**
     * Reads from the same file saveSharedSetting writes, returning defaultValue when the key is
     * absent.
     */
    public static String readSharedSetting(Context ctx, String settingName, String defaultValue) {
        SharedPreferences sharedPref = ctx.getSharedPreferences(PREFERENCES_FILE, Context.MODE_PRIVATE);
        return sharedPref.getString(settingName, defaultValue);
    }
}
