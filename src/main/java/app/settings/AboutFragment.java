/*
 * Shows the app's installed version name and two links that open web pages in the in-app browser
 * activity, passing each page's title along in the intent. onResume sets the settings screen
 * title, but only when SettingsActivity is the host. The page URLs come from a static URL list
 * class.
 */
package app.settings;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raven.reader.network.utils.SheiboiUrlList;

import base.BaseFragment;

import raven.reader.R;
import raven.reader.browser.SbBrowserActivity;
import raven.reader.settings.SettingsActivity;

/**
 * The About screen: app name and installed version, with the terms and privacy pages.
 */
public class AboutFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_about, container, false);
        String version;
        try {
            // If the package lookup fails, version stays null and the label below reads the
            // version text followed by "null".
            version = requireContext().getPackageManager()
                    .getPackageInfo(requireContext().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            version = null;
        }
        ((TextView) view.findViewById(R.id.aboutVersion)).setText(getString(R.string.version) + " " + version);
        view.findViewById(R.id.aboutTerms).setOnClickListener(v ->
                openPage(SheiboiUrlList.getTermsAndCondition(), getString(R.string.terms_of_uses)));
        view.findViewById(R.id.aboutPrivacy).setOnClickListener(v ->
                openPage(SheiboiUrlList.getPrivacyPolicy(), getString(R.string.privacy_policy)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title is set on every resume, not only once, so it is restored when this screen
        // comes back to the front. Any other host activity is left alone.
        if (getActivity() instanceof SettingsActivity)
            ((SettingsActivity) getActivity()).updateTitle(getString(R.string.about_sheiboi));
    }

    /**
     * Sends url and title under the keys "key_url" and "key_title". InfoFragment uses the same
     * keys with the same activity.
     */
    public void openPage(String url, String title) {
        Intent intent = new Intent(getActivity(), SbBrowserActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        startActivity(intent);
    }
}
