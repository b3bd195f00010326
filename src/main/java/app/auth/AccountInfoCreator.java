/*
 * Rebuilds an AccountInfo from a Parcel by reading tagged fields until the parcel position reaches
 * the end offset taken at the start. Each header yields a field number: 1 and 6 fill the phone and
 * TOTP factor lists, 2 the MultiFactorData, 3 the app name, 4 the credential and 5 the UserData.
 * Fields absent from the parcel stay null, and the six values go to the constructor in that fixed
 * order.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;

import java.util.ArrayList;

public final class AccountInfoCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.A(parcel);
        ArrayList phoneFactors = null;
        MultiFactorData multiFactorData = null;
        String appName = null;
        com.google.firebase.auth.k0_2 credential = null;
        UserData userData = null;
        ArrayList totpFactors = null;
        // The loop stops once dataPosition reaches end, so fields may arrive in any order, and a
        // later copy of a field number overwrites the earlier value.
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.s(parcel);
            switch (SafeParcelReader.k(header)) {
                case 1:
                    phoneFactors = SafeParcelReader.i(parcel, header,
                            com.google.firebase.auth.PhoneMultiFactorInfo.CREATOR);
                    break;
                case 2:
                    multiFactorData = SafeParcelReader.d(parcel, header,
                            MultiFactorData.CREATOR);
                    break;
                case 3:
                    appName = SafeParcelReader.e(parcel, header);
                    break;
                case 4:
                    credential = SafeParcelReader.d(parcel, header,
                            com.google.firebase.auth.k0_2.CREATOR);
                    break;
                case 5:
                    userData = SafeParcelReader.d(parcel, header,
                            UserData.CREATOR);
                    break;
                case 6:
                    totpFactors = SafeParcelReader.i(parcel, header,
                            com.google.firebase.auth.TotpMultiFactorInfo.CREATOR);
                        break;
                // Unlisted field numbers fall here and set no variable.
                default:
                    SafeParcelReader.z(parcel, header);
                    break;
            }
        }
        SafeParcelReader.j(parcel, end);

        return new AccountInfo(phoneFactors, multiFactorData, appName, credential, userData, totpFactors);
    }

    /**
     * Every slot of the returned array starts null.
     */
    @Override
    public final Object[] newArray(int size) {
        return new AccountInfo[size];
    }
}
