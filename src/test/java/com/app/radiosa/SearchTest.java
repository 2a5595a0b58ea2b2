package com.app.radiosa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.app.radiosa.fragments.FragmentCategory;
import com.app.radiosa.fragments.FragmentCategoryDetail;
import com.app.radiosa.fragments.FragmentSearch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** Searching from the search icon, and playing a result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends AppTestBase {

    private View search(String keyword) {
        launch();
        shadowOf(activity).clickMenuItem(R.id.search);
        idle(100);
        View view = fragment(FragmentSearch.class).getView();
        EditText input = view.findViewById(R.id.et_search);
        input.setText(keyword);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return view;
    }

    @Test
    public void keywordListsMatchingStationsAndTapPlays() throws Exception {
        View view = search("JAZZ");
        waitFor(() -> view.findViewById(R.id.recyclerView).getVisibility() == View.VISIBLE && rows(view).size() == 2);
        assertEquals(Arrays.asList("Smooth Jazz Lounge", "Late Night Jazz"), rows(view));
        row(view, 1).performClick();
        assertTrue(play("http://stream.radio-backend.example/late-jazz.mp3").isPlaying());
        assertEquals("Late Night Jazz", playerBar());
    }

    @Test
    public void categoryStationsSearchIconOpensSearchOverThem() throws Exception {
        launch();
        showTab(1);
        View grid = fragment(FragmentCategory.class).getView();
        waitFor(() -> rows(grid).size() == 3);
        row(grid, 0).performClick();
        idle(300);
        shadowOf(activity).clickMenuItem(R.id.search);
        idle(100);
        assertTrue(fragment(FragmentSearch.class).isVisible());
        assertTrue(fragment(FragmentCategoryDetail.class).isHidden());
        activity.onBackPressed();
        idle(100);
        assertTrue(fragment(FragmentCategoryDetail.class).isVisible());
    }

    @Test
    public void blankKeywordOnlyToasts() {
        View view = search("   ");
        idle(500);
        assertEquals("Please type a station name", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(view.findViewById(R.id.progressBar)));
        assertFalse(shown(view.findViewById(R.id.lyt_empty)));
    }

    @Test
    public void failedRequestShowsEmptyLayoutWithoutProgress() throws Exception {
        pointBackendAtStoppedBackend();
        View view = search("jazz");
        waitFor(() -> shown(view.findViewById(R.id.lyt_empty)));
        assertFalse(shown(view.findViewById(R.id.progressBar)));
    }

    @Test
    public void offlineShowsOfflineLayout() throws Exception {
        setOnline(false);
        View view = search("jazz");
        idle(500);
        assertTrue(shown(view.findViewById(R.id.lyt_no_network)));
        assertFalse(shown(view.findViewById(R.id.progressBar)));
        setOnline(true);
        view.findViewById(R.id.btn_failed_retry).performClick();
        waitFor(() -> rows(view).size() == 2);
        assertTrue(shown(view.findViewById(R.id.recyclerView)));
        assertFalse(shown(view.findViewById(R.id.lyt_no_network)));
    }
}
