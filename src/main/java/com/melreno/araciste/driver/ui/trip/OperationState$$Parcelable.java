/*
 * Wraps an OperationState value so it can travel in an Android Parcel, stored by its constant name
 * rather than its ordinal. write and read share an IdentityCollection. The first time a value is
 * seen, it gets an integer id, which is written before the name. Later occurrences write only that
 * id, and read maps ids back to instances it has already rebuilt. CREATOR and writeToParcel each
 * start with a fresh IdentityCollection, so ids only have meaning within one top-level parcel.
 */
package com.melreno.araciste.driver.ui.trip;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class OperationState$$Parcelable implements Parcelable, ParcelWrapper<com.melreno.araciste.driver.ui.trip.OperationState> {

    /**
     * Android calls this to rebuild the wrapper. A new identity map per parcel keeps read ids
     * aligned with the ones writeToParcel produced.
     */
    public static final Parcelable.Creator<OperationState$$Parcelable> CREATOR = new Parcelable.Creator<OperationState$$Parcelable>() {
        @Override public com.melreno.araciste.driver.ui.trip.OperationState$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new OperationState$$Parcelable(OperationState$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override public com.melreno.araciste.driver.ui.trip.OperationState$$Parcelable[] newArray(int size) {
            return new OperationState$$Parcelable[size];
        }
    };

    private com.melreno.araciste.driver.ui.trip.OperationState operationState$$0;

    public OperationState$$Parcelable(com.melreno.araciste.driver.ui.trip.OperationState operationState$$2) {
        operationState$$0 = operationState$$2;
    }

    @Override public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(operationState$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.melreno.araciste.driver.ui.trip.OperationState operationState$$1, android.os.Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // getKey returns -1 for an instance not yet recorded. Any other value means this parcel
        // already holds its name. For example, POP written twice with one map gives id, "POP",
        // then the id alone.
        int identity$$0 = identityMap$$0.getKey(operationState$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            // put assigns and records the next id. The id has to come before the name because read
            // consumes the int first.
            parcel$$1.writeInt(identityMap$$0.put(operationState$$1));
            com.melreno.araciste.driver.ui.trip.OperationState operationState$$2 = operationState$$1;
            // A null value is written as a null string and read back as null.
            parcel$$1.writeString(operationState$$2 != null ? operationState$$2.name() : null);
        }
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public com.melreno.araciste.driver.ui.trip.OperationState getParcel() {
        return operationState$$0;
    }

    public static com.melreno.araciste.driver.ui.trip.OperationState read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        com.melreno.araciste.driver.ui.trip.OperationState operationState$$4;
        int identity$$1 = parcel$$3.readInt();
        // An id that is present but still reserved belongs to an object under construction, so
        // resolving it would return an unfinished instance.
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            operationState$$4 = (com.melreno.araciste.driver.ui.trip.OperationState) identityMap$$1.get(identity$$1);
        } else {
            String name$$0 = parcel$$3.readString();
            // Enum.valueOf throws IllegalArgumentException if the stored name matches no current
            // constant.
            operationState$$4 = name$$0 == null ? null : Enum.valueOf(com.melreno.araciste.driver.ui.trip.OperationState.class, name$$0);
            // The value is stored under the id it was written with, so later back-references in
            // the same parcel resolve to it.
            identityMap$$1.put(identity$$1, operationState$$4);
        }
        return operationState$$4;
    }

}
