/*
 * Stand-in for the right-to-left ViewPager library, which no registry here serves: a plain
 * ViewPager with the constructors that inflation needs.
 */
package com.duolingo.open.rtlviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Pages keep left-to-right order in right-to-left layouts, unlike the library.
 */
public class RtlViewPager extends ViewPager {

    public RtlViewPager(Context context) {
        super(context);
    }

    public RtlViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
