package com.app.radiosa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.app.radiosa.fragments.FragmentSocial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** The social links from the drawer, and the ads their taps bring. */
@RunWith(RobolectricTestRunner.class)
public class SocialTest extends AppTestBase {

    private View openSocial() throws InterruptedException {
        launch();
        openFromDrawer(R.id.nav_social);
        View view = fragment(FragmentSocial.class).getView();
        waitFor(() -> rows(view).size() == 3);
        return view;
    }

    @Test
    public void tapOpensLink() throws Exception {
        View view = openSocial();
        assertEquals(Arrays.asList("Facebook", "Instagram", "YouTube"), rows(view));
        row(view, 1).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://www.instagram.com/radiosa.example", intent.getDataString());
    }

    @Test
    public void linkWithNoAppLeavesScreenOpen() throws Exception {
        View view = openSocial();
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(view, 0).performClick();
        assertTrue(fragment(FragmentSocial.class).isVisible());
    }

    @Test
    public void offlineRefreshLeavesNoStaleRows() throws Exception {
        View view = openSocial();
        setOnline(false);
        pullToRefresh(view);
        idle(1600);
        assertTrue(shown(view.findViewById(R.id.lyt_no_network)));
        assertNull(row(view, 0));
    }

    @Test
    public void audienceNetworkShowsAtStoredInterval() throws Exception {
        prefs().edit().putString("ad_type", "fan").putInt("interstitial_ad_interval", 2).apply();
        View view = openSocial();
        for (int tap = 0; tap < 5; tap++) {
            row(view, 0).performClick();
        }
        assertEquals(2, ShadowLog.getLogsForTag("AudienceNetwork").size());
    }
}
