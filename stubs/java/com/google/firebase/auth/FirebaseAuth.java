// Stand-in for firebase-auth's FirebaseAuth (library not served; sign-in is not rebuilt): one shared instance that
// keeps the codes PhoneAuthProvider issued, signs in the phone whose code matches; no sign-in is kept, so sign-out has nothing to clear.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    /** Verification id to the phone number and the code sent to it. */
    final Map<String, String[]> pending = new HashMap<>();

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        String[] sent = credential.verificationId == null ? null : pending.get(credential.verificationId);
        if (sent == null || !sent[1].equals(credential.smsCode)) {
            return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_INVALID_VERIFICATION_CODE",
                    "The verification code is invalid."));
        }
        pending.remove(credential.verificationId);
        // One account per phone number, with an id that stays the same for that number.
        final String uid = UUID.nameUUIDFromBytes(sent[0].getBytes(StandardCharsets.UTF_8)).toString();
        final FirebaseUser user = new FirebaseUser() {
            @Override
            public String getUid() {
                return uid;
            }
        };
        return Tasks.forResult(() -> user);
    }

    public void signOut() {
        // The app keeps its own session; this stand-in keeps none to clear.
    }
}
