package com.app.radiosa.utils;

import com.google.android.material.appbar.AppBarLayout;

/**
 * The scroll behavior that the screens set on their app bar.
 */
public class AppBarLayoutBehavior extends AppBarLayout.Behavior {
}
