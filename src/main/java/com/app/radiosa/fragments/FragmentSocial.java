/*
 * Shows a list of social links fetched as a JSON array from a remote endpoint, and opens a tapped
 * link in whatever app handles it. onCreateView wires the views, preloads one interstitial for the
 * configured ad network and starts the first fetch. Pull-to-refresh and both retry buttons go
 * through refreshData, which clears the shared list, shows the shimmer and fetches again after a
 * delay. The fetch callbacks fill socialList in place, notify the adapter and toggle the empty,
 * failed and content panels through showRefresh. Each link tap advances a shared counter that
 * decides when an interstitial is shown.
 */
package com.app.radiosa.fragments;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.JsonArrayRequest;
import com.app.radiosa.R;
import com.app.radiosa.activities.MainActivity;
import com.app.radiosa.activities.MyApplication;
import com.app.radiosa.adapters.AdapterSocial;
import com.app.radiosa.models.ItemSocial;
import com.app.radiosa.utils.AdsPref;
import com.app.radiosa.utils.AppBarLayoutBehavior;
import com.app.radiosa.utils.ThemePref;
import com.app.radiosa.utils.Tools;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.ArrayList;
import java.util.List;

public class FragmentSocial extends Fragment {

    /**
     * Set in onAttach and used from onCreateView onward; the cast requires the host activity to be
     * a MainActivity, or attaching throws ClassCastException.
     */
    private MainActivity mainActivity;
    private AdapterSocial mAdapter;
    /**
     * The same list instance is handed to the adapter, so it is only cleared and refilled in
     * place, never reassigned, and each change is followed by notifyDataSetChanged.
     */
    private List<ItemSocial> socialList;
    private Toolbar toolbar;
    private AppBarLayout appBarLayout;
    RelativeLayout lyt_parent;
    ThemePref themePref;
    Tools tools;
    RecyclerView recyclerView;
    Button btn_empty_retry, btn_failed_retry;
    RelativeLayout lyt_content;
    View lyt_empty, lyt_failed;
    ShimmerFrameLayout lyt_shimmer;
    SwipeRefreshLayout swipeRefreshLayout = null;
    private AdsPref adsPref;
    /**
     * Counts link taps toward the configured interstitial interval; it starts at 1 and is reset to
     * 1 each time an ad is shown.
     */
    int counter = 1;
    private InterstitialAd adMobInterstitialAd;
    private com.facebook.ads.InterstitialAd fanInterstitialAd;
    private StartAppAd startAppAd;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept here because onCreateView calls setupToolbar before onActivityCreated runs.
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social, container, false);
        lyt_parent = view.findViewById(R.id.lyt_parent);

        themePref = new ThemePref(getActivity());
        appBarLayout = view.findViewById(R.id.tab_appbar_layout);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        layoutParams.setBehavior(new AppBarLayoutBehavior());
        // Needed so the fragment's onCreateOptionsMenu is called and its menu is added to the
        // toolbar.
        setHasOptionsMenu(true);
        toolbar = view.findViewById(R.id.toolbar);
        // Must follow the toolbar lookup, since setupToolbar sets its title and installs it as the
        // activity's action bar.
        setupToolbar();

        tools = new Tools(getActivity());
        lyt_shimmer = view.findViewById(R.id.shimmer_view_container);
        lyt_content = view.findViewById(R.id.lyt_content);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        adsPref = new AdsPref(getActivity());
        // Runs once per view creation so an interstitial can already be loaded by the first link
        // tap; it needs adsPref from the line above.
        loadAdNetwork();
        lyt_empty = view.findViewById(R.id.lyt_empty);
        lyt_failed = view.findViewById(R.id.lyt_no_network);
        btn_empty_retry = view.findViewById(R.id.btn_empty_retry);
        btn_failed_retry = view.findViewById(R.id.btn_failed_retry);
        recyclerView = view.findViewById(R.id.recyclerView);
        socialList = new ArrayList<>();
        mAdapter = new AdapterSocial(getActivity(), socialList);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(mAdapter);
        // The first load skips the network check and the shimmer; if it fails, the error callback
        // shows the failed panel.
        fetchData();

        onRetry();

        // A swipe takes the same path as the retry buttons, so all three reloads behave alike.
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);

        themeColor();
        return view;
    }

    private void onRetry() {
        btn_empty_retry.setOnClickListener(view -> refreshData());

        btn_failed_retry.setOnClickListener(view -> refreshData());
    }

    private void refreshData() {
        // The list is cleared before the delay, and the adapter told, so no old rows come back
        // when the content shows again; views are hidden meanwhile by showRefresh.
        socialList.clear();
        mAdapter.notifyDataSetChanged();
        showRefresh(true);
        // The network check runs only when the 1500 ms delay ends; when offline, refreshing stops
        // and the failed panel shows over an empty list.
        new Handler().postDelayed(() -> {
            if (tools.isNetworkAvailable()) {
                fetchData();
            } else {
                showRefresh(false);
                lyt_failed.setVisibility(View.VISIBLE);
            }
        }, 1500);
    }

    private void fetchData() {
        // Volley sends the request off the main thread and delivers either the parsed array or the
        // error to these callbacks on the main thread.
        JsonArrayRequest request = new JsonArrayRequest("https://radio-api.example/services/api.php?get_social", response -> {
            if (response == null) {
                lyt_failed.setVisibility(View.VISIBLE);
                return;
            }
            // The anonymous TypeToken subclass keeps the generic type List<ItemSocial>, so Gson
            // builds ItemSocial objects for each element.
            List<ItemSocial> items = new Gson().fromJson(response.toString(), new TypeToken<List<ItemSocial>>() {
            }.getType());

            // On an empty array only the empty panel is shown; the list keeps whatever it held,
            // which after refreshData is nothing.
            if (items.size() == 0) {
                lyt_empty.setVisibility(View.VISIBLE);
            } else {
                socialList.clear();
                socialList.addAll(items);
                mAdapter.notifyDataSetChanged();
                lyt_empty.setVisibility(View.GONE);
                // Called after every non-empty load, which re-registers the same tap listener on
                // the adapter.
                onClick();
            }
            // Both branches hide the failed panel and end refreshing; showRefresh(false) restores
            // the content view but leaves the empty panel as set above.
            lyt_failed.setVisibility(View.GONE);
            showRefresh(false);
        }, error -> {
            lyt_failed.setVisibility(View.VISIBLE);
            showRefresh(false);
        });

        // Uses the application-wide Volley queue rather than one owned by this fragment.
        MyApplication.getInstance().addToRequestQueue(request);
    }

    public void onClick() {
        // The listener receives the tapped view, its ItemSocial and its position; only the item's
        // url is used.
        mAdapter.setOnItemClickListener((view, social, pos) -> {

            // The link opens first and the ad is shown after, so an interstitial never blocks the
            // tap; a url with no handling app opens nothing.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(social.getUrl()));
            try {
                startActivity(intent);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }

            // Every tap reaches the ad logic, even when no app could open the link.
            showInterstitialAdNetwork();
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.menu, menu);

        super.onCreateOptionsMenu(menu, menuInflater);

    }

    /**
     * Only the network named by getAdType is prepared, and only while the ad status is "on"; the
     * other interstitial fields stay null.
     */
    @SuppressWarnings("deprecation")
    private void loadAdNetwork() {
        if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("admob")) {
            if (!adsPref.getAdMobInterstitialId().equals("0")) {
                adMobInterstitialAd = new InterstitialAd(getActivity());
                adMobInterstitialAd.setAdUnitId(adsPref.getAdMobInterstitialId());
                adMobInterstitialAd.loadAd(Tools.getAdRequest(getActivity()));
                adMobInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // Loads a fresh ad as soon as one is closed, so a later tap can show it
                        // without waiting.
                        adMobInterstitialAd.loadAd(Tools.getAdRequest(getActivity()));
                    }
                });
            }
        } else if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("fan")) {
            fanInterstitialAd = new com.facebook.ads.InterstitialAd(getActivity(), adsPref.getFanInterstitialUnitId());
            com.facebook.ads.InterstitialAdListener interstitialAdListener = new com.facebook.ads.InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    // Reloads after dismissal for the same reason as the AdMob branch.
                    fanInterstitialAd.loadAd();
                }

                @Override
                public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            };

            // The listener is attached through the load config; only its dismissal callback does
            // any work.
            fanInterstitialAd.loadAd(
                    fanInterstitialAd.buildLoadAdConfig()
                            .withAdListener(interstitialAdListener)
                            .build());

        } else if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("startapp")) {
            // Only creates the StartApp object; no ad is requested here.
            if (!adsPref.getStartappAppID().equals("0")) {
                startAppAd = new StartAppAd(getActivity());
            }
        }
    }

    /**
     * Shows an ad on every Nth counted tap, where N is getInterstitialAdInterval. With N = 3, taps
     * one and two raise counter to 2 and 3, and the third tap finds counter == 3, shows the ad and
     * resets counter to 1.
     */
    private void showInterstitialAdNetwork() {
        if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("admob")) {
            if (!adsPref.getAdMobInterstitialId().equals("0")) {
                // For AdMob and FAN, taps made while no ad is loaded are not counted, so the
                // interval counts only taps that find an ad ready.
                if (adMobInterstitialAd != null && adMobInterstitialAd.isLoaded()) {
                    if (counter == adsPref.getInterstitialAdInterval()) {
                        adMobInterstitialAd.show();
                        counter = 1;
                    } else {
                        counter++;
                    }
                }
            }
        } else if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("fan")) {
            if (!adsPref.getFanInterstitialUnitId().equals("0")) {
                if (fanInterstitialAd != null && fanInterstitialAd.isAdLoaded()) {
                    if (counter == adsPref.getInterstitialAdInterval()) {
                        fanInterstitialAd.show();
                        counter = 1;
                    } else {
                        counter++;
                    }
                }
            }
        } else if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("startapp")) {
            if (!adsPref.getStartappAppID().equals("0")) {
                // For StartApp the counter advances and the ad is shown without a loaded check.
                if (counter == adsPref.getInterstitialAdInterval()) {
                    startAppAd.showAd();
                    counter = 1;
                } else {
                    counter++;
                }
            }
        }
    }

    /**
     * Shows the shimmer during a fetch and hides it after. Showing hides the content, failed and
     * empty panels. Hiding brings back only the content and leaves the failed and empty panels to
     * the caller.
     */
    private void showRefresh(boolean show) {
        if (show) {
            swipeRefreshLayout.setRefreshing(true);
            lyt_content.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.GONE);
            lyt_empty.setVisibility(View.GONE);
            lyt_shimmer.setVisibility(View.VISIBLE);
            lyt_shimmer.startShimmer();
        } else {
            swipeRefreshLayout.setRefreshing(false);
            lyt_content.setVisibility(View.VISIBLE);
            lyt_shimmer.setVisibility(View.GONE);
            lyt_shimmer.stopShimmer();
        }
    }

    @Override
    public void onDestroy() {
        // Leaves the swipe indicator and shimmer stopped as the fragment is destroyed.
        showRefresh(false);
        lyt_shimmer.stopShimmer();
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after setupToolbar has made this toolbar the action bar, so the drawer is bound to
        // this fragment's toolbar.
        mainActivity.setupNavigationDrawer(toolbar);
    }

    @SuppressWarnings("ConstantConditions")
    private void setupToolbar() {
        toolbar.setTitle(R.string.toolbar_title_social);
        mainActivity.setSupportActionBar(toolbar);
    }

    private void themeColor() {
        // Theme 0 gets light colours and theme 1 dark ones; any other value leaves the colours
        // from the layout.
        if (themePref.getCurrentTheme() == 0) {
            appBarLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorLight));
            toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorLight));
            toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
        } else if (themePref.getCurrentTheme() == 1) {
            appBarLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBackgroundDark));
            toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorToolbarDark));
            toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        }
    }

}
