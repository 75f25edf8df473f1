/*
 * Moves a map marker from its current position and rotation to a new location and bearing over a
 * fixed time, driven by a countdown timer. animate records the start and target values and
 * restarts the timer. Each tick turns the elapsed time into a fraction and sets the marker's
 * position along a great-circle path and its rotation along the shorter arc. A new call during a
 * running animation starts again from wherever the marker has reached.
 */
package com.melreno.araciste.driver.ui;

import android.location.Location;
import android.os.CountDownTimer;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.SphericalUtil;

public class CarMarkerAnimator extends CountDownTimer {

    private Marker marker;
    /**
     * Kept because the timer does not expose its length; it is the denominator of the elapsed
     * fraction in onTick.
     */
    private long duration;
    private LatLng startLatLng, endLatLng;
    private float startRotation, endRotation;

    public CarMarkerAnimator(int duration, int tickDuration, Marker marker) {
        super(duration, tickDuration);
        this.marker = marker;
        this.duration = duration;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Fraction of time elapsed, rising toward 1. For example, a 1000 ms duration with 250 ms
        // left gives 0.75. onFinish runs the last step at 1, so the marker rests at the target.
        float fraction = 1.0f - (float) millisUntilFinished / duration;
        marker.setPosition(interpolatePosition(startLatLng, endLatLng, fraction));
        marker.setRotation(interpolateRotation(startRotation, endRotation, fraction));

    }

    @Override
    public void onFinish() {
        onTick(0);
    }

    public void animate(Location targetLocation) {
        // Start values are read from the marker itself, so a call mid-animation continues from the
        // partly moved point instead of jumping back.
        this.startLatLng = marker.getPosition();
        this.endLatLng = new LatLng(targetLocation.getLatitude(), targetLocation.getLongitude());
        this.startRotation = marker.getRotation();
        this.endRotation = targetLocation.getBearing();
        // The old countdown is cancelled first so only one timer drives the marker.
        cancel();
        start();
    }

    private LatLng interpolatePosition(LatLng startPosition, LatLng endPosition, float interpolation) {
        // SphericalUtil.interpolate follows the great-circle path: fraction 0 gives the start and
        // 1 gives the end.
        return SphericalUtil.interpolate(startPosition, endPosition, interpolation);
    }

    // Rotates along the shorter arc between the two bearings
    private float interpolateRotation(float start, float end, float interpolation) {
        // Example: start 350, end 10 gives delta -340, corrected to +20, so the marker turns 20
        // degrees through north. Start 10, end 350 gives -20.
        float delta = end - start;
        if (delta > 180) {
            delta -= 360;
        } else if (delta < -180) {
            delta += 360;
        }
        return start + (delta * interpolation);
    }

}
