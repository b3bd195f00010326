// Stand-in for firebase-auth's AuthResult (library not served): the outcome of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
