/*
 * Lists the radio stations of one category, taking the category id and name from the fragment
 * arguments, and lets each station be favourited, unfavourited or shared. onAttach keeps the host
 * as MainActivity, which setupToolbar and onActivityCreated use to install this fragment's toolbar
 * and navigation drawer. Loading follows the category grid's pattern: fetchData requests stations
 * by category id and fills the adapter's radioList, and refreshData clears the list, shows the
 * shimmer and re-fetches after a second when online. Each station's overflow button opens a popup.
 * The favourite item's title is set from the local favourites database, and that title decides
 * what a click on it does.
 */
package com.app.radiosa.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.toolbox.JsonArrayRequest;
import com.app.radiosa.R;
import com.app.radiosa.activities.MainActivity;
import com.app.radiosa.activities.MyApplication;
import com.app.radiosa.adapters.AdapterCategoryDetail;
import com.app.radiosa.models.ItemRadio;
import com.app.radiosa.utils.AppBarLayoutBehavior;
import com.app.radiosa.utils.DatabaseHandler;
import com.app.radiosa.utils.ThemePref;
import com.app.radiosa.utils.Tools;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.appbar.AppBarLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class FragmentCategoryDetail extends Fragment {

    RecyclerView recyclerView;

    SwipeRefreshLayout swipeRefreshLayout = null;
    Button btn_empty_retry, btn_failed_retry;
    SearchView searchView;
    RelativeLayout lyt_content;
    View lyt_empty, lyt_failed;
    ShimmerFrameLayout lyt_shimmer;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    Tools tools;
    ThemePref themePref;
    String category_name;
    /**
     * Set in onAttach and needed by setupToolbar, onActivityCreated and the search action.
     */
    private MainActivity mainActivity;
    private List<ItemRadio> radioList;
    private AdapterCategoryDetail adapterCategoryDetail;
    private DatabaseHandler databaseHandler;
    /**
     * Holds the favourite item's title from the most recently opened popup. It stays null until a
     * popup has been opened.
     */
    private CharSequence charSequence = null;
    /**
     * Category id from the arguments, appended directly to the request query.
     */
    String cid;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // The cast requires the host to be a MainActivity. Any other host throws
        // ClassCastException here.
        mainActivity = (MainActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_category_detail, container, false);
        appBarLayout = view.findViewById(R.id.tab_appbar_layout);
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        // Gives the app bar a custom scroll behaviour inside its CoordinatorLayout.
        params.setBehavior(new AppBarLayoutBehavior());
        themePref = new ThemePref(getActivity());

        // Without arguments, cid and category_name stay null. Java string concatenation then puts
        // the text "null" into the request URL.
        if (getArguments()!=null){
            cid = getArguments().getString("category_id");
            category_name = getArguments().getString("category_name");
        }

        toolbar = view.findViewById(R.id.toolbar);
        // The toolbar title comes from category_name, so the arguments must be read before this
        // call.
        setupToolbar();

        tools = new Tools(getActivity());
        setHasOptionsMenu(true);

        lyt_shimmer = view.findViewById(R.id.shimmer_view_container);
        lyt_content = view.findViewById(R.id.lyt_content);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        // Unlike the category grid, the shimmer shows before the first fetch. This call comes
        // before lyt_empty and lyt_failed are looked up, which works because this showRefresh
        // never touches them.
        showRefresh(true);

        lyt_empty = view.findViewById(R.id.lyt_empty);
        lyt_failed = view.findViewById(R.id.lyt_no_network);
        btn_empty_retry = view.findViewById(R.id.btn_empty_retry);
        btn_failed_retry = view.findViewById(R.id.btn_failed_retry);

        recyclerView = view.findViewById(R.id.recyclerView);

        radioList = new ArrayList<>();
        adapterCategoryDetail = new AdapterCategoryDetail(getActivity(), radioList);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapterCategoryDetail);
        fetchData();
        onRetry();

        // Swipe-to-refresh shares refreshData with the two retry buttons.
        swipeRefreshLayout.setOnRefreshListener(this::refreshData);

        themeColor();
        return view;
    }

    private void onRetry() {
        btn_empty_retry.setOnClickListener(v -> refreshData());
        btn_failed_retry.setOnClickListener(v -> refreshData());
    }

    private void refreshData() {
        // Empties the list at once so old stations are not shown during the one-second wait.
        radioList.clear();
        adapterCategoryDetail.notifyDataSetChanged();
        showRefresh(true);
        // When offline after the delay, only the failed layout is shown and no request is made.
        new Handler().postDelayed(() -> {
            if (tools.isNetworkAvailable()) {
                fetchData();
            } else {
                showRefresh(false);
                lyt_failed.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    private void fetchData() {

        JsonArrayRequest request = new JsonArrayRequest("http://radio-backend.example/radiozaq/services/api.php?category_id=" + cid,
                response -> {
                    // Returns before the shared cleanup, so the shimmer and refresh indicator are
                    // left as they are.
                    if (response == null) {
                        lyt_failed.setVisibility(View.VISIBLE);
                        return;
                    }

                    List<ItemRadio> items = new Gson().fromJson(response.toString(), new TypeToken<List<ItemRadio>>() {
                    }.getType());

                    // An empty array shows the empty layout and leaves radioList untouched, which
                    // a refresh has already cleared.
                    if (items.size() == 0) {
                        lyt_empty.setVisibility(View.VISIBLE);
                    } else {
                        radioList.clear();
                        radioList.addAll(items);
                        adapterCategoryDetail.notifyDataSetChanged();
                        // The overflow listener is installed only once stations have arrived.
                        addFavorite();
                        lyt_empty.setVisibility(View.GONE);
                    }

                    lyt_failed.setVisibility(View.GONE);
                    showRefresh(false);
                },
                error -> {
                    lyt_failed.setVisibility(View.VISIBLE);
                    showRefresh(false);
                });
        MyApplication.getInstance().addToRequestQueue(request);
    }

    public void addFavorite() {
        // The menu's click listener is attached before the title is set below, but it reads
        // charSequence only when an item is clicked, after the title has been decided.
        adapterCategoryDetail.setOnItemOverflowClickListener((v, obj, pos) -> {

            PopupMenu popupMenu = new PopupMenu(getActivity(), v);
            popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.menu_context_favorite:
                        // Add or remove is chosen by comparing the stored title with the two
                        // option strings. A title matching neither does nothing but still consumes
                        // the click.
                        if (charSequence.equals(getString(R.string.option_set_favorite))) {
                            databaseHandler.AddtoFavorite(new ItemRadio(obj.getRadio_id(), obj.getRadio_name(), obj.getRadio_image(), obj.getRadio_url(), obj.getCategory_name()));
                            Toast.makeText(getActivity(), getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                        } else if (charSequence.equals(getString(R.string.option_unset_favorite))) {
                            databaseHandler.RemoveFav(new ItemRadio(obj.getRadio_id()));
                            Toast.makeText(getActivity(), getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    case R.id.menu_context_share:
                        // Html.fromHtml strips markup from the station name and the share text.
                        // The shared text is the name, the share text and the store link,
                        // separated by blank lines.
                        String radioName = Html.fromHtml(obj.getRadio_name()).toString();
                        String shareBody = getResources().getString(R.string.share_content);
                        String shareSub = Html.fromHtml(shareBody).toString();
                        Intent sendIntent = new Intent();
                        sendIntent.setAction(Intent.ACTION_SEND);

                        sendIntent.putExtra(Intent.EXTRA_TEXT, radioName + "\n\n" + shareSub + "\n\nhttps://play.google.com/store/apps/details?id=com.app.radiosa");
                        sendIntent.setType("text/plain");
                        startActivity(sendIntent);
                        return true;
                }
                return false;
            });

            popupMenu.show();
            // the favorite item's title tells the click handler whether to add or remove
            databaseHandler = new DatabaseHandler(getActivity());
            // An empty result means the station is not a favourite, so the item offers to set it.
            List<ItemRadio> items = databaseHandler.getFavRow(obj.getRadio_id());
            if (items.size() == 0) {

                popupMenu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_set_favorite);
                charSequence = popupMenu.getMenu().findItem(R.id.menu_context_favorite).getTitle();
            } else if (items.get(0).getRadio_id().equals(obj.getRadio_id())) {

                popupMenu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_unset_favorite);
                charSequence = popupMenu.getMenu().findItem(R.id.menu_context_favorite).getTitle();
            }
        });

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (themePref.getCurrentTheme() == 0) {
            inflater.inflate(R.menu.menu_search_light, menu);
        } else {
            inflater.inflate(R.menu.menu_search_dark, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Search is delegated to MainActivity.searchAction, and the item counts as handled even if
        // the host is not a MainActivity.
        if (item.getItemId() == R.id.search) {
            FragmentActivity activity = getActivity();
            if (activity instanceof MainActivity){
                ((MainActivity)activity).searchAction();
            }
            return true;
        }
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Connects the activity's navigation drawer to this fragment's own toolbar once the
        // activity is created.
        mainActivity.setupNavigationDrawer(toolbar);
    }

    private void setupToolbar() {
        toolbar.setTitle(category_name);
        // Makes this fragment's toolbar the activity's action bar, so its options menu appears
        // there.
        mainActivity.setSupportActionBar(toolbar);
    }

    /**
     * This version never touches the failed or empty layouts, so fetchData and refreshData set
     * those themselves.
     */
    private void showRefresh(boolean show) {
        if (show) {
            swipeRefreshLayout.setRefreshing(true);
            lyt_content.setVisibility(View.GONE);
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
        // Stops the refresh indicator and the shimmer animation when the fragment is destroyed.
        showRefresh(false);
        lyt_shimmer.stopShimmer();
        super.onDestroy();
    }

    private void themeColor() {
        // Only themes 0 and 1 are handled. Any other value leaves the layout's default colours.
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
