/*
 * Shows categories from a remote JSON array in a three-column grid and opens a detail screen when
 * one is tapped. onCreateView wires the views and prepares an interstitial for whichever ad
 * network the stored ad preferences select. It then starts fetchData right away. Swipe-to-refresh
 * and both retry buttons go through refreshData, which clears the list, shows the shimmer
 * placeholder and re-fetches after one second, but only when a network is available. fetchData
 * parses the response with Gson into the categoryList the adapter draws from, then toggles the
 * empty, failed and content layouts. Each category tap counts toward the interstitial interval
 * and, after a short delay, adds the detail fragment to the parent fragment's manager and back
 * stack.
 */
package com.app.radiosa.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.JsonArrayRequest;
import com.app.radiosa.R;
import com.app.radiosa.activities.MyApplication;
import com.app.radiosa.adapters.AdapterCategory;
import com.app.radiosa.models.ItemCategory;
import com.app.radiosa.utils.AdsPref;
import com.app.radiosa.utils.ItemOffsetDecoration;
import com.app.radiosa.utils.ThemePref;
import com.app.radiosa.utils.Tools;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.startapp.sdk.adsbase.StartAppAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosted inside a parent fragment: the search and detail screens are added through the parent's
 * fragment manager, and the parent itself is hidden while they are shown.
 */
public class FragmentCategory extends Fragment {

    RecyclerView recyclerView;

    SwipeRefreshLayout swipeRefreshLayout = null;
    Button btn_empty_retry, btn_failed_retry;
    RelativeLayout lyt_parent;
    RelativeLayout lyt_content;
    View lyt_empty, lyt_failed;
    ShimmerFrameLayout lyt_shimmer;
    Tools tools;
    ThemePref themePref;
    private InterstitialAd adMobInterstitialAd;
    private com.facebook.ads.InterstitialAd fanInterstitialAd;
    private StartAppAd startAppAd;
    /**
     * Counts category taps since the last interstitial. It starts at 1 and is reset to 1 after an
     * ad is shown, so an ad appears on the tap where it equals the configured interval.
     */
    int counter = 1;
    /**
     * The same list instance is handed to the adapter and is only changed in place with clear and
     * addAll, so the adapter sees every change after notifyDataSetChanged.
     */
    private List<ItemCategory> categoryList;
    private AdapterCategory mAdapter;
    private AdsPref adsPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_category, container, false);

        lyt_parent = view.findViewById(R.id.lyt_parent);
        setHasOptionsMenu(true);

        tools = new Tools(getActivity());

        lyt_shimmer = view.findViewById(R.id.shimmer_view_container);
        lyt_content = view.findViewById(R.id.lyt_content);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);

        themePref = new ThemePref(getActivity());
        adsPref = new AdsPref(getActivity());
        // Runs before any tap can happen, so an interstitial can already be loaded by the time
        // showInterstitialAdNetwork checks it.
        loadAdNetwork();
        lyt_empty = view.findViewById(R.id.lyt_empty);
        lyt_failed = view.findViewById(R.id.lyt_no_network);
        btn_empty_retry = view.findViewById(R.id.btn_empty_retry);
        btn_failed_retry = view.findViewById(R.id.btn_failed_retry);

        recyclerView = view.findViewById(R.id.recyclerView);

        categoryList = new ArrayList<>();
        mAdapter = new AdapterCategory(getActivity(), categoryList);

        // Three items per row.
        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        recyclerView.setHasFixedSize(true);

        if (getActivity() != null) {
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(getActivity(), R.dimen.item_offset);
            recyclerView.addItemDecoration(itemDecoration);
        }

        recyclerView.setAdapter(mAdapter);

        // The first load starts immediately, without the network check or one-second delay that
        // refreshData applies.
        fetchData();
        onRetry();

        swipeRefreshLayout.setOnRefreshListener(this::refreshData);

        return view;
    }

    private void onRetry() {
        // Both the empty-state and no-network buttons run the same full refresh.
        btn_empty_retry.setOnClickListener(v -> refreshData());
        btn_failed_retry.setOnClickListener(v -> refreshData());
    }

    private void refreshData() {
        // Clearing and notifying first empties the grid at once, so old categories do not sit
        // behind the shimmer during the 1000 ms wait.
        categoryList.clear();
        mAdapter.notifyDataSetChanged();
        showRefresh(true);
        // The network check runs only after the 1000 ms delay. When offline, the shimmer stops,
        // the failed layout is shown and no request is sent.
        new Handler().postDelayed(() -> {
            if (tools.isNetworkAvailable()) {
                fetchData();
            } else {
                showRefresh(false);
                lyt_failed.setVisibility(View.VISIBLE);
            }
        }, 1000);}

    private void fetchData() {
        JsonArrayRequest request = new JsonArrayRequest("http://radio-backend.example/radiozaq/services/api.php?get_category_index&api_key=YOUR_API_KEY",
                response -> {
                    // Returns before the shared cleanup at the end of this callback, so only the
                    // failed layout changes here.
                    if (response == null) {
                        lyt_failed.setVisibility(View.VISIBLE);
                        return;
                    }

                    List<ItemCategory> items = new Gson().fromJson(response.toString(), new TypeToken<List<ItemCategory>>() {
                    }.getType());

                    // An empty array shows the empty layout and leaves categoryList as it is. On a
                    // refresh, refreshData has already cleared it.
                    if (items.size() == 0) {
                        lyt_empty.setVisibility(View.VISIBLE);
                    } else {
                        categoryList.clear();
                        categoryList.addAll(items);
                        mAdapter.notifyDataSetChanged();
                        lyt_empty.setVisibility(View.GONE);

                        // The tap listener is set only after a non-empty result, and it is set
                        // again on each later successful load.
                        onClick();
                    }

                    // Both branches reach this point, so the failed layout is hidden and the
                    // shimmer stops whether or not any categories came back.
                    lyt_failed.setVisibility(View.GONE);
                    showRefresh(false);
                },
                error -> {
                    lyt_failed.setVisibility(View.VISIBLE);
                    showRefresh(false);
                });
        // Volley delivers both callbacks on the main thread, which is why they can touch the views
        // directly.
        MyApplication.getInstance().addToRequestQueue(request);
    }

    public void onClick() {
        mAdapter.setOnItemClickListener((v, obj, position) -> {
            // The transaction runs 250 ms after the tap, while showInterstitialAdNetwork below
            // runs immediately in the same click.
            new Handler().postDelayed(() -> {
                FragmentManager fm = null;
                // The parent's fragment manager is used, so the detail screen takes the parent's
                // place in fragment_container instead of nesting inside this fragment.
                if(getParentFragment()!=null) {
                    fm = getParentFragment().getFragmentManager();
                }
                FragmentCategoryDetail categoryDetail = new FragmentCategoryDetail();
                Bundle args = new Bundle();
                // These two keys are read back in FragmentCategoryDetail.onCreateView.
                args.putString("category_id", obj.getCid());
                args.putString("category_name", obj.getCategory_name());
                categoryDetail.setArguments(args);
                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                fragmentTransaction.hide(getParentFragment());
                fragmentTransaction.add(R.id.fragment_container, categoryDetail, obj.getCategory_name());
                // Back pops this entry, which removes the detail fragment and shows the hidden
                // parent again.
                fragmentTransaction.addToBackStack(obj.getCategory_name());
                fragmentTransaction.commit();
            }, 250);
            //ad implement
            showInterstitialAdNetwork();
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Theme 0 picks the light search menu, and any other value picks the dark one.
        if (themePref.getCurrentTheme() == 0) {
            inflater.inflate(R.menu.menu_search_light, menu);
        } else {
            inflater.inflate(R.menu.menu_search_dark, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            // Opens FragmentSearch in the same way category taps open a detail screen: it hides
            // the parent, adds to fragment_container and pushes a back-stack entry.
            FragmentManager fragmentManager = getParentFragment().getFragmentManager();
            FragmentSearch searchFragment = new FragmentSearch();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            fragmentTransaction.hide(getParentFragment());
            fragmentTransaction.add(R.id.fragment_container, searchFragment, getString(R.string.menu_search));
            fragmentTransaction.addToBackStack(getString(R.string.menu_search));
            fragmentTransaction.commit();
            return true;
        }

        // Returning false lets other handlers process menu items other than search.
        return false;
    }

    // load ads by ad network name
    private void loadAdNetwork() {
        // At most one network is prepared, chosen by the ad type when the ad status is "on". An id
        // of "0" skips that network. After an AdMob ad closes, a new one is loaded so the next
        // interval has an ad ready.
        if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("admob")) {

            if (!adsPref.getAdMobInterstitialId().equals("0")) {
                adMobInterstitialAd = new InterstitialAd(getActivity());
                adMobInterstitialAd.setAdUnitId(adsPref.getAdMobInterstitialId());
                adMobInterstitialAd.loadAd(Tools.getAdRequest(getActivity()));
                adMobInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        adMobInterstitialAd.loadAd(Tools.getAdRequest(getActivity()));
                    }
                });
            }
        } else if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("fan")) {

            // When the ad is dismissed, the listener loads a new ad so one is ready for the next
            // interval.
            fanInterstitialAd = new com.facebook.ads.InterstitialAd(getActivity(), adsPref.getFanInterstitialUnitId());
            // Create listeners for the Interstitial Ad
            InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    fanInterstitialAd.loadAd();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            };

            com.facebook.ads.InterstitialAd.InterstitialLoadAdConfig loadAdConfig = fanInterstitialAd.buildLoadAdConfig()
                    .withAdListener(interstitialAdListener)
                    .build();
            fanInterstitialAd.loadAd(loadAdConfig);
        } else if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("startapp")) {
            // Only the StartApp object is created here. showAd is called on it when the interval
            // is reached.
            if(!adsPref.getStartappAppID().equals("0")){
                startAppAd = new StartAppAd(getActivity());
            }
        }
    }

    // Show ads on Interstitial by ad Network
    private void showInterstitialAdNetwork() {

        // With an interval of 3, the first counted tap moves counter from 1 to 2, the second from
        // 2 to 3, and the third shows the ad and resets to 1. For AdMob and FAN, taps count only
        // while an ad is loaded. The StartApp branch counts every tap.
        if (adsPref.getAdStatus().equals("on") && adsPref.getAdType().equals("admob")) {

            if (!adsPref.getAdMobInterstitialId().equals("0")) {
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
     * Showing hides the content, failed and empty layouts and starts the shimmer. Hiding only
     * reveals content and stops the shimmer, leaving the failed and empty layouts for callers to
     * set.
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
        // Stops the swipe indicator and the shimmer animation before the fragment goes away.
        showRefresh(false);
        lyt_shimmer.stopShimmer();
        super.onDestroy();
    }
}
