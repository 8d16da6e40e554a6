// Stand-in for firebase-auth (not served): AuthCredential, the credential type signInWithCredential takes.
package com.google.firebase.auth;

public abstract class AuthCredential {
    AuthCredential() {
    }
}
