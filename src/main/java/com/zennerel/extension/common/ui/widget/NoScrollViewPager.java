/*
 * Hides ViewPager's touch handling behind a flag. When the flag is off, the pager neither
 * intercepts nor handles touches, so children get every event and swipes never change the page.
 */
package com.zennerel.extension.common.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager whose swiping can be turned off (pages then change only through setCurrentItem).
 */
public class NoScrollViewPager extends ViewPager {

    private boolean pageScrollEnabled = true;

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPageScrollEnabled(boolean enabled) {
        this.pageScrollEnabled = enabled;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The && stops evaluation early, so with scrolling off ViewPager never sees the event and
        // false is returned.
        return pageScrollEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return pageScrollEnabled && super.onInterceptTouchEvent(ev);
    }
}
