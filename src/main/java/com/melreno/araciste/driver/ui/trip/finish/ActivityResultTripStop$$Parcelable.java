/*
 * Lets an ActivityResultTripStop travel in an Android Parcel by writing and reading its single
 * isStopped flag. write and read each take an IdentityCollection that maps objects to integer
 * keys. The first occurrence of an object writes a fresh key followed by the flag, and a repeat
 * writes only its earlier key. read rebuilds one object per key and returns the cached instance
 * for repeats. CREATOR starts read with a new collection, so each parcel is decoded independently.
 */
package com.melreno.araciste.driver.ui.trip.finish;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ActivityResultTripStop$$Parcelable
    implements Parcelable, ParcelWrapper<ActivityResultTripStop>
{

    private ActivityResultTripStop activityResultTripStop$$0;
    public final static Parcelable.Creator<ActivityResultTripStop$$Parcelable> CREATOR = new Creator<ActivityResultTripStop$$Parcelable>() {


        @Override
        public ActivityResultTripStop$$Parcelable createFromParcel(Parcel parcel$$3) {
            // A fresh IdentityCollection per parcel keeps keys from one decode from resolving to
            // objects of another.
            return new ActivityResultTripStop$$Parcelable(read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public ActivityResultTripStop$$Parcelable[] newArray(int size) {
            return new ActivityResultTripStop$$Parcelable[size] ;
        }

    }
    ;

    public ActivityResultTripStop$$Parcelable(ActivityResultTripStop activityResultTripStop$$2) {
        activityResultTripStop$$0 = activityResultTripStop$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(activityResultTripStop$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(ActivityResultTripStop activityResultTripStop$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // getKey returns -1 for an object not yet written in this pass.
        int identity$$0 = identityMap$$0 .getKey(activityResultTripStop$$1);
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0);
        } else {
            // The key goes out before the fields so read can bind it to the rebuilt object; e.g.
            // writing one stopped instance twice emits key k, flag 1, then k alone.
            parcel$$1 .writeInt(identityMap$$0 .put(activityResultTripStop$$1));
            // The boolean is stored as an int, 1 for true and 0 for false; read treats only 1 as
            // true.
            parcel$$1 .writeInt(((activityResultTripStop$$1 .isStopped)?1 : 0));
        }
    }

    @Override
    public int describeContents() {
        // Zero because the payload is a single int flag with no file descriptors.
        return  0;
    }

    @Override
    public ActivityResultTripStop getParcel() {
        return activityResultTripStop$$0;
    }

    public static ActivityResultTripStop read(Parcel parcel$$2, IdentityCollection identityMap$$1) {
        ActivityResultTripStop activityResultTripStop$$4;
        int identity$$1 = parcel$$2 .readInt();
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A reserved key means that object is still being constructed further up this read, so
            // no finished instance exists to return and decoding stops.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            activityResultTripStop$$4 = ((ActivityResultTripStop) identityMap$$1 .get(identity$$1));
        } else {
            // Reserving a slot before reading the fields lets a nested reference to the same
            // object be caught by the check above.
            int key$$1 = identityMap$$1 .reserve();
            boolean isStopped$$0 = ((parcel$$2 .readInt() == 1)?true : false);
            ActivityResultTripStop activityResultTripStop$$3 = new ActivityResultTripStop(isStopped$$0);
            identityMap$$1 .put(key$$1, activityResultTripStop$$3);
            activityResultTripStop$$4 = activityResultTripStop$$3;
            // Recording the instance under the parcel's key makes later occurrences of that key in
            // the same parcel return this same object.
            identityMap$$1 .put(identity$$1, activityResultTripStop$$4);
        }
        return activityResultTripStop$$4;
    }

}
