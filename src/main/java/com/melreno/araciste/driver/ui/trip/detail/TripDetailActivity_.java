/*
 * Connects the trip detail screen to its layout and to the intents that open it and return results
 * to it. onCreate installs this activity's own view-changed notifier while init_ registers the
 * activity as a listener and reads the trip id extra. It then restores the earlier notifier and
 * sets the content view. Every setContentView variant fires the notifier, which runs onViewChanged
 * to look up the views, attach click handlers and finally call afterViews. Results from other
 * screens arrive in onActivityResult, which unwraps a parcel by request code and passes it to the
 * matching handler, while IntentBuilder_ builds the opening intent.
 */
package com.melreno.araciste.driver.ui.trip.detail;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.NestedScrollView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.ui.trip.finish.ActivityResultTripStop;
import com.melreno.araciste.driver.widget.AdditionalCostLayout;
import com.melreno.araciste.driver.widget.DateTextView;
import com.melreno.araciste.driver.widget.PassengersLayout;
import com.melreno.araciste.driver.widget.PointViewsLayout;
import com.melreno.araciste.driver.widget.ProgressButton;
import com.melreno.araciste.driver.widget.TimeTextView;
import com.melreno.araciste.driver.widget.TripProblemLayout;
import com.melreno.araciste.driver.widget.imageview.ProfileImageView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;
import org.parceler.Parcels;

public class TripDetailActivity_ extends TripDetailActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Key under which IntentBuilder_.tripId stores the id and under which injectExtras_ reads it
     * back, so both sides must use this same constant.
     */
    public final static String TRIP_ID_EXTRA = "tripId";
    /**
     * Key of the wrapped ActivityResultTripStop read for request code 2.
     */
    public final static String TRIP_STOP_EXTRA = "trip_stop";
    /**
     * Key of the wrapped ActivityResultAddExpense read for request code 1.
     */
    public final static String ADD_EXPENSE_EXTRA = "add_expense";
    /**
     * Notifier owned by this activity; it is fired after each setContentView so that onViewChanged
     * runs against the freshly inflated views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The swap makes anything registering with the static notifier during init_ and
        // super.onCreate attach to this activity's notifier rather than to whatever was current
        // before.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so tripId is already injected when the parent's onCreate
        // runs.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Puts back the notifier that was current before, so later registrations elsewhere are not
        // routed here.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers notifyViewChanged, which binds the view fields and calls
        // afterViews; views are therefore only usable after this line.
        setContentView(R.layout.activity_trip_detail);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast to whatever type the caller expects; a mismatch between a layout id and a
        // field type surfaces as a ClassCastException at the assignment in onViewChanged.
        return ((T)(findViewById(id)));
    }

    private void init_(Bundle savedInstanceState) {
        // Makes this activity the listener that onViewChanged is delivered to once the notifier
        // fires.
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each overload notifies in the same way, so replacing the content view again re-runs
        // onViewChanged and rebinds all fields and listeners.
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for building an intent; the fragment overloads let startForResult deliver the
     * result to that fragment instead of its activity.
     */
    public static TripDetailActivity_.IntentBuilder_ intent(Context context) {
        return new TripDetailActivity_.IntentBuilder_(context);
    }

    public static TripDetailActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new TripDetailActivity_.IntentBuilder_(fragment);
    }

    public static TripDetailActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new TripDetailActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Fields are assigned in one pass; an id absent from the current layout leaves its field
        // null.
        appbar = ((AppBarLayout) hasViews.internalFindViewById(R.id.appbar));
        nestedScrollView = ((NestedScrollView) hasViews.internalFindViewById(R.id.nestedScrollView));
        pointViewsLayout = ((PointViewsLayout) hasViews.internalFindViewById(R.id.pointViewsLayout));
        passengersLayout = ((PassengersLayout) hasViews.internalFindViewById(R.id.passengersLayout));
        tripProblemLayout = ((TripProblemLayout) hasViews.internalFindViewById(R.id.tripProblemLayout));
        additionalCostLayout = ((AdditionalCostLayout) hasViews.internalFindViewById(R.id.additionalCostLayout));
        llTripDeparture = ((LinearLayout) hasViews.internalFindViewById(R.id.llTripDeparture));
        llTripReturn = ((LinearLayout) hasViews.internalFindViewById(R.id.llTripReturn));
        llCustomer = ((LinearLayout) hasViews.internalFindViewById(R.id.llCustomer));
        llTripNote = ((LinearLayout) hasViews.internalFindViewById(R.id.llTripNote));
        vLine = hasViews.internalFindViewById(R.id.vLine);
        vTopOfTripNote = hasViews.internalFindViewById(R.id.vTopOfTripNote);
        dtvTripDeparture = ((DateTextView) hasViews.internalFindViewById(R.id.dtvTripDeparture));
        dtvTripReturn = ((DateTextView) hasViews.internalFindViewById(R.id.dtvTripReturn));
        ttvTripDeparture = ((TimeTextView) hasViews.internalFindViewById(R.id.ttvTripDeparture));
        ttvTripReturn = ((TimeTextView) hasViews.internalFindViewById(R.id.ttvTripReturn));
        tvTripNote = ((TextView) hasViews.internalFindViewById(R.id.tvTripNote));
        tvTripId = ((TextView) hasViews.internalFindViewById(R.id.tvTripId));
        tvCustomerResponsibility = ((TextView) hasViews.internalFindViewById(R.id.tvCustomerResponsibility));
        tvCustomerResponsibilityPhone = ((TextView) hasViews.internalFindViewById(R.id.tvCustomerResponsibilityPhone));
        tvPassengerFullname = ((TextView) hasViews.internalFindViewById(R.id.tvPassengerFullname));
        tvPassengerPhone = ((TextView) hasViews.internalFindViewById(R.id.tvPassengerPhone));
        collapsingToolbar = ((CollapsingToolbarLayout) hasViews.internalFindViewById(R.id.collapsingToolbar));
        pbSendMessageToPassenger = ((ProgressButton) hasViews.internalFindViewById(R.id.pbSendMessageToPassenger));
        pbAddExpense = ((ProgressButton) hasViews.internalFindViewById(R.id.pbAddExpense));
        pbStartTrip = ((ProgressButton) hasViews.internalFindViewById(R.id.pbStartTrip));
        pbStopTrip = ((ProgressButton) hasViews.internalFindViewById(R.id.pbStopTrip));
        pbResumeTrip = ((ProgressButton) hasViews.internalFindViewById(R.id.pbResumeTrip));
        pbPauseTrip = ((ProgressButton) hasViews.internalFindViewById(R.id.pbPauseTrip));
        pbCompletedTrip = ((ProgressButton) hasViews.internalFindViewById(R.id.pbCompletedTrip));
        pivPassenger = ((ProfileImageView) hasViews.internalFindViewById(R.id.pivPassenger));
        // These three views are looked up only to attach click handlers, so they are kept in
        // locals rather than fields.
        View view_ibCallPassenger = hasViews.internalFindViewById(R.id.ibCallPassenger);
        View view_ibCallCustomerResponsibility = hasViews.internalFindViewById(R.id.ibCallCustomerResponsibility);
        View view_leftButton = hasViews.internalFindViewById(R.id.leftButton);
        // Each handler is attached only when its view exists, so a layout lacking a button skips
        // it instead of throwing.
        if (view_ibCallPassenger!= null) {
            view_ibCallPassenger.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TripDetailActivity_ .this.callPassengerClick();
                }
            });
        }
        if (view_ibCallCustomerResponsibility!= null) {
            view_ibCallCustomerResponsibility.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TripDetailActivity_ .this.callCustomerResponsibilityClick();
                }
            });
        }
        if (pbSendMessageToPassenger!= null) {
            pbSendMessageToPassenger.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TripDetailActivity_ .this.sendMessageToPassengerClick();
                }
            });
        }
        if (pbAddExpense!= null) {
            pbAddExpense.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TripDetailActivity_ .this.addExpenseClick();
                }
            });
        }
        if (pbStartTrip!= null) {
            pbStartTrip.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TripDetailActivity_ .this.orderStartClick();
                }
            });
        }
        if (pbStopTrip!= null) {
            pbStopTrip.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TripDetailActivity_ .this.orderStopTripClick();
                }
            });
        }
        // The left toolbar button behaves like the system back key.
        if (view_leftButton!= null) {
            view_leftButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    TripDetailActivity_ .this.onBackPressed();
                }
            });
        }
        // Called last so that every field above is bound and every handler attached before the
        // screen's own setup code runs.
        afterViews();
    }

    private void injectExtras_() {
        // tripId keeps its previous value when the intent has no extras or no trip id key; the
        // containsKey check stops getInt from writing its default of 0.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TRIP_ID_EXTRA)) {
                tripId = extras_.getInt(TRIP_ID_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // Re-reading extras here means a replacement intent updates tripId too.
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 routes to the expense handler and 2 to the trip stop handler; any other
        // code is left to the parent implementation only.
        switch (requestCode) {
            case 1:
                // A missing result intent or extras is replaced by an empty bundle so the lookup
                // below runs on a non-null bundle.
                Bundle extras_ = ((data!= null)&&(data.getExtras()!= null))?data.getExtras():new Bundle();
                ActivityResultAddExpense addExpense = ((ActivityResultAddExpense) Parcels.unwrap(extras_.getParcelable(ADD_EXPENSE_EXTRA)));
                this.onAddExpenseResult(resultCode, addExpense);
                break;
            case 2:
                Bundle extras_1 = ((data!= null)&&(data.getExtras()!= null))?data.getExtras():new Bundle();
                ActivityResultTripStop tripStop = ((ActivityResultTripStop) Parcels.unwrap(extras_1.getParcelable(TRIP_STOP_EXTRA)));
                this.onTripStopResult(resultCode, tripStop);
                break;
        }
    }

    /**
     * Builds the intent that opens this activity and remembers which fragment, if any, should
     * receive the result.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<TripDetailActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, TripDetailActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            // The fragment's activity serves as the context, so the fragment must already be
            // attached when the builder is created.
            super(fragment.getActivity(), TripDetailActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), TripDetailActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
    public PostActivityStarter startForResult(int requestCode) {
        if (fragmentSupport_!= null) {
            fragmentSupport_.startActivityForResult(intent, requestCode);
        } else {
            if (fragment_!= null) {
                fragment_.startActivityForResult(intent, requestCode, lastOptions);
            } else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityCompat.startActivityForResult(activity,(intent), requestCode, lastOptions);
                } else {
                    context.startActivity(intent, lastOptions);
                }
            }
        }
        return new PostActivityStarter(context);
    }

        public TripDetailActivity_ .IntentBuilder_ tripId(int tripId) {
            // Stored under TRIP_ID_EXTRA, the same key injectExtras_ reads when the activity is
            // created or given a new intent.
            return super.extra((TRIP_ID_EXTRA), tripId);
        }

    }

}
