/*
 * Starts the app in Robolectric through AppTestBase and waits until the FragmentRadio and
 * FragmentCategory lists have both hidden their shimmer placeholders. It then draws the whole
 * window into a PNG under target and prints every visible non-empty text in view-tree order.
 */
package com.app.radiosa;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.radiosa.fragments.FragmentCategory;
import com.app.radiosa.fragments.FragmentRadio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start here (not a test; run by the README's start command): launches MainActivity
 * against the backend stand-in, lets the first loads finish, saves a picture of the screen and
 * prints the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher extends AppTestBase {

    @Test
    public void start() throws Exception {
        launch();
        // Both fragments must exist after launch, because fragment returns null and getView would
        // then throw NullPointerException.
        View recent = fragment(FragmentRadio.class).getView();
        View categories = fragment(FragmentCategory.class).getView();
        // A shimmer that is no longer VISIBLE means that list finished loading, whether it
        // succeeded or failed.
        waitFor(() -> !shown(recent.findViewById(R.id.shimmer_view_container))
                && !shown(categories.findViewById(R.id.shimmer_view_container)));
        // Runs another half second of main-looper work posted after the lists appeared.
        idle(500);
        View screen = activity.getWindow().getDecorView();
        // Native graphics mode is what makes draw produce real pixels in this bitmap.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File picture = new File("target/app-start.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== The screen, saved to " + picture.getAbsolutePath() + ", shows:");
        printTexts(screen);
    }

    private static void printTexts(View view) {
        // A view that is not shown, or that has a hidden ancestor, is skipped along with its whole
        // subtree.
        if (!view.isShown()) {
            return;
        }
        // A TextView is printed only when it has text and some part of it is on screen. Group
        // children are visited in order, depth first.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0 && view.getGlobalVisibleRect(new Rect())) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
