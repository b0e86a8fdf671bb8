/*
 * A ViewPager subclass that installs its own Scroller through reflection so that page changes
 * animate for the normal duration multiplied by a factor. Both constructors install the scroller,
 * and setScrollDurationFactor changes the factor later.
 */
package com.qualador.spot.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * A ViewPager whose page-change animation can be slowed down by a factor.
 */
public class ViewPagerCustomDuration extends ViewPager {

    private ScrollerCustomDuration scroller;

    public ViewPagerCustomDuration(Context context) {
        super(context);
        setCustomScroller();
    }

    public ViewPagerCustomDuration(Context context, AttributeSet attrs) {
        super(context, attrs);
        setCustomScroller();
    }

    private void setCustomScroller() {
        try {
            // Reuses ViewPager's private static interpolator so that only the duration differs
            // from the stock animation. If a named field is absent, the error surfaces as an
            // IllegalStateException during construction.
            Field interpolator = ViewPager.class.getDeclaredField("sInterpolator");
            interpolator.setAccessible(true);
            scroller = new ScrollerCustomDuration(getContext(), (Interpolator) interpolator.get(null));
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void setScrollDurationFactor(double scrollFactor) {
        scroller.scrollFactor = scrollFactor;
    }

    private static class ScrollerCustomDuration extends Scroller {
        private double scrollFactor = 1;

        ScrollerCustomDuration(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Scales every duration: for example, 250 ms with a factor of 2 gives 500 ms. The int
            // cast drops any fraction, and a factor of 0 makes the page change instant.
            super.startScroll(startX, startY, dx, dy, (int) (duration * scrollFactor));
        }
    }
}
