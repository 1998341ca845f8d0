/*
 * A ViewPager with a public pendingPage slot, which is null when no page waits; the two-argument
 * constructor lets layouts inflate it.
 */
package com.mivorio.dev674155.app799718;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** The viewer's pager. */
public class PhotoViewPager extends ViewPager {

    /** A page waiting to be shown; cleared once a page is selected. */
    public Integer pendingPage;

    public PhotoViewPager(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }
}
