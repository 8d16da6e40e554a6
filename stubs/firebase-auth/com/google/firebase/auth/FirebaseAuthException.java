// Stand-in for firebase-auth (not served): FirebaseAuthException, the error of a failed verification or sign-in.
package com.google.firebase.auth;

import com.google.firebase.FirebaseException;

public class FirebaseAuthException extends FirebaseException {
    public FirebaseAuthException(String message) {
        super(message);
    }
}
