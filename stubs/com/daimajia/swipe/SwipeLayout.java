// Stand-in for daimajia's SwipeLayout (library not served here): a row whose last child (the surface) is dragged
// left to show its first child (the bottom view, laid out at the right edge; invisible while the row is closed).
package com.daimajia.swipe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SwipeLayout extends FrameLayout {

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;
    private final int minFlingVelocity;
    private int offset = 0;
    private int startOffset;
    private float downX;
    private float downY;
    private float lastX;
    private long lastTime;
    private float xVelocity;
    private float yVelocity;
    private float lastY;
    private boolean dragging;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void removeAllSwipeListener() {
        swipeListeners.clear();
    }

    private View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View getBottomView() {
        return getChildCount() < 2 ? null : getChildAt(0);
    }

    /**
     * Sets the offset in one step, so the surface jumps and listeners get a single onUpdate. The
     * library's open() and close() slide the surface with an animation by default and report
     * onUpdate along the way.
     */
    public void open() {
        setOffset(-getDragDistance());
    }

    public void close() {
        setOffset(0);
    }

    private int getDragDistance() {
        View bottom = getBottomView();
        return bottom == null ? 0 : bottom.getWidth();
    }

    private void setOffset(int newOffset) {
        int max = getDragDistance();
        boolean wasClosed = offset == 0;
        boolean wasOpen = max > 0 && offset == -max;
        if (newOffset == offset) {
            return;
        }
        if (wasClosed) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onStartOpen(this);
        } else if (wasOpen) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onStartClose(this);
        }
        offset = newOffset;
        View surface = getSurfaceView();
        if (surface != null) {
            surface.setTranslationX(offset);
        }
        updateBottomVisibility();
        for (SwipeListener l : new ArrayList<>(swipeListeners)) {
            l.onUpdate(this, surface == null ? offset : surface.getLeft() + offset, surface == null ? 0 : surface.getTop());
        }
        if (max > 0 && offset == -max) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onOpen(this);
        } else if (offset == 0) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onClose(this);
        }
    }

    private void updateBottomVisibility() {
        View bottom = getBottomView();
        if (bottom != null) {
            bottom.setVisibility(offset == 0 ? INVISIBLE : VISIBLE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateBottomVisibility();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View bottomView = getBottomView();
        if (bottomView != null) {
            int r = getWidth() - getPaddingRight();
            bottomView.layout(r - bottomView.getMeasuredWidth(), bottomView.getTop(), r, bottomView.getBottom());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return false;
            case MotionEvent.ACTION_MOVE:
                trackMove(ev);
                return dragging;
            default:
                dragging = false;
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTouch(ev);
                return true;
            case MotionEvent.ACTION_MOVE:
                trackMove(ev);
                if (dragging) {
                    setOffset(Math.max(-getDragDistance(), Math.min(0, startOffset + (int) (ev.getX() - downX))));
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    release();
                }
                dragging = false;
                return true;
            default:
                return true;
        }
    }

    private void startTouch(MotionEvent ev) {
        downX = lastX = ev.getX();
        downY = lastY = ev.getY();
        lastTime = ev.getEventTime();
        startOffset = offset;
        xVelocity = yVelocity = 0;
        dragging = false;
    }

    private void trackMove(MotionEvent ev) {
        long dt = ev.getEventTime() - lastTime;
        if (dt > 0) {
            xVelocity = (ev.getX() - lastX) * 1000f / dt;
            yVelocity = (ev.getY() - lastY) * 1000f / dt;
        }
        lastX = ev.getX();
        lastY = ev.getY();
        lastTime = ev.getEventTime();
        float dx = ev.getX() - downX;
        if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
            dragging = true;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * After the finger lifts, the chosen open() or close() also jumps straight to its end state
     * through setOffset. The library instead lets the surface settle there with an animation.
     */
    private void release() {
        for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onHandRelease(this, xVelocity, yVelocity);
        int max = getDragDistance();
        if (xVelocity <= -minFlingVelocity) {
            open();
        } else if (xVelocity >= minFlingVelocity) {
            close();
        } else if (offset < -max / 2) {
            open();
        } else {
            close();
        }
    }
}
