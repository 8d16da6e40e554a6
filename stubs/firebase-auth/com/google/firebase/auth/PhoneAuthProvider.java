// Stand-in for firebase-auth (not served): PhoneAuthProvider, making a 6-digit code per request and writing it to the log as an SMS gateway would send it.
package com.google.firebase.auth;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.firebase.FirebaseException;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

public class PhoneAuthProvider {
    private static final String TAG = "PhoneAuthProvider";
    private static final Pattern PHONE = Pattern.compile("\\+?[0-9]{6,15}");
    private static final PhoneAuthProvider INSTANCE = new PhoneAuthProvider();

    private final SecureRandom random = new SecureRandom();
    // verification id -> code
    private final Map<String, String> pending = new HashMap<>();

    public static PhoneAuthProvider getInstance() {
        return INSTANCE;
    }

    public static PhoneAuthCredential getCredential(String verificationId, String smsCode) {
        return new PhoneAuthCredential(verificationId, smsCode);
    }

    /**
     * Sends a new code for the number and reports onCodeSent on the main thread, then
     * onCodeAutoRetrievalTimeOut when the timeout passes (nothing reads the SMS here, so the code
     * is never retrieved automatically). A malformed number reports onVerificationFailed.
     */
    public void verifyPhoneNumber(String phoneNumber, long timeout, TimeUnit unit, final Activity activity,
                                  final OnVerificationStateChangedCallbacks callbacks, ForceResendingToken token) {
        if (phoneNumber == null || !PHONE.matcher(phoneNumber.replace(" ", "")).matches()) {
            final FirebaseAuthException error = new FirebaseAuthException(
                    "The format of the phone number provided is incorrect.");
            deliver(activity, new Runnable() {
                @Override
                public void run() {
                    callbacks.onVerificationFailed(error);
                }
            }, 0);
            return;
        }
        final String number = phoneNumber.replace(" ", "");
        final String verificationId = UUID.randomUUID().toString();
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
        synchronized (pending) {
            pending.put(verificationId, code);
        }
        Log.i(TAG, "SMS to " + number + (token != null ? " (resent)" : "") + ": verification code " + code);

        final ForceResendingToken newToken = new ForceResendingToken();
        deliver(activity, new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeSent(verificationId, newToken);
            }
        }, 0);
        deliver(activity, new Runnable() {
            @Override
            public void run() {
                callbacks.onCodeAutoRetrievalTimeOut(verificationId);
            }
        }, unit.toMillis(timeout));
    }

    /** Forgets the verification id when the code matches; throws when the id is unknown or the code is wrong. */
    void redeem(PhoneAuthCredential credential) throws FirebaseAuthException {
        synchronized (pending) {
            String code = pending.get(credential.verificationId);
            if (code == null) {
                throw new FirebaseAuthException("The verification ID used to create the phone auth credential is invalid.");
            }
            if (!code.equals(credential.smsCode)) {
                throw new FirebaseAuthException("The sms verification code used to create the phone auth credential is invalid.");
            }
            pending.remove(credential.verificationId);
        }
    }

    private void deliver(final Activity activity, final Runnable callback, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (activity == null || !activity.isFinishing()) {
                    callback.run();
                }
            }
        }, delayMillis);
    }

    public static class ForceResendingToken {
        ForceResendingToken() {
        }
    }

    public abstract static class OnVerificationStateChangedCallbacks {
        public abstract void onVerificationCompleted(PhoneAuthCredential credential);

        public abstract void onVerificationFailed(FirebaseException exception);

        public void onCodeSent(String verificationId, ForceResendingToken token) {
        }

        public void onCodeAutoRetrievalTimeOut(String verificationId) {
        }
    }
}
