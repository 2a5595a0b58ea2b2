/*
 * Applies the saved theme before the layout inflates, then keeps one screen at a time in
 * fragment_container. A drawer pick replaces whatever is there and clears the back stack. Search
 * is added on top of the hidden current screen and stacked, so Back returns to that screen.
 * Screens call back in to tie their toolbar to the drawer, to start a station from
 * Constant.item_radio through RadioPlayerService, and to refresh the player bar. The service calls
 * changeText when it plays, and the bar's favourite mark comes from DatabaseHandler.
 */
package com.app.radiosa.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.radiosa.R;
import com.app.radiosa.fragments.FragmentSearch;
import com.app.radiosa.fragments.FragmentSettings;
import com.app.radiosa.fragments.FragmentSocial;
import com.app.radiosa.fragments.FragmentTabLayout;
import com.app.radiosa.models.ItemRadio;
import com.app.radiosa.services.RadioPlayerService;
import com.app.radiosa.utils.Constant;
import com.app.radiosa.utils.DatabaseHandler;
import com.app.radiosa.utils.ThemePref;
import com.google.android.material.navigation.NavigationView;

/**
 * Hosts the screens in fragment_container under a navigation drawer, above the player bar.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Styles of ThemePref's theme numbers: 0 light, 1 dark, 2 primary.
     */
    private static final int[] THEMES = {R.style.AppTheme_Light, R.style.AppTheme_Dark, R.style.AppTheme_Primary};
    private DrawerLayout drawerLayout;
    /**
     * Null until a screen calls setupNavigationDrawer; it is replaced on every call, so only the
     * newest toolbar drives the drawer.
     */
    private ActionBarDrawerToggle drawerToggle;
    private TextView txt_radio_name, txt_category_name;
    private ImageView img_fav;
    private DatabaseHandler databaseHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before super.onCreate and setContentView so the inflated views pick up the
        // theme's attributes. The stored number is used directly as an index into THEMES, so it
        // must be 0, 1 or 2.
        setTheme(THEMES[new ThemePref(this).getCurrentTheme()]);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        databaseHandler = new DatabaseHandler(this);
        drawerLayout = findViewById(R.id.drawer_layout);
        txt_radio_name = findViewById(R.id.txt_radio_name);
        txt_category_name = findViewById(R.id.txt_category_name);
        img_fav = findViewById(R.id.img_fav);

        NavigationView navigationView = findViewById(R.id.nav_view);
        // Only the social and settings item ids get their own screens; any other item id falls
        // back to the tab screen.
        navigationView.setNavigationItemSelectedListener(item -> {
            if (item.getItemId() == R.id.nav_social) {
                openScreen(new FragmentSocial());
            } else if (item.getItemId() == R.id.nav_settings) {
                openScreen(new FragmentSettings());
            } else {
                openScreen(new FragmentTabLayout());
            }
            drawerLayout.closeDrawers();
            return true;
        });

        // Runs only on a first start; after a recreation the fragment manager restores the screen
        // that was shown.
        if (savedInstanceState == null) {
            openScreen(new FragmentTabLayout());
        }
    }

    /**
     * Puts a drawer screen in fragment_container in place of everything there, back stack included.
     */
    private void openScreen(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Pops every back-stack entry first, so a search opened over a screen does not stay under
        // the new one, and Back finds an empty stack.
        fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        // replace removes every fragment added to the container, hidden ones included, before
        // adding the new screen.
        fragmentManager.beginTransaction().replace(R.id.fragment_container, fragment).commit();
    }

    /**
     * Ties the drawer toggle to the toolbar of the screen that shows.
     */
    public void setupNavigationDrawer(Toolbar toolbar) {
        // Detaches the previous toggle so the old toolbar's toggle stops receiving drawer events.
        if (drawerToggle != null) {
            drawerLayout.removeDrawerListener(drawerToggle);
        }
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Makes the toolbar's drawer icon match whether the drawer is open or closed right now.
        drawerToggle.syncState();
    }

    /**
     * Opens the search screen over the one that shows, as the tab screens do.
     */
    public void searchAction() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        // The current screen is hidden rather than removed, so its views and state are still there
        // when Back pops the search.
        Fragment current = fragmentManager.findFragmentById(R.id.fragment_container);
        if (current != null) {
            fragmentTransaction.hide(current);
        }
        // The tag and the back-stack name are the same menu_search string.
        fragmentTransaction.add(R.id.fragment_container, new FragmentSearch(), getString(R.string.menu_search));
        fragmentTransaction.addToBackStack(getString(R.string.menu_search));
        fragmentTransaction.commit();
    }

    /**
     * Makes the station at position in Constant.item_radio the playing one, and plays it.
     */
    public void clickPlay(int position, boolean play) {
        // The position is stored even when play is false, so Constant.position names the chosen
        // entry whether or not playback starts. The position must be inside item_radio, or get
        // throws IndexOutOfBoundsException.
        Constant.position = position;
        if (play) {
            Intent intent = new Intent(this, RadioPlayerService.class);
            // The station reaches the service through static fields set by initialize; this has to
            // happen before startService, because onStartCommand reads them when the PLAY intent
            // arrives.
            RadioPlayerService.createInstance().initialize(this, Constant.item_radio.get(position));
            intent.setAction(RadioPlayerService.ACTION_PLAY);
            startService(intent);
        }
    }

    public void changeText(ItemRadio radio) {
        txt_radio_name.setText(radio.getRadio_name());
        txt_category_name.setText(radio.getCategory_name());
        changeFav(radio);
    }

    public void changeFav(ItemRadio radio) {
        // A station counts as a favourite when a row with its id exists; getFavRow returns an
        // empty list otherwise.
        boolean favorite = !databaseHandler.getFavRow(radio.getRadio_id()).isEmpty();
        img_fav.setImageResource(favorite ? R.drawable.ic_fav_on : R.drawable.ic_fav_off);
    }

    /**
     * Sleep timer: the chosen minutes later, the playback stops.
     */
    public void openTimeDialog() {
        // Each array entry is shown as is and parsed as whole minutes. For example, "30" gives 30
        // * 60_000 = 1_800_000 ms, and an entry that is not an integer throws
        // NumberFormatException.
        String[] minutes = getResources().getStringArray(R.array.sleep_timer_minutes);
        // The delayed stop is posted to the main looper and no reference to it is kept. Picking
        // twice schedules two stops, and nothing here removes a pending one.
        new AlertDialog.Builder(this)
                .setTitle(R.string.title_sleep_timer)
                .setItems(minutes, (dialog, which) -> new Handler(Looper.getMainLooper()).postDelayed(
                        () -> stopService(new Intent(this, RadioPlayerService.class)),
                        Integer.parseInt(minutes[which]) * 60_000L))
                .show();
    }
}
