/*
 * Profile screen where the signed-in user edits name, bio and phone number, changes password and
 * picks preferred recommendation categories. The presenter is created in onCreate, views are bound
 * in onViewCreated, and fields are filled from stored preferences in onActivityCreated. Server
 * results come back through the ProfileView methods; the update results close the progress dialog
 * before showing a toast or dialog. Category data lives in two static collections shared by all
 * instances: the category list, and the map of ticked ids that the dialog's adapter edits and the
 * OK button saves as comma-separated ids. A changed phone number is verified through
 * VerificationDialogHelper before it is saved.
 */
package profile;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.hbb20.CountryCodePicker;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.Recommendation;
import com.raven.reader.base.models.User;
import com.raven.reader.base.utils.MyAnalytics;

import java.util.ArrayList;
import java.util.HashMap;

import base.BaseFragment;
import utils.VerificationDialogHelper;

import raven.reader.R;
import raven.reader.main.MainActivity;

public class ProfileFragment extends BaseFragment implements ProfileView {


    private CountryCodePicker countryCodePicker;
    /**
     * Form fields bound in bindViews, so they are null until onViewCreated has run and must not be
     * touched before then.
     */
    private EditText nameInput, emailInput, phoneInput, bioInput;
    private EditText oldPasswordInput, newPasswordInput, reNewPasswordInput;
    private LinearLayout updatePassLayout, updatePassMenuLayout;
    private ImageView updatePassMenuArrow;
    private TextView preferredCategoriesText;
    /**
     * Created in onCreate, before any view exists, and released in onDestroy through unsubscribe,
     * which also stops it from calling back into this fragment.
     */
    private ProfilePresenter presenter;

    /**
     * Static, so shared by every instance and kept after leaving the screen: the server's category
     * list. onRecommendationLoaded fills it, RecommendationAdapter uses it as its backing list,
     * and a non-empty list lets a later visit skip the network fetch.
     */
    private static final ArrayList<Recommendation> recommendations = new ArrayList<>();
    /**
     * Static map from subject id, as a string, to subject name for the categories currently
     * ticked. The adapter's check boxes read and write it, and the OK button turns its keys into
     * the saved preference.
     */
    private static final HashMap<String, String> selectedItems = new HashMap<>();

    public static ProfileFragment newInstance() {
        return new ProfileFragment();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the first visit fetches the list. Later visits reuse the static list and rebuild
        // the label from the ids saved in preferences.
        if (recommendations.isEmpty()) {
            presenter.getRecommendationList();
        } else {
            String preferred = BaseApplication.getSbPreferences().getPreferredItems();
            HashMap<String, String> checkedItems = new HashMap<>();
            if (!preferred.isEmpty()) {
                // Commas are added at both ends so each id is matched whole. For preferred "3,12"
                // the string is ",3,12,": subject 3 matches ",3,", but subject 1 does not match
                // ",1,", even though "1" occurs inside "12".
                String comparedString = "," + preferred + ",";
                for (int i = 0; i < recommendations.size(); i++) {
                    Recommendation recommendation = recommendations.get(i);
                    if (comparedString.contains("," + recommendation.getSubjectId() + ",")) {
                        recommendation.setChecked(true);
                        recommendations.set(i, recommendation);
                        checkedItems.put(String.valueOf(recommendation.getSubjectId()), recommendation.getSubjectName());
                    }

                }
            }
            // The map's toString is stripped of its brackets. For ticked names Art and History
            // this gives "Art, History" in HashMap order, and an empty map gives an empty label.
            String preferredList = checkedItems.values().toString().replace("[", "").replace("]", "");
            preferredCategoriesText.setText(preferredList);
        }

        // Fields are filled from the locally stored user, not from a server request.
        User user = preferences.getUser();
        nameInput.setText(user.getName());
        emailInput.setText(user.getEmail());
        String phone = user.getPhone();
        if (phone != null) {
            // A verified number is stored in full with its country code, so the picker splits it
            // into country and local part. An unverified one goes into the phone field as it is.
            if (user.isVerified()) {
                countryCodePicker.setFullNumber(phone);
            } else {
                phoneInput.setText(phone);
            }
        }
        bioInput.setText(user.getRemarks());
    }

    @Override
    public void onBasicInfoUpdateFailed(String message) {
        closeProgressDialog();
        showToast(message);
    }

    @Override
    public void onBasicInfoUpdated() {
        closeProgressDialog();
        showToast(R.string.information_updated_successfully);
        // The presenter has already written the returned user into preferences, so the navigation
        // header is redrawn from that fresh copy.
        if (getActivity() instanceof MainActivity) {
            User user = preferences.getUser();
            ((MainActivity) getActivity()).showNavigationHeader(user);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ProfilePresenterImpl(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_profile, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing the presenter's view and cancelling its calls here keeps late network callbacks
        // away from a destroyed fragment.
        presenter.unsubscribe();
    }

    @Override
    public void networkNotAvailable() {
        closeProgressDialog();
        showToast(R.string.network_not_available);
    }

    @Override
    public void networkNotConnected() {
        closeProgressDialog();
        showToast(R.string.network_not_connected);
    }

    @Override
    public void onPasswordUpdateFailed(String message) {
        closeProgressDialog();
        // The server's message is shown in a dialog rather than a toast, so the user must dismiss
        // it.
        showSimpleDialog(message);
    }

    @Override
    public void onPasswordUpdated() {
        closeProgressDialog();
        showToast(R.string.password_changed_successfully);
        // Simulates a tap on the section header, whose listener toggles the password section. The
        // section collapses when it is open.
        updatePassMenuLayout.performClick();
    }

    @Override
    public void onRecommendationLoadFailed(String message) {
    }

    @Override
    public void onRecommendationLoaded(ArrayList<Recommendation> recommendationList, HashMap<String, String> checkedItems) {
        // Both static collections are replaced rather than appended to, so a reload never
        // duplicates categories. The map arrives from the presenter already filled with the ids
        // saved in preferences.
        recommendations.clear();
        recommendations.addAll(recommendationList);
        selectedItems.clear();
        selectedItems.putAll(checkedItems);
        updatePreferredCategoriesText();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each time the screen returns to the front, this marks the drawer item at index 9 as
        // checked and sets the title. The cast is guarded, so the fragment can also be hosted by
        // another activity.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).navigationView.getMenu().getItem(9).setChecked(true);
            ((MainActivity) getActivity()).updateTitle(getString(R.string.nv_drawer_item_profile));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding happens here, before onActivityCreated writes user data into these widgets.
        bindViews(view);
        presenter.subscribe();
    }

    private void bindViews(View v) {
        emailInput = v.findViewById(R.id.emailAddress);
        emailInput.setEnabled(false);

        nameInput = v.findViewById(R.id.fullName);
        phoneInput = v.findViewById(R.id.phoneNumber);
        countryCodePicker = v.findViewById(R.id.ccp);
        // Registering the field lets the picker combine the chosen country code with the typed
        // number for getFullNumberWithPlus and setFullNumber.
        countryCodePicker.registerCarrierNumberEditText(phoneInput);

        bioInput = v.findViewById(R.id.bio);

        // The row and its edit icon both open the same dialog.
        v.findViewById(R.id.editPreferredCategoriesLay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPreferredDialog();
            }
        });
        preferredCategoriesText = v.findViewById(R.id.preferredCategories);
        v.findViewById(R.id.editPreferredCategories).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPreferredDialog();
            }
        });

        v.findViewById(R.id.updateInfo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validateBasicInfo();
            }
        });

        updatePassMenuLayout = v.findViewById(R.id.updatePassMenu);
        // This listener reads updatePassLayout and updatePassMenuArrow, which are bound a few
        // lines below. That works only because the listener runs on a later tap, after bindViews
        // has finished.
        updatePassMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (updatePassLayout.getVisibility() == View.VISIBLE) {
                    updatePassLayout.setVisibility(View.GONE);
                    updatePassMenuArrow.setImageResource(R.drawable.ic_arrow_down);
                } else {
                    updatePassLayout.setVisibility(View.VISIBLE);
                    updatePassMenuArrow.setImageResource(R.drawable.ic_arrow_up);
                }
            }
        });


        updatePassMenuArrow = v.findViewById(R.id.updatePassMenuArrow);
        updatePassLayout = v.findViewById(R.id.updatePassLay);

        oldPasswordInput = v.findViewById(R.id.oldPassword);
        newPasswordInput = v.findViewById(R.id.newPassword);
        reNewPasswordInput = v.findViewById(R.id.reNewPassword);

        v.findViewById(R.id.changePassword).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                validatePassword();
            }
        });

    }

    private void showPreferredDialog() {
        // The dialog shows a title, a description, a list of check boxes for all categories, and
        // OK and skip buttons.
        final Dialog simpleDialog = new Dialog(getContext());
        simpleDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        simpleDialog.setContentView(R.layout.dialog_user_recommendation);
        Window window = simpleDialog.getWindow();
        if (window != null) {
            // The transparent background lets the layout's own shape show. The window spans the
            // full width and is centred.
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
        // Touching outside does not close the dialog; only its two buttons do.
        simpleDialog.setCanceledOnTouchOutside(false);
        simpleDialog.show();

        ((TextView) simpleDialog.findViewById(R.id.title)).setText(R.string.preferred_list);
        ((TextView) simpleDialog.findViewById(R.id.description)).setText(R.string.please_select_your_preferred_type);

        ListView listView = simpleDialog.findViewById(R.id.userRecommendationList);
        // Rows take their ticks from selectedItems, so reopening the dialog shows the last
        // choices.
        listView.setAdapter(new RecommendationAdapter(getContext()));

        Button positiveButton = simpleDialog.findViewById(R.id.positiveButton);
        Button negativeButton = simpleDialog.findViewById(R.id.negativeButton);

        positiveButton.setText(R.string.ok);
        negativeButton.setText(R.string.skip);

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The key set's toString is reduced to bare comma-separated ids. For example "[3,
                // 12]" becomes "3,12", the same format onActivityCreated parses.
                String selectedPrefers = selectedItems.keySet().toString().replace(" ", "").replace("[", "").replace("]", "");
                // The choice is saved locally before the server call. The label and later visits
                // use it whatever the request's outcome, and that outcome does not touch the UI.
                preferences.setPreferredItems(selectedPrefers);
                presenter.updateUserRecommendation(selectedPrefers);
                updatePreferredCategoriesText();
                simpleDialog.dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                simpleDialog.dismiss();
                // Skipping is recorded as an analytics error event.
                MyAnalytics.sendError("userRecommendation","skipped");
            }
        });
    }

    private void updatePreferredCategoriesText() {
        // Names are joined in HashMap order with comma and space. For example {3=Art, 12=History}
        // gives "Art, History".
        String preferredList = selectedItems.values().toString().replace("[", "").replace("]", "");
        preferredCategoriesText.setText(preferredList);
    }

    private void validateBasicInfo() {
        String name = nameInput.getText().toString();
        // Names shorter than three characters are rejected, and so are empty ones.
        if (name.isEmpty() || name.length() < 3) {
            nameInput.setError(getString(R.string.please_enter_your_name_name_should_be_at_least_three_characters));
            return;
        }

        User user = preferences.getUser();
        String oldPhone = user.getPhone();
        // Dashes are removed so formatted input compares equal to stored digits.
        String newPhone = phoneInput.getText().toString().replace("-", "");

        String countryCode = countryCodePicker.getSelectedCountryCode();

        // The stored number is reduced to its local part for comparison. With "+4412345678" and
        // code "44", removing "+" gives "4412345678", and removing the leading code gives
        // "12345678".
        if (oldPhone != null) {
            oldPhone = oldPhone.replace("+", "");
            if (oldPhone.startsWith(countryCode)) {
                oldPhone = oldPhone.replaceFirst(countryCode, "");
            }
        }

        // There are four outcomes. With no old and no new number, an empty phone is saved. A new
        // number under eight characters is rejected. An unchanged number is saved in full without
        // verification. Any other number is verified first.
        if ((oldPhone == null || oldPhone.isEmpty()) && newPhone.isEmpty()) {
            saveBasicInfo(newPhone);
        } else if (newPhone.length() < 8) {
            phoneInput.setError(getString(R.string.please_insert_valid_phone_number));
        } else if (oldPhone != null && oldPhone.equals(newPhone)) {
            saveBasicInfo(countryCodePicker.getFullNumberWithPlus());
        } else {
            // A changed phone number has to be verified before it is saved
            startPhoneVerification(countryCodePicker.getFullNumberWithPlus());
        }

    }

    /**
     * Builds a new User with only name, phone, remarks and note set, rather than editing the
     * stored one, so the email is not sent. The progress dialog is shown after enqueuing and
     * closed by whichever presenter callback arrives.
     */
    private void saveBasicInfo(String phone) {
        String name = nameInput.getText().toString();
        User user = new User();
        user.setName(name);
        user.setPhone(phone);
        user.setRemarks(bioInput.getText().toString());
        user.setNote("Note Testing");
        presenter.updateUserBasicInfo(user);
        showProgressDialog();
    }

    private void validatePassword() {
        String oldPass = oldPasswordInput.getText().toString();
        // Checks run in order and stop at the first failure, focusing that field. Each of the
        // three values needs at least six characters, the new password must differ from the old,
        // and the retyped value must equal the new one.
        if (oldPass.isEmpty() || oldPass.length() < 6) {
            oldPasswordInput.requestFocus();
            oldPasswordInput.setError(getString(R.string.please_enter_at_least_six_characters_in_password_field));
            return;
        }

        String newPass = newPasswordInput.getText().toString();
        if (newPass.isEmpty() || newPass.length() < 6) {
            newPasswordInput.requestFocus();
            newPasswordInput.setError(getString(R.string.please_enter_at_least_six_characters_in_password_field));
            return;
        }

        String reNewPass = reNewPasswordInput.getText().toString();
        if (reNewPass.isEmpty() || reNewPass.length() < 6) {
            reNewPasswordInput.requestFocus();
            reNewPasswordInput.setError(getString(R.string.please_enter_at_least_six_characters_in_password_field));
            return;
        }

        if (oldPass.equals(newPass)) {
            newPasswordInput.requestFocus();
            newPasswordInput.setError(getString(R.string.old_password_and_new_password_is_same));
            return;
        }

        if (!newPass.equals(reNewPass)) {
            reNewPasswordInput.requestFocus();
            reNewPasswordInput.setError(getString(R.string.new_password_and_re_type_password_dose_not_match));
            return;
        }
        // The retyped value is passed as well, and the presenter sends all three in the request.
        presenter.updateUserPassword(oldPass, newPass, reNewPass);
        showProgressDialog();
    }

    private void startPhoneVerification(String fullPhone) {

        // The helper runs the phone check and reports through this callback. Only on success is
        // the verified number passed to saveBasicInfo, which shows its own progress dialog and
        // sends the update.
        VerificationDialogHelper helper = new VerificationDialogHelper(activity, new VerificationDialogHelper.VerificationCallback() {
            @Override
            public void onCloseProgressDialog() {
                closeProgressDialog();
            }

            @Override
            public void onPhoneVerificationSucceed(final String verifiedPhone) {
                saveBasicInfo(verifiedPhone);
            }

            @Override
            public void onShowProgressDialog() {
                showProgressDialog();
            }

            @Override
            public void onVerificationFailed(String message) {
                closeProgressDialog();
                showSimpleDialog(message);
            }

            @Override
            public void resendEmailVerificationCode(String s) {

            }

            @Override
            public void validateEmailVerificationCode(String s, String s1) {

            }
        });
        helper.doPhoneLogin(fullPhone);
    }

    /**
     * Lists every category as a check box. The ticked state is kept in selectedItems rather than
     * in the rows.
     */
    private class RecommendationAdapter extends ArrayAdapter<Recommendation> {

        public RecommendationAdapter(Context context) {
            // Backed by the static recommendations list. The resource id 0 is unused because
            // getView inflates its own row.
            super(context, 0, recommendations);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_preferred_list, parent, false);
            }

            final Recommendation recommendation = recommendations.get(position);

            // The row layout's root is itself a CheckBox, so the view is cast directly.
            final CheckBox checkBox = (CheckBox) convertView;
            final String subjectName = recommendation.getSubjectName();
            checkBox.setText(subjectName);
            final int subjectId = recommendation.getSubjectId();
            // The state comes from selectedItems, not from the Recommendation's own checked flag.
            // It is set on every bind because rows are recycled.
            checkBox.setChecked(selectedItems.get(String.valueOf(subjectId)) != null);
            // A fresh listener on each bind captures this row's id and name, replacing the one
            // left by the item the recycled view showed before.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (checkBox.isChecked()) {
                        // A repeated tick leaves an existing entry unchanged.
                        if (selectedItems.get(String.valueOf(subjectId)) == null) {
                            selectedItems.put(String.valueOf(subjectId), subjectName);
                        }
                    } else {
                        selectedItems.remove(String.valueOf(subjectId));
                    }
                    showLog();
                }
            });
            return convertView;
        }
    }
}
