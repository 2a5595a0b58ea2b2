/*
 * Lets the user type a keyword, fetches matching radio stations from a remote JSON service and
 * lists them with play, favourite and share actions. The IME search key or either retry button
 * calls searchAction, which posts a RadioTask 250 ms later. The task clears itemRadios on the UI
 * thread and downloads in the background. It then parses the response into itemRadios and calls
 * setAdapterToRecyclerView followed by addFavorite. The progress bar, list, empty layout and
 * failure layout share visibility state that each stage overwrites, and the host must be a
 * MainActivity, as onAttach casts to it.
 */
package com.app.radiosa.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.PopupMenu;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.app.radiosa.R;
import com.app.radiosa.activities.MainActivity;
import com.app.radiosa.adapters.AdapterRadio;
import com.app.radiosa.models.ItemRadio;
import com.app.radiosa.services.parser.JSONParser;
import com.app.radiosa.utils.Constant;
import com.app.radiosa.utils.DatabaseHandler;
import com.app.radiosa.utils.SharedPref;
import com.app.radiosa.utils.ThemePref;
import com.app.radiosa.utils.Tools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentSearch extends Fragment {

    /**
     * Results of the latest search: cleared in RadioTask.onPreExecute, filled in onPostExecute,
     * and copied into Constant.item_radio when a row is tapped.
     */
    ArrayList<ItemRadio> itemRadios;
    AdapterRadio adapterRadio;
    ProgressBar progressBar;
    RecyclerView recyclerView;
    Tools tools;
    View lyt_empty, lyt_failed;
    Button btn_empty_retry;
    Button btn_failed_retry;
    ThemePref themePref;

    private MainActivity mainActivity;
    private Toolbar toolbar;
    private EditText et_search;
    private ImageButton bt_clear;
    SharedPref sharedPref;

    /**
     * Created inside the overflow listener on each popup, so it is null until the first overflow
     * tap.
     */
    private DatabaseHandler databaseHandler;
    /**
     * Title of the favourite menu item, captured when the popup opens and compared by the menu
     * click handler to choose between adding and removing.
     */
    private CharSequence charSequence = null;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        // Throws ClassCastException if the host is not a MainActivity; onAttach runs before
        // onCreateView, so setupToolbar can rely on this field.
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_search, container, false);

        themePref = new ThemePref(getActivity());
        toolbar = view.findViewById(R.id.toolbar);
        setupToolbar();

        et_search = view.findViewById(R.id.et_search);
        et_search.requestFocus();
        et_search.setFocusable(true);
        bt_clear = view.findViewById(R.id.bt_clear);
        // Stays hidden until the textWatcher sees non-blank text.
        bt_clear.setVisibility(View.GONE);
        et_search.addTextChangedListener(textWatcher);
        // Setting empty text fires the textWatcher, which hides this button again.
        bt_clear.setOnClickListener(v -> et_search.setText(""));

        // Only IME_ACTION_SEARCH is consumed; returning false for other actions leaves them to the
        // EditText's default handling.
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            if(actionId == EditorInfo.IME_ACTION_SEARCH){
                hideKeyboard(getActivity());
                searchAction();
                return true;
            }
            return false;
        });

        if(getActivity() != null){
            sharedPref = new SharedPref(getActivity());
        }

        tools = new Tools(getActivity());
        itemRadios = new ArrayList<>();
        progressBar = view.findViewById(R.id.progressBar);
        lyt_empty = view.findViewById(R.id.lyt_empty);
        lyt_failed = view.findViewById(R.id.lyt_no_network);
        btn_empty_retry = view.findViewById(R.id.btn_empty_retry);
        btn_failed_retry = view.findViewById(R.id.btn_failed_retry);
        recyclerView = view.findViewById(R.id.recyclerView);
        final LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // Both retry buttons rerun the search with whatever text is in the box now, not the
        // keyword of the failed request.
        btn_empty_retry.setOnClickListener(v -> searchAction());
        btn_failed_retry.setOnClickListener(v -> searchAction());

        themeColor();
        // Toggles the soft keyboard so it opens over et_search, which requested focus above.
        showKeyboard(getActivity());

        return view;
    }

    private void searchAction(){
        // Offline, only the failure layout is shown and no request is made; the list and empty
        // layouts keep their previous state.
        if(tools.isNetworkAvailable()){
            final String keyword = et_search.getText().toString().trim();
            // The keyword is trimmed first, so input of only spaces counts as empty and gets the
            // toast instead of a request.
            if(!keyword.equals("")){
                // The Handler is bound to the main thread, so RadioTask is created and executed
                // there 250 ms later. Uri.encode escapes the keyword, so "rock fm" is sent as
                // rock%20fm.
                final Handler handler = new Handler();
                handler.postDelayed(() -> new RadioTask()
                        .execute("http://radio-api.example/services/api.php?search=" + Uri.encode(keyword) + "&api_key=YOUR_API_KEY"), 250);
            }else{
                Toast.makeText(getActivity(), getResources().getString(R.string.msg_search_input), Toast.LENGTH_SHORT).show();
            }
        }else{
            lyt_failed.setVisibility(View.VISIBLE);
        }
    }

    TextWatcher textWatcher = new TextWatcher(){
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after){

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count){
            // Uses the same trim rule as searchAction, so typing "  " keeps the clear button
            // hidden.
            if(s.toString().trim().length() == 0){
                bt_clear.setVisibility(View.GONE);
            }else{
                bt_clear.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s){

        }
    };

    /**
     * Builds a fresh adapter over itemRadios on every search, then setEmpty chooses between list
     * and empty layout.
     */
    public void setAdapterToRecyclerView(){
        adapterRadio = new AdapterRadio(getActivity(), itemRadios);
        recyclerView.setAdapter(adapterRadio);
        setEmpty();
        adapterRadio.setOnItemClickListener((v, radio, pos) -> {
            // Replacing the shared playback list with the full result list keeps pos pointing at
            // the same station inside Constant.item_radio.
            Constant.item_radio.clear();
            Constant.item_radio.addAll(itemRadios);
            if(getActivity() != null){
                ((MainActivity) getActivity()).clickPlay(pos, true);
            }
        });
    }

    /**
     * Must run after setAdapterToRecyclerView, because it registers on the adapter that call just
     * created.
     */
    public void addFavorite(){
        adapterRadio.setOnItemOverflowClickListener((v, radio, pos) -> {
            PopupMenu popupMenu = new PopupMenu(getActivity(), v);
            popupMenu.getMenuInflater().inflate(R.menu.menu_popup, popupMenu.getMenu());
            popupMenu.setOnMenuItemClickListener(item -> {
                switch(item.getItemId()){
                    case R.id.menu_context_favorite:
                        // The action is chosen by comparing the captured title with the two option
                        // strings, so those strings must differ from each other.
                        if(charSequence.equals(getString(R.string.option_set_favorite))){
                            databaseHandler.AddtoFavorite(new ItemRadio(radio.getRadio_id(), radio.getRadio_name(),
                                    radio.getRadio_image(), radio.getRadio_url(), radio.getCategory_name()));
                            Toast.makeText(getActivity(), getString(R.string.favorite_added), Toast.LENGTH_SHORT).show();
                        }else{
                            if(charSequence.equals(getString(R.string.option_unset_favorite))){
                                databaseHandler.RemoveFav(new ItemRadio(radio.getRadio_id()));
                                Toast.makeText(getActivity(), getString(R.string.favorite_removed), Toast.LENGTH_SHORT).show();
                            }
                        }
                        return true;
                    case R.id.menu_context_share:
                        // Html.fromHtml drops markup from the station name and the share text, so
                        // the intent carries plain text.
                        String title = Html.fromHtml(radio.getRadio_name()).toString();
                        String share_body = Html.fromHtml(getResources().getString(R.string.share_content)).toString();
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, title + "\n\n" + share_body + "\n\nhttps://play.google.com/store/apps/details?id=com.app.radiosa");
                        shareIntent.setType("text/plain");
                        startActivity(shareIntent);
                        return true;
                    default:
                }
                return false;
            });
            popupMenu.show();
            // Runs right after show() on the UI thread, before any menu click can be delivered, so
            // the title and charSequence are set by the time the click handler reads them.
            databaseHandler = new DatabaseHandler(getActivity());
            List<ItemRadio> data = databaseHandler.getFavRow(radio.getRadio_id());
            // An empty favourites lookup offers "set favourite"; a row whose id matches the tapped
            // station offers "unset favourite".
            if(data.size() == 0){
                popupMenu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_set_favorite);
                charSequence = popupMenu.getMenu().findItem(R.id.menu_context_favorite).getTitle();
            }else{
                if(data.get(0).getRadio_id().equals(radio.getRadio_id())){
                    popupMenu.getMenu().findItem(R.id.menu_context_favorite).setTitle(R.string.option_unset_favorite);
                    charSequence = popupMenu.getMenu().findItem(R.id.menu_context_favorite).getTitle();
                }
            }
        });
    }

    /**
     * Always hides the progress bar; for example, 0 results hides the list and shows the empty
     * layout, and 3 results shows the list and hides it.
     */
    public void setEmpty(){
        progressBar.setVisibility(View.GONE);
        if(itemRadios.size() > 0){
            recyclerView.setVisibility(View.VISIBLE);
            lyt_empty.setVisibility(View.GONE);
        }else{
            recyclerView.setVisibility(View.GONE);
            lyt_empty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // The navigation drawer is wired to the toolbar found in onCreateView, which has already
        // run by this callback.
        mainActivity.setupNavigationDrawer(toolbar);
    }

    private void setupToolbar(){
        toolbar.setTitle(getResources().getString(R.string.menu_search));
        mainActivity.setSupportActionBar(toolbar);
    }

    /**
     * The context must be an Activity; any exception, including a failed cast, is caught and
     * printed. The window is set to keep the keyboard hidden, and the IME is closed using the
     * focused view's window token when one exists.
     */
    public static void hideKeyboard(Context context){
        try{
            ((Activity) context).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            if(((Activity) context).getCurrentFocus() != null && ((Activity) context).getCurrentFocus().getWindowToken() != null){
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), 0);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public static void showKeyboard(Context context){
        InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // toggleSoftInput flips the keyboard's current state; SHOW_FORCED is used when it is not
        // already showing.
        inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void themeColor(){
        // Theme 0 uses a light toolbar with grey text, and theme 1 a dark toolbar with white text.
        // Any other value, such as 2, leaves the layout's own colours.
        if(themePref.getCurrentTheme() == 0){
            toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorLight));
            et_search.setTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
            et_search.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
            bt_clear.setColorFilter(ContextCompat.getColor(getActivity(), R.color.grey));
        }else if(themePref.getCurrentTheme() == 1){
            toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorToolbarDark));
            et_search.setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            et_search.setHintTextColor(ContextCompat.getColor(getActivity(), R.color.white));
            bt_clear.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white));
        }
    }

    private class RadioTask extends AsyncTask<String, Void, String>{
        @Override
        protected void onPreExecute(){
            // Runs on the UI thread before the download, so old results and layouts are cleared
            // while the progress bar shows.
            itemRadios.clear();
            lyt_empty.setVisibility(View.GONE);
            lyt_failed.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params){
            // params[0] is the full search URL built in searchAction.
            return JSONParser.okHttpGET(params[0]);
        }

        @Override
        protected void onPostExecute(String result){
            super.onPostExecute(result);
            // Nothing is touched if the fragment has been detached by the time the response
            // arrives.
            if(getActivity() != null){
                if(result != null && result.length() != 0){
                    try{
                        JSONObject jsonObject = new JSONObject(result);
                        // Expects a top-level object whose array under "YourRadioApp" holds
                        // entries with five string fields. getString throws on a missing key;
                        // entries parsed before the failure stay in itemRadios.
                        JSONArray jsonArray = jsonObject.getJSONArray("YourRadioApp");
                        for(int i = 0; i < jsonArray.length(); i++){
                            JSONObject radio = jsonArray.getJSONObject(i);
                            String radio_id = radio.getString("radio_id");
                            String radio_name = radio.getString("radio_name");
                            String radio_image = radio.getString("radio_image");
                            String radio_url = radio.getString("radio_url");
                            String category_name = radio.getString("category_name");
                            ItemRadio itemRadio = new ItemRadio(radio_id, radio_name, radio_image, radio_url, category_name);
                            itemRadios.add(itemRadio);
                        }
                        // Shown here, but setAdapterToRecyclerView calls setEmpty, which hides it
                        // again when at least one station was parsed.
                        lyt_empty.setVisibility(View.VISIBLE);
                    }catch(Exception e){
                        // Shown on a JSON error, yet the adapter is still set below, so any
                        // stations parsed before the error are listed.
                        lyt_failed.setVisibility(View.VISIBLE);
                        e.printStackTrace();
                    }
                    setAdapterToRecyclerView();
                    addFavorite();
                }else{
                    // A null or empty response ends with the empty layout, because onPreExecute
                    // already cleared itemRadios.
                    setEmpty();
                }
            }
        }
    }
}
