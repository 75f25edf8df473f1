/*
 * Carries an ActivityResultAddExpense through an Android Parcel. It writes the private expens list
 * as a count followed by each CostItem, and rebuilds the object through its one-argument
 * constructor. The IdentityCollection is passed on to CostItem$$Parcelable. As a result, a result
 * object or CostItem repeated within one parcel is written once and then referenced by id. On
 * read, those repeats come back as the same instance.
 */
package com.melreno.araciste.driver.ui.trip.detail;

import android.os.Parcel;
import android.os.Parcelable;

import com.melreno.araciste.driver.model.CostItem;
import com.melreno.araciste.driver.model.CostItem$$Parcelable;

import java.util.ArrayList;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ActivityResultAddExpense$$Parcelable implements Parcelable, ParcelWrapper<ActivityResultAddExpense> {

    /**
     * Each rebuild starts a new identity map, matching the fresh map used by writeToParcel.
     */
    public static final Parcelable.Creator<ActivityResultAddExpense$$Parcelable> CREATOR = new Parcelable.Creator<ActivityResultAddExpense$$Parcelable>() {
        @Override public ActivityResultAddExpense$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new ActivityResultAddExpense$$Parcelable(ActivityResultAddExpense$$Parcelable.read(parcel, new IdentityCollection()));
        }

        @Override public ActivityResultAddExpense$$Parcelable[] newArray(int size) {
            return new ActivityResultAddExpense$$Parcelable[size];
        }
    };

    private ActivityResultAddExpense activityResultAddExpense$$0;

    public ActivityResultAddExpense$$Parcelable(ActivityResultAddExpense activityResultAddExpense$$2) {
        activityResultAddExpense$$0 = activityResultAddExpense$$2;
    }

    @Override public void writeToParcel(android.os.Parcel parcel$$0, int flags) {
        write(activityResultAddExpense$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(ActivityResultAddExpense activityResultAddExpense$$1, android.os.Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // A result of -1 means this object has not been written yet in this parcel, so its
        // contents follow.
        int identity$$0 = identityMap$$0.getKey(activityResultAddExpense$$1);
        if (identity$$0 != -1) {
            parcel$$1.writeInt(identity$$0);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(activityResultAddExpense$$1));
            // The private field is read reflectively by the name "expens", so renaming that field
            // breaks writing. A count of -1 marks a null list and keeps it distinct from an empty
            // list, which writes 0.
            if (InjectionUtil.getField(new InjectionUtil.GenericType<List<CostItem>>(), ActivityResultAddExpense.class, activityResultAddExpense$$1, "expens") == null) {
                parcel$$1.writeInt(-1);
            } else {
                // The count comes first so read can size its loop. For example, two expenses write
                // 2, then each CostItem's id and data.
                parcel$$1.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<CostItem>>(), ActivityResultAddExpense.class, activityResultAddExpense$$1, "expens").size());
                for (CostItem costItem$$1 : InjectionUtil.getField(new InjectionUtil.GenericType<List<CostItem>>(), ActivityResultAddExpense.class, activityResultAddExpense$$1, "expens")) {
                    // The shared identity map means a CostItem already written earlier in this
                    // parcel is emitted as its id only.
                    CostItem$$Parcelable.write(costItem$$1, parcel$$1, flags, identityMap$$0);
                }
            }
        }
    }

    @Override public int describeContents() {
        return 0;
    }

    @Override public ActivityResultAddExpense getParcel() {
        return activityResultAddExpense$$0;
    }

    public static ActivityResultAddExpense read(android.os.Parcel parcel$$3, IdentityCollection identityMap$$1) {
        ActivityResultAddExpense activityResultAddExpense$$4;
        int identity$$1 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$1)) {
            if (identityMap$$1.isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            activityResultAddExpense$$4 = (ActivityResultAddExpense) identityMap$$1.get(identity$$1);
        } else {
            int i$$0;
            // Reserves the next identity slot before the CostItems are read, mirroring the
            // writer's put before its items. Until the put below fills the slot, a reference to it
            // counts as reserved and triggers the instance-loop exception.
            int reservation$$0 = identityMap$$1.reserve();
            int count$$0 = parcel$$3.readInt();
            List<CostItem> list$$0;
            // A negative count is the null marker written for a missing list.
            if (count$$0 < 0) {
                list$$0 = null;
            } else {
                // The list is presized to the stored count. A count of 0 yields an empty list, not
                // null.
                list$$0 = new ArrayList<CostItem>(count$$0);
                for (i$$0 = 0; i$$0 < count$$0; i$$0++) {
                    CostItem costItem$$0 = CostItem$$Parcelable.read(parcel$$3, identityMap$$1);
                    list$$0.add(costItem$$0);
                }
            }
            // The list can only be set through the annotated constructor, so all items must be
            // read before the object exists.
            ActivityResultAddExpense activityResultAddExpense$$5 = new ActivityResultAddExpense(
                    list$$0);
            // Replaces the reservation with the finished object.
            identityMap$$1.put(reservation$$0, activityResultAddExpense$$5);
            activityResultAddExpense$$4 = activityResultAddExpense$$5;
            // Also records the object under the id read from the parcel, so later back-references
            // return this instance.
            identityMap$$1.put(identity$$1, activityResultAddExpense$$4);
        }
        return activityResultAddExpense$$4;
    }

}
