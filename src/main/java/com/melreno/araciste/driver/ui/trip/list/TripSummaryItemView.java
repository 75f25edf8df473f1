/*
 * Row view for one trip summary: bind fills the passenger, route and dates, shows the return row
 * only when there is a return date, and colours the row by trip status. A click passes the bound
 * summary to the listener, which is read at click time. Since rows are recycled, anything bind
 * does not set keeps its value from the previous item.
 */
package com.melreno.araciste.driver.ui.trip.list;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.model.Trip;
import com.melreno.araciste.driver.model.TripSummary;
import com.melreno.araciste.driver.multilanguage.MultiLanguageHelper;
import com.melreno.araciste.driver.widget.DateTextView;
import com.melreno.araciste.driver.widget.TimeTextView;
import com.melreno.araciste.driver.widget.imageview.ProfileImageView;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.trip_summary_item_view)
public class TripSummaryItemView extends LinearLayout {

    public static final String TAG = TripSummaryItemView.class.getSimpleName();

    @ViewById
    LinearLayout llTripItem;
    @ViewById
    ProfileImageView pivProfile;
    @ViewById
    TextView tvPassengerFullname;
    @ViewById
    TextView tvStartTitle;
    @ViewById
    TextView tvStart;
    @ViewById
    TextView tvEndTitle;
    @ViewById
    TextView tvEnd;
    @ViewById
    LinearLayout llTripDeparture;
    @ViewById
    DateTextView dtvTripDeparture;
    @ViewById
    TimeTextView ttvTripDeparture;
    @ViewById
    TextView tvDepartureTitle;
    @ViewById
    LinearLayout llTripReturn;
    @ViewById
    DateTextView dtvTripReturn;
    @ViewById
    TimeTextView ttvTripReturn;
    @ViewById
    TextView tvReturnTitle;
    @ViewById
    View vLine;

    public TripSummaryItemView(Context context) {
        super(context);
    }

    public TripItemClickListener getTripItemClickListener() {
        return tripItemClickListener;
    }

    public void setTripItemClickListener(TripItemClickListener tripItemClickListener) {
        this.tripItemClickListener = tripItemClickListener;
    }

    /**
     * Read when the row is clicked, not when bind runs, so setting it after bind still takes
     * effect.
     */
    private TripItemClickListener tripItemClickListener;

    /**
     * A null summary returns at once and leaves the previous item's content on screen.
     */
    public void bind(final TripSummary tripSummary) {
        if (tripSummary != null) {

            pivProfile.loadImage(tripSummary.getPassenger().getProfilePicture());
            // The name and translated status are joined, so a name "A B" with status text
            // "Ongoing" shows "A B  - [Ongoing]".
            tvPassengerFullname.setText(tripSummary.getPassenger().getFullName() + "  - [" + MultiLanguageHelper.getInstance().translate(tripSummary.getStatusText()) + "]");
            tvStart.setText(tripSummary.getStart());
            tvEnd.setText(tripSummary.getEnd());
            dtvTripDeparture.setDate(tripSummary.getDepartureDate());
            ttvTripDeparture.setDate(tripSummary.getDepartureDate());

            // Return date and time are set only when present; otherwise the whole return row is
            // hidden so no stale dates from an earlier item show.
            if (tripSummary.getReturnDate() != null) {
                dtvTripReturn.setDate(tripSummary.getReturnDate());
                ttvTripReturn.setDate(tripSummary.getReturnDate());
                llTripReturn.setVisibility(VISIBLE);
            } else {
                llTripReturn.setVisibility(GONE);
            }

            // The listener captures this summary, and each bind replaces it, so a click reports
            // the item shown now.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (tripItemClickListener != null) {
                        tripItemClickListener.onTripItemClick(tripSummary);
                    }
                }
            });

            // With a null status no theme is applied, so the row keeps the colours of whatever
            // item it showed before.
            if (tripSummary.getStatus() != null)
                updateItemColor(tripSummary.getStatus());
        }
    }

    /**
     * ONGOING gets the purple theme; UPCOMING, PAST and COMPLETED share the white theme.
     */
    private void updateItemColor(Trip.Status status) {
        switch (status) {

            case ONGOING:
                applyPurpleTheme();
                break;

            case UPCOMING:
                applyWhiteTheme();
                break;

            case PAST:
                applyWhiteTheme();
                break;

            case COMPLETED:
                applyWhiteTheme();
                break;
        }
    }

    /**
     * Paints the background with the purple gradient and turns every text, date and time view plus
     * the divider white so they stay readable on it.
     */
    private void applyPurpleTheme() {
        llTripItem.setBackgroundResource(R.drawable.bg_gradient_purple_grey);
        vLine.setBackgroundResource(R.color.white);
        tvPassengerFullname.setTextColor(ContextCompat.getColor(this.getContext(), R.color.white));
        tvStartTitle.setTextColor(ContextCompat.getColor(this.getContext(), R.color.white));
        tvStart.setTextColor(ContextCompat.getColor(this.getContext(), R.color.white));
        tvEndTitle.setTextColor(ContextCompat.getColor(this.getContext(), R.color.white));
        tvEnd.setTextColor(ContextCompat.getColor(this.getContext(), R.color.white));
        dtvTripDeparture.setColors(ContextCompat.getColor(this.getContext(), R.color.white));
        ttvTripDeparture.setColors(ContextCompat.getColor(this.getContext(), R.color.white));
        dtvTripReturn.setColors(ContextCompat.getColor(this.getContext(), R.color.white));
        ttvTripReturn.setColors(ContextCompat.getColor(this.getContext(), R.color.white));
        tvDepartureTitle.setTextColor(ContextCompat.getColor(this.getContext(), R.color.white));
        tvReturnTitle.setTextColor(ContextCompat.getColor(this.getContext(), R.color.white));

    }

    @SuppressLint("ResourceAsColor")
    private void applyWhiteTheme() {
        llTripItem.setBackgroundResource(R.color.white);
        vLine.setBackgroundResource(R.color.tripSummaryLine);
        tvPassengerFullname.setTextColor(ContextCompat.getColor(this.getContext(), R.color.warm_grey));
        tvStartTitle.setTextColor(ContextCompat.getColor(this.getContext(), R.color.warm_grey));
        tvStart.setTextColor(ContextCompat.getColor(this.getContext(), R.color.warm_grey));
        tvEndTitle.setTextColor(ContextCompat.getColor(this.getContext(), R.color.warm_grey));
        tvEnd.setTextColor(ContextCompat.getColor(this.getContext(), R.color.warm_grey));
        dtvTripDeparture.setColors(ContextCompat.getColor(this.getContext(), R.color.warm_grey));
        ttvTripDeparture.setColors(ContextCompat.getColor(this.getContext(), R.color.warm_grey));
        dtvTripReturn.setColors(ContextCompat.getColor(this.getContext(), R.color.warm_grey));
        ttvTripReturn.setColors(ContextCompat.getColor(this.getContext(), R.color.warm_grey));
        tvDepartureTitle.setTextColor(ContextCompat.getColor(this.getContext(), R.color.warm_grey));
        tvReturnTitle.setTextColor(ContextCompat.getColor(this.getContext(), R.color.warm_grey));
    }

    public interface TripItemClickListener {
        void onTripItemClick(TripSummary tripSummary);
    }
}
