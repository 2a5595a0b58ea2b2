package com.app.radiosa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.view.View;

import com.app.radiosa.fragments.FragmentCategory;
import com.app.radiosa.fragments.FragmentRadio;
import com.app.radiosa.utils.Constant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.nio.file.Files;
import java.nio.file.Path;

import radiobackend.RadioBackend;

/** The recent list's loading states, and playing from it. */
@RunWith(RobolectricTestRunner.class)
public class RecentTest extends AppTestBase {

    @Test
    public void rowTapPlaysStationThroughPlayerService() throws Exception {
        launch();
        View recent = fragment(FragmentRadio.class).getView();
        waitFor(() -> rows(recent).size() == 6);
        row(recent, 1).performClick();
        MediaPlayer player = play("http://stream.radio-backend.example/world-news.mp3");
        assertTrue(player.isPlaying());
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(player).getState());
        assertEquals(1, Constant.position);
        assertEquals("World News Now", playerBar());
    }

    @Test
    public void offlineStartShowsOfflineLayoutAndRetryReloads() throws Exception {
        setOnline(false);
        launch();
        View recent = fragment(FragmentRadio.class).getView();
        idle(500);
        assertTrue(shown(recent.findViewById(R.id.lyt_no_network)));
        assertEquals(0, rows(recent).size());
        setOnline(true);
        recent.findViewById(R.id.btn_failed_retry).performClick();
        waitFor(() -> rows(recent).size() == 6);
        assertTrue(!shown(recent.findViewById(R.id.lyt_no_network)));
        setOnline(false);
        pullToRefresh(recent);
        idle(1100);
        assertTrue(shown(recent.findViewById(R.id.lyt_no_network)));
        assertNull(row(recent, 0));
    }

    @Test
    public void emptyAnswerShowsEmptyLayoutAndPullToRefreshReloads() throws Exception {
        Path empty = Files.createTempFile("radio-data", ".txt");
        RadioBackend emptyBackend = RadioBackend.start(0, empty, Path.of(System.getProperty("backend.keystore")));
        pointBackendAt(String.valueOf(emptyBackend.getPort()));
        try {
            launch();
            View recent = fragment(FragmentRadio.class).getView();
            View categories = fragment(FragmentCategory.class).getView();
            waitFor(() -> shown(recent.findViewById(R.id.lyt_empty)) && shown(categories.findViewById(R.id.lyt_empty)));
            restoreBackend();
            pullToRefresh(recent);
            waitFor(() -> rows(recent).size() == 6);
            assertTrue(!shown(recent.findViewById(R.id.lyt_empty)));
        } finally {
            emptyBackend.stop();
        }
    }

    @Test
    public void stoppedBackendShowsFailureLayouts() throws Exception {
        pointBackendAtStoppedBackend();
        launch();
        View recent = fragment(FragmentRadio.class).getView();
        View categories = fragment(FragmentCategory.class).getView();
        waitFor(() -> shown(categories.findViewById(R.id.lyt_no_network)) && shown(recent.findViewById(R.id.lyt_empty)));
        assertEquals(0, rows(recent).size());
    }
}
