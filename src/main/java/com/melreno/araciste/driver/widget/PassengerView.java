/*
 * Row for one passenger that shows the full name and phone number, with a button that opens the
 * dialer prefilled with that number. The generated PassengerView_ inflates layout_passenger and
 * binds the views; after that, bind supplies the data.
 */
package com.melreno.araciste.driver.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melreno.araciste.driver.R;
import com.melreno.araciste.driver.base.App_;
import com.melreno.araciste.driver.model.Trip;
import com.melreno.araciste.driver.multilanguage.MultiLanguageHelper;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.layout_passenger)
public class PassengerView extends LinearLayout {
    public PassengerView(Context context) {
        super(context);
    }

    public PassengerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public PassengerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @ViewById
    TextView tvPassengerFullname;
    @ViewById
    TextView tvPassengerPhone;
    @ViewById
    ImageButton ibCallPassenger;

    /**
     * Kept by bind so the click handler can read the phone number; it is null until bind has been
     * called.
     */
    private Trip.Passenger passenger;

    public void bind(Trip.Passenger passenger) {
        this.passenger = passenger;
        tvPassengerFullname.setText(passenger.getFullName());
        tvPassengerPhone.setText(passenger.getPhone());
        // The call button is hidden when the phone number is null or empty, so a row without a
        // number shows no call action.
        ibCallPassenger.setVisibility(passenger.getPhone() !=null && passenger.getPhone().length() >0?VISIBLE:GONE);

    }

    @Click(R.id.ibCallPassenger)
    void callPassengerClick() {
        // TextUtils.isEmpty covers both null and "". ACTION_DIAL only opens the dialer with the
        // number filled in and does not place the call. When there is no passenger or no number, a
        // short toast shows the translated invalid-number message instead.
        if (passenger != null && !TextUtils.isEmpty(passenger.getPhone())) {
            Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", passenger.getPhone(), null));
            getContext().startActivity(phoneIntent);
        } else
            Toast.makeText(getContext(), MultiLanguageHelper.getInstance().translate(App_.getInstance().getString(R.string.invalid_passenger_phone_number)), Toast.LENGTH_SHORT).show();
    }


}
