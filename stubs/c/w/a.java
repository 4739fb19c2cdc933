// Stand-in for androidx versionedparcelable's VersionedParcel under its shrunk name: the served
// class has other names and more abstract members, so this holds just what c.w.b_2 overrides and
// the three caches it hands on to its children.
package c.w;

import android.os.Parcelable;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

public abstract class a {
    /** Caches of read methods, write methods and classes, shared with child parcels. */
    public final ArrayMap<String, Method> a_4;
    public final ArrayMap<String, Method> b;
    public final ArrayMap<String, Class> c;

    public a(ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache,
             ArrayMap<String, Class> classCache) {
        a_4 = readCache;
        b = writeCache;
        c = classCache;
    }

    /** Closes the current field. */
    public abstract void a();

    /** A child parcel for a nested object. */
    public abstract a b();

    public abstract boolean f();

    public abstract byte[] g();

    public abstract CharSequence h();

    /** Moves to the field with this id; false when it is not there. */
    public abstract boolean i(int fieldId);

    public abstract int j();

    public abstract <T extends Parcelable> T l();

    public abstract String n();

    /** Starts the field with this id. */
    public abstract void p(int fieldId);

    public abstract void q(boolean data);

    public abstract void r(byte[] data);

    public abstract void s(CharSequence data);

    public abstract void t(int data);

    public abstract void u(Parcelable data);

    public abstract void v(String data);
}
