/*
 * Rebuilds a UserData from a Parcel by reading numbered fields until the end offset recorded at
 * the start. Fields 1 to 12 map, in order, to the token response, primary provider, app name,
 * provider id, provider list, provider names, version, anonymous flag, metadata, a boolean flag,
 * credential and settings. Object fields that are absent stay null.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import com.google.android.gms.internal.firebase_auth_api.b2_2;

import java.util.ArrayList;

public final class UserDataCreator implements Parcelable.Creator {

    @Override
    public final Object createFromParcel(Parcel parcel) {
        int end = SafeParcelReader.A(parcel);
        b2_2 tokenResponse = null;
        ProviderData primaryProvider = null;
        String appName = null;
        String providerId = null;
        ArrayList providers = null;
        ArrayList providerNames = null;
        String version = null;
        // Boxed, so a parcel without field 8 yields null here rather than false.
        Boolean anonymous = null;
        UserMetadata metadata = null;
        com.google.firebase.auth.k0_2 credential = null;
        UserSettings settings = null;

        // Primitive, so when field 10 is missing the constructor receives false.
        boolean flag = false;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.s(parcel);
            switch (SafeParcelReader.k(header)) {
                case 1:
                    tokenResponse = SafeParcelReader.d(parcel, header,
                            b2_2.CREATOR);
                    break;
                case 2:
                    primaryProvider = SafeParcelReader.d(parcel, header,
                            ProviderData.CREATOR);
                    break;
                case 3:
                    appName = SafeParcelReader.e(parcel, header);
                    break;
                case 4:
                    providerId = SafeParcelReader.e(parcel, header);
                    break;
                // Field 2 holds a single ProviderData, and field 5 holds a list read with the same
                // CREATOR.
                case 5:
                    providers = SafeParcelReader.i(parcel, header,
                        ProviderData.CREATOR);
                    break;
                case 6:
                    // Field 6 is read as a list without any CREATOR, unlike the ProviderData list
                    // in field 5.
                    providerNames = SafeParcelReader.g(parcel, header);
                    break;
                case 7:
                    version = SafeParcelReader.e(parcel, header);
                    break;
                case 8:
                    anonymous = SafeParcelReader.m(parcel, header);
                    break;
                case 9:
                    metadata = SafeParcelReader.d(parcel, header, UserMetadata.CREATOR);
                    break;
                case 10:
                    flag = SafeParcelReader.l(parcel, header);
                    break;
                case 11:
                    credential = SafeParcelReader.d(parcel, header, com.google.firebase.auth.k0_2.CREATOR);
                    break;
                case 12:
                    settings = SafeParcelReader.d(parcel, header, UserSettings.CREATOR);
                    break;
                // Field numbers outside 1 to 12 change no variable.
                default:
                    SafeParcelReader.z(parcel, header);
                    break;
            }
        }
        SafeParcelReader.j(parcel, end);
        // Argument order differs from the local declaration order: flag comes before credential
        // and settings, matching field numbers 10 to 12.
        return new UserData(tokenResponse, primaryProvider, appName, providerId, providers, providerNames, version, anonymous, metadata, flag, credential, settings);
    }

    @Override
    public final Object[] newArray(int size) {
        return new UserData[size];
    }
}
