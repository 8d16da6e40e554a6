/*
 * Settings menu screen with four entries. Help, terms and privacy open web pages in the in-app
 * browser activity, and the fourth hands AboutFragment to FragmentUtils for the shared content
 * container. onResume puts the information title on SettingsActivity whenever that is the host.
 */
package app.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raven.reader.network.utils.SheiboiUrlList;

import base.BaseFragment;
import utils.FragmentUtils;

import raven.reader.R;
import raven.reader.browser.SbBrowserActivity;
import raven.reader.settings.SettingsActivity;

/**
 * The Info screen: opens the help (FAQ), terms and privacy pages in the in-app browser, and the
 * About screen.
 */
public class InfoFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings_info, container, false);
        view.findViewById(R.id.infoHelp).setOnClickListener(v ->
                openPage(SheiboiUrlList.getHelpMenu(), getString(R.string.nv_drawer_item_help)));
        view.findViewById(R.id.infoTerms).setOnClickListener(v ->
                openPage(SheiboiUrlList.getTermsAndCondition(), getString(R.string.terms_of_uses)));
        view.findViewById(R.id.infoPrivacy).setOnClickListener(v ->
                openPage(SheiboiUrlList.getPrivacyPolicy(), getString(R.string.privacy_policy)));
        // Uses the parent fragment manager, so AboutFragment goes into the same manager and the
        // contentFrame container as this fragment, under the tag "AboutFragment".
        view.findViewById(R.id.infoAbout).setOnClickListener(v ->
                FragmentUtils.addFragmentToActivity(getParentFragmentManager(), new AboutFragment(),
                        R.id.contentFrame, "AboutFragment"));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the title each time the fragment resumes; AboutFragment sets its own title the same
        // way.
        if (getActivity() instanceof SettingsActivity)
            ((SettingsActivity) getActivity()).updateTitle(getString(R.string.information));
    }

    /**
     * The same extras and target activity as AboutFragment.openPage, repeated here.
     */
    public void openPage(String url, String title) {
        Intent intent = new Intent(getActivity(), SbBrowserActivity.class);
        intent.putExtra("key_url", url);
        intent.putExtra("key_title", title);
        startActivity(intent);
    }
}
