/*
 * Wraps a NotificationModel so it can travel inside Android Parcels such as intent extras. The
 * static write and read share an IdentityCollection for one pass: a first occurrence writes an int
 * identity followed by every field, and a repeat writes only the identity, which read resolves to
 * the same instance. CREATOR rebuilds a wrapper from a parcel, and getParcel returns the wrapped
 * model.
 */
package com.melreno.araciste.driver.fcm;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class NotificationModel$$Parcelable
    implements Parcelable, ParcelWrapper<com.melreno.araciste.driver.fcm.NotificationModel>
{

    private com.melreno.araciste.driver.fcm.NotificationModel notificationModel$$0;
    /**
     * Android finds this static field by name to unparcel the class; each call starts a fresh
     * IdentityCollection, so identities never carry across parcels.
     */
    public final static NotificationModel$$Parcelable.Creator<NotificationModel$$Parcelable> CREATOR = new Creator<NotificationModel$$Parcelable>() {


        @Override
        public NotificationModel$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new NotificationModel$$Parcelable(NotificationModel$$Parcelable.read(parcel$$3, new IdentityCollection()));
        }

        @Override
        public NotificationModel$$Parcelable[] newArray(int size) {
            return new NotificationModel$$Parcelable[size] ;
        }

    }
    ;

    public NotificationModel$$Parcelable(com.melreno.araciste.driver.fcm.NotificationModel notificationModel$$2) {
        notificationModel$$0 = notificationModel$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$4, int flags) {
        NotificationModel$$Parcelable.write(notificationModel$$0, parcel$$4, flags, new IdentityCollection());
    }

    public static void write(com.melreno.araciste.driver.fcm.NotificationModel notificationModel$$2, Parcel parcel$$5, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey yields -1 for an object not yet written in this pass.
        int identity$$2 = identityMap$$0 .getKey(notificationModel$$2);
        if (identity$$2 != -1) {
            parcel$$5 .writeInt(identity$$2);
        } else {
            // put assigns a new identity, then the fields follow in a fixed order that read must
            // consume exactly; changing one side alone misreads every field after the change.
            parcel$$5 .writeInt(identityMap$$0 .put(notificationModel$$2));
            parcel$$5 .writeString(notificationModel$$2 .date);
            parcel$$5 .writeString(notificationModel$$2 .contentImagePath);
            parcel$$5 .writeString(notificationModel$$2 .subject);
            parcel$$5 .writeString(notificationModel$$2 .imagePath);
            // The boolean travels as int 1 or 0.
            parcel$$5 .writeInt(notificationModel$$2 .isRead ? 1 : 0);
            parcel$$5 .writeInt(notificationModel$$2 .tripId);
            parcel$$5 .writeInt(notificationModel$$2 .id);
            parcel$$5 .writeString(notificationModel$$2 .message);
            com.melreno.araciste.driver.fcm.NotificationModel.Type type$$1 = notificationModel$$2 .type;
            // The enum travels as its constant name, or null when unset.
            parcel$$5 .writeString(((type$$1 == null)?null:type$$1 .name()));
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public com.melreno.araciste.driver.fcm.NotificationModel getParcel() {
        return notificationModel$$0;
    }

    public static com.melreno.araciste.driver.fcm.NotificationModel read(Parcel parcel$$6, IdentityCollection identityMap$$1) {
        com.melreno.araciste.driver.fcm.NotificationModel notificationModel$$1;
        // The leading int is the identity that write put first.
        int identity$$0 = parcel$$6 .readInt();
        if (identityMap$$1 .containsKey(identity$$0)) {
            // A reserved identity that is not yet filled means the object refers back to itself
            // while being built, so reading stops with an error.
            if (identityMap$$1 .isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            notificationModel$$1 = ((com.melreno.araciste.driver.fcm.NotificationModel) identityMap$$1 .get(identity$$0));
        } else {
            // A slot is reserved and filled at once with the empty instance, then the fields are
            // read in the order write wrote them.
            int reservation$$0 = identityMap$$1 .reserve();
            com.melreno.araciste.driver.fcm.NotificationModel notificationModel$$0 = new com.melreno.araciste.driver.fcm.NotificationModel();
            identityMap$$1 .put(reservation$$0, notificationModel$$0);
            notificationModel$$0 .date = parcel$$6 .readString();
            notificationModel$$0 .contentImagePath = parcel$$6 .readString();
            notificationModel$$0 .subject = parcel$$6 .readString();
            notificationModel$$0 .imagePath = parcel$$6 .readString();
            // Any int other than 1 reads as false.
            notificationModel$$0 .isRead = (parcel$$6 .readInt() == 1);
            notificationModel$$0 .tripId = parcel$$6 .readInt();
            notificationModel$$0 .id = parcel$$6 .readInt();
            notificationModel$$0 .message = parcel$$6 .readString();
            String name$$0 = parcel$$6 .readString();
            com.melreno.araciste.driver.fcm.NotificationModel.Type type$$0;
            if (name$$0 == null) {
                type$$0 = null;
            } else {
                // Enum.valueOf throws IllegalArgumentException if the name matches no Type
                // constant.
                type$$0 = Enum.valueOf(com.melreno.araciste.driver.fcm.NotificationModel.Type.class, name$$0);
            }
            notificationModel$$0 .type = type$$0;
            // Stored under the parcel's identity so later references resolve to this same
            // instance.
            identityMap$$1 .put(identity$$0, notificationModel$$0);
            notificationModel$$1 = notificationModel$$0;
        }
        return notificationModel$$1;
    }

}
