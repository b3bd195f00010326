// Stand-in for firebase-auth's FirebaseUser (library not served): a signed-in user and its id.
package com.google.firebase.auth;

public abstract class FirebaseUser {

    public abstract String getUid();
}
