/*
 * Moves a Notification into and out of an Android Parcel for the Parceler library. The wrapper
 * holds one notification. writeToParcel and the CREATOR each start a fresh IdentityCollection and
 * delegate to the static write and read methods. Those two must handle fields in the same order:
 * the identity key, the date as a Serializable, isFromForeground, subject, iconType, then
 * contentId, isRead and id each behind a null marker, and finally message, type and contentType.
 * Any change to the field list has to be made in both methods.
 */
package com.melreno.araciste.driver.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Notification$$Parcelable
    implements Parcelable, ParcelWrapper<com.melreno.araciste.driver.model.Notification>
{

    private com.melreno.araciste.driver.model.Notification notification$$2;
    /**
     * Android calls this to rebuild wrappers. Each createFromParcel reads with its own identity
     * map, so shared references are resolved only within one parcelled notification.
     */
    public final static Parcelable.Creator<Notification$$Parcelable> CREATOR = new Creator<Notification$$Parcelable>() {


        public Notification$$Parcelable createFromParcel(Parcel parcel$$4) {
            return new Notification$$Parcelable(read(parcel$$4, new IdentityCollection()));
        }

        public Notification$$Parcelable[] newArray(int size) {
            return new Notification$$Parcelable[size] ;
        }

    }
    ;

    public Notification$$Parcelable(com.melreno.araciste.driver.model.Notification notification$$3) {
        notification$$2 = notification$$3;
    }

    public void writeToParcel(Parcel parcel$$5, int flags) {
        write(notification$$2, parcel$$5, flags, new IdentityCollection());
    }

    public static void write(com.melreno.araciste.driver.model.Notification notification$$4, Parcel parcel$$6, int flags$$1, IdentityCollection identityMap$$2) {
        // A key other than -1 means this instance was already written in the current pass, so only
        // that key is written and the fields are skipped.
        int identity$$2 = identityMap$$2 .getKey(notification$$4) ;
        if (identity$$2 != -1) {
            parcel$$6 .writeInt(identity$$2) ;
        } else {
            // put assigns the next key to the new instance, and that key goes out before the
            // fields so read can register the object under it.
            parcel$$6 .writeInt(identityMap$$2 .put(notification$$4)) ;
            // The Date travels through Java serialization and is read back with readSerializable
            // and a cast.
            parcel$$6 .writeSerializable(InjectionUtil.getField(Date.class, com.melreno.araciste.driver.model.Notification.class, notification$$4, "date")) ;
            // The primitive boolean is encoded as 1 for true and 0 for false.
            parcel$$6 .writeInt(InjectionUtil.getField(boolean.class, com.melreno.araciste.driver.model.Notification.class, notification$$4, "isFromForeground").booleanValue() ? 1 : 0) ;
            parcel$$6 .writeString(InjectionUtil.getField(java.lang.String.class, com.melreno.araciste.driver.model.Notification.class, notification$$4, "subject")) ;
            parcel$$6 .writeString(InjectionUtil.getField(java.lang.String.class, com.melreno.araciste.driver.model.Notification.class, notification$$4, "iconType")) ;
            // Nullable wrapper fields use a marker int: -1 for null, or 1 followed by the value.
            // For example, contentId 42 becomes 1 then 42.
            if (InjectionUtil.getField(java.lang.Integer.class, com.melreno.araciste.driver.model.Notification.class, notification$$4, "contentId") == null) {
                parcel$$6 .writeInt(-1) ;
            } else {
                parcel$$6 .writeInt(1) ;
                parcel$$6 .writeInt(InjectionUtil.getField(java.lang.Integer.class, com.melreno.araciste.driver.model.Notification.class, notification$$4, "contentId").intValue()) ;
            }
            // A set isRead takes two ints: the marker 1, then 1 or 0 for its value.
            if (InjectionUtil.getField(java.lang.Boolean.class, com.melreno.araciste.driver.model.Notification.class, notification$$4, "isRead") == null) {
                parcel$$6 .writeInt(-1) ;
            } else {
                parcel$$6 .writeInt(1) ;
                parcel$$6 .writeInt(InjectionUtil.getField(java.lang.Boolean.class, com.melreno.araciste.driver.model.Notification.class, notification$$4, "isRead").booleanValue() ? 1 : 0) ;
            }
            if (InjectionUtil.getField(java.lang.Integer.class, com.melreno.araciste.driver.model.Notification.class, notification$$4, "id") == null) {
                parcel$$6 .writeInt(-1) ;
            } else {
                parcel$$6 .writeInt(1) ;
                parcel$$6 .writeInt(InjectionUtil.getField(java.lang.Integer.class, com.melreno.araciste.driver.model.Notification.class, notification$$4, "id").intValue()) ;
            }
            parcel$$6 .writeString(InjectionUtil.getField(java.lang.String.class, com.melreno.araciste.driver.model.Notification.class, notification$$4, "message")) ;
            parcel$$6 .writeString(InjectionUtil.getField(java.lang.String.class, com.melreno.araciste.driver.model.Notification.class, notification$$4, "type")) ;
            parcel$$6 .writeString(InjectionUtil.getField(java.lang.String.class, com.melreno.araciste.driver.model.Notification.class, notification$$4, "contentType")) ;
        }
    }

    public int describeContents() {
        return  0;
    }

    public com.melreno.araciste.driver.model.Notification getParcel() {
        return notification$$2;
    }

    public static com.melreno.araciste.driver.model.Notification read(Parcel parcel$$7, IdentityCollection identityMap$$3) {
        com.melreno.araciste.driver.model.Notification notification$$1;
        // The first int is the identity key written by write.
        int identity$$3 = parcel$$7 .readInt() ;
        if (identityMap$$3 .containsKey(identity$$3)) {
            // A reserved key points at an object still being filled further up the stack. It
            // cannot be returned complete, so reading stops with an exception.
            if (identityMap$$3 .isReserved(identity$$3)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.") ;
            }
            notification$$1 = ((com.melreno.araciste.driver.model.Notification) identityMap$$3 .get(identity$$3)) ;
        } else {
            // The new instance is reserved and stored before its fields are read, so references to
            // it met during reading find an entry.
            int key$$1 = identityMap$$3 .reserve() ;
            notification$$1 = new com.melreno.araciste.driver.model.Notification() ;
            identityMap$$3 .put(key$$1, notification$$1) ;
            InjectionUtil.setField(com.melreno.araciste.driver.model.Notification.class, notification$$1, "date", ((Date) parcel$$7 .readSerializable())) ;
            // Only 1 reads as true; any other int gives false.
            InjectionUtil.setField(com.melreno.araciste.driver.model.Notification.class, notification$$1, "isFromForeground", ((parcel$$7 .readInt() == 1) ? true : false)) ;
            InjectionUtil.setField(com.melreno.araciste.driver.model.Notification.class, notification$$1, "subject", parcel$$7 .readString()) ;
            InjectionUtil.setField(com.melreno.araciste.driver.model.Notification.class, notification$$1, "iconType", parcel$$7 .readString()) ;
            java.lang.Integer integer$$0;
            // A negative marker means null and no value follows. Otherwise the next int is the
            // value.
            if (parcel$$7 .readInt() < 0) {
                integer$$0 = null;
            } else {
                integer$$0 = parcel$$7 .readInt() ;
            }
            InjectionUtil.setField(com.melreno.araciste.driver.model.Notification.class, notification$$1, "contentId", integer$$0) ;
            java.lang.Boolean boolean$$0;
            if (parcel$$7 .readInt() < 0) {
                boolean$$0 = null;
            } else {
                // A stored 1 gives TRUE; any other value gives FALSE.
                boolean$$0 = (parcel$$7 .readInt() == 1) ;
            }
            InjectionUtil.setField(com.melreno.araciste.driver.model.Notification.class, notification$$1, "isRead", boolean$$0) ;
            java.lang.Integer integer$$2;
            if (parcel$$7 .readInt() < 0) {
                integer$$2 = null;
            } else {
                integer$$2 = parcel$$7 .readInt() ;
            }
            InjectionUtil.setField(com.melreno.araciste.driver.model.Notification.class, notification$$1, "id", integer$$2) ;
            InjectionUtil.setField(com.melreno.araciste.driver.model.Notification.class, notification$$1, "message", parcel$$7 .readString()) ;
            InjectionUtil.setField(com.melreno.araciste.driver.model.Notification.class, notification$$1, "type", parcel$$7 .readString()) ;
            InjectionUtil.setField(com.melreno.araciste.driver.model.Notification.class, notification$$1, "contentType", parcel$$7 .readString()) ;
            // Stores the finished notification under the stream key, so a later repeat of that key
            // yields this same instance.
            identityMap$$3 .put(identity$$3, notification$$1) ;
        }
        return notification$$1;
    }

}
