// Stand-in for firebase-auth (not served): AuthResult, the value of a successful signInWithCredential task.
package com.google.firebase.auth;

public class AuthResult {
    AuthResult() {
    }
}
