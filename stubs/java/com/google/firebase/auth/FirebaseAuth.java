// Stand-in for firebase-auth's FirebaseAuth (library not served): one shared instance; sign-in is not available in this build, every attempt fails.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static FirebaseAuth instance;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) {
            instance = new FirebaseAuth();
        }
        return instance;
    }

    public Task<AuthResult> signInWithCredential(PhoneAuthCredential credential) {
        return Tasks.forException(new FirebaseAuthInvalidCredentialsException("ERROR_OPERATION_NOT_ALLOWED",
                "Phone sign-in is not available in this build."));
    }

    public void signOut() {
        // Nobody can be signed in through this stand-in, so there is no session to clear.
    }
}
