/*
 * Fetches recent stations through RadioTask and lists them. While a load runs, a shimmer
 * placeholder is shown; when it is done the list, an empty panel or a no-network panel appears,
 * and both panels have retry buttons. showRefresh switches between the loading and content states.
 * When the task ends, its results fill arrayList_radio_latest and a new adapter is bound. If the
 * shared Constant.item_radio is empty it is seeded with these stations, and MainActivity shows the
 * first one. Tap and overflow handling follow the same pattern as the favorites list: a tap sets
 * the shared playlist and position and starts the player, and the popup toggles a favorite based
 * on a database lookup.
 */
package com.app.radiosa.fragments;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.app.radiosa.R;
import com.app.radiosa.activities.MainActivity;
import com.app.radiosa.adapters.AdapterRadio;
import com.app.radiosa.models.ItemRadio;
import com.app.radiosa.services.RadioPlayerService;
import com.app.radiosa.utils.Constant;
import com.app.radiosa.utils.DatabaseHandler;
import com.app.radiosa.utils.RadioTask;
import com.app.radiosa.utils.ThemePref;
import com.app.radiosa.utils.Tools;
import com.facebook.shimmer.ShimmerFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class FragmentRadio extends Fragment {

    /**
     * Static, so the most recently created adapter is reachable through the class; each completed
     * load replaces it.
     */
    public static AdapterRadio adapterRadio;
    RelativeLayout lyt_parent, lyt_content;
    RecyclerView recyclerView;
    View lyt_empty, lyt_failed;
    Button btn_empty_retry, btn_failed_retry;
    ShimmerFrameLayout lyt_shimmer;
    /**
     * Backing list for the adapter; onStart clears it and onEnd refills it, so it holds only the
     * latest load.
     */
    ArrayList<ItemRadio> arrayList_radio_latest;
    RadioTask radioTask;
    Tools tools;
    ThemePref themePref;
    private DatabaseHandler databaseHandler;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Title of the popup's favorite entry when the popup opened, used by the click handler to pick
     * add or remove.
     */
    private CharSequence charSequence = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_radio, container, false);

        lyt_parent = view.findViewById(R.id.lyt_parent);
        setHasOptionsMenu(true);

        themePref = new ThemePref(getActivity());
        tools = new Tools(getActivity());
        arrayList_radio_latest = new ArrayList<>();

        lyt_shimmer = view.findViewById(R.id.shimmer_view_container);

        lyt_content = view.findViewById(R.id.lyt_content);
        swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary);
        lyt_empty = view.findViewById(R.id.lyt_empty);
        lyt_failed = view.findViewById(R.id.lyt_no_network);
        btn_empty_retry = view.findViewById(R.id.btn_empty_retry);
        btn_failed_retry = view.findViewById(R.id.btn_failed_retry);

        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        // Tells RecyclerView that content changes do not change its own size, so it can skip
        // relayout of itself.
        recyclerView.setHasFixedSize(true);

        // The adapter is bound to the empty list at once, so the RecyclerView has an adapter
        // before any data arrive.
        adapterRadio = new AdapterRadio(getActivity(), arrayList_radio_latest);
        recyclerView.setAdapter(adapterRadio);
        // With no network, no request is made; the failed panel is shown and the loading state is
        // turned off.
        if (tools.isNetworkAvailable()) {
            RadioTask();
        } else {
            lyt_failed.setVisibility(View.VISIBLE);
            showRefresh(false);
        }

        onRetry();

        swipeRefreshLayout.setOnRefreshListener(this::refreshData);

        return view;
    }

    private void onRetry() {
        btn_empty_retry.setOnClickListener(view -> refreshData());
        btn_failed_retry.setOnClickListener(view -> refreshData());
    }

    /**
     * Clears the list and shows the loader at once, then after 1000 ms checks the network again
     * and either starts a new load or shows the failed panel.
     */
    private void refreshData() {
        showRefresh(true);
        arrayList_radio_latest.clear();
        adapterRadio.notifyDataSetChanged();
        new Handler().postDelayed(() -> {
            if (tools.isNetworkAvailable()) {
                RadioTask();
                // These notifications run right after the task is started, using whatever the list
                // holds at that moment.
                adapterRadio.notifyDataSetChanged();
                adapterRadio.notifyItemRangeInserted(0, arrayList_radio_latest.size());
            } else {
                lyt_failed.setVisibility(View.VISIBLE);
                showRefresh(false);
            }
        }, 1000);
    }

    /**
     * Builds the listener, starts the request, and hides the failed panel right after starting it.
     */
    private void RadioTask() {
        radioTask = new RadioTask(new RadioTask.RadioListListener() {
            @Override
            public void onStart() {
                // The getActivity checks drop callbacks that arrive once the fragment is no longer
                // attached, since the views and the activity cast need it.
                if (getActivity() != null) {
                    arrayList_radio_latest.clear();
                    showRefresh(true);
                }
            }

            @Override
            public void onEnd(String radio_id, ArrayList<ItemRadio> arrayList_radio) {
                if (getActivity() != null) {
                    arrayList_radio_latest.addAll(arrayList_radio);
                    showRefresh(false);
                    // The size check uses the received list: zero stations shows the empty panel
                    // and leaves the adapter and handlers as they were.
                    if (arrayList_radio.size() > 0) {
                        // A new adapter for each load is why both row handlers are attached again
                        // below.
                        adapterRadio = new AdapterRadio(getActivity(), arrayList_radio_latest);
                        recyclerView.setAdapter(adapterRadio);
                        // The shared playlist is seeded only when empty, so a playlist chosen
                        // elsewhere is not replaced; MainActivity then displays its first station.
                        if (Constant.item_radio.size() == 0) {
                            Constant.item_radio.addAll(arrayList_radio_latest);
                            ((MainActivity) getActivity()).changeText(Constant.item_radio.get(0));
                        }

                        // The handler captures the received list arrayList_radio, not the field,
                        // so the playlist matches this load even if the field changes later.
                        adapterRadio.setOnItemClickListener((view, radio, pos) -> {
                            // Replacing the shared playlist keeps Constant.position pointing into
                            // the same list the user tapped: tapping row 0 plays
                            // item_radio.get(0).
                            Constant.item_radio.clear();
                            Constant.item_radio.addAll(arrayList_radio);
                            Constant.position = pos;

                            Intent i = new Intent(getActivity(), RadioPlayerService.class);
                            RadioPlayerService
                                    .createInstance()
                                    .initialize(getActivity(), Constant.item_radio.get(pos));
                            i.setAction("com.app.radiosa.action.PLAY");

                            getActivity().startService(i);

                        });
                        addFavorite();
                        lyt_empty.setVisibility(View.GONE);
                    } else {
                        lyt_empty.setVisibility(View.VISIBLE);
                    }
                }
            }
        });

        radioTask.execute("https://api-host.example/services/api.php?get_recent_radio&api_key=API_KEY_PLACEHOLDER");
        lyt_failed.setVisibility(View.GONE);
    }

    public void addFavorite() {
        adapterRadio.setOnItemOverflowClickListener((view, radio, pos) -> {

            PopupMenu popupMenu = new PopupMenu(getActivity(), view);
            popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.menu_context_favorite:
                        // Chooses add or remove by matching the title chosen when the popup opened
                        // against the two option strings.
                        if (charSequence.equals(getString(R.string.option_set_favorite))) {
                            databaseHandler.AddtoFavorite(new ItemRadio(radio.getRadio_id(),
                                    radio.getRadio_name(),
                                    radio.getRadio_image(),
                                    radio.getRadio_url(),
                                    radio.getCategory_name()));
                            Toast.makeText(getActivity(), getString(R.string.favorite_added), Toast.LENGTH_SHORT)
                                    .show();
                            updateFav();
                        } else if (charSequence.equals(getString(R.string.option_unset_favorite))) {
                            databaseHandler.RemoveFav(new ItemRadio(radio.getRadio_id()));
                            Toast.makeText(getActivity(), getString(R.string.favorite_removed), Toast.LENGTH_SHORT)
                                    .show();
                            // Unlike the favorites list, nothing is reloaded here; the station
                            // stays in this list.
                            updateFav();
                        }
                        return true;

                    case R.id.menu_context_share:
                        String shareTitle = Html.fromHtml(radio.getRadio_name()).toString();
                        String shareContent = Html.fromHtml(getResources().getString(R.string.share_content)).toString();
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_TEXT,
                                getString(R.string.share_radio_text) +
                                        " " +
                                        shareTitle +
                                        " with " +
                                        getString(R.string.app_name) +
                                        " App. Get it on Google Play: " +
                                        "http://play.google.com/store/apps/details?id=com.app.radiosa");
                        share.setType("text/plain");
                        startActivity(share);
                        return true;

                    default:
                        break;
                }
                // Items not handled above return false, leaving them to other handlers.
                return false;
            });
            popupMenu.show();
            databaseHandler = new DatabaseHandler(getActivity());
            // A lookup by station id: no rows means the entry offers "set favorite". A first row
            // with the same id means it offers "unset favorite". Otherwise the title and
            // charSequence are left unchanged.
            List<ItemRadio> data = databaseHandler.getFavRow(radio.getRadio_id());
            if (data.size() == 0) {
                popupMenu.getMenu()
                        .findItem(R.id.menu_context_favorite)
                        .setTitle(R.string.option_set_favorite);
                charSequence = popupMenu.getMenu()
                        .findItem(R.id.menu_context_favorite)
                        .getTitle();
            } else if (data.get(0)
                    .getRadio_id()
                    .equals(radio.getRadio_id())) {
                popupMenu.getMenu()
                        .findItem(R.id.menu_context_favorite)
                        .setTitle(R.string.option_unset_favorite);
                charSequence = popupMenu.getMenu()
                        .findItem(R.id.menu_context_favorite)
                        .getTitle();
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // Clearing drops every item already in the menu, including ones added by the host or other
        // fragments, so only this search menu remains.
        menu.clear();
        // Use the current theme to determine which menu
        if (themePref.getCurrentTheme() == 0) {
            // Light
            menuInflater.inflate(R.menu.menu_search_light, menu);
        } else {
            // Dark
            menuInflater.inflate(R.menu.menu_search_dark, menu);

        }
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.search) {
            FragmentManager fm = null;
            if (getParentFragment() != null) {
                // The transaction uses the parent fragment's manager because the parent is the
                // fragment hidden under the search screen.
                fm = getParentFragment().getFragmentManager();
            }
            FragmentSearch fragment = new FragmentSearch();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.hide(getParentFragment());
            ft.add(R.id.fragment_container, fragment, getString(R.string.menu_search));
            ft.addToBackStack(getString(R.string.menu_search));
            ft.commit();
            return true;
        }
        if (item.getItemId() == R.id.search) {
            if (getActivity() != null) {
                ((MainActivity) getActivity()).openTimeDialog();
            }
        }
        return false;
    }

    /**
     * true hides content, failed and empty panels and starts the shimmer. false shows content and
     * stops the shimmer, but leaves the failed and empty panels as the caller set them.
     */
    private void showRefresh(boolean value) {
        if (value) {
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

    /**
     * Unlike the favorites list, nothing is reloaded on resume; data change only through loads and
     * refreshes.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        // Stops the refresh indicator and the shimmer animation before the fragment is destroyed.
        showRefresh(false);
        lyt_shimmer.stopShimmer();
        super.onDestroy();
    }
    /**
     * Hands MainActivity the station at Constant.position from the shared playlist, not
     * necessarily the station chosen in the popup.
     */
    private void updateFav() {
        if (getActivity() != null) {
            ((MainActivity) getActivity()).changeFav(Constant.item_radio.get(Constant.position));
        }
    }
}
