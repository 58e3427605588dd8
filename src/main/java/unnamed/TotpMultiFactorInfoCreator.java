/*
 * Parcelable.Creator that rebuilds TotpMultiFactorInfo objects from a Parcel written in SafeParcel
 * layout. createFromParcel reads field headers until the object end found by validateObjectHeader
 * and routes each one by field id. It then checks that the parcel stopped exactly at that end.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.zzagh;
import com.google.firebase.auth.TotpMultiFactorInfo;

public final class TotpMultiFactorInfoCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        int objectEnd = SafeParcelReader.validateObjectHeader(parcel);
        String uid = null;
        long enrollmentTimestamp = 0;
        zzagh totpInfo = null;
        String displayName = null;
        // Field id 1 is the uid, 2 the display name, 3 the enrollment timestamp and 4 a nested
        // zzagh. Any other id is skipped so reading continues, and absent fields keep null or 0.
        while (parcel.dataPosition() < objectEnd) {
            int header = SafeParcelReader.readHeader(parcel);
            int fieldId = SafeParcelReader.getFieldId(header);
            switch (fieldId) {
                case 1:
                    uid = SafeParcelReader.createString(parcel, header);
                    break;
                case 2:
                    displayName = SafeParcelReader.createString(parcel, header);
                    break;
                case 3:
                    enrollmentTimestamp = SafeParcelReader.readLong(parcel, header);
                    break;
                case 4:
                    totpInfo = (zzagh) SafeParcelReader.createParcelable(parcel, header, zzagh.CREATOR);
                    break;
                default:
                    SafeParcelReader.skipUnknownField(parcel, header);
                    break;
            }
        }
        SafeParcelReader.ensureAtEnd(parcel, objectEnd);
        return new TotpMultiFactorInfo(uid, displayName, enrollmentTimestamp, totpInfo);
    }

    @Override
    public final Object[] newArray(int i) {
        // Returns an array of the concrete type sized i, with every slot null.
        return new TotpMultiFactorInfo[i];
    }
}
