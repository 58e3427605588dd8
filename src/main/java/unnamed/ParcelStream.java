/*
 * Reads and writes values in an Android Parcel, grouping written data into keyed field frames.
 * Each frame is an int length, an int key and then the payload. startField reserves the length
 * slot, and closeFrame, which the next startField calls, patches in the size. On the read side,
 * seekField walks these frames from position toward endPosition by their stored lengths.
 * createChild opens a nested stream over the same parcel that shares the three caches.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

public class ParcelStream extends BaseParcelStream {
    public final Parcel parcel;

    public final int startPosition;
    public final int endPosition;
    /**
     * Read cursor for seekField; it begins at startPosition and jumps from frame to frame by each
     * stored length.
     */
    public int position;

    public final String prefix;

    /**
     * Maps each started key to the parcel offset of its length slot, so closeFrame can return
     * there.
     */
    public final SparseIntArray positions = new SparseIntArray();
    /**
     * -1 means no frame is open yet; closeFrame does nothing until startField sets it.
     */
    public int startKey = -1;
    /**
     * Key of the frame seekField read last; it is -1 before any frame has been read.
     */
    public int currentKey = -1;


    /**
     * Covers the parcel from its current data position to its data size, with an empty prefix and
     * fresh caches.
     */
    public ParcelStream(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
            new ParcelCache(), new ParcelCache(), new ParcelCache());
    }

    /**
     * Create a stream over a region of the parcel.
     *
     * @param parcel the data parcel
     * @param startPosition the object start position
     * @param endPosition the object end position
     */
    public ParcelStream(Parcel parcel, int startPosition, int endPosition, String prefix,
                         ParcelCache positionCache, ParcelCache keyCache, ParcelCache valueCache) {
        super(positionCache, keyCache, valueCache);
        this.parcel = parcel;
        this.startPosition = startPosition;
        this.endPosition = endPosition;
        this.position = startPosition;
        this.prefix = prefix;
    }

    @Override
    public void writeBoolean(boolean bool) {
        parcel.writeInt(bool ? 1 : 0);
    }

    @Override
    public void writeInt(int integer) {
        parcel.writeInt(integer);
    }

    @Override
    public void writeString(String string) {
        parcel.writeString(string);
    }

    @Override
    public void writeCharSequence(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, parcel, 0);
    }

    @Override
    public void writeByteArray(byte[] bytes) {
        // Writes an explicit length before the array, with -1 standing for null, so readByteArray
        // can tell null from empty and size its buffer.
        if (bytes != null) {
            parcel.writeInt(bytes.length);
            parcel.writeByteArray(bytes);
        } else {
            parcel.writeInt(-1);
        }
    }

    @Override
    public void writeParcelable(Parcelable parcelable) {
        parcel.writeParcelable(parcelable, 0);
    }

    @Override
    public void startField(int key) {
        closeFrame();
        startKey = key;
        // Remember where this frame begins, then write 0 as a placeholder length followed by the
        // key; the real length is filled in when the frame is closed.
        positions.put(key, parcel.dataPosition());
        writeInt(0);
        writeInt(key);
    }

    // Writes the length of the current field back at its start
    @Override
    public void closeFrame() {
        if (startKey >= 0) {
            int startPos = positions.get(startKey);
            int pos = parcel.dataPosition();
            parcel.setDataPosition(startPos);
            // The stored length runs from the length slot to the current end, header included: a
            // frame starting at 100 with one int payload ends at 112 and records 12. startKey is
            // not cleared, so a later call rewrites the same slot with the size at that time.
            parcel.writeInt(pos - startPos);
            parcel.setDataPosition(pos);
        }
    }

    @Override
    public BaseParcelStream createChild() {
        // The child starts at the parcel's current data position. It ends at this stream's
        // endPosition if this stream has not moved yet, or at its current read position otherwise.
        // It reuses the caches and indents the prefix by two spaces.
        return new ParcelStream(parcel, parcel.dataPosition(),
            position == startPosition ? endPosition : position, prefix + "  ",
                positionCache, keyCache, valueCache);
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
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override
    public byte[] readByteArray() {
        int length = parcel.readInt();
        if (length < 0) {
            return null;
        }

        byte[] bytes = new byte[length];
        parcel.readByteArray(bytes);
        return bytes;
    }

    @Override
    public Parcelable readParcelable() {
        // Classes are resolved with this class's class loader.
        return parcel.readParcelable(getClass().getClassLoader());
    }

    // Skips field frames until the key is found or a larger key is reached
    @Override
    public boolean seekField(int key) {
        while (position < endPosition) {
            if (currentKey == key) {
                return true;
            }

            String cur = String.valueOf(currentKey);
            String req = String.valueOf(key);
            // Keys are compared as decimal strings, so the ordering is lexicographic: with
            // currentKey 12, a request for 9 keeps scanning, because "12" sorts before "9".
            if (cur.compareTo(req) > 0) {
                return false;
            }

            // Jump to the next frame header, read its length and key, and advance position past
            // the whole frame. After a match the parcel cursor sits just past the key, at that
            // frame's payload.
            parcel.setDataPosition(position);
            int len = parcel.readInt();
            currentKey = parcel.readInt();
            position += len;
        }

        return currentKey == key;
    }
}
