/*
 * Home screen with two trip-list tabs (active and past) in a ViewPager, a side drawer menu and a
 * toolbar showing the unread notification count. Pushes, whether they arrive as intent extras or
 * as bus events, go through notificationDispatch: foreground ones reload both tab lists,
 * background ones open the trip detail screen. Bus events from the tab fragments set the active
 * tab's badge, and user updates refresh the menu and the count. When trip detail returns a status
 * change, both lists are reloaded and the matching row in the source tab is updated in place. The
 * tab fragments are reached through the pager adapter's map, keyed by window.
 */
package com.melreno.araciste.driver.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.api.Api;
import com.melreno.araciste.driver.api.SimpleCallback;
import com.melreno.araciste.driver.base.BaseActivity;
import com.melreno.araciste.driver.fcm.MyFirebaseInstanceIDService;
import com.melreno.araciste.driver.helper.DebuggingHelper;
import com.melreno.araciste.driver.helper.UserStorage;
import com.melreno.araciste.driver.model.Notification;
import com.melreno.araciste.driver.model.Trip;
import com.melreno.araciste.driver.model.TripSummary;
import com.melreno.araciste.driver.model.TripWindow;
import com.melreno.araciste.driver.model.User;
import com.melreno.araciste.driver.ui.notification.NotificationListActivity_;
import com.melreno.araciste.driver.ui.trip.ActivityResultTripStatusUpdate;
import com.melreno.araciste.driver.ui.trip.detail.TripDetailActivity_;
import com.melreno.araciste.driver.ui.trip.list.TripSummaryAdapter;
import com.melreno.araciste.driver.widget.LeftMenu;
import com.melreno.araciste.driver.widget.MainTab;
import com.melreno.araciste.driver.widget.MainTab_;
import com.melreno.araciste.driver.widget.toolbar.BaseToolbarLayout;
import com.melreno.araciste.driver.widget.toolbar.MainToolbarLayout;
import com.google.firebase.iid.FirebaseInstanceId;
import com.squareup.otto.Subscribe;

import java.util.HashMap;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.parceler.Parcels;

@EActivity(R.layout.activity_main)
public class MainActivity extends BaseActivity implements LeftMenu.LeftMenuClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Result extra under which trip detail returns a status change; read by
     * onDriverWorkOrderStatusUpdate.
     */
    public static final String KEY_DRIVER_WORK_ORDER = "driverWorkOrder";
    /**
     * Request code used by MainFragment.onTripItemClick; the result handler below is bound to it.
     */
    public static final int REQUEST_CODE_TRIP_STATUS_UPDATE = 1;
    /**
     * Static flag that this class only ever sets to true, when an intent carries a notification
     * extra.
     */
    public static Boolean isFromNotification = false;
    @ViewById
    DrawerLayout drawerLayout;
    @ViewById
    LeftMenu leftMenu;
    @ViewById
    MainToolbarLayout toolbar;
    @ViewById
    TabLayout tabLayout;
    @ViewById
    ViewPager viewPager;
    @Extra
    Notification notificationObject;
    /**
     * Custom tab header views built in afterViews; only leftTab receives badge counts.
     */
    MainTab leftTab, rightTab;
    private TabPagerAdapter pagerAdapter;
    /**
     * Latest instance to run afterViews, returned by getActivity.
     */
    private static MainActivity activity;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The launch intent goes through the same path as later intents, so a push that starts the
        // activity is handled like one that reaches a running instance.
        onNewIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lists reload each time the screen returns to the front, for example after trip
        // detail closes.
        callToRefresh();
    }

    @Override
    public void onNewIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // Only intents with this extra count as a push; the extra holds a Parceler wrapper, so it
        // is unwrapped into the model.
        if (extras != null && extras.containsKey("notificationObject")) {
            isFromNotification = true;
            notificationObject = Parcels.unwrap(extras.getParcelable("notificationObject"));
            notificationDispatch();
        }
    }

    @Subscribe
    public void onReceiveNotification(Notification notification) {
        // The bus path stores the notification first, because notificationDispatch reads the field
        // rather than taking an argument.
        this.notificationObject = notification;
        notificationDispatch();
    }

    public void notificationDispatch() {
        Log.d(TAG, "notificationDispatch: ");
        // Notifications with no type are ignored.
        if (notificationObject != null && notificationObject.getType() != null) {
            Log.d("notification", "notificationDispatch: " + DebuggingHelper.getDumpString(notificationObject));
            if (notificationObject.isFromForeground()) { //foreground notification.
                callToRefresh();
                Log.d(TAG, "notificationDispatch: for alert");
            } else { //background notification
                // The content id is passed as both ids; goToTripDetailActivity uses only the
                // first.
                goToTripDetailActivity(String.valueOf(notificationObject.getContentId()), String.valueOf(notificationObject.getContentId()));
            }
        }
    }


    private void goToTripDetailActivity(String tripId, String driverWorkOrderId) {

        if (tripId != null) {
            // tripId must be a decimal integer string, or Integer.parseInt throws
            // NumberFormatException.
            TripDetailActivity_.intent(this).tripId(Integer.parseInt(tripId)).start();
        }

    }


    @AfterViews
    void afterViews() {

        // Stored for the static getActivity accessor.
        activity = this;
        leftMenu.setListener(this);


        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager rebuilds the tabs from the adapter, so the custom views are set after
        // it. It creates exactly two tabs because getCount returns 2.
        tabLayout.setupWithViewPager(viewPager);
        // The header order must match TabPagerAdapter: position 0 is ACTIVE and position 1 is
        // PAST.
        leftTab = MainTab_.build(this, TripWindow.ACTIVE);
        rightTab = MainTab_.build(this, TripWindow.PAST);
        tabLayout.getTabAt(0).setCustomView(leftTab);
        tabLayout.getTabAt(1).setCustomView(rightTab);


        toolbar.setButtonClickListener(new BaseToolbarLayout.ButtonClickListener() {
            @Override
            public void onLeftButtonClick() {
                drawerLayout.openDrawer(GravityCompat.START);
            }

            @Override
            public void onRightButtonClick() {
                NotificationListActivity_.intent(MainActivity.this).start();
                // The unread count is requested again; the request itself is posted 500 ms later
                // on the UI thread.
                getUserInfo();
            }
        });


        getUserInfo();

    }

    private void closeDrawer() {
        drawerLayout.closeDrawer(Gravity.LEFT);
    }

    @Override
    public void onProfileClick() {
        closeDrawer();
        ProfileActivity_.intent(this).start();
    }

    @Override
    public void onFaqClick() {
        // Unlike onProfileClick, this leaves the drawer open.
        FrequentlyAskedQuestionsActivity_.intent(this).start();
    }

    @Override
    public void onLogoutClick() {
        final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

        alertDialogBuilder.setTitle(translate(R.string.log_out))
                .setMessage(translate(R.string.are_you_sure_you_want_to_log_out))
                .setPositiveButton(translate(R.string.action_log_out), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The stored user is deleted, the push token is sent again, and the splash
                        // screen starts; finish removes this screen so Back does not return to it.
                        UserStorage.getInstance().delete();
                        MyFirebaseInstanceIDService.sendRegistrationToServer(FirebaseInstanceId.getInstance().getToken());
                        SplashActivity_.intent(MainActivity.this).start();
                        finish();
                    }
                })
                .setNegativeButton(translate(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    @Override
    public void onCallClick() {
        // ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
        // needed.
        Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getString(R.string.support_line_number)));
        startActivity(phoneIntent);
    }

    @Subscribe
    public void onUserUpdated(User user) {
        leftMenu.updateUI();
        toolbar.setNotificationCount(user.getUnreadNotificationsCount());
    }

    /**
     * Returns null until an instance has run afterViews.
     */
    public static MainActivity getActivity() {
        return activity;
    }


    /**
     * Runs on the UI thread after a 500 ms delay; the network call is asynchronous on top of that.
     */
    @UiThread(delay = 500)
    public void getUserInfo() {
        Api.ACCOUNT.getUserInfo().enqueue(new SimpleCallback<User>() {
            @Override
            public void onSuccess(User data) {
                //update notification counts
                toolbar.setNotificationCount(data.getUnreadNotificationsCount());
            }
        });
    }

    @Subscribe
    @UiThread(delay = 100)
    public void setLeftTabBadge(EventTabBadgeCount event) {
        // Only ACTIVE counts reach a badge; PAST events are dropped, so this method never sets a
        // badge on the right tab.
        if (TripWindow.ACTIVE == event.getWindow()) {
            leftTab.setBadgeValue(event.getCount());
        }
    }


    @UiThread(delay = 100)
    public void callToRefresh() {

        // getTabFragment maps UPCOMING to the active tab and PAST to the past tab, so both tabs
        // reload page 1 and show the loading state.
        getTabFragment(Trip.Status.UPCOMING).fetchAndRefreshData(true);
        getTabFragment(Trip.Status.PAST).fetchAndRefreshData(true);
    }


    @OnActivityResult(REQUEST_CODE_TRIP_STATUS_UPDATE)
    void onDriverWorkOrderStatusUpdate(int resultCode, @OnActivityResult.Extra(KEY_DRIVER_WORK_ORDER) ActivityResultTripStatusUpdate driverWorkOrderUpdate) {
        // Results with no payload, or with either status missing (for example Back without a
        // change), are ignored.
        if (driverWorkOrderUpdate == null || driverWorkOrderUpdate.getFrom() == null || driverWorkOrderUpdate.getTo() == null) {
            return;
        }
        onDriverWorkOrderUpdate(driverWorkOrderUpdate);
    }


    private void onDriverWorkOrderUpdate(ActivityResultTripStatusUpdate driverWorkOrderUpdate) {

        Log.d(TAG, "onDriverWorkOrderUpdate: " + DebuggingHelper.getDumpString(driverWorkOrderUpdate));
        // The reload runs after a 100 ms delay plus a network call, so the in-place update below
        // shows the new status first.
        callToRefresh();
        // The "from" status picks the tab whose adapter still holds the trip.
        TripSummaryAdapter adapter = getTabFragment(driverWorkOrderUpdate.getFrom()).adapter;
        for (int i = 0; i < adapter.getItems().size(); i++) {
            // Linear scan by id that stops at the first match.
            if (adapter.getItems().get(i).getId() == driverWorkOrderUpdate.getId()) {
                TripSummary driverWorkOrder = adapter.getItems().get(i);
                driverWorkOrder.setStatus(driverWorkOrderUpdate.getTo());
                adapter.getItems().set(i, driverWorkOrder);
                // Rebinds only the changed row rather than the whole list.
                adapter.notifyItemChanged(i);
                break;
            }
        }
    }

    private MainFragment getTabFragment(Trip.Status fromStatus) {
        TripWindow window = null;
        // PAST and COMPLETED belong to the past tab; UPCOMING and ONGOING belong to the active
        // tab.
        switch (fromStatus) {
            case PAST:
            case COMPLETED:
                window = TripWindow.PAST;
                break;
            case UPCOMING:
            case ONGOING:
                window = TripWindow.ACTIVE;
                break;
            default:
                break;
        }
        return pagerAdapter.getLoadedFragment(window);

    }


    /**
     * Records each tab's fragment, keyed by the window name, so the activity can reach the tabs.
     * FragmentPagerAdapter only calls getItem when the FragmentManager has no fragment for a
     * position, so instantiateItem also records the fragments restored after a recreation.
     */
    private class TabPagerAdapter extends FragmentPagerAdapter {
        /**
         * Keyed by window.toString(); an entry is replaced whenever its page is created or
         * reinstated.
         */
        private HashMap<String, MainFragment> loadedFragments = new HashMap<String, MainFragment>();

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public MainFragment getItem(int position) {
            TripWindow window;
            if (position == 0) {
                window = TripWindow.ACTIVE;
            } else {
                window = TripWindow.PAST;
            }
            // The window travels as a fragment argument, so a restored fragment keeps it.
            loadedFragments.put(window.toString(), MainFragment_.builder().window(window).build());
            return loadedFragments.get(window.toString());
        }


        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The position-to-window mapping here must match the one in getItem.
            MainFragment fragment = (MainFragment) super.instantiateItem(container, position);
            loadedFragments.put((position == 0 ? TripWindow.ACTIVE : TripWindow.PAST).toString(), fragment);
            return fragment;
        }

        public MainFragment getLoadedFragment(TripWindow window) {
            // Returns null until the page for that window has been instantiated. ViewPager's
            // default offscreen limit of one keeps both pages of this two-page adapter alive once
            // it has populated.
            return loadedFragments.get(window.toString());
        }

        @Override
        public int getCount() {
            // afterViews depends on this count for getTabAt(0) and getTabAt(1).
            return 2;
        }
    }

}
