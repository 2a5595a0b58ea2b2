/*
 * Builds the settings screen: it shows the current theme and lets the user switch it, loads
 * privacy-policy text from the remote service and binds it to a dialog, and opens external links
 * through ACTION_VIEW intents. onCreateView wires every section in turn. Themes are stored through
 * ThemePref as 0 light, 1 dark and 2 primary, and choosing one restarts the hosting activity so
 * the new colours apply. As with search, the host must be a MainActivity.
 */
package com.app.radiosa.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.android.volley.Request;
import com.android.volley.toolbox.JsonObjectRequest;
import com.app.radiosa.R;
import com.app.radiosa.activities.MainActivity;
import com.app.radiosa.activities.MyApplication;
import com.app.radiosa.utils.AppBarLayoutBehavior;
import com.app.radiosa.utils.ThemePref;
import com.app.radiosa.utils.Tools;
import com.google.android.material.appbar.AppBarLayout;

import org.json.JSONException;

public class FragmentSettings extends Fragment {

    ThemePref themePref;
    /**
     * Name of the theme picked in the dialog: seeded with the current theme, updated on each radio
     * tap and read when OK is pressed.
     */
    private String single_choice_selected;
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private MainActivity mainActivity;
    Tools tools;

    @Override
    public void onAttach(Context context){
        super.onAttach(context);
        mainActivity = (MainActivity) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        themePref = new ThemePref(getActivity());
        appBarLayout = view.findViewById(R.id.tab_appbar_layout);
        final CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        params.setBehavior(new AppBarLayoutBehavior());

        // With this false, onCreateOptionsMenu below is not invoked for this fragment.
        setHasOptionsMenu(false);
        toolbar = view.findViewById(R.id.toolbar);
        setupToolbar();

        tools = new Tools(getActivity());

        themeColor();
        changeTheme(view);
        getPrivacyPolicy(view);
        website(view);
        email(view);
        facebook(view);
        whatsapp(view);

        return view;
    }

    private void changeTheme(View v){
        TextView txt_current_theme = v.findViewById(R.id.txt_current_theme);

        // Values other than 0, 1 and 2 leave the label's layout text unchanged.
        if(themePref.getCurrentTheme() == 0){
            txt_current_theme.setText(getResources().getString(R.string.theme_light));
        }else if(themePref.getCurrentTheme() == 1){
            txt_current_theme.setText(getResources().getString(R.string.theme_dark));
        }else if(themePref.getCurrentTheme() == 2){
            txt_current_theme.setText(getResources().getString(R.string.theme_primary));
        }

        v.findViewById(R.id.btn_switch_theme).setOnClickListener(button -> {
            String[] theme_data = getResources().getStringArray(R.array.dialog_set_theme);
            // The stored theme value is used as an index into dialog_set_theme, so the array order
            // must match 0, 1 and 2, and a value past the array's end would throw.
            single_choice_selected = theme_data[themePref.getCurrentTheme()];
            int itemSelected = themePref.getCurrentTheme();
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.dialog_title_theme)
                    .setSingleChoiceItems(theme_data, itemSelected, (dialog, selectedIndex) -> single_choice_selected = theme_data[selectedIndex])
                    .setPositiveButton(R.string.option_ok, (dialog, id) -> {
                        // Matching is done by display text, so the array entries must equal the
                        // theme_light, theme_dark and theme_primary strings. With no match the
                        // theme stays the same, but the activity still restarts.
                        if(single_choice_selected.equals(getResources().getString(R.string.theme_light))){
                            themePref.updateTheme(0);
                        }else if(single_choice_selected.equals(getResources().getString(R.string.theme_dark))){
                            themePref.updateTheme(1);
                        }else if(single_choice_selected.equals(getResources().getString(R.string.theme_primary))){
                            themePref.updateTheme(2);
                        }
                        // Finishing and relaunching the same intent with no transition recreates
                        // the screens, which read the updated theme.
                        getActivity().finish();
                        startActivity(getActivity().getIntent());
                        getActivity().overridePendingTransition(0, 0);
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .show();
        });
    }

    public void getPrivacyPolicy(View view){
        String url = "http://radio-api.example/services/api.php?get_privacy_policy";
        // Volley delivers the response on the main thread. The button gets its listener only after
        // a reply containing "privacy_policy" arrives, so before that, or after an error or a
        // missing key, tapping it does nothing.
        JsonObjectRequest jsonReq = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            try{
                String privacy_policy = response.getString("privacy_policy");
                view.findViewById(R.id.btn_privacy_policy).setOnClickListener(button -> {
                    if(getActivity() != null){
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setTitle(getString(R.string.title_about_privacy));
                        builder.setMessage(Html.fromHtml(privacy_policy));
                        builder.setPositiveButton(getString(R.string.option_ok), null);
                        builder.show();
                    }
                });
            }catch(JSONException e){
                e.printStackTrace();
            }
        }, error -> {
            // Errors are only logged; the privacy button simply stays inactive.
            Log.d("ERROR", "" + error.getMessage());
        });

        // Queued on the application-wide request queue held by MyApplication.
        MyApplication.getInstance().addToRequestQueue(jsonReq);
    }

    public void website(View view){
        // Only registers the listener; the URL is read from resources when the button is tapped.
        view.findViewById(R.id.btn_website).setOnClickListener(v -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.website_url)));
            startActivity(browserIntent);
        });
    }

    public void email(View view){
        view.findViewById(R.id.btn_email).setOnClickListener(v -> {
            // A mailto: URI with ACTION_VIEW lets the system choose a mail app for the configured
            // address.
            Intent email = new Intent(Intent.ACTION_VIEW, Uri.parse("mailto:" + getResources().getString(R.string.email_address)));
            startActivity(email);
        });
    }

    public void whatsapp(View view){
        view.findViewById(R.id.btn_whatsapp).setOnClickListener(v -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.whatsapp_url)));
            startActivity(browserIntent);
        });
    }

    public void facebook(View view){
        view.findViewById(R.id.btn_facebook).setOnClickListener(v -> {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.facebook_url)));
            startActivity(browserIntent);
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater){
        inflater.inflate(R.menu.menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // The drawer is wired to the toolbar set up in onCreateView, which has already run by this
        // callback.
        mainActivity.setupNavigationDrawer(toolbar);
    }

    private void setupToolbar(){
        toolbar.setTitle(R.string.toolbar_title_settings);
        mainActivity.setSupportActionBar(toolbar);
    }

    private void themeColor(){
        // Theme 0 pairs a light bar with a grey title, and theme 1 a dark bar with a white title;
        // theme 2 keeps the layout's colours.
        if(themePref.getCurrentTheme() == 0){
            appBarLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorLight));
            toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorLight));
            toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.grey));
        }else if(themePref.getCurrentTheme() == 1){
            appBarLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorBackgroundDark));
            toolbar.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.colorToolbarDark));
            toolbar.setTitleTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        }
    }
}
