/*
 * Assembles the main screen and keeps it in step with the server. At first creation it chains
 * webservice calls (recommendations for a signed-in user, then the main channels) and hands the
 * results, with any pending push, to the TabFragment in R.id.container. Overlays replace
 * R.id.tempContainer on the back stack, and the side menus stay locked until that stack is empty.
 * The activity is subscribed to EventBus from onCreate to onDestroy, which lets PointEvent refresh
 * the toolbar points. The tabs report their current screen through setCurrentTabFragment, and that
 * screen is what onBackPressed and permission results reach.
 */
package com.elbeto.kazoz.android.controller.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.elbeto.kazoz.android.R;
import com.elbeto.kazoz.android.controller.enums.ToolbarItem;
import com.elbeto.kazoz.android.controller.enums.WebserviceType;
import com.elbeto.kazoz.android.controller.fragments.GetPointFragment;
import com.elbeto.kazoz.android.controller.fragments.PurchasedItemFragment;
import com.elbeto.kazoz.android.controller.fragments.SearchFragment;
import com.elbeto.kazoz.android.controller.fragments.SelectLanguageFragment;
import com.elbeto.kazoz.android.controller.fragments.TabFragment;
import com.elbeto.kazoz.android.controller.fragments.TabsFragment;
import com.elbeto.kazoz.android.controller.fragments.TermConditionFragment;
import com.elbeto.kazoz.android.controller.fragments.account.AccountFragment;
import com.elbeto.kazoz.android.controller.fragments.account.AccountStatmentFragment;
import com.elbeto.kazoz.android.controller.fragments.login.AlertLoginFragment;
import com.elbeto.kazoz.android.controller.gcm.GCMRegistrar;
import com.elbeto.kazoz.android.controller.interfaces.FragmentStackManager;
import com.elbeto.kazoz.android.controller.interfaces.SideMenuManager;
import com.elbeto.kazoz.android.controller.listeners.event.PointEvent;
import com.elbeto.kazoz.android.controller.server.RestWebserviceTask;
import com.elbeto.kazoz.android.controller.utils.Preferences;
import com.elbeto.kazoz.android.controller.utils.PreferencesManager;
import com.elbeto.kazoz.android.model.beans.apps.GeneralBean;
import com.elbeto.kazoz.android.model.beans.apps.MenuBeanLogin;
import com.elbeto.kazoz.android.model.beans.apps.MenuBeanUnLogin;
import com.elbeto.kazoz.android.model.beans.server.AddDeviceResponse;
import com.elbeto.kazoz.android.model.beans.server.LoginSuccess;
import com.elbeto.kazoz.android.model.beans.server.MainHomeRecommendedResponse;
import com.elbeto.kazoz.android.model.beans.server.MainPage;
import com.elbeto.kazoz.android.model.beans.server.PassNotificationToTabs;
import com.elbeto.kazoz.android.model.beans.server.PushNotification;
import com.elbeto.kazoz.android.model.beans.server.VersionStatusResponse;
import com.elbeto.kazoz.android.view.adapters.ContentsListAdapter;
import com.elbeto.kazoz.android.view.adapters.ContentsListUnloginAdapter;
import com.elbeto.kazoz.android.view.adapters.TabsPagerAdapter;
import com.elbeto.kazoz.android.view.adapters.ToolbarAdapter;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * The main screen: the toolbar, the side menu, R.id.container with the one TabFragment that
 * wraps TabsFragment, and R.id.tempContainer for the full-screen overlays. It gets an optional
 * "general" bean (built here from the stored profile when absent, e.g. after Skip) and the push
 * extras NOTIFICATION_TYPE and TARGET_ID.
 */
public class MainActivity extends BaseActivity implements FragmentStackManager, SideMenuManager {

    /**
     * Taken from the intent or rebuilt from preferences in onCreate. It is never null afterwards
     * and supplies the user id and country to every request and overlay.
     */
    private GeneralBean generalBean;
    /**
     * Stays null until a channel page reports through setCurrentTabFragment. Back handling and
     * permission forwarding skip it while null.
     */
    private Fragment currentTabFragment;
    private DrawerLayout drawerLayout;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Registered before updateUserInfo runs, so the PointEvent that updateUserInfo posts
        // reaches onPointEvent.
        EventBus.getDefault().register(this);
        generalBean = getIntent().getParcelableExtra("general");
        // Must come before the ToolbarAdapter below, which is given this bean.
        if (generalBean == null) {
            prepareGeneralBean();
        }
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The side menus are locked while an overlay is up (lockSideMenus) and free again once
        // the last overlay is gone.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Only an empty stack unlocks. Popping one of two overlays leaves the menus
                // locked; openOverlay itself never locks them.
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }
        });
        // onToolbarClick is a field initializer, so it is already set when this runs in onCreate.
        new ToolbarAdapter(this, toolbar)
                .withClickListener(onToolbarClick)
                .withLayout(R.layout.toolbar_main, generalBean)
                .withItems(ToolbarItem.TYPE1, ToolbarItem.TYPE2, ToolbarItem.TYPE3, ToolbarItem.TYPE4);
        setUpSideMenu();
        // After a recreation the fragment manager restores the TabFragment, so the home load, the
        // version check and the user and device calls run only on the first creation.
        if (savedInstanceState == null) {
            loadHome();
            checkVersion();
            if (PreferencesManager.getUserId(this) != null) {
                updateUserInfo();
                registerDevice();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy so no event arrives once the activity is being torn
        // down.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * A tapped push while this screen is on top: the tabs switch to its target.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Kept so a later getIntent() in showTabs sees these push extras if the home page is still
        // loading.
        setIntent(intent);
        PushNotification pushNotification = getPushNotification(intent);
        if (pushNotification != null) {
            // Tabs that are already built get the push through PassNotificationToTabs subscribers.
            // Tabs still being built get it from the intent in showTabs.
            EventBus.getDefault().post(new PassNotificationToTabs(pushNotification));
        }
    }

    private PushNotification getPushNotification(Intent intent) {
        // A missing TARGET_ID means there is no push. NOTIFICATION_TYPE may still be null when
        // TARGET_ID is present.
        String targetId = intent.getStringExtra("TARGET_ID");
        return targetId == null ? null : new PushNotification(intent.getStringExtra("NOTIFICATION_TYPE"), targetId);
    }

    /**
     * The guest's bean, from what is stored (the same fields GcmIntentService fills).
     */
    private void prepareGeneralBean() {
        // Each field is copied from its stored preference. For a guest the user id and the other
        // profile values are whatever the getters return when nothing is stored.
        generalBean = new GeneralBean();
        generalBean.setLanguage(PreferencesManager.getUserLang(this));
        generalBean.setCountry(PreferencesManager.getUserCountry(this));
        generalBean.setUserid(PreferencesManager.getUserId(this));
        generalBean.setAccounttype(PreferencesManager.getAccountType(this));
        generalBean.setFname(PreferencesManager.getFName(this));
        generalBean.setLname(PreferencesManager.getLName(this));
        generalBean.setUseremail(PreferencesManager.getUserEmail(this));
        generalBean.setUserphone(PreferencesManager.getUserPhone(this));
        generalBean.setHavePrefered(PreferencesManager.getHavePreffered(this));
        generalBean.setProfileImage(PreferencesManager.getProfileImage(this));
        generalBean.setUserpoints(PreferencesManager.getUserPoint(this));
        generalBean.setBirthdate(PreferencesManager.getBirthDay(this));
        generalBean.setGendar(PreferencesManager.getUserGendar(this));
        generalBean.setMusicSub(PreferencesManager.getMusicSub(this));
        generalBean.setDname(PreferencesManager.getDName(this));
        generalBean.setExpireDay(PreferencesManager.getExpireDate(this));
        generalBean.setMobileVirefy(PreferencesManager.getMobileVerify(this));
        generalBean.setIslamicSub(PreferencesManager.getIslamicSub(this));
    }

    /**
     * The home page: a signed-in user's recommendations first (as TabHomeFragment does), then
     * MAIN_CHANNELS, then the tabs.
     */
    private void loadHome() {
        // Dismissed only in requestMainPage's callback, which both branches reach.
        showLoadingDialog();
        if (PreferencesManager.getUserId(this) != null) {
            new RestWebserviceTask(this, WebserviceType.HOME_RECOMMENDED) {
                @Override
                public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isAllReady) {
                    // A failed call passes null, and casting null is allowed, so the main page
                    // still loads, just without recommendations.
                    requestMainPage((MainHomeRecommendedResponse) response);
                }
            }.execute(generalBean.getUserid(), generalBean.getCountry());
        } else {
            requestMainPage(null);
        }
    }

    private void requestMainPage(final MainHomeRecommendedResponse recommended) {
        new RestWebserviceTask(this, WebserviceType.MAIN_CHANNELS) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isAllReady) {
                // Dismissed before the isFinishing check so the dialog never outlives the request.
                dismissLoadingDialog();
                // A finishing activity gets no fragment transaction and no toast.
                if (isFinishing()) {
                    return;
                }
                // A null response is treated as a failed connection, and the tabs are then never
                // shown.
                if (response == null) {
                    Toast.makeText(MainActivity.this, R.string.error_no_connection, Toast.LENGTH_LONG).show();
                } else {
                    showTabs((MainPage) response, recommended);
                }
            }
        }.execute(generalBean.getCountry());
    }

    private void showTabs(MainPage mainPage, MainHomeRecommendedResponse recommended) {
        // The order is the bean, then the main page, then the optional recommendations, then the
        // optional push. A signed-in user with a push gets four entries; a guest without one gets
        // two.
        List<Parcelable> parcelables = new ArrayList<>();
        parcelables.add(generalBean);
        parcelables.add(mainPage);
        if (recommended != null) {
            parcelables.add(recommended);
        }
        PushNotification pushNotification = getPushNotification(getIntent());
        if (pushNotification != null) {
            parcelables.add(pushNotification);
        }
        TabFragment tabFragment = TabFragment.newInstance(TabsFragment.class.getName(), parcelables.toArray(new Parcelable[parcelables.size()]));
        // The response can arrive after onSaveInstanceState, when a plain commit would throw
        // IllegalStateException.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, tabFragment).commitAllowingStateLoss();
    }

    /**
     * Only a version the server knows to differ from this one is reported.
     */
    private void checkVersion() {
        // The server keeps the version name ("1.0"), not the version code.
        final String version;
        try {
            // The server compares the versionName string ("1.0"), not the version code.
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // Without package info there is nothing to compare, so no request is sent.
            return;
        }
        new RestWebserviceTask(this, WebserviceType.UPDATE_VERSION) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isAllReady) {
                // The instanceof test also rejects a null (failed) response.
                if (response instanceof VersionStatusResponse && !isFinishing()) {
                    VersionStatusResponse versionStatus = (VersionStatusResponse) response;
                    // Any difference triggers the dialog, not only a newer version. A server value
                    // of "1.1" against "1.0" prompts, and so would "0.9". A null server version
                    // never prompts.
                    if (versionStatus.version != null && !versionStatus.version.equals(version)) {
                        new AlertDialog.Builder(MainActivity.this)
                                .setMessage(R.string.update_available)
                                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Opens the store listing for this package id, e.g.
                                        // "...details?id=" followed by getPackageName().
                                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                                    }
                                })
                                .setNegativeButton(R.string.cancel_update, null)
                                .show();
                    }
                }
            }
        }.execute(version, "android");
    }

    /**
     * Refreshes the stored entitlement flags, and seeds the watch thresholds and the currency the
     * login does not store.
     */
    private void updateUserInfo() {
        new RestWebserviceTask(this, WebserviceType.GET_USER_INFO) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isAllReady) {
                // A failed or unexpected reply leaves every stored flag as it was and posts no
                // PointEvent.
                if (response instanceof LoginSuccess) {
                    LoginSuccess userInfo = (LoginSuccess) response;
                    // A flag missing from the reply counts as not subscribed.
                    PreferencesManager.setGalleryOverSub(MainActivity.this, Boolean.TRUE.equals(userInfo.gallerySubscribed));
                    PreferencesManager.setVideoOverSub(MainActivity.this, Boolean.TRUE.equals(userInfo.videosSubscribed));
                    PreferencesManager.setGamesOverSub(MainActivity.this, Boolean.TRUE.equals(userInfo.gamesSubscribed));
                    // The music and Islamic flags are stored exactly as the reply gives them.
                    // Radio and platform are stored as 1 or 0.
                    PreferencesManager.setMusicSub(MainActivity.this, userInfo.musicSubscribed);
                    PreferencesManager.setIslamicSub(MainActivity.this, userInfo.islamicSubscribed);
                    PreferencesManager.setRadioSub(MainActivity.this, Boolean.TRUE.equals(userInfo.radioSubscribed) ? 1 : 0);
                    PreferencesManager.setAppSub(MainActivity.this, Boolean.TRUE.equals(userInfo.platformSubscribed) ? 1 : 0);
                    PreferencesManager.setPercentageVid(MainActivity.this, userInfo.videoWatchPercentage);
                    PreferencesManager.setPercentageMus(MainActivity.this, userInfo.musicWatchPercentage);
                    // The language test ignores case, so "AR" also picks currencyAr; any other
                    // language gets currencyEn.
                    PreferencesManager.setCurr(MainActivity.this, PreferencesManager.getUserLang(MainActivity.this)
                            .equalsIgnoreCase("ar") ? userInfo.currencyAr : userInfo.currencyEn);
                    // onPointEvent then redraws the toolbar points and currency from the values
                    // just stored.
                    EventBus.getDefault().post(new PointEvent());
                }
            }
        }.execute(generalBean.getUserid());
    }

    /**
     * Push registration: a new GCM id, or a stored one the server has not taken yet, is sent with
     * ADD_DEVICE.
     */
    private void registerDevice() {
        // A token stored earlier but never confirmed by ADD_DEVICE (isDeviceAdded false) is resent
        // at once, without waiting for GCM.
        String deviceToken = Preferences.getDeviceToken(this);
        if (deviceToken != null && !Preferences.isDeviceAdded(this)) {
            addDevice(deviceToken);
        }
        new GCMRegistrar().doGcmWork(this, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // GCMRegistrar delivers the registration id under the "Message" key of the message
                // data. A message without it sends nothing.
                String registrationId = msg.getData().getString("Message");
                if (registrationId != null) {
                    addDevice(registrationId);
                }
            }
        });
    }

    private void addDevice(String deviceToken) {
        new RestWebserviceTask(this, WebserviceType.ADD_DEVICE) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isAllReady) {
                // Only a status of exactly 1 counts as added. Integer.valueOf(1).equals(...) also
                // copes with a null status.
                if (response instanceof AddDeviceResponse && Integer.valueOf(1).equals(((AddDeviceResponse) response).status)) {
                    Preferences.setDeviceAdded(MainActivity.this, true);
                }
            }
        }.execute(generalBean.getUserid(), PreferencesManager.getUdid(this), "android", deviceToken);
    }

    @Subscribe
    public void onPointEvent(PointEvent event) {
        // Guests have no points, so their toolbar texts are left untouched.
        if (PreferencesManager.getUserId(this) != null) {
            ((TextView) toolbar.findViewById(R.id.point)).setText(PreferencesManager.getUserPoint(this));
            ((TextView) toolbar.findViewById(R.id.point_txt)).setText(PreferencesManager.getCurr(this));
        }
    }

    private View.OnClickListener onToolbarClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.toolbar_menu:
                    openSideMenu(GravityCompat.START);
                    break;
                case R.id.toolbar_points:
                    // Points need an account; a guest is sent to AlertLoginFragment instead.
                    if (PreferencesManager.getUserId(MainActivity.this) != null) {
                        openOverlay(AccountStatmentFragment.newInstance(new Parcelable[]{generalBean}));
                    } else {
                        openOverlay(new AlertLoginFragment());
                    }
                    break;
                case R.id.toolbar_search:
                    openOverlay(SearchFragment.newInstance(generalBean));
                    break;
            }
        }
    };

    /**
     * Members get their account screens and log out; guests get log in.
     */
    private void setUpSideMenu() {
        // The menu is chosen once, here in onCreate. Logging in or out restarts through
        // LoginActivity, and that restart is what rebuilds it.
        ListView menuList = (ListView) findViewById(R.id.menu_list);
        if (PreferencesManager.getUserId(this) != null) {
            List<MenuBeanLogin> items = new ArrayList<>();
            items.add(new MenuBeanLogin(R.string.menu_account, R.drawable.ic_menu_account));
            items.add(new MenuBeanLogin(R.string.menu_account_statement, R.drawable.ic_menu_account_statement));
            items.add(new MenuBeanLogin(R.string.menu_buy_points, R.drawable.ic_menu_account_statement));
            items.add(new MenuBeanLogin(R.string.menu_purchased, R.drawable.ic_menu_purchased));
            items.add(new MenuBeanLogin(R.string.menu_language, R.drawable.ic_menu_language));
            items.add(new MenuBeanLogin(R.string.title_term_of_service, R.drawable.ic_menu_terms));
            items.add(new MenuBeanLogin(R.string.menu_logout, R.drawable.ic_menu_logout));
            menuList.setAdapter(new ContentsListAdapter(this, items));
        } else {
            List<MenuBeanUnLogin> items = new ArrayList<>();
            items.add(new MenuBeanUnLogin(R.string.menu_login, R.drawable.ic_menu_login));
            items.add(new MenuBeanUnLogin(R.string.menu_language, R.drawable.ic_menu_language));
            items.add(new MenuBeanUnLogin(R.string.title_term_of_service, R.drawable.ic_menu_terms));
            menuList.setAdapter(new ContentsListUnloginAdapter(this, items));
        }
        menuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawers();
                // The item is a MenuBeanLogin or a MenuBeanUnLogin depending on which adapter was
                // set. Its title resource id then acts as the action key in onMenuItemClicked.
                Object item = parent.getItemAtPosition(position);
                onMenuItemClicked(item instanceof MenuBeanLogin ? ((MenuBeanLogin) item).getTitleResId()
                        : ((MenuBeanUnLogin) item).getTitleResId());
            }
        });
    }

    private void onMenuItemClicked(int titleResId) {
        // Every overlay gets the same one-element array holding only generalBean.
        Parcelable[] parcelables = new Parcelable[]{generalBean};
        switch (titleResId) {
            case R.string.menu_account:
                openOverlay(AccountFragment.newInstance(parcelables));
                break;
            case R.string.menu_account_statement:
                openOverlay(AccountStatmentFragment.newInstance(parcelables));
                break;
            case R.string.menu_buy_points:
                openOverlay(GetPointFragment.newInstance(parcelables));
                break;
            case R.string.menu_purchased:
                openOverlay(PurchasedItemFragment.newInstance(parcelables));
                break;
            case R.string.menu_language:
                openOverlay(SelectLanguageFragment.newInstance(parcelables));
                break;
            case R.string.title_term_of_service:
                openOverlay(TermConditionFragment.newInstance(parcelables));
                break;
            case R.string.menu_logout:
                logout();
                break;
            case R.string.menu_login:
                // The login screens take over; finishing here means back does not return to the
                // guest screen.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }

    private void openOverlay(Fragment fragment) {
        // Each overlay replaces the previous one in tempContainer and adds a back stack entry.
        // Back pops one entry at a time, and an empty stack unlocks the menus.
        getSupportFragmentManager().beginTransaction().replace(R.id.tempContainer, fragment).addToBackStack(null).commit();
    }

    /**
     * The user's profile and every entitlement flag are dropped even when the server cannot be
     * reached; the language and country stay.
     */
    private void logout() {
        showLoadingDialog();
        new RestWebserviceTask(this, WebserviceType.LOGOUT) {
            @Override
            public void onResponseReady(Object response, int responseCode, boolean isCached, boolean isAllReady) {
                dismissLoadingDialog();
                // Runs whatever the response is, including null, so a failed logout still clears
                // the listed keys, among them the literal "MOBILE_NUMBER" key.
                PreferencesManager.removeAll(MainActivity.this, PreferencesManager.KEY_USER_ID, PreferencesManager.KEY_ACCESS_TOKEN,
                        PreferencesManager.KEY_ACCOUNT_TYPE, PreferencesManager.KEY_SOCIAL_ID, PreferencesManager.KEY_USER_FNAME,
                        PreferencesManager.KEY_USER_LNAME, PreferencesManager.KEY_USER_DNAME, PreferencesManager.KEY_USER_GENDAR,
                        PreferencesManager.KEY_USER_PHONE, PreferencesManager.KEY_USER_EMAIL, PreferencesManager.KEY_HAVE_PREFFERED,
                        PreferencesManager.KEY_PROFILE_IMAGE, PreferencesManager.KEY_USER_POINT, PreferencesManager.KEY_BIRTH_DAY,
                        PreferencesManager.KEY_MUSIC_SUB, PreferencesManager.KEY_USER_SECURE_TOKEN, PreferencesManager.KEY_MOBILE_VERIFY,
                        PreferencesManager.KEY_EXPIRE_DATE, PreferencesManager.ISLAMIC_SUB, PreferencesManager.APP_SUB,
                        PreferencesManager.RADIO_SUB, PreferencesManager.VIDEO_SUB, PreferencesManager.GAME_SUB,
                        PreferencesManager.GALLERY_SUB, "MOBILE_NUMBER");
                // Reset so that the next signed-in start sends the push token again with the new
                // user id.
                Preferences.setDeviceAdded(MainActivity.this, false);
                startActivity(new Intent(MainActivity.this, LoginActivity.class));
                finish();
            }
        }.execute();
    }

    @Override
    public Fragment getCurrentMainFragment() {
        // Returns null until showTabs has committed the TabFragment.
        return getSupportFragmentManager().findFragmentById(R.id.container);
    }

    @Override
    public Fragment getCurrentTabFragment() {
        return currentTabFragment;
    }

    /**
     * Every channel page's inner pager reports its first page when it is built, shown or not; only
     * a report from within the channel page on screen is taken.
     */
    @Override
    public void setCurrentTabFragment(Fragment fragment) {
        ViewPager pager = (ViewPager) findViewById(R.id.pager_tabs);
        // Without the tab pager or its adapter, shownPage is null, the loop below is skipped and
        // any report is accepted.
        Fragment shownPage = pager == null || pager.getAdapter() == null ? null : ((TabsPagerAdapter) pager.getAdapter()).get(pager.getCurrentItem());
        // Walks up the parent chain from the reporting fragment. Reaching the shown page accepts
        // the report; running out of parents rejects it. For example, a fragment inside page 2
        // while page 0 is shown climbs to null and is ignored.
        for (Fragment part = fragment; shownPage != null && part != shownPage; part = part.getParentFragment()) {
            if (part == null) {
                return;
            }
        }
        currentTabFragment = fragment;
    }

    @Override
    public void lockSideMenus() {
        // Closed first, because LOCK_MODE_LOCKED_CLOSED is meant to hold the drawers shut while an
        // overlay is up.
        drawerLayout.closeDrawers();
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    /**
     * menu is the drawer's gravity.
     */
    @Override
    public void openSideMenu(int menu) {
        drawerLayout.openDrawer(menu);
    }

    /**
     * Back closes, in order: the side menu, the top overlay, the current tab's last screen, the
     * expanded channel panel; then it returns to the home tab, and only from there leaves.
     */
    @Override
    public void onBackPressed() {
        // Each step returns after acting, so one back press undoes exactly one layer.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawers();
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.getBackStackEntryCount() > 0) {
            fragmentManager.popBackStack();
            return;
        }
        // These are the screens pushed inside the current tab, popped one at a time.
        if (currentTabFragment != null && currentTabFragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            currentTabFragment.getChildFragmentManager().popBackStack();
            return;
        }
        // Null before the main page has loaded, in which case back goes straight to super and
        // leaves.
        TabFragment tabFragment = (TabFragment) fragmentManager.findFragmentById(R.id.container);
        if (tabFragment != null) {
            if (tabFragment.isSideExpanded()) {
                tabFragment.hideSlideView();
                return;
            }
            if (!tabFragment.isMainTab()) {
                tabFragment.setCurrentTheMain();
                return;
            }
        }
        // Reached only on the main tab with no panel, overlay or pushed screen left.
        super.onBackPressed();
    }

    /**
     * The item screens ask for the storage permission on this activity before a purchase, so the
     * answer goes to the current tab's screen only (not to item screens left in other tabs).
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (currentTabFragment != null) {
            // Only the child fragments of the current tab hear the result; item screens left in
            // other tabs do not.
            for (Fragment fragment : currentTabFragment.getChildFragmentManager().getFragments()) {
                fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
            }
        }
    }
}
