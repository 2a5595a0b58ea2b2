/*
 * Base for Robolectric tests that drive the real app as a user would. Each test starts with an
 * empty play queue, and a backend server is started once per JVM on the proxy port and left
 * running. The app's HTTP and HTTPS requests reach it because the JVM proxy-port properties point
 * there; helpers can point them elsewhere, and @After points them back. The other helpers launch
 * MainActivity, advance the main looper, read and tap list rows and popups, fake connectivity, run
 * the player service by hand and read the player bar.
 */
package com.app.radiosa;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.app.radiosa.activities.MainActivity;
import com.app.radiosa.services.RadioPlayerService;
import com.app.radiosa.utils.Constant;
import com.app.radiosa.utils.SharedPref;
import com.google.android.material.navigation.NavigationView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.net.BindException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import radiobackend.RadioBackend;

/**
 * Runs the app as a user would: the backend stand-in answering through the JVM's proxy settings,
 * MainActivity launched in Robolectric.
 */
public abstract class AppTestBase {

    /**
     * Read once when the class loads; restoreBackend puts this value back after every test.
     * Without the property, parseInt(null) throws NumberFormatException.
     */
    private static final String PORT = System.getProperty("http.proxyPort");
    /**
     * Static, so it is shared by every test in the JVM; nothing here stops it.
     */
    private static RadioBackend backend;
    protected MainActivity activity;

    @Before
    public void startBackend() throws Exception {
        // Constant's fields are static and outlive an activity, so each test resets them.
        Constant.item_radio.clear();
        Constant.position = 0;
        // Only the first test that reaches this point starts the server.
        if (backend == null) {
            try {
                // If binding fails, backend stays null, so the next test tries again.
                backend = RadioBackend.start(Integer.parseInt(PORT), Path.of(System.getProperty("backend.data")),
                        Path.of(System.getProperty("backend.keystore")));
            } catch (BindException e) {
                // already answering, started from another sandbox
            }
        }
    }

    @After
    public void restoreBackend() {
        pointBackendAt(PORT);
    }

    /** Sends the app's requests to another port, where another backend, or nothing, listens. */
    protected static void pointBackendAt(String port) {
        // Both properties are set so that plain and TLS requests go to the same port.
        System.setProperty("http.proxyPort", port);
        System.setProperty("https.proxyPort", port);
    }

    /** Sends the app's requests to a port where a backend stood and nothing listens now. */
    protected static void pointBackendAtStoppedBackend() throws Exception {
        // Port 0 lets the system choose a free port; after stop nothing listens there, so the
        // app's connections fail.
        RadioBackend stopped = RadioBackend.start(0, Files.createTempFile("radio-data", ".txt"), null);
        stopped.stop();
        pointBackendAt(String.valueOf(stopped.getPort()));
    }

    protected MainActivity launch() {
        // setup takes the activity through create, start, resume and visible, so onCreate has
        // already opened the tab screen.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        return activity;
    }

    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Allows up to 20 seconds of wall-clock time before failing.
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Advances the paused main looper's clock by 50 ms and runs what is due, such as
            // results posted by background threads. The short sleep gives those threads real time
            // to progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected <T extends Fragment> T fragment(Class<T> type) {
        // Searches top-level fragments and one level of their child fragments, and returns the
        // first instance of type, or null.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            for (Fragment child : f.getChildFragmentManager().getFragments()) {
                if (type.isInstance(child)) {
                    return type.cast(child);
                }
            }
        }
        return null;
    }

    /** The first text of each row that the list in root holds, bound as the list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static List<String> rows(View root) {
        // The layout in root must contain a view with the recyclerView id.
        RecyclerView list = root.findViewById(R.id.recyclerView);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> texts = new ArrayList<>();
        // A list with no adapter yields an empty list of texts.
        for (int i = 0; adapter != null && i < adapter.getItemCount(); i++) {
            // Fresh holders are created and bound off screen, so rows beyond the visible ones are
            // read too.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            texts.add(firstText(holder.itemView));
        }
        return texts;
    }

    /** Row index as the list shows it. */
    protected static View row(View root, int index) {
        // Lets a pending layout run first. index counts the attached child views, that is the rows
        // on screen, not adapter positions.
        idle(100);
        return ((RecyclerView) root.findViewById(R.id.recyclerView)).getChildAt(index);
    }

    /**
     * Walks depth first in child order and returns the first TextView's text, which may be empty;
     * returns null when there is no TextView.
     */
    private static String firstText(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                String text = firstText(group.getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }

    /** Pulls the list in root down, as a user refreshes it. */
    protected static void pullToRefresh(View root) {
        // The private listener field is read and called directly, which runs the refresh without
        // the pull gesture or the spinner.
        SwipeRefreshLayout swipe = root.findViewById(R.id.swipeRefreshLayout);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /**
     * This is the same preferences file that the app's settings classes open.
     */
    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(SharedPref.PREF_NAME, Context.MODE_PRIVATE);
    }

    protected static void setOnline(boolean online) {
        ConnectivityManager manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        // A null active network is what Tools.isNetworkAvailable reports as offline.
        shadowOf(manager).setActiveNetworkInfo(online ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
    }

    /** Runs the player service as the system would for the start the app asked for last. */
    protected MediaPlayer play(String url) {
        // Registers a 1000 ms clip with no preparation delay for url, so the shadow player accepts
        // this data source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Takes the earliest recorded start request that has not been taken yet; it is null if
        // none is left.
        Intent intent = shadowOf(activity).getNextStartedService();
        // buildService does not deliver the intent, so onStartCommand is called by hand. The
        // station played is the one initialize last stored.
        RadioPlayerService service = Robolectric.buildService(RadioPlayerService.class, intent).create().get();
        service.onStartCommand(intent, 0, 1);
        // Gives the asynchronous prepare time to finish so the player starts.
        idle(100);
        // Reads the service's private player, which is null if nothing played.
        return ReflectionHelpers.getField(service, "mediaPlayer");
    }

    /** Opens row index's popup menu in the list in root and picks the item. */
    protected static void popup(View root, int index, int itemId) {
        // The row must be on screen, because row reads attached children.
        row(root, index).findViewById(R.id.overflow).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // Runs the item as if the user had chosen it.
        menu.getMenu().performIdentifierAction(itemId, 0);
        idle(100);
    }

    protected static String popupTitle() {
        // Reads the favourite item's title from the most recently shown popup.
        return ShadowPopupMenu.getLatestPopupMenu().getMenu().findItem(R.id.menu_context_favorite).getTitle().toString();
    }

    protected String playerBar() {
        return ((TextView) activity.findViewById(R.id.txt_radio_name)).getText().toString();
    }

    protected int favoriteMark() {
        // Returns the drawable's source resource id, for comparison with ic_fav_on or ic_fav_off.
        return shadowOf(((ImageView) activity.findViewById(R.id.img_fav)).getDrawable()).getCreatedFromResId();
    }

    /**
     * false switches pages without smooth scrolling; the idle then lets the page settle.
     */
    protected void showTab(int position) {
        ((ViewPager) activity.findViewById(R.id.viewpager)).setCurrentItem(position, false);
        idle(100);
    }

    /**
     * Runs the item as if tapped, which goes through MainActivity's navigation listener.
     */
    protected void openFromDrawer(int itemId) {
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle(100);
    }

    protected static boolean shown(View view) {
        // Only VISIBLE counts; INVISIBLE and GONE both give false.
        return view.getVisibility() == View.VISIBLE;
    }
}
