/*
 * Holds multi-factor session data: the phone and TOTP factors of an account, a tenant id and
 * optionally a uid and UserData. fromFactors builds an instance from a mixed factor list by
 * splitting it by type. MultiFactorDataCreator uses the package-private constructor when restoring
 * from a parcel. writeToParcel stores the five fields under numbers 1 to 5, the same numbers the
 * creator reads back, so the two must change together.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.MultiFactorInfo;
import com.google.firebase.auth.PhoneMultiFactorInfo;
import com.google.firebase.auth.TotpMultiFactorInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class MultiFactorData extends com.google.firebase.auth.MultiFactorSession {

    private String uid;
    private String tenantId;
    private List phoneFactors;
    private List totpFactors;
    private UserData userData;
    /**
     * Only fromFactors uses this constructor; uid and userData stay null, so hasUid returns false
     * on objects built that way.
     */
    private MultiFactorData() {
    }

    /**
     * Splits factors by runtime type, keeping input order within each list: phone entries go to
     * phoneFactors and TOTP entries to totpFactors. For example, two phone factors and one TOTP
     * factor give lists of size 2 and 1, and an empty input gives two empty lists.
     */
    public static MultiFactorData fromFactors(List factors, String tenantId) {
        r5.r_2.j(factors);
        r5.r_2.f(tenantId);
        var data = new MultiFactorData();
        data.phoneFactors = new ArrayList();
        data.totpFactors = new ArrayList();
        Iterator iterator = factors.iterator();

        while(iterator.hasNext()) {
            MultiFactorInfo factor = (MultiFactorInfo) iterator.next();
            if (factor instanceof PhoneMultiFactorInfo) {
                data.phoneFactors.add((PhoneMultiFactorInfo) factor);
            } else {
                // Any other MultiFactorInfo subtype aborts the whole build, and factors already
                // sorted are dropped with the unfinished object.
                if (!(factor instanceof TotpMultiFactorInfo)) {
                    String factorId = String.valueOf(factor.getFactorId());
                    // When the factor id text is empty, only the fixed prefix is used; otherwise
                    // the id is appended to it.
                    throw new IllegalArgumentException(factorId.length() != 0 ?
                        "MultiFactorInfo must be either PhoneMultiFactorInfo or TotpMultiFactorInfo. The factorId of this MultiFactorInfo: "
                            .concat(factorId) : new String(
                        "MultiFactorInfo must be either PhoneMultiFactorInfo or TotpMultiFactorInfo. The factorId of this MultiFactorInfo: "));
                }

                data.totpFactors.add((TotpMultiFactorInfo) factor);
            }
        }

        data.tenantId = tenantId;
        return data;
    }

    public final String getUid() {
        return this.uid;
    }

    public final String getTenantId() {
        return this.tenantId;
    }

    public final boolean hasUid() {
        return this.uid != null;
    }

    public static final Parcelable.Creator<MultiFactorData> CREATOR = new MultiFactorDataCreator();

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // Field numbers here must stay in step with the cases in MultiFactorDataCreator, which
        // maps 1 to uid through 5 to userData.
        int header = s5.b_2.a(parcel);
        s5.b_2.s(parcel, 1, this.uid, false);
        s5.b_2.s(parcel, 2, this.tenantId, false);
        s5.b_2.w(parcel, 3, this.phoneFactors, false);
        s5.b_2.w(parcel, 4, this.totpFactors, false);
        s5.b_2.r(parcel, 5, this.userData, flags, false);
        s5.b_2.b(parcel, header);
    }


    /**
     * Takes the lists as given, without splitting or checking their element types; any field
     * missing from the parcel arrives here as null.
     */
    MultiFactorData(
                                String uid,
                                String tenantId,
                                List phoneFactors,
                                List totpFactors,
                                UserData userData) {
        this.uid = uid;
        this.tenantId = tenantId;
        this.phoneFactors = phoneFactors;
        this.totpFactors = totpFactors;
        this.userData = userData;
    }

}
