/*
 * Drives the registration screen: it checks name, email, phone and password, sends a User to the
 * RegistrationPresenter, then leads the user through verification and subject preferences with
 * dialogs. Control runs from doRegistration to the presenter, then to onRegistrationsSucceed,
 * which opens the verification chooser. The email branch goes through the presenter; the phone
 * branch goes through Firebase PhoneAuthProvider in verifyPhoneNumber2, whose onCodeSent opens the
 * six-box code dialog. onVerificationSucceed opens the recommendation dialog, whose skip and back
 * paths call loadUserBook directly and whose OK path reaches it through onRecommendationUpdated or
 * onRecommendationUpdateFailed. The verification id, resend token, recommendation list and
 * selection map are fields shared by these callbacks and the inner adapter and watcher.
 */
package app.registration;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseException;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseAuthException;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.hbb20.CountryCodePicker;
import com.raven.reader.base.app.BaseApplication;
import com.raven.reader.base.models.Promo;
import com.raven.reader.base.models.Recommendation;
import com.raven.reader.base.models.User;
import com.raven.reader.base.utils.MyAnalytics;
import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.network.utils.SheiboiUrlList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import base.BaseFragment;
import ui.LinkSpan;
import ui.LinkClickListener;

import raven.reader.R;
import raven.reader.app.SheiBoiApplication;
import raven.reader.authentication.AuthenticationActivity;
import raven.reader.browser.SbBrowserActivity;

public class RegistrationFragment extends BaseFragment implements RegistrationView
{
	
	/**
	 * Bound in initViews, so they are null until onViewCreated has run; onActivityCreated and
	 * doRegistration depend on that order.
	 */
	public EditText nameField, emailField, passwordField, rePasswordField,phoneField;
	/**
	 * Registered with phoneField in initViews, so getFullNumber in doRegistration combines the
	 * picked country code with the typed number.
	 */
	public CountryCodePicker countryCodePicker;
	public CheckBox privacyCheckBox;
	/**
	 * Created in onCreate, started in onResume and unsubscribed in onDestroy; every network step
	 * of registration, verification and recommendations goes through it.
	 */
	public RegistrationPresenter presenter;
	public LinearLayout inputFieldContainer;
	/**
	 * Holds the current code-entry dialog so that onVerificationSucceed can dismiss it; each call
	 * to showVerificationCodeAlertDialog replaces it.
	 */
	public Dialog verificationDialog;
	/**
	 * Kept only so onVerificationSucceed can close the chooser once either verification path
	 * succeeds.
	 */
	private Dialog verificationChooserDialog;

	/**
	 * Set by onCodeSent and read when the user submits a phone code; a later onCodeSent overwrites
	 * it, so only the newest code request is honoured.
	 */
	public String verificationId;
	/**
	 * Passed back into verifyPhoneNumber so that a resend reuses the earlier session; it stays
	 * null until the first onCodeSent.
	 */
	public PhoneAuthProvider.ForceResendingToken forceResendingToken;
	/**
	 * Used both as the phone verification timeout and as the length of the resend countdown, so
	 * the resend link unlocks only after 120000 ms.
	 */
	public long resendTimeoutMillis = 120000;

	/**
	 * Filled by onRecommendationLoaded and read by RecommendationAdapter.getView by index, so the
	 * adapter always shows this list's current contents.
	 */
	public ArrayList<Recommendation> recommendations = new ArrayList<>();
	/**
	 * Maps subject id (as a string) to subject name; the adapter's checkboxes add and remove
	 * entries, and its key set becomes the id string sent on OK.
	 */
	public final HashMap<String, String> selectedRecommendations = new HashMap<>();
	
	public RegistrationFragment() {
		// Required empty public constructor
	}
	
	public static RegistrationFragment newInstance() {
		return new RegistrationFragment();
	}

	/**
	 * Opens the in-app browser activity on the given page; TermsLinkClickListener is the caller.
	 */
	public final void openBrowser(String url, String title)
	{
		Intent intent = new Intent(getContext(), SbBrowserActivity.class);
		intent.putExtra("key_url", url);
		intent.putExtra("key_title", title);

		startActivity(intent);
	}

	/**
	 * Shows the preference list built on the shared recommendations and selectedRecommendations
	 * fields; it can't be dismissed by an outside tap, and all three exits leave the registration
	 * flow.
	 */
	public final void showRecommendationDialog()
	{
		Dialog dialog = new Dialog(getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_user_recommendation);
		Window window = dialog.getWindow();
		if(window != null){
			window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		TextView textView = dialog.findViewById(R.id.title);
		textView.setText(R.string.preferred_list);

		TextView descriptionTxt = dialog.findViewById(R.id.description);
		descriptionTxt.setText(R.string.please_select_your_preferred_type);

		ListView listView = dialog.findViewById(R.id.userRecommendationList);

		RecommendationAdapter myAdapter = new RecommendationAdapter(getContext());
		listView.setAdapter(myAdapter);


		Button positiveButton = dialog.findViewById(R.id.positiveButton);
		Button negativeButton = dialog.findViewById(R.id.negativeButton);
		positiveButton.setText(R.string.ok);
		negativeButton.setText(R.string.skip);

		positiveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Turns the key set's toString into a bare list: keys "3" and "12" print as "[3,
				// 12]" and become "3,12"; with no selection the result is the empty string.
				// HashMap gives the key order.
				String commaSeparatedIds = selectedRecommendations.keySet().toString().replace(" ","")
						.replace("[","").replace("]","");

				dialog.dismiss();
				// Stores the ids locally before the server call, so the local preference is kept
				// even if onRecommendationUpdateFailed follows.
				preferences.setPreferredItems(commaSeparatedIds);
				showProgressDialog();
				// The progress dialog shown just before is closed in onRecommendationUpdated or
				// onRecommendationUpdateFailed, both of which continue to loadUserBook.
				presenter.updateUserRecommendation(commaSeparatedIds);
			}
		});

		negativeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
				// The host may be another activity, so the cast is guarded; in that case skipping
				// only closes the dialog.
				if(getActivity() instanceof AuthenticationActivity){
					((AuthenticationActivity) getActivity()).loadUserBook();
				}
				MyAnalytics.sendError("userRecommendation", "skipped");
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
			{
				// Back is handled the same as Skip and returns true so the dialog's own back
				// handling doesn't run as well.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
					MyAnalytics.sendError("userRecommendation", "skipped");
					if(getActivity() instanceof AuthenticationActivity){
						((AuthenticationActivity) getActivity()).loadUserBook();
					}
					return true;
				}

				return false;
			}
		});
	}

	/**
	 * Lets the newly registered user choose email or phone verification; the email is fixed to the
	 * registered one, while the phone box is editable only while the phone option is selected.
	 */
	public final void showVerificationChooserDialog(User user)
	{
		Dialog dialog = new Dialog(getContext());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_verification_chooser);
		verificationChooserDialog = dialog;
		Window window = dialog.getWindow();
		if(window != null){
			window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
		}
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		final RadioGroup radioGroup = dialog.findViewById(R.id.verificationChooserRadioGroup);

		EditText emailEditText = dialog.findViewById(R.id.emailAddress);
		EditText phoneNumber = dialog.findViewById(R.id.phoneNumber);
		CountryCodePicker ccp = dialog.findViewById(R.id.ccp);
		// Registering the number box lets the picker combine it with the country code when
		// getFullNumberWithPlus is called on OK.
		ccp.registerCarrierNumberEditText(phoneNumber);

		emailEditText.setText(user.getEmail());
		emailEditText.setEnabled(false);

		phoneNumber.setText(user.getPhone());

		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
		{
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int id)
			{
				phoneNumber.setEnabled(id == R.id.phoneChoose);
			}
		});

		Button positiveButton = dialog.findViewById(R.id.positiveButton);
		Button negativeButton = dialog.findViewById(R.id.negativeButton);
		positiveButton.setText(R.string.ok);
		negativeButton.setText(R.string.skip);

		positiveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Any selection other than the email option, including no selection, takes the
				// phone branch.
				if(radioGroup.getCheckedRadioButtonId() == R.id.emailChoose){
					showProgressDialog();
					presenter.requestEmailVerification(user.getEmail());
				}else{
					String txt = ccp.getFullNumberWithPlus();
					// Numbers shorter than 8 characters, counting the plus sign and country code,
					// are rejected here and never reach Firebase.
					if(txt.length() < 8){
						showToast(R.string.please_insert_valid_phone_number);

					}else{
						// Adds the leading plus in case the picker returned the number without
						// one.
						if(!txt.startsWith("+")) {
							txt = "+" + txt;
						}

						verifyPhoneNumber2(txt);
					}
				}
			}
		});

		negativeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dialog.dismiss();
				MyAnalytics.sendError("registrationVerification", "skipped");
				// Skipping verification still moves on to the preference dialog.
				showRecommendationDialog();
			}
		});

		dialog.setOnKeyListener(new DialogInterface.OnKeyListener()
		{
			@Override
			public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent)
			{
				if(keyCode == KeyEvent.KEYCODE_BACK){
					dialog.dismiss();
					MyAnalytics.sendError("registrationVerification", "skipped");
					showRecommendationDialog();
					return true;
				}

				return false;
			}
		});
	}

	/**
	 * Signs in with a credential built from a typed phone code; only if sign-in succeeds does it
	 * ask the presenter to store the phone number on the account. A failure shows the exception
	 * message, or a generic error if there is none.
	 */
	public final void signInAndUpdatePhone(AuthCredential authCredential, final String phoneNumber )
	{
		showProgressDialog();
		FirebaseAuth firebaseAuth = FirebaseAuth.getInstance();
		firebaseAuth.signInWithCredential(authCredential).addOnCompleteListener(new OnCompleteListener<AuthResult>() {
			@Override
			public void onComplete(@NonNull Task<AuthResult> task) {
				// Closes the progress dialog for sign-in before reopening it for the presenter
				// call, so each step has its own dialog.
				closeProgressDialog();
				if (task.isSuccessful())
				{

					showProgressDialog();
					presenter.updatePhone(phoneNumber);

				} else {
					if (task.getException() != null)
					{
						showSimpleDialog(task.getException().getMessage());
					}else {
						showSimpleDialog(R.string.unknown_error);
					}
				}
			}
		});
	}

	/**
	 * Checks the form in a fixed order and stops at the first failure: name of at least 3
	 * characters, email pattern, non-empty phone, both password fields of at least 6 characters,
	 * the two passwords equal, then the privacy box. For example, the name "Al" stops at the first
	 * check.
	 */
	public void doRegistration() {
		String name = nameField.getText().toString();
		String email = emailField.getText().toString();
		String phone = phoneField.getText().toString();
		String password = passwordField.getText().toString();
		String reType = rePasswordField.getText().toString();
		
		if (TextUtils.isEmpty(name) || name.length() < 3) {
			nameField.setError(getString(R.string.please_enter_your_name_name_should_be_at_least_three_characters));
			nameField.requestFocus();
			return;
		}


		// The platform pattern rejects an empty string, so no separate empty check is needed.
		if(!Patterns.EMAIL_ADDRESS.matcher(email).matches()){
			emailField.setError(getString(R.string.enter_valid_email_address));
			emailField.requestFocus();
			return;
		}

		if(TextUtils.isEmpty(phone)){
			phoneField.setError(getString(R.string.please_enter_phone_number));
			phoneField.requestFocus();
			return;
		}

		
		if (password.length() < 6) {
			passwordField.setError(getString(R.string.please_enter_at_least_six_characters_in_password_field));
			passwordField.requestFocus();
			return;
		}
		
		if (reType.length() < 6)
		{
			rePasswordField.setError(getString(R.string.please_enter_at_least_six_characters_in_password_field));
			rePasswordField.requestFocus();
			return;
		}
		
		if (!password.equals(reType)) {
			showSimpleDialog(getString(R.string.password_and_re_type_dose_not_match));
			return;
		}
		
		if (!privacyCheckBox.isChecked())
		{
			showSimpleDialog(getString(R.string.policy_agreement));
			return;
		}
		
		// Hides the keyboard only after every check has passed, so an error focuses a field while
		// the keyboard stays open.
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(inputFieldContainer.getWindowToken(), 0);
		
		User user = new User();
        
        user.setUserId(0);
        user.setName(name);
        // The email doubles as the user name.
        user.setUserName(email);
        user.setEmail(email);
        user.setPassword(password);
		// The stored phone comes from the country picker rather than the raw text, so it includes
		// the country code.
		user.setPhone(countryCodePicker.getFullNumber());

		user.setDeviceId(SBConstants.userDeviceId);
        user.setDeviceName(SBConstants.userDeviceName);
        user.setCurrencyType(SBConstants.userCurrency);


		// Attaches the ids of books recorded for the guest user, so the presenter gets them
		// together with the new account.
		List<String> freeBookIds = new ArrayList<>();
		freeBookIds.clear();
		freeBookIds.addAll(preferences.getGuestUserFreeBookIds());

        presenter.requestRegistration(user, freeBookIds);
        showProgressDialog();
		
	}
	
	@Override
	public String networkNotAvailable() {
		return getString(R.string.network_not_available);
	}
	
	@Override
	public String networkNotConnected() {
		return getString(R.string.network_not_connected);
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		
		super.onActivityCreated(savedInstanceState);
		
		// Needs the views bound in onViewCreated, which runs before this callback, so nameField is
		// already set.
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		nameField.requestFocus();
		inputManager.showSoftInput(nameField, 0);

		// Prefills the phone box from a value the authentication activity left in its static
		// pendingTag, if any.
		String lastTag = AuthenticationActivity.pendingTag;
		if(lastTag != null){
			phoneField.setText(lastTag);
		}
	}
	
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		presenter = new RegistrationPresenterImpl(this);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_registration, container, false);
		
		setHasOptionsMenu(true);
		
		return view;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		presenter.unsubscribe();
	}

	@Override
	public void onRecommendationLoaded(ArrayList<Recommendation> recommendationList, HashMap<String, String> selectedItems)
	{
		recommendations.clear();
		recommendations.addAll(recommendationList);

		selectedRecommendations.clear();
		selectedRecommendations.putAll(selectedItems);
	}

	@Override
	public void onRecommendationLoadFailed(String message)
	{

	}

	@Override
	public void onRecommendationUpdated()
	{
		closeProgressDialog();
		if(getActivity() instanceof AuthenticationActivity){
			((AuthenticationActivity) getActivity()).loadUserBook();
		}
	}

	@Override
	public void onRecommendationUpdateFailed(String message)
	{
		closeProgressDialog();
		showToast(message);
		if(getActivity() instanceof AuthenticationActivity){
			((AuthenticationActivity) getActivity()).loadUserBook();
		}
	}

	@Override
	public void onRegistrationFailed(String message) {
		closeProgressDialog();
		showSimpleDialog(message);
	}
	
	@Override
	public void onRegistrationsSucceed(User user) {
		closeProgressDialog();
		showToast(R.string.registration_success);
		MyAnalytics.registrationCompleted();

		SheiBoiApplication.getInstance().logout();

		BaseApplication.getSbPreferences().saveRegisteredUser(user);

		showVerificationChooserDialog(user);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		MyAnalytics.sendScreen("RegistrationFragment");

		presenter.start();
	}

	@Override
	public void onVerificationFailed(String message)
	{
		closeProgressDialog();
		showToast(message);
	}

	@Override
	public void onVerificationSucceed(String identity, Promo promo)
	{
		closeProgressDialog();

		if (verificationDialog != null && verificationDialog.isShowing()) {
			verificationDialog.dismiss();
		}

		if (verificationChooserDialog != null && verificationChooserDialog.isShowing()) {
			verificationChooserDialog.dismiss();
		}

		if(promo != null){
			preferences.savePromo(promo);
		}

		preferences.setUserVerification(true, identity);

		showRecommendationDialog();
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		initViews(view);
	}

	/**
	 * Shows six one-digit boxes chained by OtpTextWatcher, a resend link locked during a
	 * countdown, and OK and Cancel buttons. The dialog can't be cancelled by back or by an outside
	 * tap, so it closes only through Cancel, resend or onVerificationSucceed.
	 */
	@Override
	public void showVerificationCodeAlertDialog(final boolean isPhone, final String identity)
	{
		closeProgressDialog();

		verificationDialog = new Dialog(getContext());
		verificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		verificationDialog.setContentView(R.layout.dialog_verification_code);
		Window window = verificationDialog.getWindow();
		if(window != null){
			window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
			window.setGravity(Gravity.CENTER);
		}

		verificationDialog.setCanceledOnTouchOutside(false);
		verificationDialog.setCancelable(false);
		verificationDialog.show();

		final EditText codeEditText1 = verificationDialog.findViewById(R.id.code1);
		final EditText codeEditText2 = verificationDialog.findViewById(R.id.code2);
		final EditText codeEditText3 = verificationDialog.findViewById(R.id.code3);
		final EditText codeEditText4 = verificationDialog.findViewById(R.id.code4);
		final EditText codeEditText5 = verificationDialog.findViewById(R.id.code5);
		final EditText codeEditText6 = verificationDialog.findViewById(R.id.code6);


		codeEditText1.requestFocus();
		// Each watcher gets its own box, then the next box, then the previous one; the first has
		// no previous and the last gets only the previous one, which matches the cases in
		// OtpTextWatcher.
		codeEditText1.addTextChangedListener(new OtpTextWatcher(codeEditText1, codeEditText2));
		codeEditText2.addTextChangedListener(new OtpTextWatcher(codeEditText2, codeEditText3, codeEditText1));
		codeEditText3.addTextChangedListener(new OtpTextWatcher(codeEditText3, codeEditText4, codeEditText2));
		codeEditText4.addTextChangedListener(new OtpTextWatcher(codeEditText4, codeEditText5, codeEditText3));
		codeEditText5.addTextChangedListener(new OtpTextWatcher(codeEditText5, codeEditText6, codeEditText4));
		codeEditText6.addTextChangedListener(new OtpTextWatcher(codeEditText6, codeEditText5));

		TextView textView = verificationDialog.findViewById(R.id.title);
		textView.setText(R.string.verification_code);

		TextView descriptionTxt = verificationDialog.findViewById(R.id.description);
		String message = isPhone
				? getString(R.string.verification_message, identity, getString(R.string.phone))
				: getString(R.string.verification_message, identity, getString(R.string.email));

		descriptionTxt.setText(message);

		final TextView resendTxt = verificationDialog.findViewById(R.id.resendTxt);
		resendTxt.setEnabled(false);
		// Counts down from resendTimeoutMillis in one-second steps; a tick with 119500 ms left
		// shows "119". Both callbacks check isShowing so a closed dialog isn't updated.
		CountDownTimer timer = new CountDownTimer(resendTimeoutMillis, 1000)
		{
			@Override
			public void onFinish()
			{
				if(verificationDialog.isShowing()){
					resendTxt.setText(R.string.do_not_get_verification_code_resend);
					resendTxt.setEnabled(true);
				}
			}

			@Override
			public void onTick(long l)
			{
				if(verificationDialog.isShowing()){
					String text = getString(R.string.do_not_get_verification_code);
					String timeoutTxt = getString(R.string.do_not_get_verification_code_please_wait, String.valueOf(l/1000));
					text+= timeoutTxt;
					resendTxt.setText(text);
				}

			}
		};

		timer.start();

		resendTxt.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Dismissing here fires the dismiss listener, which cancels this dialog's timer
				// before a new request opens a fresh dialog.
				verificationDialog.dismiss();

				if(isPhone){
					verifyPhoneNumber2(identity);
				}else{
					showProgressDialog();
					presenter.requestEmailVerification(identity);
				}

			}
		});

		Button positiveButton, negativeButton;
		positiveButton = verificationDialog.findViewById(R.id.positiveButton);
		negativeButton = verificationDialog.findViewById(R.id.negativeButton);
		positiveButton.setText(R.string.ok);
		negativeButton.setText(R.string.cancel);

		positiveButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				String code = codeEditText1.getText().toString()
						+ codeEditText2.getText().toString()
						+ codeEditText3.getText().toString()
						+ codeEditText4.getText().toString()
						+ codeEditText5.getText().toString()
						+ codeEditText6.getText().toString();

				// Any empty box makes the joined code shorter than six characters, so one check
				// covers them all.
				if(code.length() != 6){
					showToast(R.string.please_insert_valid_verification_code);
					return;
				}
				
				if(isPhone)
				{
					// The phone path checks the code on the client with the stored verificationId;
					// the email path sends it to the presenter instead.
					PhoneAuthCredential credential = PhoneAuthProvider.getCredential(verificationId, code);
					signInAndUpdatePhone(credential, identity);
				}
				else
				{
					showProgressDialog();
					presenter.validateVerificationCode(identity, code);
				}
			}
		});

		negativeButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				verificationDialog.dismiss();
			}
		});

		verificationDialog.setOnDismissListener(new DialogInterface.OnDismissListener()
		{
			@Override
			public void onDismiss(DialogInterface dialogInterface)
			{
				// Stops the countdown whichever way the dialog closes, so onTick and onFinish stop
				// touching this dialog's views.
				timer.cancel();
			}
		});
	}

	/**
	 * Starts Firebase phone verification and reuses forceResendingToken when one is stored.
	 * onCodeSent opens the code dialog, while instant verification in onVerificationCompleted goes
	 * straight to presenter.updatePhone without a typed code.
	 */
	public final void verifyPhoneNumber2(String phoneNumber)
	{
		showProgressDialog();
		PhoneAuthProvider.getInstance().verifyPhoneNumber(
				phoneNumber,        // Phone number to verify
				resendTimeoutMillis,                 // Timeout duration
				TimeUnit.MILLISECONDS,   // Unit of timeout
				getActivity(),               // Activity (for callback binding)
				new PhoneAuthProvider.OnVerificationStateChangedCallbacks()
				{

					@Override
					public void onCodeAutoRetrievalTimeOut(@NonNull String s)
					{
						super.onCodeAutoRetrievalTimeOut(s);
					}

					@Override
					public void onCodeSent(@NonNull String s, @NonNull PhoneAuthProvider.ForceResendingToken forceResendingToken)
					{
						RegistrationFragment.this.forceResendingToken = forceResendingToken;
						verificationId = s;
						showVerificationCodeAlertDialog(true,phoneNumber);
					}

					@Override
					public void onVerificationCompleted(@NonNull PhoneAuthCredential phoneAuthCredential)
					{
						showProgressDialog();
						presenter.updatePhone(phoneNumber);
					}

					@Override
					public void onVerificationFailed(@NonNull FirebaseException e)
					{
						closeProgressDialog();

						if(e instanceof FirebaseAuthException){
						}

						showSimpleDialog(e.getMessage());
					}
				}, forceResendingToken);
	}
	
	/**
	 * Binds the form views, wires the buttons, moves focus from field to field on the keyboard's
	 * next action, and builds the clickable terms and privacy sentence.
	 */
	public final void initViews(View view) {
		inputFieldContainer = view.findViewById(R.id.ll_registration_input_field_container);
		nameField = view.findViewById(R.id.edt_name);
		emailField = view.findViewById(R.id.edt_email);
		phoneField = view.findViewById(R.id.phoneNumber);
		countryCodePicker = view.findViewById(R.id.ccp);
		countryCodePicker.registerCarrierNumberEditText(phoneField);

		passwordField = view.findViewById(R.id.edt_password);
		rePasswordField = view.findViewById(R.id.edt_re_password);
		privacyCheckBox = view.findViewById(R.id.privacyCheckbox);
		
		view.findViewById(R.id.register).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				doRegistration();
				
			}
		});
		
		view.findViewById(R.id.backToLogin).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
				
			}
		});
		
		nameField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				boolean handled = false;
				// 5 is EditorInfo.IME_ACTION_NEXT; returning true consumes it after moving focus
				// to the following field.
				if (actionId == 5) {
					emailField.requestFocus();
					handled = true;
				}
				
				return handled;
			}
		});

		emailField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				boolean handled = false;
				if (actionId == 5) {
					phoneField.requestFocus();
					handled = true;
				}

				return handled;
			}
		});

		phoneField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

				boolean handled = false;
				if (actionId == 5) {
					passwordField.requestFocus();
					handled = true;
				}

				return handled;
			}
		});


		passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				
				boolean handled = false;
				if (actionId == 5) {
					rePasswordField.requestFocus();
					handled = true;
				}
				
				return handled;
			}
		});
		;

		TextView privacyTextView = view.findViewById(R.id.privacyTextView);

		LinkSpan.makeClickable(privacyTextView);

		TermsLinkClickListener clickListener = new TermsLinkClickListener();

		SpannableStringBuilder spanTxt = new SpannableStringBuilder();

		spanTxt.append(getString(R.string.i_agree_to)).append(" ");

		int start = spanTxt. length ();
		spanTxt.append(getString(R.string.terms_of_uses));

		// The integer given to LinkSpan is the link type that TermsLinkClickListener switches on:
		// 0 for terms, 1 for privacy.
		LinkSpan linkSpan = new LinkSpan(getString(R.string.terms_of_uses), 0 , true);
		linkSpan.setOnClickListener(clickListener);


		spanTxt.setSpan(linkSpan, start,
				spanTxt. length (), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


		spanTxt.append(" ").append(getString(R.string.and)).append(" ");

		start = spanTxt. length ();
		spanTxt.append(getString(R.string.privacy_policy));

		linkSpan = new LinkSpan(getString(R.string.privacy_policy), 1 , true);
		linkSpan.setOnClickListener(clickListener);


		spanTxt.setSpan(linkSpan, start,
				spanTxt.length (), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The period is appended after the span is set, so it stays outside the link.
		spanTxt.append(".");

		privacyTextView.setText(spanTxt);

	}


	/**
	 * Maps the link type set in initViews to a page: 0 opens the terms URL, 1 opens the privacy
	 * policy URL, and any other value shows a toast.
	 */
	public class TermsLinkClickListener implements LinkClickListener
	{

		@Override
		public void onClick(String taggedString, int linkType)
		{
			if (linkType == 0)
			{
				openBrowser(SheiboiUrlList.getTermsAndCondition(), getString(R.string.terms_of_uses));

			} else if (1 == linkType)
			{
				openBrowser(SheiboiUrlList.getPrivacyPolicy(), getString(R.string.privacy_policy));
			} else {
				showToast("unknown object: " + linkType);
			}
		}
	}


	/**
	 * Moves focus between the six code boxes after each edit, taking the target from the views
	 * array by the watched box's id.
	 */
	public class OtpTextWatcher implements TextWatcher
	{
		public View[] views;

		public OtpTextWatcher(View... views)
		{
			this.views = views;
		}

		@Override
		public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
		{

		}

		@Override
		public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
		{

		}

		@Override
		public void afterTextChanged(Editable editable)
		{
			String text = editable.toString();
			View next;
			// For code1, views[1] is the next box; for code2 to code5, views[1] is next and
			// views[2] is previous; for the last box, views[1] is the previous box.
			switch (views[0].getId()){
				case R.id.code1:{
					if(text.length() == 1){
						next = views[1];
					} else {
						return;
					}
				}break;
				case R.id.code2:
				case R.id.code3:
				case R.id.code4:
				case R.id.code5:
				{
					// Typing "7" into code3 moves focus to code4, and clearing code3 moves it to
					// code2; any other length leaves focus where it is.
					if(text.length() == 1){
						next = views[1];
					} else if(text.isEmpty()){
						next = views[2];
					} else {
						return;
					}
				}break;
				default:{
					if(text.isEmpty()){
						next = views[1];
					} else {
						 return;
					}
				}break;
			}
			next.requestFocus();
		}
	}

	/**
	 * Lists the shared recommendations as checkboxes, checked when their subject id is a key in
	 * selectedRecommendations.
	 */
	public class RecommendationAdapter extends ArrayAdapter<Recommendation>
	{

		public RecommendationAdapter(Context context)
		{
			super(context, 0, recommendations);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{

			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_item_preferred_list, parent, false);
			}

			Recommendation recommendation = recommendations.get(position);

			// The row layout's root view is cast straight to CheckBox, so row_item_preferred_list
			// must have a CheckBox as its root.
			final CheckBox checkBox = (CheckBox) convertView;
			final String subjectName = recommendation.getSubjectName();
			checkBox.setText(subjectName);
			final int subjectId = recommendation.getSubjectId();
			String id = String.valueOf(subjectId);
			checkBox.setChecked(selectedRecommendations.get(id) != null);

			// The listener is set again each time a recycled row is bound, so the click always
			// acts on the subject now shown.
			checkBox.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{

					if(checkBox.isChecked()){
						// Only adds a subject that isn't already a key, so repeated checks don't
						// create duplicates; unchecking removes the id.
						if(selectedRecommendations.get(String.valueOf(subjectId)) == null){
							selectedRecommendations.put(String.valueOf(subjectId), subjectName);
						}
					}else {
						selectedRecommendations.remove(String.valueOf(subjectId));
					}
					showLog();
				}
			});

			return convertView;
		}


	}

	

}
