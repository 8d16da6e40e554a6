// Stand-in for firebase-auth (not served): FirebaseAuth.signInWithCredential, checking a phone code against the one PhoneAuthProvider sent.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {
    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /**
     * A phone credential signs in when its code equals the one sent for its verification id; the
     * id is then used up. Any other credential or code fails with a FirebaseAuthException.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        if (!(credential instanceof PhoneAuthCredential)) {
            return Tasks.forException(new FirebaseAuthException("This credential type is not supported."));
        }
        try {
            PhoneAuthProvider.getInstance().redeem((PhoneAuthCredential) credential);
            return Tasks.forResult(new AuthResult());
        } catch (FirebaseAuthException e) {
            return Tasks.forException(e);
        }
    }
}
