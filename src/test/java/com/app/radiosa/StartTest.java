package com.app.radiosa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.util.TypedValue;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.app.radiosa.fragments.FragmentRadio;
import com.app.radiosa.fragments.FragmentTabLayout;
import com.app.radiosa.utils.Constant;
import com.app.radiosa.utils.ThemePref;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

    @Test
    public void opensInStoredThemeWithHomeScreen() {
        new ThemePref(RuntimeEnvironment.getApplication()).updateTheme(1);
        launch();
        TypedValue primary = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, primary, true);
        assertEquals(ContextCompat.getColor(activity, R.color.colorToolbarDark), primary.data);
        assertNotNull(fragment(FragmentTabLayout.class));
        assertNotNull(activity.findViewById(R.id.nav_view));
        assertNotNull(activity.findViewById(R.id.txt_radio_name));
        assertEquals("Radio SA", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals("Recent", tabs.getTabAt(0).getText().toString());
        assertEquals("Category", tabs.getTabAt(1).getText().toString());
        assertEquals("Favorite", tabs.getTabAt(2).getText().toString());
    }

    @Test
    public void recentListFillsQueueAndPlayerBar() throws Exception {
        launch();
        FragmentRadio recent = fragment(FragmentRadio.class);
        waitFor(() -> rows(recent.getView()).size() == 6);
        assertEquals(Arrays.asList("Late Night Jazz", "World News Now", "Top 40 Pop"), rows(recent.getView()).subList(0, 3));
        assertEquals(6, Constant.item_radio.size());
        assertEquals("Late Night Jazz", playerBar());
    }
}
