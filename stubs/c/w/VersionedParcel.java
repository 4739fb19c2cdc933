// Stand-in for androidx versionedparcelable's VersionedParcel in the shrunk package of the app's
// VersionedParcelParcel: the served class has more abstract members, so this holds just what
// VersionedParcelParcel overrides and the three caches it hands on to its children.
package c.w;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

public abstract class VersionedParcel {
    /** Caches of read methods, write methods and classes, shared with child parcels. */
    public final ArrayMap<String, Method> readCache;
    public final ArrayMap<String, Method> writeCache;
    public final ArrayMap<String, Class> classCache;

    public VersionedParcel(ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache,
                           ArrayMap<String, Class> classCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.classCache = classCache;
    }

    /** Closes the current field. */
    public abstract void closeField();

    /** A child parcel for a nested object. */
    public abstract VersionedParcel createSubParcel();

    public abstract boolean readBoolean();

    public abstract byte[] readByteArray();

    public abstract CharSequence readCharSequence();

    /** Moves to the field with this id; false when it is not there. */
    public abstract boolean readField(int fieldId);

    public abstract int readInt();

    public abstract <T extends Parcelable> T readParcelable();

    public abstract String readString();

    /** Starts the field with this id. */
    public abstract void setOutputField(int fieldId);

    public abstract void writeBoolean(boolean data);

    public abstract void writeByteArray(byte[] data);

    public abstract void writeCharSequence(CharSequence data);

    public abstract void writeInt(int data);

    public abstract void writeParcelable(Parcelable data);

    public abstract void writeString(String data);
}
