/*
 * Carries one flag, whether the trip was stopped, set only through the constructor Parceler calls
 * when reading it back.
 */
package com.melreno.araciste.driver.ui.trip.finish;

import org.parceler.Parcel;
import org.parceler.ParcelConstructor;

@Parcel
public class ActivityResultTripStop {

    boolean isStopped;

    @ParcelConstructor
    public ActivityResultTripStop(boolean isStopped) {
        this.isStopped = isStopped;
    }

    public boolean isStopped() {
        return isStopped;
    }
}
