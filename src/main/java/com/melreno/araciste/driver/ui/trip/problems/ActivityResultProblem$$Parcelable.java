/*
 * Writes and reads an ActivityResultProblem to and from an Android Parcel, so it can travel in an
 * Intent. The wrapper holds one instance, and writeToParcel and CREATOR each start a fresh
 * IdentityCollection before handing off to the static write and read. Those share the map with
 * TextValuePairs$$Parcelable, so an object met twice is stored once and is read back as the same
 * instance. read must consume fields in exactly the order write emits them: identity key, list
 * size or -1, each list element, then the enum name or null.
 */
package com.melreno.araciste.driver.ui.trip.problems;

import android.os.Parcel;
import android.os.Parcelable;

import com.melreno.araciste.driver.model.TextValuePairs;
import com.melreno.araciste.driver.model.TextValuePairs$$Parcelable;
import com.melreno.araciste.driver.ui.trip.OperationState;

import java.util.ArrayList;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ActivityResultProblem$$Parcelable
    implements Parcelable, ParcelWrapper<ActivityResultProblem>
{

  private ActivityResultProblem activityResultProblem$$0;

  public ActivityResultProblem$$Parcelable(ActivityResultProblem activityResultProblem$$2) {
    activityResultProblem$$0 = activityResultProblem$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$0, int flags) {
    ActivityResultProblem$$Parcelable.write(activityResultProblem$$0, parcel$$0, flags, new IdentityCollection());
  }

  public static void write(ActivityResultProblem activityResultProblem$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
    // getKey returns -1 for an instance not yet written in this pass. Any other value means only
    // the key is written, and read resolves it from its own map.
    int key = identityMap$$0 .getKey(activityResultProblem$$1);
    if (key != -1) {
      parcel$$1 .writeInt(key);
    } else {
      // put assigns the new key, which is written first so that read can register the rebuilt
      // object under the same id.
      parcel$$1 .writeInt(identityMap$$0 .put(activityResultProblem$$1));
      if (activityResultProblem$$1 .problem == null) {
        // -1 marks a null list, which is distinct from 0 for an empty one. read maps any negative
        // size back to null.
        parcel$$1 .writeInt(-1);
      } else {
        parcel$$1 .writeInt(activityResultProblem$$1 .problem.size());
        for (TextValuePairs textValuePairs$$1  : activityResultProblem$$1 .problem) {
          TextValuePairs$$Parcelable.write(textValuePairs$$1 , parcel$$1 , flags$$0, identityMap$$0);
        }
      }
      OperationState operationState$$1  = activityResultProblem$$1 .operationState;
      // The enum travels by its name, so reordering the OperationState constants keeps parcels
      // readable, but renaming one makes Enum.valueOf throw on read.
      parcel$$1 .writeString(operationState$$1  == null? null: operationState$$1 .name());
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public ActivityResultProblem getParcel() {
    return activityResultProblem$$0;
  }

  public static final Parcelable.Creator<ActivityResultProblem$$Parcelable> CREATOR = new Parcelable.Creator<ActivityResultProblem$$Parcelable>() {


    @Override
    public ActivityResultProblem$$Parcelable createFromParcel(Parcel parcel$$3) {
      return new ActivityResultProblem$$Parcelable(read(parcel$$3, new IdentityCollection()));
    }

    @Override
    public ActivityResultProblem$$Parcelable[] newArray(int size) {
      return new ActivityResultProblem$$Parcelable[size];
    }
  }
  ;

  public static ActivityResultProblem read(Parcel parcel$$4, IdentityCollection identityMap$$1) {
    ActivityResultProblem activityResultProblem$$7;
    int int$$id = parcel$$4 .readInt();
    if (identityMap$$1 .containsKey(int$$id)) {
      // A reserved id means its object is still being built further up the call stack, so a
      // reference back to it cannot be resolved.
      if (identityMap$$1 .isReserved(int$$id)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      activityResultProblem$$7  = (ActivityResultProblem) identityMap$$1 .get(int$$id);
    } else {
      // The reservation holds a slot while the list elements are read, because those reads recurse
      // into the same map.
      int int$$reservation = identityMap$$1 .reserve();
      ArrayList<TextValuePairs> list$$2;
      int int$$0 = parcel$$4 .readInt();
      if (int$$0 < 0) {
        list$$2  = null;
      } else {
        list$$2  = new ArrayList<TextValuePairs>((int$$0));
        for (int int$$1 = 0; true; int$$1++) {
          if (!(int$$1 < int$$0)) {
            break;
          }
          TextValuePairs textValuePairs$$2 = TextValuePairs$$Parcelable.read(parcel$$4, identityMap$$1);
          list$$2 .add(textValuePairs$$2);
        }
      }
      String string$$0 = parcel$$4 .readString();
      OperationState operationState = string$$0 == null? null: Enum.valueOf(OperationState.class, string$$0);
      activityResultProblem$$7  = new ActivityResultProblem(list$$2, operationState);
      // The instance is stored under both the reservation and the id read from the parcel, so a
      // later reference by either key returns this same object.
      identityMap$$1 .put(int$$reservation, activityResultProblem$$7 );
      identityMap$$1 .put(int$$id, activityResultProblem$$7 );
    }
    return activityResultProblem$$7 ;
  }

}
