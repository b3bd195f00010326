/*
 * Immutable pair of user timestamps, last sign-in and creation, exposed through
 * FirebaseUserMetadata, as JSON and as a two-field parcel.
 */
package app.auth;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserMetadata implements com.google.firebase.auth.FirebaseUserMetadata {

    private final long lastSignInTimestamp;
    private final long creationTimestamp;

    public UserMetadata(long lastSignInTimestamp, long creationTimestamp) {
        this.lastSignInTimestamp = lastSignInTimestamp;
        this.creationTimestamp = creationTimestamp;
    }

    @Override
    public final long getLastSignInTimestamp() {
        return this.lastSignInTimestamp;
    }

    @Override
    public final long getCreationTimestamp() {
        return this.creationTimestamp;
    }

    /**
     * The keys are lastSignInTimestamp and creationTimestamp. A JSONException is swallowed, so the
     * object comes back holding whatever keys were put before the failure.
     */
    public final JSONObject toJson() {
        JSONObject result = new JSONObject();
        try {
            result.put("lastSignInTimestamp", this.lastSignInTimestamp);
            result.put("creationTimestamp", this.creationTimestamp);
        } catch (JSONException e) {

        }
        return result;
    }

    public static final Parcelable.Creator<UserMetadata> CREATOR = new UserMetadataCreator();

    /**
     * Zero means this object's parcel holds no file descriptors.
     */
    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest,
        int flags) {
        // Field 1 is lastSignInTimestamp and field 2 is creationTimestamp; the reader behind
        // CREATOR must use the same numbers.
        int header = s5.b_2.a(dest);
        s5.b_2.p(dest, 1, this.lastSignInTimestamp);
        s5.b_2.p(dest, 2, this.creationTimestamp);
        s5.b_2.b(dest, header);
    }
}
