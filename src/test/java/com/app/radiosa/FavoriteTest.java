package com.app.radiosa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.app.radiosa.fragments.FragmentFavorite;
import com.app.radiosa.fragments.FragmentRadio;
import com.app.radiosa.models.ItemRadio;
import com.app.radiosa.utils.DatabaseHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

/** Favourites from the row menus, the Favorite tab, and sharing. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteTest extends AppTestBase {

    private View openRecent() throws InterruptedException {
        launch();
        View recent = fragment(FragmentRadio.class).getView();
        waitFor(() -> rows(recent).size() == 6);
        return recent;
    }

    @Test
    public void rowMenuAddsAndRemovesFavorite() throws Exception {
        View recent = openRecent();
        row(recent, 1).performClick();
        play("http://stream.radio-backend.example/world-news.mp3");
        popup(recent, 1, R.id.menu_context_favorite);
        assertEquals("Add to favorite", popupTitle());
        assertEquals(1, new DatabaseHandler(activity).getFavRow("5").size());
        assertEquals(R.drawable.ic_fav_on, favoriteMark());

        showTab(2);
        View favorites = fragment(FragmentFavorite.class).getView();
        assertEquals(Collections.singletonList("World News Now"), rows(favorites));
        popup(favorites, 0, R.id.menu_context_favorite);
        assertEquals("Remove from favorite", popupTitle());
        View favoritesNow = fragment(FragmentFavorite.class).getView();
        assertEquals(0, rows(favoritesNow).size());
        assertTrue(shown(favoritesNow.findViewById(R.id.lyt_no_favorite)));
        assertEquals(0, new DatabaseHandler(activity).getAllData().size());
        assertEquals(R.drawable.ic_fav_off, favoriteMark());
    }

    @Test
    public void removingFavoriteWithEmptyQueueKeepsRunning() {
        new DatabaseHandler(RuntimeEnvironment.getApplication())
                .AddtoFavorite(new ItemRadio("2", "City News 24", "", "http://stream.radio-backend.example/city-news.mp3", "News"));
        setOnline(false);
        launch();
        showTab(2);
        popup(fragment(FragmentFavorite.class).getView(), 0, R.id.menu_context_favorite);
        assertEquals(0, rows(fragment(FragmentFavorite.class).getView()).size());
    }

    @Test
    public void rowMenuSharesStationName() throws Exception {
        View recent = openRecent();
        popup(recent, 1, R.id.menu_context_share);
        Intent share = org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("I am listening to World News Now with Radio SA"));
    }
}
