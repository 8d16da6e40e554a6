package feedback;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.raven.reader.base.models.User;

import base.BaseFragment;

import raven.reader.R;
import raven.reader.settings.SettingsActivity;

/**
 * The Feedback screen: the user picks an issue, gives a reply address and a message, and it goes
 * to the support address as an email (the app has no feedback endpoint).
 */
public class FeedbackFragment extends BaseFragment {

    public static final String supportEmail = "support@bookshop.example";

    public RadioGroup issueGroup;
    public EditText emailField, messageField;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_feedback, container, false);
        issueGroup = view.findViewById(R.id.feedbackIssueGroup);
        emailField = view.findViewById(R.id.feedbackEmail);
        messageField = view.findViewById(R.id.feedbackMessage);
        User user = preferences.getUser();
        if (user != null && user.getEmail() != null)
            emailField.setText(user.getEmail());
        view.findViewById(R.id.feedbackSend).setOnClickListener(v -> sendFeedback());
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof SettingsActivity)
            ((SettingsActivity) getActivity()).updateTitle(getString(R.string.feedback));
    }

    public void sendFeedback() {
        int issueId = issueGroup.getCheckedRadioButtonId();
        String email = emailField.getText().toString().trim();
        String message = messageField.getText().toString().trim();
        if (issueId == -1) {
            showToast(R.string.feedback_issue_not_selected);
        } else if (email.isEmpty()) {
            showToast(R.string.feedback_email_empty);
        } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            showToast(R.string.feedback_email_not_valid);
        } else if (message.isEmpty()) {
            showToast(R.string.feedback_message_empty);
        } else {
            String issue = ((RadioButton) issueGroup.findViewById(issueId)).getText().toString();
            User user = preferences.getUser();
            String body = message + "\n\n" + email
                    + "\nuser: " + (user == null ? "-" : String.valueOf(user.getUserId()))
                    + "\ndevice: " + Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportEmail));
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " - " + issue);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            try {
                startActivity(Intent.createChooser(intent, getString(R.string.send)));
                messageField.setText("");
            } catch (ActivityNotFoundException e) {
                showToast(R.string.unknown_error);
            }
        }
    }
}
