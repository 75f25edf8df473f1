/*
 * Writes an ActivityResultExpense into an Android Parcel and rebuilds it on the other side,
 * keeping object identity through an IdentityCollection. writeToParcel and CREATOR both start a
 * fresh identity map and delegate to the static write and read methods, which other parcelables
 * can call with a shared map. The write order is an identity key, the cost item list length or -1
 * for null, each CostItem, then the operation state's enum name, and read consumes the same fields
 * in exactly that order.
 */
package com.melreno.araciste.driver.ui.trip.expenses;

import android.os.Parcel;
import android.os.Parcelable;

import com.melreno.araciste.driver.model.CostItem;
import com.melreno.araciste.driver.model.CostItem$$Parcelable;
import com.melreno.araciste.driver.ui.trip.OperationState;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ActivityResultExpense$$Parcelable
    implements Parcelable, ParcelWrapper<com.melreno.araciste.driver.ui.trip.expenses.ActivityResultExpense>
{

    private com.melreno.araciste.driver.ui.trip.expenses.ActivityResultExpense activityResultExpense;
    /**
     * Entry point used by the platform when unparcelling; each top-level read gets its own
     * identity map.
     */
    public final static Parcelable.Creator<ActivityResultExpense$$Parcelable> CREATOR = new Creator<ActivityResultExpense$$Parcelable>() {


        public ActivityResultExpense$$Parcelable createFromParcel(Parcel parcel) {
            return new ActivityResultExpense$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public ActivityResultExpense$$Parcelable[] newArray(int size) {
            return new ActivityResultExpense$$Parcelable[size] ;
        }

    }
    ;

    public ActivityResultExpense$$Parcelable(com.melreno.araciste.driver.ui.trip.expenses.ActivityResultExpense activityResultExpense) {
        this.activityResultExpense = activityResultExpense;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        write(activityResultExpense, parcel, flags, new IdentityCollection());
    }

    public static void write(com.melreno.araciste.driver.ui.trip.expenses.ActivityResultExpense activityResultExpense, Parcel parcel, int flags, IdentityCollection identityMap) {
        // An instance already written in this map is recorded only as its key, so a second
        // reference reuses the earlier object on read instead of duplicating it.
        int identity = identityMap.getKey(activityResultExpense);
        if (identity!= (-1)) {
            parcel.writeInt(identity);
        } else {
            parcel.writeInt(identityMap.put(activityResultExpense));
            if (activityResultExpense.expens == null) {
                // -1 marks a null list, distinct from an empty list, which writes 0 and no items.
                parcel.writeInt(-1);
            } else {
                parcel.writeInt(activityResultExpense.expens.size());
                for (CostItem costItem : activityResultExpense.expens) {
                    CostItem$$Parcelable.write(costItem, parcel, flags, identityMap);
                }
            }
            // The enum is stored by name, so renaming or removing a constant breaks reading of
            // parcels written earlier.
            parcel.writeString(((activityResultExpense.operationState == null)?null:activityResultExpense.operationState.name()));
        }
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public com.melreno.araciste.driver.ui.trip.expenses.ActivityResultExpense getParcel() {
        return activityResultExpense;
    }

    public static com.melreno.araciste.driver.ui.trip.expenses.ActivityResultExpense read(Parcel parcel, IdentityCollection identityMap) {
        com.melreno.araciste.driver.ui.trip.expenses.ActivityResultExpense activityResultExpense;
        ArrayList<CostItem> expens;
        OperationState operationState;
        // A key already in the map is a back-reference to an object rebuilt earlier in this
        // parcel.
        int _identity = parcel.readInt();
        if (identityMap.containsKey(_identity)) {
            // A reserved but unfilled key means the object is still being built higher up the
            // stack, and since the constructor needs all fields first, the cycle cannot be
            // resolved.
            if (identityMap.isReserved(_identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            activityResultExpense = ((com.melreno.araciste.driver.ui.trip.expenses.ActivityResultExpense) identityMap.get(_identity));
        } else {
            // The slot is reserved before the children are read so that a child pointing back at
            // this object is caught by the loop check above.
            int _activityResultExpenseIdentity = identityMap.reserve();
            int length = parcel.readInt();
            if (length < 0) {
                expens = null;
            } else {
                expens = new ArrayList<CostItem>(length);
                for (int i = 0; (i<length); i ++) {
                    CostItem costItem = (CostItem) CostItem$$Parcelable.read(parcel, identityMap);
                    expens.add(costItem);
                }
            }
            String _tmpOperationState = parcel.readString();
            // Enum.valueOf throws IllegalArgumentException when the written name matches no
            // OperationState constant.
            operationState = ((_tmpOperationState == null)?null:Enum.valueOf(OperationState.class, _tmpOperationState));
            activityResultExpense = new com.melreno.araciste.driver.ui.trip.expenses.ActivityResultExpense(expens, operationState);
            identityMap.put(_activityResultExpenseIdentity, activityResultExpense);
            // The object is registered under both the reserved slot and the key read from the
            // parcel so later back-references to either resolve to it.
            identityMap.put(_identity, activityResultExpense);
        }
        return activityResultExpense;
    }

}
