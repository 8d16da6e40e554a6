package preferences;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.appcompat.app.AppCompatDelegate;

import com.raven.reader.base.utils.SBConstants;
import com.raven.reader.base.utils.SBPreferences;

import java.util.Locale;

import base.BaseFragment;

import raven.reader.R;
import raven.reader.settings.SettingsActivity;

/**
 * The Settings screen: app language (English/Bangla) and theme (system/light/dark).
 * A change makes the screen answer RESULT_OK, so the screens behind it refresh.
 */
public class SettingsFragment extends BaseFragment {

    /** Kept in the activity's intent, so the answer survives the recreation a change causes. */
    public static final String keySettingsChanged = "settingsChanged";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (requireActivity().getIntent().getBooleanExtra(keySettingsChanged, false))
            requireActivity().setResult(Activity.RESULT_OK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_preferences, container, false);

        RadioGroup languageGroup = view.findViewById(R.id.languageGroup);
        languageGroup.check(SBPreferences.englishLanguage.equals(preferences.getPreferLanguage())
                ? R.id.languageEnglish : R.id.languageBangla);
        languageGroup.setOnCheckedChangeListener((group, checkedId) -> changeLanguage(
                checkedId == R.id.languageEnglish ? SBPreferences.englishLanguage : SBPreferences.banglaLanguage));

        RadioGroup themeGroup = view.findViewById(R.id.themeGroup);
        int mode = preferences.getAppMode();
        themeGroup.check(mode == AppCompatDelegate.MODE_NIGHT_YES ? R.id.themeDark
                : mode == AppCompatDelegate.MODE_NIGHT_NO ? R.id.themeLight : R.id.themeAuto);
        themeGroup.setOnCheckedChangeListener((group, checkedId) -> changeMode(
                checkedId == R.id.themeDark ? AppCompatDelegate.MODE_NIGHT_YES
                        : checkedId == R.id.themeLight ? AppCompatDelegate.MODE_NIGHT_NO
                        : AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof SettingsActivity)
            ((SettingsActivity) getActivity()).updateTitle(getString(R.string.nv_drawer_item_user_settings));
    }

    public void changeLanguage(String language) {
        preferences.addLanguage(language);
        Locale locale = new Locale(SBConstants.preferLanguage);
        Locale.setDefault(locale);
        Configuration configuration = getResources().getConfiguration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        settingsChanged();
        // Shown again in the new language.
        requireActivity().recreate();
    }

    public void changeMode(int mode) {
        preferences.setAppMode(mode);
        settingsChanged();
        // Recreates the started activities in the new theme.
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    public void settingsChanged() {
        requireActivity().getIntent().putExtra(keySettingsChanged, true);
        requireActivity().setResult(Activity.RESULT_OK);
    }
}
