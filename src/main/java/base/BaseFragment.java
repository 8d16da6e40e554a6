/*
 * Gives every screen fragment a shared preference object, references to its host that are set at
 * attach time, and helpers for toasts, dialogs, a reusable progress dialog, debug logs and two
 * payment dialogs. The toast and payment helpers check context or activity first, so they do
 * nothing before onAttach. Simple and progress dialogs are handed to static methods of
 * BaseActivity. Both payment dialogs only ever call PaymentManager.successPayment with the
 * transaction text they were given.
 */
package base;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.utils.SBPreferences;
import com.raven.reader.payment.PaymentManager;

import raven.reader.R;
import raven.reader.common.BaseActivity;

/**
 * Base of every screen fragment: the shared preferences, the host activity and the toast, dialog,
 * progress and log helpers the screens call.
 * The preferences are one SBPreferences object; the screens read it under several names.
 */
public class BaseFragment extends Fragment {

    /**
     * Taken from the application when the fragment object is constructed. All six preference
     * fields refer to this one instance.
     */
    public SBPreferences sbPreferences = BaseApplication.getSbPreferences();
    public SBPreferences preferences = sbPreferences;
    public SBPreferences appPreferences = sbPreferences;
    public SBPreferences bookPreferences = sbPreferences;
    public SBPreferences recentBookStore = sbPreferences;
    public SBPreferences recentBooks = sbPreferences;

    /**
     * activity and hostActivity hold the same object, and both stay null until onAttach.
     */
    public Activity activity;
    public FragmentActivity hostActivity;
    public Context context;

    public ProgressDialog progressDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        // Nothing in this class clears these fields, so after detach they still point at the
        // previous host.
        hostActivity = getActivity();
        activity = hostActivity;
    }

    public void showToast(int messageId) {
        // The null check makes the toast a no-op when it is called before attach.
        if (context != null)
            Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    public void showToast(String message) {
        if (context != null)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public void showSimpleDialog(int messageId) {
        if (context != null)
            showSimpleDialog(context.getString(messageId));
    }

    public void showSimpleDialog(String message) {
        // Passes activity as it is; before attach it is null, and BaseActivity decides what
        // happens then.
        BaseActivity.showSimpleDialog(activity, message);
    }

    public void showProgressDialog() {
        // The returned dialog replaces the stored one, and closeProgressDialog dismisses whichever
        // dialog is stored.
        progressDialog = BaseActivity.showProgressDialog(activity, progressDialog);
    }

    public void closeProgressDialog() {
        // Does nothing when no dialog was created or it is already hidden. The object stays stored
        // for the next showProgressDialog.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }

    /**
     * Logs the name of the method that called it.
     */
    public void showLog() {
        // Index 0 of the stack trace is this method itself, so index 1 is its caller; called from
        // onResume, it logs "onResume".
        showLog(new Throwable().getStackTrace()[1].getMethodName());
    }

    public void showLog(String message) {
        // Tagged with the runtime subclass name. String.valueOf turns a null message into "null".
        Log.d(getClass().getSimpleName(), String.valueOf(message));
    }

    /**
     * A payment went through but the server did not confirm it; Retry sends the same
     * transaction to the server again.
     */
    public void showPaymentRetryDialog(final String transactionInfo, final PaymentManager paymentManager) {
        // Skips the dialog entirely when there is no activity or the activity is finishing.
        if (activity == null || activity.isFinishing())
            return;
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_payment_retry);
        // Tapping outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);
        Window window = dialog.getWindow();
        if (window != null) {
            // A transparent window background lets the layout draw its own shape, and full width
            // with center gravity places it across the middle of the screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        dialog.findViewById(R.id.negativeButton).setOnClickListener(v -> dialog.dismiss());
        // Dismisses first, then repeats the confirmation with the same transactionInfo.
        dialog.findViewById(R.id.retryButton).setOnClickListener(v -> {
            dialog.dismiss();
            paymentManager.successPayment(transactionInfo);
        });
        dialog.show();
    }

    /**
     * The book has a payment the server has not confirmed yet; Yes completes that one instead of
     * paying again.
     */
    public void showAlreadyPaidDialog(final PaymentManager paymentManager, final String transactionInfo) {
        if (activity == null || activity.isFinishing())
            return;
        // No, like cancelling, just closes the dialog; only Yes calls successPayment.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.already_paid)
                .setPositiveButton(R.string.yes, (dialog, which) -> paymentManager.successPayment(transactionInfo))
                .setNegativeButton(R.string.no, null)
                .create().show();
    }
}
