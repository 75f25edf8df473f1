/*
 * Moves a CostItem into and out of an Android Parcel for the Parceler library. The wrapper holds
 * one item. writeToParcel and the CREATOR each start a fresh IdentityCollection and hand off to
 * the static write and read methods. Those two must stay in step: each handles an identity int
 * first and then, for an item not seen before, the price behind a null marker, then costType, then
 * name. The transient checked and timeMillis fields are not carried across, so a rebuilt item gets
 * a new timestamp.
 */
package com.melreno.araciste.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class CostItem$$Parcelable
    implements Parcelable, ParcelWrapper<com.melreno.araciste.driver.model.CostItem>
{

    private com.melreno.araciste.driver.model.CostItem costItem$$0;
    public final static Parcelable.Creator<CostItem$$Parcelable> CREATOR = new Creator<CostItem$$Parcelable>() {


        public CostItem$$Parcelable createFromParcel(Parcel parcel$$2) {
            // Each rebuild gets its own identity map, so repeated references are resolved only
            // within this one parcelled item.
            return new CostItem$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        public CostItem$$Parcelable[] newArray(int size) {
            return new CostItem$$Parcelable[size] ;
        }

    }
    ;

    public CostItem$$Parcelable(com.melreno.araciste.driver.model.CostItem costItem$$2) {
        costItem$$0 = costItem$$2;
    }

    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(costItem$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(com.melreno.araciste.driver.model.CostItem costItem$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey gives -1 for an instance not yet written in this pass. Any other key means the
        // same instance was already written, so only that key goes out and read maps it back to
        // the shared object.
        int identity$$0 = identityMap$$0 .getKey(costItem$$1) ;
        if (identity$$0 != -1) {
            parcel$$1 .writeInt(identity$$0) ;
        } else {
            // put assigns the next key to the new instance, and that key is written before the
            // fields so read can register the object under it.
            parcel$$1 .writeInt(identityMap$$0 .put(costItem$$1)) ;
            // A null price is written as the marker -1 alone. A set price is written as 1 followed
            // by the double, so 12.5 becomes 1 then 12.5.
            if (InjectionUtil.getField(java.lang.Double.class, com.melreno.araciste.driver.model.CostItem.class, costItem$$1, "price") == null) {
                parcel$$1 .writeInt(-1) ;
            } else {
                parcel$$1 .writeInt(1) ;
                parcel$$1 .writeDouble(InjectionUtil.getField(java.lang.Double.class, com.melreno.araciste.driver.model.CostItem.class, costItem$$1, "price").doubleValue()) ;
            }
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, com.melreno.araciste.driver.model.CostItem.class, costItem$$1, "costType")) ;
            parcel$$1 .writeString(InjectionUtil.getField(java.lang.String.class, com.melreno.araciste.driver.model.CostItem.class, costItem$$1, "name")) ;
        }
    }

    public int describeContents() {
        return  0;
    }

    public com.melreno.araciste.driver.model.CostItem getParcel() {
        return costItem$$0;
    }

    public static com.melreno.araciste.driver.model.CostItem read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        com.melreno.araciste.driver.model.CostItem costItem$$3;
        // The first int is the identity key that write emitted.
        int identity$$1 = parcel$$3 .readInt() ;
        if (identityMap$$1 .containsKey(identity$$1)) {
            // A reserved key means this item is still being filled further up the call stack, so
            // it cannot be returned whole and reading stops with an exception.
            if (identityMap$$1 .isReserved(identity$$1)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.") ;
            }
            costItem$$3 = ((com.melreno.araciste.driver.model.CostItem) identityMap$$1 .get(identity$$1)) ;
        } else {
            // The key is reserved and the new item stored before its fields are read, so
            // references to it met while reading find an entry.
            int key$$0 = identityMap$$1 .reserve() ;
            costItem$$3 = new com.melreno.araciste.driver.model.CostItem() ;
            identityMap$$1 .put(key$$0, costItem$$3) ;
            java.lang.Double double$$0;
            // Any negative marker means null and no double follows. Otherwise the double is read
            // next, mirroring write.
            if (parcel$$3 .readInt() < 0) {
                double$$0 = null;
            } else {
                double$$0 = parcel$$3 .readDouble() ;
            }
            InjectionUtil.setField(com.melreno.araciste.driver.model.CostItem.class, costItem$$3, "price", double$$0) ;
            InjectionUtil.setField(com.melreno.araciste.driver.model.CostItem.class, costItem$$3, "costType", parcel$$3 .readString()) ;
            InjectionUtil.setField(com.melreno.araciste.driver.model.CostItem.class, costItem$$3, "name", parcel$$3 .readString()) ;
            // Registers the finished item under the stream key, so a later repeat of that key
            // yields this same instance.
            identityMap$$1 .put(identity$$1, costItem$$3) ;
        }
        return costItem$$3;
    }

}
