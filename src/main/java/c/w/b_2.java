package c.w;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

/**
 * Reads and writes fields in a Parcel. Each field is a size int and an id int, followed by its
 * value.
 */
public class b_2 extends a {
  public final Parcel e;
  public final String h;
  public final int f;
  public final int g;
  public final SparseIntArray d_5 = new SparseIntArray();

  public int i = -1;
  public int j = 0;
  public int k = -1;

  public b_2(Parcel parcel) {
    this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(),
            new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
  }

  /**
   * Reading is bounded to [startPosition, endPosition). j is the next header position and k the id
   * of the last header read.
   */
  public b_2(Parcel parcel, int startPosition, int endPosition, String indent,
             ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache,
             ArrayMap<String, Class> classCache) {
    super(readCache, writeCache, classCache);
    this.e = parcel;
    this.f = startPosition;
    this.g = endPosition;
    this.j = startPosition;
    this.h = indent;
  }

  @Override
  public a b() {
    // The child ends where the current field ends, or at this instance's end when no header has
    // been read yet.
    return new b_2(e,
            e.dataPosition(),
            j == f ? g : j,
            h + "  ",
            a_4,
            b,
            c);
  }

  @Override
  public boolean f() {
    return e.readInt() != 0;
  }

  @Override
  public int j() {
    return e.readInt();
  }

  @Override
  public String n() {
    return e.readString();
  }

  @Override
  public <T extends Parcelable> T l() {
    return e.readParcelable(b_2.class.getClassLoader());
  }

  @Override
  public CharSequence h() {
    return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(e);
  }

  @Override
  public byte[] g() {
    // A length of -1 stands for a null array, as written by r().
    int length = e.readInt();
    if (length < 0) {
      return null;
    }

    byte[] bytes = new byte[length];
    e.readByteArray(bytes);
    return bytes;
  }

  // Walks the field headers (size, id) until the requested field id is reached.
  @Override
  public boolean i(int fieldId) {
    while (j < g) {
      if (k == fieldId) {
        return true;
      }

      if (String.valueOf(k).compareTo(String.valueOf(fieldId)) > 0) {
        return false;
      }

      // The stored size includes both header ints, so j lands on the next header. A field holding
      // one int has size 12.
      e.setDataPosition(j);
      int lengthInParcel = e.readInt();
      // After this read the parcel sits at the field's value.
      k = e.readInt();
      j += lengthInParcel;
    }
    return k == fieldId;
  }

  @Override
  public void q(boolean data) {
    e.writeInt(data ? 1 : 0);
  }

  @Override
  public void t(int data) {
    e.writeInt(data);
  }

  @Override
  public void v(String data) {
    e.writeString(data);
  }

  @Override
  public void u(Parcelable data) {
    e.writeParcelable(data, 0);
  }

  @Override
  public void s(CharSequence data) {
    TextUtils.writeToParcel(data, e, 0);
  }

  @Override
  public void r(byte[] data) {
    if (data != null) {
      e.writeInt(data.length);
      e.writeByteArray(data);
    } else {
      e.writeInt(-1);
    }
  }

  // Writes a field header with a size placeholder that is filled in by a().
  @Override
  public void p(int fieldId) {
    // Closes the previous field first so that its size is final.
    a();
    i = fieldId;
    d_5.put(fieldId, e.dataPosition());
    e.writeInt(0);
    e.writeInt(fieldId);
  }

  // Patches the size placeholder of the current field.
  @Override
  public void a() {
    // -1 means no field has been started, so there is nothing to patch.
    if (i >= 0) {
      int sizePosition = d_5.get(i);
      int endPosition = e.dataPosition();
      e.setDataPosition(sizePosition);
      e.writeInt(endPosition - sizePosition);
      // Returns to the end so writing continues after the field.
      e.setDataPosition(endPosition);
    }
  }
}
