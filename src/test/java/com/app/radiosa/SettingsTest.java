package com.app.radiosa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.radiosa.activities.MainActivity;
import com.app.radiosa.utils.ThemePref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The settings screen from the drawer: theme, privacy policy and links. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    private void openSettings() {
        launch();
        openFromDrawer(R.id.nav_settings);
    }

    private void chooseTheme(int index) {
        activity.findViewById(R.id.btn_switch_theme).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, index, index);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
    }

    @Test
    public void themeDialogStoresChoiceAndRestartsIntoIt() {
        openSettings();
        assertEquals("Light", ((TextView) activity.findViewById(R.id.txt_current_theme)).getText().toString());
        chooseTheme(1);
        assertEquals(1, new ThemePref(activity).getCurrentTheme());
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        activity = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        openFromDrawer(R.id.nav_settings);
        assertEquals("Dark", ((TextView) activity.findViewById(R.id.txt_current_theme)).getText().toString());
    }

    @Test
    public void eachThemeChoiceStoresItsNumber() {
        for (int choice = 2; choice >= 0; choice--) {
            openSettings();
            chooseTheme(choice);
            assertEquals(choice, new ThemePref(activity).getCurrentTheme());
        }
    }

    @Test
    public void privacyPolicyDialogShowsBackendText() throws Exception {
        openSettings();
        View button = activity.findViewById(R.id.btn_privacy_policy);
        waitFor(button::hasOnClickListeners);
        button.performClick();
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertTrue(message.getText().toString().startsWith("Radio SA keeps your favourite stations on this device only."));
    }

    @Test
    public void linkButtonsOpenTheirLinks() {
        openSettings();
        int[] buttons = {R.id.btn_website, R.id.btn_email, R.id.btn_whatsapp, R.id.btn_facebook};
        String[] links = {"https://radiosa.example", "mailto:support@radiosa.example",
                "https://wa.me/270000000000", "https://www.facebook.com/radiosa.example"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            assertEquals(links[i], shadowOf(activity).getNextStartedActivity().getDataString());
        }
    }
}
