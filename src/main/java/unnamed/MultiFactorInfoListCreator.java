/*
 * Rebuilds a zzbd from a Parcel read with SafeParcelReader. It takes a PhoneMultiFactorInfo list
 * from field 1 and a TotpMultiFactorInfo list from field 2, in whatever order they appear.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.firebase.auth.PhoneMultiFactorInfo;
import com.google.firebase.auth.TotpMultiFactorInfo;
import com.google.firebase.auth.internal.zzbd;

import java.util.ArrayList;

public final class MultiFactorInfoListCreator
    implements Parcelable.Creator
{

    @Override
    public final Object createFromParcel(Parcel parcel)
    {
        // i is the parcel position where this object's data ends, and the loop reads fields until
        // it reaches it.
        int i = SafeParcelReader.validateObjectHeader(parcel);
        ArrayList arraylist = null;
        ArrayList arraylist1 = null;
        while (parcel.dataPosition() < i) 
        {
            int j = SafeParcelReader.readHeader(parcel);
            int k = SafeParcelReader.getFieldId(j);
            switch (k)
            {
            default:
                // Unknown field ids are skipped, so extra fields do not stop reading.
                SafeParcelReader.skipUnknownField(parcel, j);
                break;

            case 1: // '\001'
                arraylist1 = SafeParcelReader.createTypedList(parcel, j, PhoneMultiFactorInfo.CREATOR);
                break;

            case 2: // '\002'
                arraylist = SafeParcelReader.createTypedList(parcel, j, TotpMultiFactorInfo.CREATOR);
                break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, i);
        // A field absent from the parcel leaves its list null, and the phone list goes first.
        return new zzbd(arraylist1, arraylist);
    }

    @Override
    public final Object[] newArray(int i)
    {
        return new zzbd[i];
    }
}
