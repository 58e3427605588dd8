/*
 * Rebuilds an ActionCodeSettings from a SafeParcel-encoded Parcel and creates typed arrays for the
 * Parcelable framework. createFromParcel first reads the object header to learn where this
 * object's data ends. It then reads one field header at a time, storing each value in the slot its
 * field id selects, until that end is reached. Finally it passes all ten values to the
 * constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.ActionCodeSettings;

public final class ActionCodeSettingsCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // Fields absent from the parcel keep these defaults: null for strings, false for the two
        // flags and 0 for the int.
        String field1 = null;
        String field2 = null;
        // The returned value is the parcel position where this object's data ends; it bounds the
        // loop below and is checked again by ensureAtEnd.
        int validateObjectHeader = SafeParcelReader.validateObjectHeader(parcel);
        String field3 = null;
        String field4 = null;
        boolean field5 = false;
        String field6 = null;
        String field8 = null;
        String field10 = null;
        boolean field7 = false;
        int field9 = 0;
        while (parcel.dataPosition() < validateObjectHeader) {
            int readHeader = SafeParcelReader.readHeader(parcel);
            // Each header packs a field id and a payload size, and the id picks the slot; for
            // example, a header with id 9 reads an int into field9.
            switch (SafeParcelReader.getFieldId(readHeader)) {
                case 1:
                    field1 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 2:
                    field2 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 3:
                    field3 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 4:
                    field4 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 5:
                    field5 = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 6:
                    field6 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 7:
                    field7 = SafeParcelReader.readBoolean(parcel, readHeader);
                    break;
                case 8:
                    field8 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                case 9:
                    field9 = SafeParcelReader.readInt(parcel, readHeader);
                    break;
                case 10:
                    field10 = SafeParcelReader.createString(parcel, readHeader);
                    break;
                // Ids outside 1 to 10 are skipped by their encoded size, so a parcel carrying
                // extra fields still decodes.
                default:
                    SafeParcelReader.skipUnknownField(parcel, readHeader);
                    break;
            }
        }
        // Throws if reading stopped anywhere other than the recorded end, which catches a size
        // mismatch in the data.
        SafeParcelReader.ensureAtEnd(parcel, validateObjectHeader);
        // Arguments follow field ids 1 through 10, not the order the locals are declared in; for
        // example, field7 is passed before field8.
        return new ActionCodeSettings(field1, field2, field3, field4, field5, field6, field7, field8, field9, field10);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i) {
        // The new array's elements all start as null.
        return new ActionCodeSettings[i];
    }
}
