/*
 * Restores MultiFactorData from a Parcel by reading the numbered fields written by its
 * writeToParcel: 1 uid, 2 tenant id, 3 phone factors, 4 TOTP factors and 5 UserData. Fields are
 * read in whatever order they appear until the end offset. Any field that never appears reaches
 * the constructor as null.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class MultiFactorDataCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.A(parcel);
        String uid = null;
        String tenantId = null;
        ArrayList phoneFactors = null;
        ArrayList totpFactors = null;
        UserData userData = null;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.s(parcel);
            switch (SafeParcelReader.k(header)) {
                case 1:
                    uid = SafeParcelReader.e(parcel, header);
                    break;
                case 2:
                    tenantId = SafeParcelReader.e(parcel, header);
                    break;
                case 3:
                    phoneFactors = SafeParcelReader.i(parcel, header,
                        com.google.firebase.auth.PhoneMultiFactorInfo.CREATOR);
                    break;
                case 4:
                    totpFactors = SafeParcelReader.i(parcel, header,
                        com.google.firebase.auth.TotpMultiFactorInfo.CREATOR);
                    break;
                case 5:
                    userData = SafeParcelReader.d(parcel, header,
                        UserData.CREATOR);
                    break;
                // Numbers other than 1 to 5 fall here and leave every variable unchanged.
                default:
                    SafeParcelReader.z(parcel, header);
                    break;
            }
        }
        SafeParcelReader.j(parcel, end);
        // The lists are passed straight in, so a parcel without field 3 gives a null phoneFactors
        // rather than an empty list, unlike objects built by fromFactors.
        return new MultiFactorData(uid, tenantId, phoneFactors, totpFactors, userData);
    }

    @Override
    public final Object[] newArray(int size) {
        return new MultiFactorData[size];
    }
}
