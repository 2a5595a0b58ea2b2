package com.app.radiosa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.app.radiosa.fragments.FragmentCategory;
import com.app.radiosa.fragments.FragmentCategoryDetail;
import com.app.radiosa.fragments.FragmentTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

/** The category grid, a category's stations, and the ads its taps bring. */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends AppTestBase {

    private View openCategories() throws InterruptedException {
        launch();
        showTab(1);
        View grid = fragment(FragmentCategory.class).getView();
        waitFor(() -> rows(grid).size() == 3);
        return grid;
    }

    private void tapCategory(View grid, int index) {
        row(grid, index).performClick();
        idle(300);
        activity.onBackPressed();
        idle(100);
    }

    @Test
    public void tapOpensCategoryStationsAndBackReturns() throws Exception {
        View grid = openCategories();
        assertEquals(Arrays.asList("Pop", "News", "Jazz"), rows(grid));
        row(grid, 2).performClick();
        idle(300);
        FragmentCategoryDetail detail = fragment(FragmentCategoryDetail.class);
        assertEquals("Jazz", ((Toolbar) detail.getView().findViewById(R.id.toolbar)).getTitle().toString());
        waitFor(() -> rows(detail.getView()).size() == 2);
        assertEquals(Arrays.asList("Smooth Jazz Lounge", "Late Night Jazz"), rows(detail.getView()));
        activity.onBackPressed();
        idle(100);
        assertNull(fragment(FragmentCategoryDetail.class));
        assertFalse(fragment(FragmentTabLayout.class).isHidden());
    }

    @Test
    public void offlineRefreshLeavesNoStaleRows() throws Exception {
        View grid = openCategories();
        row(grid, 0).performClick();
        idle(300);
        View detail = fragment(FragmentCategoryDetail.class).getView();
        waitFor(() -> row(detail, 0) != null);
        setOnline(false);
        pullToRefresh(detail);
        idle(1100);
        assertTrue(shown(detail.findViewById(R.id.lyt_no_network)));
        assertNull(row(detail, 0));
        activity.onBackPressed();
        pullToRefresh(grid);
        idle(1100);
        assertTrue(shown(grid.findViewById(R.id.lyt_no_network)));
        assertNull(row(grid, 0));
    }

    @Test
    public void everyThirdTapShowsAdMobInterstitial() throws Exception {
        View grid = openCategories();
        int[] adsAfterTap = {0, 0, 1, 1, 1, 2, 2};
        for (int expected : adsAfterTap) {
            tapCategory(grid, 0);
            assertEquals(expected, ShadowLog.getLogsForTag("AdMob").size());
        }
    }

    @Test
    public void startAppCountsEveryTapAtStoredInterval() throws Exception {
        prefs().edit().putString("ad_type", "startapp").putInt("interstitial_ad_interval", 2).apply();
        View grid = openCategories();
        for (int tap = 0; tap < 4; tap++) {
            tapCategory(grid, 1);
        }
        assertEquals(2, ShadowLog.getLogsForTag("StartApp").size());
        assertEquals(0, ShadowLog.getLogsForTag("AdMob").size());
    }
}
