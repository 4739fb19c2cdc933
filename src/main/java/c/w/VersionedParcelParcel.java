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
public class VersionedParcelParcel extends VersionedParcel {
  public final Parcel parcel;
  public final String prefix;
  public final int offset;
  public final int end;
  public final SparseIntArray positionLookup = new SparseIntArray();

  public int currentField = -1;
  public int nextRead = 0;
  public int fieldId = -1;

  public VersionedParcelParcel(Parcel parcel) {
    this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(),
            new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
  }

  /**
   * Reading is bounded to [startPosition, endPosition). nextRead is the next header position and
   * fieldId the id of the last header read.
   */
  public VersionedParcelParcel(Parcel parcel, int startPosition, int endPosition, String indent,
                               ArrayMap<String, Method> readCache,
                               ArrayMap<String, Method> writeCache,
                               ArrayMap<String, Class> classCache) {
    super(readCache, writeCache, classCache);
    this.parcel = parcel;
    this.offset = startPosition;
    this.end = endPosition;
    this.nextRead = startPosition;
    this.prefix = indent;
  }

  @Override
  public VersionedParcel createSubParcel() {
    // The child ends where the current field ends, or at this instance's end when no header has
    // been read yet.
    return new VersionedParcelParcel(parcel,
            parcel.dataPosition(),
            nextRead == offset ? end : nextRead,
            prefix + "  ",
            readCache,
            writeCache,
            classCache);
  }

  @Override
  public boolean readBoolean() {
    return parcel.readInt() != 0;
  }

  @Override
  public int readInt() {
    return parcel.readInt();
  }

  @Override
  public String readString() {
    return parcel.readString();
  }

  @Override
  public <T extends Parcelable> T readParcelable() {
    return parcel.readParcelable(VersionedParcelParcel.class.getClassLoader());
  }

  @Override
  public CharSequence readCharSequence() {
    return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
  }

  @Override
  public byte[] readByteArray() {
    // A length of -1 stands for a null array, as written by writeByteArray().
    int length = parcel.readInt();
    if (length < 0) {
      return null;
    }

    byte[] bytes = new byte[length];
    parcel.readByteArray(bytes);
    return bytes;
  }

  // Walks the field headers (size, id) until the requested field id is reached.
  @Override
  public boolean readField(int fieldId) {
    while (nextRead < end) {
      if (this.fieldId == fieldId) {
        return true;
      }

      if (String.valueOf(this.fieldId).compareTo(String.valueOf(fieldId)) > 0) {
        return false;
      }

      // The stored size includes both header ints, so nextRead lands on the next header. A field
      // holding one int has size 12.
      parcel.setDataPosition(nextRead);
      int lengthInParcel = parcel.readInt();
      // After this read the parcel sits at the field's value.
      this.fieldId = parcel.readInt();
      nextRead += lengthInParcel;
    }
    return this.fieldId == fieldId;
  }

  @Override
  public void writeBoolean(boolean data) {
    parcel.writeInt(data ? 1 : 0);
  }

  @Override
  public void writeInt(int data) {
    parcel.writeInt(data);
  }

  @Override
  public void writeString(String data) {
    parcel.writeString(data);
  }

  @Override
  public void writeParcelable(Parcelable data) {
    parcel.writeParcelable(data, 0);
  }

  @Override
  public void writeCharSequence(CharSequence data) {
    TextUtils.writeToParcel(data, parcel, 0);
  }

  @Override
  public void writeByteArray(byte[] data) {
    if (data != null) {
      parcel.writeInt(data.length);
      parcel.writeByteArray(data);
    } else {
      parcel.writeInt(-1);
    }
  }

  // Writes a field header with a size placeholder that is filled in by closeField().
  @Override
  public void setOutputField(int fieldId) {
    // Closes the previous field first so that its size is final.
    closeField();
    currentField = fieldId;
    positionLookup.put(fieldId, parcel.dataPosition());
    parcel.writeInt(0);
    parcel.writeInt(fieldId);
  }

  // Patches the size placeholder of the current field.
  @Override
  public void closeField() {
    // -1 means no field has been started, so there is nothing to patch.
    if (currentField >= 0) {
      int sizePosition = positionLookup.get(currentField);
      int endPosition = parcel.dataPosition();
      parcel.setDataPosition(sizePosition);
      parcel.writeInt(endPosition - sizePosition);
      // Returns to the end so writing continues after the field.
      parcel.setDataPosition(endPosition);
    }
  }
}
