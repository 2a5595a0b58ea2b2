/*
 * Hosts a three-page ViewPager, with pages for a radio list, categories and favorites, under a
 * TabLayout and a themed toolbar. onCreateView installs the toolbar, builds the pager through
 * initViewPager and colours the bars for the current theme. The inner adapter maps each position
 * to a new page fragment and its tab title, and the navigation drawer is bound to the toolbar once
 * the activity exists.
 */
package com.app.radiosa.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.app.radiosa.R;
import com.app.radiosa.activities.MainActivity;
import com.app.radiosa.utils.AppBarLayoutBehavior;
import com.app.radiosa.utils.ThemePref;
import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class FragmentTabLayout extends Fragment {

    private MainActivity mainActivity;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    public RtlViewPager viewPagerRTL;
    /**
     * The adapter's page count; getItem and getPageTitle cover positions 0 to 2, so both must be
     * extended if this grows.
     */
    public int tab_count = 3;
    private int[] tabIcons = {R.drawable.ic_tab_recent, R.drawable.ic_tab_category, R.drawable.ic_tab_favorite};
    View view;
    ThemePref themePref;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast requires a MainActivity host, whose toolbar and drawer methods are called
        // later.
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tab_layout, container, false);
        appBarLayout = view.findViewById(R.id.tab_appbar_layout);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.setBehavior(new AppBarLayoutBehavior());
        themePref = new ThemePref(getActivity());
        toolbar = view.findViewById(R.id.toolbar);
        setupToolbar();
        tabLayout = view.findViewById(R.id.tabs);
        initViewPager();

        themeColor();
        return view;
    }

    private void initViewPager() {
        viewPager = view.findViewById(R.id.viewpager);
        // With the limit equal to the page count, all three pages stay created while the user
        // switches tabs.
        viewPager.setOffscreenPageLimit(tab_count);
        // The child fragment manager makes the page fragments belong to this fragment, so they are
        // removed with it.
        viewPager.setAdapter(new MyAdapter(getChildFragmentManager()));
        // The TabLayout builds one tab per page and takes each label from getPageTitle.
        tabLayout.setupWithViewPager(viewPager);
    }

    private void initViewPagerRTL() {
        viewPagerRTL = view.findViewById(R.id.viewpager_rtl);
        viewPagerRTL.setOffscreenPageLimit(tab_count);
        viewPagerRTL.setAdapter(new MyAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPagerRTL);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after setupToolbar has made this toolbar the action bar, so the drawer toggle is
        // attached to it.
        mainActivity.setupNavigationDrawer(toolbar);
    }

    @SuppressWarnings("ConstantConditions")
    private void setupToolbar() {
        toolbar.setTitle(getString(R.string.app_name));
        mainActivity.setSupportActionBar(toolbar);
    }

    public class MyAdapter extends FragmentPagerAdapter {

        public MyAdapter(FragmentManager fm) {
            // Only the page on screen is resumed; the other retained pages are held at STARTED.
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @Override
        public Fragment getItem(int position) {
            // A new fragment is created only when the pager has no stored page for that position,
            // so one instance normally serves each tab.
            switch (position) {
                case 0:
                    return new FragmentRadio();
                case 1:
                    return new FragmentCategory();
                case 2:
                    return new FragmentFavorite();
            }
            return null;
        }

        @Override
        public int getCount() {
            return tab_count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            switch (position) {
                case 0:
                    return getResources().getString(R.string.tab_recent);
                case 1:
                    return getResources().getString(R.string.tab_category);
                case 2:
                    return getResources().getString(R.string.tab_favorite);
            }
            return null;
        }
    }

    private void themeColor() {
        // Theme 0 gets light colours; theme 1 also recolours the tab text and selected indicator
        // for a dark bar; other values keep the layout colours.
        if (themePref.getCurrentTheme() == 0) {
            appBarLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorLight));
            toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorLight));
            toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
            tabLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorLight));
        } else if (themePref.getCurrentTheme() == 1) {
            appBarLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBackgroundDark));
            toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorToolbarDark));
            toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            tabLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorToolbarDark));
            tabLayout.setTabTextColors(ContextCompat.getColor(getActivity(), R.color.tabUnSelectedTextColor), ContextCompat.getColor(getActivity(), R.color.colorDarkPrimary));
            tabLayout.setSelectedTabIndicatorColor(ContextCompat.getColor(getActivity(), R.color.colorDarkPrimary));
        }
    }

}
