/*
 * Converts a PushMessage to and from an Android Parcel with the Parceler library, so a message can
 * travel inside Intents and Bundles. The wrapper holds one message. writeToParcel and CREATOR each
 * start a fresh IdentityCollection and hand off to the static write and read methods. Those
 * methods move the six private fields through reflection, by field name and in one fixed order.
 * The identity map lets a message that appears twice in one parcel be written in full once and
 * afterwards only as its id.
 */
package com.melreno.araciste.driver.fcm;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class PushMessage$$Parcelable implements Parcelable, ParcelWrapper<com.melreno.araciste.driver.fcm.PushMessage> {

  private com.melreno.araciste.driver.fcm.PushMessage pushMessage$$0;

  public PushMessage$$Parcelable(com.melreno.araciste.driver.fcm.PushMessage pushMessage) {
    this.pushMessage$$0 = pushMessage;
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    write(pushMessage$$0, parcel, flags, new IdentityCollection());
  }

  /**
   * An id is written first. An object already recorded in this IdentityCollection is written as
   * that id alone. Otherwise put records the object and returns a new id, which goes before the
   * fields. The field order here must match read exactly, because Parcel data carries no names.
   */
  public static void write(com.melreno.araciste.driver.fcm.PushMessage pushMessage$$1, Parcel parcel$$0, int flags, IdentityCollection identityMap$$0) {
    int identity$$0 = identityMap$$0.getKey(pushMessage$$1);
    if (identity$$0 != -1) {
      parcel$$0.writeInt(identity$$0);
    } else {
      parcel$$0.writeInt(identityMap$$0.put(pushMessage$$1));
            parcel$$0.writeInt(InjectionUtil.getField(int.class, com.melreno.araciste.driver.fcm.PushMessage.class, pushMessage$$1, "unreadCount"));
            parcel$$0.writeInt(InjectionUtil.getField(int.class, com.melreno.araciste.driver.fcm.PushMessage.class, pushMessage$$1, "notificationId"));
            // The boolean goes out as 1 or 0, and read treats only 1 as true.
            parcel$$0.writeInt(InjectionUtil.getField(boolean.class, com.melreno.araciste.driver.fcm.PushMessage.class, pushMessage$$1, "isSilent").booleanValue() ? 1 : 0);
            parcel$$0.writeString(InjectionUtil.getField(java.lang.String.class, com.melreno.araciste.driver.fcm.PushMessage.class, pushMessage$$1, "title"));
            parcel$$0.writeString(InjectionUtil.getField(java.lang.String.class, com.melreno.araciste.driver.fcm.PushMessage.class, pushMessage$$1, "body"));
            // The enum is written as its constant name, or null when unset, so the reading side
            // needs a NotificationModel.Type constant with the same name.
            NotificationModel.Type type$$1 = InjectionUtil.getField(NotificationModel.Type.class, com.melreno.araciste.driver.fcm.PushMessage.class, pushMessage$$1, "type");
            parcel$$0.writeString(type$$1 == null ? null : type$$1.name());
    }
  }

  @Override
  public int describeContents() {
    // No file descriptors are written, so no content flags are reported.
    return 0;
  }

  @Override
  public com.melreno.araciste.driver.fcm.PushMessage getParcel() {
    return pushMessage$$0;
  }

  /**
   * The id is read first. A known id returns the instance already built in this collection. A
   * reserved id means that object is still being built, which only a construction loop can cause,
   * so read throws. Otherwise the message is created through its no-argument constructor and
   * registered under a reserved key before its fields are read. It is then registered again under
   * the id taken from the parcel.
   */
  public static com.melreno.araciste.driver.fcm.PushMessage read(Parcel parcel$$1, IdentityCollection identityMap$$1) {
    int identity$$1 = parcel$$1.readInt();
    if (identityMap$$1.containsKey(identity$$1)) {
      if (identityMap$$1.isReserved(identity$$1)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return (com.melreno.araciste.driver.fcm.PushMessage) identityMap$$1.get(identity$$1);
    } else {
      int key$$0 = identityMap$$1.reserve();
      com.melreno.araciste.driver.fcm.PushMessage pushMessage$$0 = new com.melreno.araciste.driver.fcm.PushMessage();
      identityMap$$1.put(key$$0, pushMessage$$0);
            InjectionUtil.setField(com.melreno.araciste.driver.fcm.PushMessage.class, pushMessage$$0, "unreadCount", parcel$$1.readInt());
            InjectionUtil.setField(com.melreno.araciste.driver.fcm.PushMessage.class, pushMessage$$0, "notificationId", parcel$$1.readInt());
            // Any int other than 1 reads as false.
            InjectionUtil.setField(com.melreno.araciste.driver.fcm.PushMessage.class, pushMessage$$0, "isSilent", parcel$$1.readInt() == 1);
            InjectionUtil.setField(com.melreno.araciste.driver.fcm.PushMessage.class, pushMessage$$0, "title", parcel$$1.readString());
            InjectionUtil.setField(com.melreno.araciste.driver.fcm.PushMessage.class, pushMessage$$0, "body", parcel$$1.readString());
            String name$$0 = parcel$$1.readString();
            // Enum.valueOf throws IllegalArgumentException when the name matches no
            // NotificationModel.Type constant.
            InjectionUtil.setField(com.melreno.araciste.driver.fcm.PushMessage.class, pushMessage$$0, "type", name$$0 == null ? null : Enum.valueOf(NotificationModel.Type.class, name$$0));
      com.melreno.araciste.driver.fcm.PushMessage pushMessage$$2 = pushMessage$$0;
      identityMap$$1.put(identity$$1, pushMessage$$2);
      return pushMessage$$2;
    }
  }

  /**
   * Android calls this to rebuild the wrapper. Each call starts its own identity map, so ids are
   * resolved only within one parcel read.
   */
  public static final Creator<PushMessage$$Parcelable> CREATOR = new Creator<PushMessage$$Parcelable>() {
    @Override
    public com.melreno.araciste.driver.fcm.PushMessage$$Parcelable createFromParcel(Parcel parcel$$2) {
      return new com.melreno.araciste.driver.fcm.PushMessage$$Parcelable(read(parcel$$2, new IdentityCollection()));
    }

    @Override
    public com.melreno.araciste.driver.fcm.PushMessage$$Parcelable[] newArray(int size) {
      return new com.melreno.araciste.driver.fcm.PushMessage$$Parcelable[size];
    }
  };
}
