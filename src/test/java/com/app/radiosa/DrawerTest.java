package com.app.radiosa;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.app.radiosa.fragments.FragmentSettings;
import com.app.radiosa.fragments.FragmentSocial;
import com.app.radiosa.fragments.FragmentTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest extends AppTestBase {

    private Class<?> shownScreen() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).getClass();
    }

    @Test
    public void toolbarOpensDrawerWhoseItemsOpenScreens() {
        launch();
        ArrayList<View> toggle = new ArrayList<>();
        activity.findViewById(R.id.toolbar).findViewsWithText(toggle, "Open menu", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        toggle.get(0).performClick();
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        for (int frame = 0; frame < 40; frame++) {
            idle(16);
            drawer.computeScroll();
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        openFromDrawer(R.id.nav_social);
        assertTrue(shownScreen() == FragmentSocial.class);
        openFromDrawer(R.id.nav_settings);
        assertTrue(shownScreen() == FragmentSettings.class);
        openFromDrawer(R.id.nav_home);
        assertTrue(shownScreen() == FragmentTabLayout.class);
    }
}
