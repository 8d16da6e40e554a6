/*
 * Runs phone or email verification with a six-box code dialog and hands every outcome to a
 * VerificationCallback. For a phone, doPhoneLogin asks Firebase to send a code; onCodeSent keeps
 * the verification id and resend token and opens the dialog. OK then signs in with that id and the
 * typed code. For an email, the dialog only gathers the code, and sending and checking are left to
 * the callback. A countdown of the same length as the Firebase timeout keeps the resend link
 * disabled until it runs out.
 */
package utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;

import java.util.concurrent.TimeUnit;

import raven.reader.R;

/**
 * Verifies a phone number (Firebase phone auth) or an email address with a 6-digit code typed
 * into dialog_verification_code. The phone code is checked here; an email code goes to the
 * callback, which asks the server.
 */
public class VerificationDialogHelper {

    /**
     * 120000 ms is two minutes. It is both the Firebase auto-retrieval timeout and the length of
     * the resend countdown.
     */
    public static final long verificationTimeoutMillis = 120000L;

    public final Activity activity;
    public final VerificationCallback callback;
    /**
     * At most one code dialog at a time; every new one dismisses the previous one first.
     */
    public Dialog verificationDialog;
    /**
     * Set only by onCodeSent; verifyPhoneCode needs it, so a phone code can only be checked after
     * a code was sent.
     */
    public String verificationId;
    /**
     * Null on the first request, which sends a normal code. After onCodeSent it holds the token,
     * so a resend through doPhoneLogin forces a new SMS.
     */
    public PhoneAuthProvider.ForceResendingToken resendToken;

    public VerificationDialogHelper(Activity activity, VerificationCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Sends a code to the number (E.164, with "+") and opens the code dialog once it is sent.
     */
    public void doPhoneLogin(final String phoneNumber) {
        // Shown here and closed in onCodeSent. The other outcomes go to the callback, which
        // decides what to do with the progress.
        callback.onShowProgressDialog();
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phoneNumber, verificationTimeoutMillis,
                TimeUnit.MILLISECONDS, activity, new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                        // Verified without a typed code.
                        dismissVerificationCodeDialog();
                        callback.onPhoneVerificationSucceed(phoneNumber);
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException exception) {
                        // The failure message from Firebase goes to the caller as text.
                        callback.onVerificationFailed(exception.getMessage());
                    }

                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verificationId = id;
                        resendToken = token;
                        callback.onCloseProgressDialog();
                        showVerificationCodeAlertDialog(true, phoneNumber);
                    }
                }, resendToken);
    }

    /**
     * Safe to call when no dialog was ever made or it is already closed.
     */
    public void dismissVerificationCodeDialog() {
        if (verificationDialog != null && verificationDialog.isShowing())
            verificationDialog.dismiss();
    }

    /**
     * @param isPhone  true: identity is the phone number the code went to; false: the email
     *                 address.
     */
    public void showVerificationCodeAlertDialog(final boolean isPhone, final String identity) {
        // Replacing an open dialog fires its dismiss listener, which cancels its countdown.
        dismissVerificationCodeDialog();
        final Dialog dialog = verificationDialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_verification_code);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        dialog.setCanceledOnTouchOutside(false);
        // Not cancelable by Back or an outside touch, so only Cancel, Resend or a successful check
        // closes it, and each of those also stops the timer.
        dialog.setCancelable(false);
        dialog.show();

        final EditText[] digits = {
                dialog.findViewById(R.id.code1), dialog.findViewById(R.id.code2),
                dialog.findViewById(R.id.code3), dialog.findViewById(R.id.code4),
                dialog.findViewById(R.id.code5), dialog.findViewById(R.id.code6)};
        // Chains the six boxes: each knows the next and the previous. The first has no previous
        // and the last has no next, so the chain stops at both ends.
        for (int i = 0; i < digits.length; i++) {
            digits[i].addTextChangedListener(new DigitWatcher(
                    i + 1 < digits.length ? digits[i + 1] : null, i > 0 ? digits[i - 1] : null));
        }
        digits[0].requestFocus();

        ((TextView) dialog.findViewById(R.id.title)).setText(R.string.verification_code);
        ((TextView) dialog.findViewById(R.id.description)).setText(activity.getString(R.string.verification_message,
                identity, activity.getString(isPhone ? R.string.phone : R.string.email)));

        final TextView resendText = dialog.findViewById(R.id.resendTxt);
        resendText.setEnabled(false);
        // Ticks every second. The first tick shows about 120 seconds left, and onFinish enables
        // Resend after two minutes.
        final CountDownTimer timer = new CountDownTimer(verificationTimeoutMillis, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendText.setText(activity.getString(R.string.do_not_get_verification_code)
                        + activity.getString(R.string.do_not_get_verification_code_please_wait,
                        String.valueOf(millisUntilFinished / 1000L)));
            }

            @Override
            public void onFinish() {
                resendText.setText(R.string.do_not_get_verification_code_resend);
                resendText.setEnabled(true);
            }
        };
        timer.start();
        // Cancelling on dismiss stops ticks from writing into a closed dialog.
        dialog.setOnDismissListener(d -> timer.cancel());

        resendText.setOnClickListener(v -> {
            // Closed before resending because the next dialog is a fresh one: doPhoneLogin opens
            // it again on onCodeSent, and the email side is up to the callback.
            dialog.dismiss();
            if (isPhone) {
                doPhoneLogin(identity);
            } else {
                callback.resendEmailVerificationCode(identity);
            }
        });

        Button positiveButton = dialog.findViewById(R.id.positiveButton);
        Button negativeButton = dialog.findViewById(R.id.negativeButton);
        positiveButton.setText(R.string.ok);
        negativeButton.setText(R.string.cancel);
        negativeButton.setOnClickListener(v -> dialog.dismiss());
        positiveButton.setOnClickListener(v -> {
            StringBuilder code = new StringBuilder();
            // Each box is trimmed and joined in order. With five boxes filled the length is 5, so
            // the toast is shown and nothing is sent.
            for (EditText digit : digits)
                code.append(digit.getText().toString().trim());
            if (code.length() != 6) {
                Toast.makeText(activity, R.string.please_insert_valid_verification_code, Toast.LENGTH_SHORT).show();
            } else if (isPhone) {
                verifyPhoneCode(identity, code.toString());
            } else {
                callback.validateEmailVerificationCode(identity, code.toString());
            }
        });
    }

    /**
     * A failed sign-in leaves the dialog open with the same verification id, so the user can
     * correct the code and press OK again.
     */
    private void verifyPhoneCode(final String phoneNumber, String code) {
        callback.onShowProgressDialog();
        PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
        // The completion listener runs once for success or failure.
        FirebaseAuth.getInstance().signInWithCredential(credential).addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                dismissVerificationCodeDialog();
                callback.onPhoneVerificationSucceed(phoneNumber);
            } else if (task.getException() != null) {
                callback.onVerificationFailed(task.getException().getMessage());
            } else {
                callback.onVerificationFailed(activity.getString(R.string.unknown_error));
            }
        });
    }

    /**
     * Moves the focus to the next field after a digit and back to the previous one when a field
     * is emptied.
     */
    private static class DigitWatcher implements TextWatcher {
        /**
         * Either may be null at the ends of the chain.
         */
        private final EditText next, previous;

        DigitWatcher(EditText next, EditText previous) {
            this.next = next;
            this.previous = previous;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // One character moves on, for example from code3 to code4. Emptying a box with
            // backspace moves back, which makes it possible to delete across boxes.
            if (s.length() == 1 && next != null)
                next.requestFocus();
            else if (s.length() == 0 && previous != null)
                previous.requestFocus();
        }
    }

    /**
     * Implemented by the screen that owns the dialog. The email methods are the only way email
     * codes are sent and checked, and the progress methods pair up around the network calls made
     * here.
     */
    public interface VerificationCallback {
        void onCloseProgressDialog();

        void onPhoneVerificationSucceed(String verifiedContact);

        void onShowProgressDialog();

        void onVerificationFailed(String message);

        void resendEmailVerificationCode(String emailAddress);

        void validateEmailVerificationCode(String emailAddress, String verificationCode);
    }
}
