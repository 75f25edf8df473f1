/*
 * Uses the same identity-tracked parcel format as the NotificationModel wrapper, for a lone Type
 * value. write puts an int identity and, on first occurrence, the constant name or null. read maps
 * a repeated identity back to the value already read, and otherwise rebuilds one with
 * Enum.valueOf.
 */
package com.melreno.araciste.driver.fcm;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NotificationModel$Type$$Parcelable
    implements Parcelable, ParcelWrapper<com.melreno.araciste.driver.fcm.NotificationModel.Type>
{

    private com.melreno.araciste.driver.fcm.NotificationModel.Type type$$1;
    /**
     * Each unparcel through CREATOR starts with an empty IdentityCollection.
     */
    public final static NotificationModel$Type$$Parcelable.Creator<NotificationModel$Type$$Parcelable> CREATOR = new Creator<NotificationModel$Type$$Parcelable>() {


        @Override
        public NotificationModel$Type$$Parcelable createFromParcel(Parcel parcel$$6) {
            return new NotificationModel$Type$$Parcelable(NotificationModel$Type$$Parcelable.read(parcel$$6, new IdentityCollection()));
        }

        @Override
        public NotificationModel$Type$$Parcelable[] newArray(int size) {
            return new NotificationModel$Type$$Parcelable[size] ;
        }

    }
    ;

    public NotificationModel$Type$$Parcelable(com.melreno.araciste.driver.fcm.NotificationModel.Type type$$2) {
        type$$1 = type$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$7, int flags) {
        NotificationModel$Type$$Parcelable.write(type$$1, parcel$$7, flags, new IdentityCollection());
    }

    public static void write(com.melreno.araciste.driver.fcm.NotificationModel.Type type$$2, Parcel parcel$$8, int flags$$0, IdentityCollection identityMap$$0) {
        int identity$$2 = identityMap$$0 .getKey(type$$2);
        if (identity$$2 != -1) {
            parcel$$8 .writeInt(identity$$2);
        } else {
            // On first occurrence the value is registered with put, and its identity is written
            // before the name.
            parcel$$8 .writeInt(identityMap$$0 .put(type$$2));
            com.melreno.araciste.driver.fcm.NotificationModel.Type type$$3 = type$$2;
            // A null type is written as a null name and reads back as null.
            parcel$$8 .writeString(((type$$3 == null)?null:type$$3 .name()));
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public com.melreno.araciste.driver.fcm.NotificationModel.Type getParcel() {
        return type$$1;
    }

    public static com.melreno.araciste.driver.fcm.NotificationModel.Type read(Parcel parcel$$9, IdentityCollection identityMap$$1) {
        com.melreno.araciste.driver.fcm.NotificationModel.Type type$$4;
        int identity$$0 = parcel$$9 .readInt();
        if (identityMap$$1 .containsKey(identity$$0)) {
            // This read never reserves an identity itself, so the loop error can only come from a
            // reservation made by an enclosing read that shares the collection.
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            type$$4 = ((com.melreno.araciste.driver.fcm.NotificationModel.Type) identityMap$$1 .get(identity$$0));
        } else {
            String name$$1 = parcel$$9 .readString();
            com.melreno.araciste.driver.fcm.NotificationModel.Type type$$5;
            if (name$$1 == null) {
                type$$5 = null;
            } else {
                // Enum.valueOf throws IllegalArgumentException when the name matches no constant.
                type$$5 = Enum.valueOf(com.melreno.araciste.driver.fcm.NotificationModel.Type.class, name$$1);
            }
            type$$4 = type$$5;
            // Stored under the parcel's identity so later occurrences return this same value.
            identityMap$$1 .put(identity$$0, type$$5);
        }
        return type$$4;
    }

}
