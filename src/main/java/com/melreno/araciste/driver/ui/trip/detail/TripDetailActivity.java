/*
 * Shows one driver trip loaded by its work-order id. After view binding it sizes the collapsing
 * toolbar to the free screen height, stops the app bar from being dragged, adds a map fragment and
 * then requests the trip. Once the response arrives, notifyUI fills each section and reveals the
 * scroll view; an error shows a dialog that closes the screen. Button visibility follows the trip
 * status. Starting a trip calls the API directly, while stopping it and adding expenses go through
 * the finish form, whose results return by request code. Status changes are reported to the caller
 * through setResult.
 */
package com.melreno.araciste.driver.ui.trip.detail;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.NestedScrollView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.api.Api;
import com.melreno.araciste.driver.api.SimpleCallback;
import com.melreno.araciste.driver.base.BaseActivity;
import com.melreno.araciste.driver.helper.DebuggingHelper;
import com.melreno.araciste.driver.helper.Helper;
import com.melreno.araciste.driver.model.ErrorResponse;
import com.melreno.araciste.driver.model.OrderStartStop;
import com.melreno.araciste.driver.model.Route;
import com.melreno.araciste.driver.model.Trip;
import com.melreno.araciste.driver.ui.MapFragment;
import com.melreno.araciste.driver.ui.MapFragment_;
import com.melreno.araciste.driver.ui.message.MessageDialogActivity_;
import com.melreno.araciste.driver.ui.trip.ActivityResultTripStatusUpdate;
import com.melreno.araciste.driver.ui.trip.finish.ActivityResultTripStop;
import com.melreno.araciste.driver.ui.trip.finish.TripFinishFormActivity_;
import com.melreno.araciste.driver.widget.AdditionalCostLayout;
import com.melreno.araciste.driver.widget.DateTextView;
import com.melreno.araciste.driver.widget.PassengersLayout;
import com.melreno.araciste.driver.widget.PointViewsLayout;
import com.melreno.araciste.driver.widget.ProgressButton;
import com.melreno.araciste.driver.widget.TimeTextView;
import com.melreno.araciste.driver.widget.TripProblemLayout;
import com.melreno.araciste.driver.widget.imageview.ProfileImageView;

import java.util.ArrayList;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.ViewById;
import org.parceler.Parcels;

/**
 * Views are injected by AndroidAnnotations before afterViews runs, so view fields can be used from
 * afterViews onward.
 */
@EActivity(R.layout.activity_trip_detail)
public class TripDetailActivity extends BaseActivity {

    /**
     * Used only for the debug log in onTripStopResult.
     */
    private static final String TAG = TripDetailActivity.class.getSimpleName();

    public static final int REQUEST_CODE_ADD_EXPENSE = 1;
    public static final int REQUEST_CODE_TRIP_STOP = 2;
    /**
     * Extra keys under which the finish form's returned result objects are read.
     */
    public static final String KEY_ADD_EXPENSE = "add_expense";
    public static final String KEY_TRIP_STOP = "trip_stop";

    /**
     * Injected from the launching intent; used both for the fetch request and as the displayed
     * trip number.
     */
    @Extra
    int tripId;

    /**
     * Set only in fetchData's success callback, and read by every fill method that notifyUI runs.
     */
    private Trip tripData;

    @ViewById
    NestedScrollView nestedScrollView;

    @ViewById
    AppBarLayout appbar;

    @ViewById
    CollapsingToolbarLayout collapsingToolbar;

    @ViewById
    LinearLayout llCustomer, llTripDeparture, llTripNote, llTripReturn;

    @ViewById
    DateTextView dtvTripDeparture, dtvTripReturn;

    @ViewById
    TimeTextView ttvTripDeparture, ttvTripReturn;

    @ViewById
    TextView tvCustomerResponsibility, tvCustomerResponsibilityPhone;

    @ViewById
    TextView tvPassengerFullname, tvPassengerPhone;

    @ViewById
    TextView tvTripId, tvTripNote;

    @ViewById
    ProgressButton pbStartTrip, pbStopTrip, pbPauseTrip, pbResumeTrip,
            pbCompletedTrip, pbAddExpense, pbSendMessageToPassenger;

    @ViewById
    PointViewsLayout pointViewsLayout;

    @ViewById
    PassengersLayout passengersLayout;

    @ViewById
    TripProblemLayout tripProblemLayout;

    @ViewById
    ProfileImageView pivPassenger;

    @ViewById
    AdditionalCostLayout additionalCostLayout;

    @ViewById
    View vTopOfTripNote, vLine;

    /**
     * Created in afterViews before the fetch starts, so it already exists when notifyUI passes it
     * the route.
     */
    MapFragment mapFragment;

    @AfterViews
    protected void afterViews() {
        // Sizing and the app bar behavior are set before the fragment is added and data is
        // requested, so the header layout is in place when content arrives.
        calculateCollapsingToolbarHeight();
        prepareAppBarLayout();
        mapFragment = MapFragment_.builder().build();
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.mapFragmentContainer, mapFragment).commit();
        fetchData();

    }


    /**
     * Gives the toolbar whatever height is left after the customer bar, bottom bar and status bar
     * are subtracted from the visible window frame. For example, an 1800 px frame minus 200 + 150
     * + 75 leaves 1375 px.
     */
    private void calculateCollapsingToolbarHeight() {

        Rect rectangle = new Rect();
        Window window = getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(rectangle);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int windowHeight = rectangle.height();
        int customerBarHeight = getResources().getDimensionPixelSize(R.dimen.trip_detail_customer_bar_height);
        int bottomBarHeight = getResources().getDimensionPixelSize(R.dimen.trip_detail_bottom_bar_height);
        int statusBarHeight = getStatusBarHeight();
        int collapsingToolbarHeight = windowHeight - (customerBarHeight + bottomBarHeight + statusBarHeight);

        ViewGroup.LayoutParams params = collapsingToolbar.getLayoutParams();
        // The height is written into the existing LayoutParams object, not into a new one.
        params.height = collapsingToolbarHeight;

    }


    /**
     * Looks up the platform's status_bar_height dimension by name. If it is not found the id is 0
     * and the method returns 0, so the toolbar then subtracts nothing for the status bar.
     */
    private int getStatusBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }


    /**
     * Installs a fresh AppBarLayout.Behavior whose drag callback always refuses drags. The header
     * therefore cannot be dragged by touching the app bar itself and moves only with the scrolling
     * content.
     */
    private void prepareAppBarLayout() {

        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appbar.getLayoutParams();

        AppBarLayout.Behavior behavior = new AppBarLayout.Behavior();
        behavior.setDragCallback(new AppBarLayout.Behavior.DragCallback() {
            @Override
            public boolean canDrag(AppBarLayout appBarLayout) {
                return false;
            }
        });

        params.setBehavior(behavior);

    }


    private void fetchData() {

        // The request is asynchronous and its callbacks run later. Until then tripData stays null
        // and the scroll view keeps its layout visibility.
        Api.VENDOR_WORK_ORDER.getDriverWorkOrder(tripId).enqueue(new SimpleCallback<Trip>() {
            @Override
            public void onSuccess(Trip data) {
                tripData = data;
                notifyUI();
            }

            @Override
            public void onError(ErrorResponse errorResponse) {
                // The only button finishes the activity, so a failed load never leaves the screen
                // open without data.
                showAlert(errorResponse.getDescription(),
                        translate(getString(R.string.alert_ok)),
                        new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                finish();
                            }
                        });
            }
        });

    }

    /**
     * The fill methods assume tripData is set. Button visibility is chosen after all sections are
     * filled, and the scroll view is made visible last.
     */
    private void notifyUI() {

        mapFragment.setRoute(tripData.getRoute());
        fillTripId();
        fillTripNote();
        fillDepartureReturnViews();
        fillPointViewsLayout();
        fillCustomer();
        fillPassenger();
        fillPassengers();
        fillAdditionalCosts();
        fillTripProblems();
        setTripButtonVisibility();
        nestedScrollView.setVisibility(View.VISIBLE);

    }

    /**
     * A separator line is drawn under the passengers when an additional-cost section follows. The
     * whole layout is hidden when the passenger list is null or empty.
     */
    private void fillPassengers() {

        if (tripData.getAdditionalCostDetails() != null &&
                tripData.getAdditionalCostDetails().size() > 0) {
            passengersLayout.setDrawableLine(true);
        }
        if (tripData.getPassengers() != null && tripData.getPassengers().size() > 0) {
            passengersLayout.fillPassengers(tripData.getPassengers());
        } else {
            passengersLayout.setVisibility(View.GONE);
        }
    }
    /**
     * Same pattern as fillPassengers. The line is drawn when trip problems follow, and the section
     * is hidden when there are no costs.
     */
    private void fillAdditionalCosts() {

        if (tripData.getTripProblems() != null && tripData.getTripProblems().length > 0) {
            additionalCostLayout.setDrawableLine(true);
        }
        if (tripData.getAdditionalCostDetails() != null && tripData.getAdditionalCostDetails().size() > 0) {
            additionalCostLayout.fillAdditionalCosts(tripData.getAdditionalCostDetails());
        } else {
            additionalCostLayout.setVisibility(View.GONE);
        }
    }

    private void fillTripProblems() {

        // Trip problems come as an array, so length is checked here rather than size.
        if (tripData.getTripProblems() != null && tripData.getTripProblems().length > 0) {
            tripProblemLayout.fillTripProblems(tripData.getTripProblems());
        } else {
            tripProblemLayout.setVisibility(View.GONE);
        }

    }

    /**
     * The note row and the divider above it are shown only for a non-empty note. The text is set
     * either way, including null.
     */
    private void fillTripNote() {
        boolean visible = !TextUtils.isEmpty(tripData.getNote());
        llTripNote.setVisibility(visible ? View.VISIBLE : View.GONE);
        vTopOfTripNote.setVisibility(visible ? View.VISIBLE : View.GONE);
        tvTripNote.setText(tripData.getNote());
    }

    private void fillTripId() {
        // Shows the id from the intent extra, not a field of the fetched trip.
        tvTripId.setText(String.valueOf(tripId));
    }


    private void fillPassenger() {

        // Reads the passenger without a null check, so the fetched trip must include one. The same
        // holds for the customer in fillCustomer.
        pivPassenger.loadImage(tripData.getPassenger().getProfilePicture());
        tvPassengerFullname.setText(tripData.getPassenger().getFullName());
        tvPassengerPhone.setText(Helper.formatPhoneNumber(tripData.getPassenger().getPhone()));

    }

    /**
     * Every action button is hidden first so that repeat calls after a start or stop leave only
     * the current status's buttons. For a null status, or one not listed in the switch, all
     * buttons stay hidden and the background is unchanged. For example, after a successful start,
     * UPCOMING becomes ONGOING: Start disappears, and Message and Stop appear.
     */
    private void setTripButtonVisibility() {


        pbSendMessageToPassenger.setVisibility(View.GONE);
        pbAddExpense.setVisibility(View.GONE);
        pbCompletedTrip.setVisibility(View.GONE);
        pbPauseTrip.setVisibility(View.GONE);
        pbResumeTrip.setVisibility(View.GONE);
        pbStopTrip.setVisibility(View.GONE);
        pbStartTrip.setVisibility(View.GONE);


        if (tripData.getStatus() != null) {

            switch (tripData.getStatus()) {
                // Upcoming and ongoing trips share the purple gradient. Past and completed trips
                // use a flat grey.
                case UPCOMING:
                    llCustomer.setBackgroundResource(R.drawable.bg_gradient_purple_grey);
                    pbStartTrip.setVisibility(View.VISIBLE);
                    pbStartTrip.setEnabled(true);
                    break;
                case ONGOING:
                    llCustomer.setBackgroundResource(R.drawable.bg_gradient_purple_grey);
                    pbSendMessageToPassenger.setVisibility(View.VISIBLE);
                    pbStopTrip.setVisibility(View.VISIBLE);
                    pbStopTrip.setEnabled(true);
                    break;
                case PAST:
                    llCustomer.setBackgroundResource(R.color.warm_grey);
                    pbCompletedTrip.setVisibility(View.VISIBLE);
                    break;
                // Only completed trips also offer adding expenses; past trips show the completed
                // badge alone.
                case COMPLETED:
                    llCustomer.setBackgroundResource(R.color.warm_grey);
                    pbCompletedTrip.setVisibility(View.VISIBLE);
                    pbAddExpense.setVisibility(View.VISIBLE);
                    break;
            }
        }


    }


    private void fillCustomer() {
        tvCustomerResponsibility.setText(tripData.getCustomer().getFullName());
        tvCustomerResponsibilityPhone.setText(Helper.formatPhoneNumber(tripData.getCustomer().getPhone()));

    }

    /**
     * When the departure date is null the departure views keep their layout defaults. A missing
     * return date hides the return row and its connecting line.
     */
    private void fillDepartureReturnViews() {

        // for departure
        if (tripData.getDepartureDate() != null) {
            dtvTripDeparture.setDate(tripData.getDepartureDate());
            ttvTripDeparture.setDate(tripData.getDepartureDate());
        }

        // for return
        if (tripData.getReturnDate() != null) {
            dtvTripReturn.setDate(tripData.getReturnDate());
            ttvTripReturn.setDate(tripData.getReturnDate());
        } else {
            llTripReturn.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        }


    }

    /**
     * Points are listed in the order start, waypoints, end. A null route gives an empty list, and
     * when a route is present its waypoint list must be non-null for addAll.
     */
    private void fillPointViewsLayout() {

        ArrayList<Route.Point> points = new ArrayList<>();
        if (tripData.getRoute() != null) {
            points.add(tripData.getRoute().getStartPoint());
            points.addAll(tripData.getRoute().getWayPoints());
            points.add(tripData.getRoute().getEndPoint());
        }

        pointViewsLayout.setPoints(points);

    }


    /**
     * ACTION_DIAL opens the dialer with the number filled in and does not place the call. Without
     * loaded data or a phone number, a toast is shown instead.
     */
    @Click(R.id.llPassengerPhone)
    protected void callPassengerClick() {

        if (tripData != null && tripData.getPassenger() != null &&
                !TextUtils.isEmpty(tripData.getPassenger().getPhone())) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", tripData.getPassenger().getPhone(), null));
            startActivity(intent);
        } else {
            Toast.makeText(this, translate(R.string.invalid_passenger_phone_number), Toast.LENGTH_SHORT).show();
        }

    }

    @Click(R.id.llCustomerResponsibilityPhone)
    protected void callCustomerResponsibilityClick() {

        if (tripData != null && tripData.getCustomer() != null &&
                !TextUtils.isEmpty(tripData.getCustomer().getPhone())) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", tripData.getCustomer().getPhone(), null));
            startActivity(intent);
        } else {
            Toast.makeText(this, translate(R.string.invalid_customer_responsibility_phone_number), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Launched with plain start, so no result comes back to this screen.
     */
    @Click(R.id.pbSendMessageToPassenger)
    protected void sendMessageToPassengerClick() {

        // open a dialog to enter message to passenger
        MessageDialogActivity_.intent(this)
                .workOrderId(tripData.getWorkOrderId())
                .start();
    }


    @Click(R.id.pbAddExpense)
    protected void addExpenseClick() {
        // Expense-only mode of the finish form. Its result returns under REQUEST_CODE_ADD_EXPENSE
        // with the KEY_ADD_EXPENSE extra.
        TripFinishFormActivity_.intent(this)
                .workOrderId(tripData.getWorkOrderId())
                .isOnlyAddExpense(true)
                .startForResult(REQUEST_CODE_ADD_EXPENSE);
    }

    /**
     * The result code is ignored; only a non-null expense payload matters. The cost section is
     * shown again even if fillAdditionalCosts hid it because the trip had no costs.
     */
    @OnActivityResult(REQUEST_CODE_ADD_EXPENSE)
    void onAddExpenseResult(int resultCode, @OnActivityResult.Extra(KEY_ADD_EXPENSE) ActivityResultAddExpense activityResultAddExpense) {

        if (activityResultAddExpense != null && activityResultAddExpense.getExpens() != null) {
            additionalCostLayout.fillAdditionalCosts(activityResultAddExpense.getExpens());
            additionalCostLayout.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Acts only when the form reports the trip as stopped. The status becomes COMPLETED, an
     * ONGOING to COMPLETED update is set as the result, and the screen closes so the caller
     * receives it.
     */
    @OnActivityResult(REQUEST_CODE_TRIP_STOP)
    void onTripStopResult(int resultCode, @OnActivityResult.Extra(KEY_TRIP_STOP) ActivityResultTripStop activityResultTripStop) {
        Log.d(TAG, "onTripStopResult: " + DebuggingHelper.getDumpString(activityResultTripStop));

        if (activityResultTripStop != null && activityResultTripStop.isStopped()) {
            tripData.setStatus(Trip.Status.COMPLETED);
            setTripButtonVisibility();
            ActivityResultTripStatusUpdate activityResultTripStatusUpdate = new ActivityResultTripStatusUpdate(
                    tripData.getId(),
                    Trip.Status.ONGOING,
                    Trip.Status.COMPLETED);
            setResultForDriverWorkOrderStatusUpdate(activityResultTripStatusUpdate);
            finish();

        }
    }


    /**
     * The isLoading check ignores taps while a start is pending. The request is sent 2000 ms after
     * the loader appears.
     */
    @Click(R.id.pbStartTrip)
    protected void orderStartClick() {

        if (!pbStartTrip.isLoading()) {
            pbStartTrip.showLoader();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    Api.VENDOR_WORK_ORDER.orderStartStop(tripData.getWorkOrderId(), new OrderStartStop("Start")).enqueue(new SimpleCallback<OrderStartStop>() {
                        @Override
                        public void onSuccess(OrderStartStop data) {
                            // The status is changed only locally, on success, and the buttons are
                            // then re-evaluated. On an error the status stays UPCOMING.
                            tripData.setStatus(Trip.Status.ONGOING);
                            setTripButtonVisibility();
                            showAlert(translate(R.string.congratulations), translate(R.string.success_start_trip));
                            ActivityResultTripStatusUpdate activityResultTripStatusUpdate = new ActivityResultTripStatusUpdate(
                                    tripData.getId(),
                                    Trip.Status.UPCOMING,
                                    Trip.Status.ONGOING);

                            setResultForDriverWorkOrderStatusUpdate(activityResultTripStatusUpdate);
                        }

                        @Override
                        public void afterAllCompleted() {
                            super.afterAllCompleted();
                            pbStartTrip.hideLoader();
                        }
                    });
                }
            }, 2000);

        }

    }

    /**
     * After a 1000 ms loader the full finish form opens. The trip status changes only when
     * onTripStopResult receives a stopped result.
     */
    @Click(R.id.pbStopTrip)
    protected void orderStopTripClick() {

        if (!pbStopTrip.isLoading()) {
            pbStopTrip.showLoader();
            pbStopTrip.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pbStopTrip.hideLoader();
                    TripFinishFormActivity_.intent(TripDetailActivity.this)
                            .workOrderId(tripData.getWorkOrderId())
                            .isOnlyAddExpense(false)
                            .startForResult(REQUEST_CODE_TRIP_STOP);
                }
            }, 1000);
        }

    }


    /**
     * The system back key and the llBack view both just finish. Any result set earlier by a
     * successful start still reaches the caller.
     */
    @Override
    @Click(R.id.llBack)
    public void onBackPressed() {
        finish();
    }


    /**
     * Wraps the update with Parceler under the "driverWorkOrder" extra and sets result code 1,
     * which differs from RESULT_OK (-1). A later call replaces an earlier result.
     */
    private void setResultForDriverWorkOrderStatusUpdate(ActivityResultTripStatusUpdate activityResultTripStatusUpdate) {
        Parcelable wrapped = Parcels.wrap(activityResultTripStatusUpdate);
        Intent i = new Intent();
        i.putExtra("driverWorkOrder", wrapped);
        setResult(1, i);
    }


}
