/*
 * A ViewPager with one extra field in which the screen keeps per-page state. The two-argument
 * constructor is the one that layout inflation calls.
 */
package com.mivorio.dev680484.app700148;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The detail screen's pager, made from its layout.
 */
public class PhotoViewPager extends ViewPager {
    /**
     * State kept for the current page. The screen clears it whenever another page is selected.
     */
    Parcelable pageState;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
