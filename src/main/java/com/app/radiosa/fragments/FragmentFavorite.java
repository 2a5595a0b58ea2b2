/*
 * Shows the radio stations saved in the local database as a list, with a "no favorites" panel when
 * there are none. onResume reloads the rows each time, builds a new adapter around them and
 * attaches both row handlers. A tap copies the list into the shared Constant.item_radio and
 * Constant.position, then starts RadioPlayerService with the PLAY action. The overflow handler
 * opens a popup whose favorite entry is titled from a database lookup; that title is kept in
 * charSequence, and the popup's click handler compares it to decide between adding and removing.
 * The search menu item opens FragmentSearch over the parent fragment.
 */
package com.app.radiosa.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.radiosa.R;
import com.app.radiosa.activities.MainActivity;
import com.app.radiosa.adapters.AdapterRadio;
import com.app.radiosa.models.ItemRadio;
import com.app.radiosa.services.RadioPlayerService;
import com.app.radiosa.utils.Constant;
import com.app.radiosa.utils.DatabaseHandler;
import com.app.radiosa.utils.ThemePref;

import java.util.ArrayList;
import java.util.List;

public class FragmentFavorite extends Fragment {

    View root_view;
    RecyclerView recyclerView;
    LinearLayout linearLayout;
    DatabaseHandler databaseHandler;
    AdapterRadio mAdapterFavorite;
    ThemePref themePref;
    /**
     * The list bound to the adapter; the tap handler reads this field when the tap happens, so it
     * sees the rows loaded by the latest onResume.
     */
    private List<ItemRadio> data = new ArrayList<>();
    /**
     * Title given to the popup's favorite entry when the popup opened; the click handler matches
     * it against the two option strings to choose add or remove.
     */
    private CharSequence charSequence = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        root_view = inflater.inflate(R.layout.fragment_favorite, container, false);
        // Needed so onCreateOptionsMenu and onOptionsItemSelected are called for this fragment.
        setHasOptionsMenu(true);
        linearLayout = root_view.findViewById(R.id.lyt_no_favorite);
        recyclerView = root_view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        themePref = new ThemePref(getActivity());
        databaseHandler = new DatabaseHandler(getActivity());
        data = databaseHandler.getAllData();

        mAdapterFavorite = new AdapterRadio(getActivity(), data);
        recyclerView.setAdapter(mAdapterFavorite);

        // The empty panel shows only when the database returns zero rows; INVISIBLE hides it but
        // keeps its layout space.
        if (data.size() == 0) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.INVISIBLE);
        }
        return root_view;
    }

    @Override
    public void onResume() {
        // Reloading on every resume picks up favorites changed in other screens; the adapter is
        // replaced, not updated in place.
        data = databaseHandler.getAllData();
        mAdapterFavorite = new AdapterRadio(getActivity(), data);
        recyclerView.setAdapter(mAdapterFavorite);
        mAdapterFavorite.setOnItemClickListener((view, radio, pos) -> {
            // The shared playlist becomes the favorites, so the index stays valid: tapping the
            // third row sets position 2, and item_radio.get(2) is that same station.
            Constant.item_radio.clear();
            Constant.item_radio.addAll(data);
            Constant.position = pos;

            Intent i = new Intent(getActivity(), RadioPlayerService.class);
            // The shared service instance gets the chosen station before the intent below starts
            // the service.
            RadioPlayerService
                    .createInstance()
                    .initialize(getActivity(), Constant.item_radio.get(pos));
            i.setAction("com.app.radiosa.action.PLAY");

            getActivity().startService(i);

        });
        // The overflow handler has to be attached again because the adapter was just replaced.
        addFavorite();
        if (data.size() == 0) {
            linearLayout.setVisibility(View.VISIBLE);
        } else {
            linearLayout.setVisibility(View.INVISIBLE);
        }
        super.onResume();
    }

    public void addFavorite() {
        mAdapterFavorite.setOnItemOverflowClickListener((view, radio, pos) -> {

            PopupMenu popupMenu = new PopupMenu(getActivity(), view);
            popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(item -> {
                switch (item.getItemId()) {
                    case R.id.menu_context_favorite:
                        if (charSequence.equals(getString(R.string.option_set_favorite))) {
                            databaseHandler.AddtoFavorite(new ItemRadio(radio.getRadio_id(),
                                    radio.getRadio_name(),
                                    radio.getRadio_image(),
                                    radio.getRadio_url(),
                                    radio.getCategory_name()));
                            Toast.makeText(getActivity(), getString(R.string.favorite_added), Toast.LENGTH_SHORT)
                                    .show();
                            // After adding, the hosting MainActivity is told about the station at
                            // Constant.position.
                            updateFav();
                        } else if (charSequence.equals(getString(R.string.option_unset_favorite))) {
                            databaseHandler.RemoveFav(new ItemRadio(radio.getRadio_id()));
                            Toast.makeText(getActivity(), getString(R.string.favorite_removed), Toast.LENGTH_SHORT)
                                    .show();
                            // Detaching and reattaching rebuilds the view and runs onResume again,
                            // so the removed station leaves the list.
                            refreshFragment();
                            updateFav();
                        }
                        return true;

                    case R.id.menu_context_share:
                        String shareTitle = Html.fromHtml(radio.getRadio_name()).toString();
                        String shareContent = Html.fromHtml(getResources().getString(R.string.share_content)).toString();
                        Intent share = new Intent();
                        share.setAction(Intent.ACTION_SEND);
                        share.putExtra(Intent.EXTRA_TEXT, shareTitle + "\n\n" + shareContent + "\n\nhttps://play.google.com/store/apps/details?id=com.app.radiosa");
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
            // A lookup by station id: no rows means the entry offers "set favorite". If the first
            // row has the same id it offers "unset favorite". If neither holds, the title and
            // charSequence keep their earlier values.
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

    /**
     * Theme value 0 selects the light search menu; any other value selects the dark one.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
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
            // The parent fragment is hidden rather than removed, so Back pops the search fragment
            // and shows the parent again with its state.
            FragmentManager fm = getParentFragment().getFragmentManager();
            FragmentSearch fragment = new FragmentSearch();
            FragmentTransaction ft = fm.beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.hide(getParentFragment());
            ft.add(R.id.fragment_container, fragment, getString(R.string.menu_search));
            ft.addToBackStack(getString(R.string.menu_search));
            ft.commit();
            return true;
        }
        return false;
    }

    /**
     * detach and attach in one transaction destroy and recreate this fragment's view, running
     * onCreateView and onResume again.
     */
    public void refreshFragment() {
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        fragmentTransaction.detach(this).attach(this).commit();
    }
    /**
     * The guard avoids indexing an empty playlist; the station passed is the one at
     * Constant.position, set by the last tap, not the one chosen in the popup.
     */
    private void updateFav() {
        if (getActivity() != null && !Constant.item_radio.isEmpty()) {
            (( MainActivity) getActivity()).changeFav(Constant.item_radio.get(Constant.position));
        }
    }
}
