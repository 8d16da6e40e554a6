/*
 * Hosts a seven-tab pager of bookstore pages and keeps the tab labels, the checked drawer item and
 * each page's download receiver in step with the selected tab. In onViewCreated, titles are
 * loaded, the pager gets its adapter and a page-change listener, and the tabs are bound to it. The
 * adapter builds the child pages and takes its count and labels from titles. selectedTab is shared
 * by onCreate, onResume, onActivityResult, the listener and the adapter. Results with request code
 * 2006 or 10004 are handled here or handed on to the child page.
 */
package app.bookstore;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.raven.reader.base.utils.MyAnalytics;

import author.list.AuthorTabFragment;
import base.BaseFragment;

import raven.reader.R;
import raven.reader.main.MainActivity;

public class BookStoreFragment extends BaseFragment implements BookStoreView {


    public BookStorePagerAdapter pagerAdapter;
    public Subscription presenter;
    /**
     * Seeded from the "selectedTab" argument in onCreate and overwritten by onPageSelected;
     * onResume reads it to pick the drawer item, and getItem passes it to newly created pages.
     */
    public int selectedTab = 0;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    /**
     * One entry per pager position; the adapter's getCount and getPageTitle both read this array,
     * so its length fixes the number of tabs.
     */
    public String[] titles = new String[7];

    public BookStoreFragment() {
    }

    /**
     * The index order must match the page order built in getItem; getString needs the fragment
     * attached to a context.
     */
    public final void loadTitles() {
        titles[0] = getString(R.string.free);
        titles[1] = getString(R.string.all);
        titles[2] = getString(R.string.recent);
        titles[3] = getString(R.string.top_rated);
        titles[4] = getString(R.string.author);
        titles[5] = getString(R.string.catagory);
        titles[6] = getString(R.string.publisher);
    }

    public final void refreshTabTitles() {
        // tabLayout is null until onViewCreated has run, so a call made before the view exists
        // does nothing.
        if (tabLayout == null) return;
        loadTitles();
        // The tab count comes from the adapter, which reports titles.length, so i stays inside the
        // array.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            if (tab != null) tab.setText(titles[i]);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Re-reads the titles into the existing tabs, then refreshes only the page the pager
            // is showing now; returning here skips the super call.
            if (requestCode == 2006) {
                refreshTabTitles();
                // Pager pages are tagged "android:switcher:<pager id>:<position>".
                Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + viewPager.getCurrentItem());
                if (fragment instanceof bookstore.BookStoreFragment) {
                    ((bookstore.BookStoreFragment) fragment).adapter.notifyDataSetChanged();
                } else if (fragment instanceof AuthorTabFragment) {
                    ((AuthorTabFragment) fragment).updateLanguage();
                }
                return;
            }
            if (requestCode == 10004) {
                // Looks the page up by selectedTab, not the pager's current item; if that page is
                // missing or is not a bookstore.BookStoreFragment, the result falls through to the
                // super call.
                Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + selectedTab);
                if (fragment instanceof bookstore.BookStoreFragment) {
                    fragment.onActivityResult(requestCode, resultCode, data);
                    return;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before any view exists and released in onDestroy.
        presenter = new BookStorePresenter(this);
        Bundle bundle = getArguments();
        if (bundle != null) {
            selectedTab = bundle.getInt("selectedTab", 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_store, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.unsubscribe();
    }

    @Override
    public void onResume() {
        super.onResume();
        MyAnalytics.sendScreen("BookStoreFragment");
        if (getActivity() instanceof MainActivity) {
            // Tab 2 checks the drawer's second menu item; any other tab checks the fourth.
            MenuItem menuItem = (selectedTab == 2) ? ((MainActivity) getActivity()).navigationView.getMenu().getItem(1) : ((MainActivity) getActivity()).navigationView.getMenu().getItem(3);
            menuItem.setChecked(true);
            ((MainActivity) getActivity()).updateTitle(getString(R.string.nv_drawer_item_book_store));
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        loadTitles();

        pagerAdapter = new BookStorePagerAdapter(getChildFragmentManager());
        viewPager = view.findViewById(R.id.pager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The old page must be found before selectedTab is overwritten, because its tag is
                // built from the old position; its receiver is unregistered, and then the new page
                // registers one.
                Fragment fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + selectedTab);
                if (fragment instanceof bookstore.BookStoreFragment) ((bookstore.BookStoreFragment) fragment).unregisterDownloadReceiver();

                selectedTab = position;

                fragment = getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + position);
                if (fragment instanceof bookstore.BookStoreFragment) ((bookstore.BookStoreFragment) fragment).registerDownloadReceiver(selectedTab);
            }
        });
        tabLayout = view.findViewById(R.id.tabs);
        // The tabs take their labels from getPageTitle, so loadTitles must run before this call.
        tabLayout.setupWithViewPager(viewPager);
        showLog("BookStoreFragment: onViewCreated");

        // Runs last, once the adapter, listener and tabs are in place, so that the tab named in
        // the arguments is the one shown.
        viewPager.setCurrentItem(selectedTab);
    }


    /**
     * FragmentPagerAdapter adds each created page to the child fragment manager under the
     * "android:switcher:" tag, which is what the lookups in this class search for.
     */
    public class BookStorePagerAdapter extends FragmentPagerAdapter {

        public BookStorePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return titles.length;
        }

        @Override
        public androidx.fragment.app.Fragment getItem(int position) {
            // Positions 4 to 6 (author, category, publisher) get AuthorTabFragment; positions 0 to
            // 3 get BookStoreFragment, which also receives selectedTab as it is when the page is
            // created.
            if (position < 4 || position > 6) {
                return bookstore.BookStoreFragment.newInstance(position, selectedTab);
            } else {
                return AuthorTabFragment.newInstance(position);
            }

        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }

    }


}
