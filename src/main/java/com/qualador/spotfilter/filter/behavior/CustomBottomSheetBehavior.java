/*
 * Moves a CoordinatorLayout child between fixed vertical positions for the collapsed, half
 * expanded, expanded and hidden states. It uses BottomSheetBehavior's state constants without
 * extending that class. Each layout pass re-applies the offset of the current state unless a drag
 * is under way. A press on the sheet becomes a drag once it passes the touch slop, and release
 * snaps to the nearest allowed state. Callbacks hear of state changes and get a slide offset
 * whenever a drag or setState moves the sheet; positions depend on sheet and parentHeight, which
 * only onLayoutChild sets.
 */
package com.qualador.spotfilter.filter.behavior;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.List;

public class CustomBottomSheetBehavior<V extends View> extends CoordinatorLayout.Behavior<V> {

    public static abstract class BottomSheetCallback {
        public abstract void onStateChanged(@NonNull View bottomSheet, int newState);

        public abstract void onSlide(@NonNull View bottomSheet, float slideOffset);
    }

    /**
     * When false, both touch hooks return false and the sheet ignores all touches; setState still
     * works.
     */
    public boolean canMove = true;
    private final List<BottomSheetCallback> callbacks = new ArrayList<>();
    private int state = BottomSheetBehavior.STATE_COLLAPSED;
    private int peekHeight;
    private boolean hideable;
    /**
     * When true, expanded means the sheet's bottom meets the parent's bottom, and settle and
     * goToNextState skip half expanded.
     */
    private boolean fitToContents = true;
    private V sheet;
    private int parentHeight;
    private float downY;
    private int downTop;
    private boolean touchInside;
    private boolean dragging;

    /**
     * The view's layout params must be CoordinatorLayout params carrying this behavior, or the
     * casts fail.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> CustomBottomSheetBehavior<V> from(V view) {
        return (CustomBottomSheetBehavior<V>) ((CoordinatorLayout.LayoutParams) view.getLayoutParams()).getBehavior();
    }

    public void addBottomSheetCallback(BottomSheetCallback callback) {
        callbacks.add(callback);
    }

    public void removeBottomSheetCallback(BottomSheetCallback callback) {
        callbacks.remove(callback);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        // Setting the current state again does nothing and notifies no one.
        if (state == this.state) {
            return;
        }
        // Before the first layout only the state is recorded; onLayoutChild applies its offset
        // later.
        if (sheet != null) {
            ViewCompat.offsetTopAndBottom(sheet, offsetOf(state) - sheet.getTop());
            dispatchSlide();
        }
        setStateInternal(state);
    }

    /**
     * Opens (back == false) or closes (back == true) the sheet by one step: collapsed, half expanded, expanded.
     *
     * @return false if the sheet is already at the last state in that direction
     */
    public boolean goToNextState(boolean back) {
        int[] order = fitToContents
                ? new int[]{BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_EXPANDED}
                : new int[]{BottomSheetBehavior.STATE_COLLAPSED, BottomSheetBehavior.STATE_HALF_EXPANDED, BottomSheetBehavior.STATE_EXPANDED};
        // A state outside order leaves index at -1 and returns false; this covers hidden,
        // dragging, or half expanded while fitToContents is true. Example: with fitToContents
        // false, a half-expanded sheet and back false, the sheet moves to expanded.
        int index = -1;
        for (int i = 0; i < order.length; i++) {
            if (order[i] == state) {
                index = i;
            }
        }
        int next = index + (back ? -1 : 1);
        if (index == -1 || next < 0 || next >= order.length) {
            return false;
        }
        setState(order[next]);
        return true;
    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
        if (sheet != null) {
            // Relayout lets onLayoutChild move the sheet to the new collapsed position.
            sheet.requestLayout();
        }
    }

    public void setHideable(boolean hideable) {
        this.hideable = hideable;
    }

    public void setFitToContents(boolean fitToContents) {
        this.fitToContents = fitToContents;
    }

    @Override
    public boolean onLayoutChild(@NonNull CoordinatorLayout parent, @NonNull V child, int layoutDirection) {
        // Read before the parent lays the child out, because that resets the top and a drag in
        // progress must keep its position.
        int top = child.getTop();
        parent.onLayoutChild(child, layoutDirection);
        sheet = child;
        parentHeight = parent.getHeight();
        ViewCompat.offsetTopAndBottom(child, (dragging ? top : offsetOf(state)) - child.getTop());
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent ev) {
        // Returning true once dragging starts takes the gesture away from the sheet's children.
        return canMove && handleTouch(parent, child, ev);
    }

    @Override
    public boolean onTouchEvent(@NonNull CoordinatorLayout parent, @NonNull V child, @NonNull MotionEvent ev) {
        // Keeps claiming events after a press inside the sheet, so the following moves are
        // delivered here.
        return canMove && (handleTouch(parent, child, ev) || touchInside);
    }

    private boolean handleTouch(CoordinatorLayout parent, V child, MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchInside = parent.isPointInChildBounds(child, (int) ev.getX(), (int) ev.getY());
                downY = ev.getY();
                downTop = child.getTop();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Only a press that began on the sheet and travelled further than the touch slop
                // turns into a drag.
                if (!dragging && touchInside
                        && Math.abs(ev.getY() - downY) > ViewConfiguration.get(parent.getContext()).getScaledTouchSlop()) {
                    dragging = true;
                    setStateInternal(BottomSheetBehavior.STATE_DRAGGING);
                }
                if (dragging) {
                    int max = offsetOf(hideable ? BottomSheetBehavior.STATE_HIDDEN : BottomSheetBehavior.STATE_COLLAPSED);
                    // The top is clamped between the expanded offset and the collapsed or hidden
                    // offset. With parent 1000, peek 200 and a 600-tall sheet fitting its
                    // contents, dragging 500 up from 800 stops at 400.
                    int top = Math.max(offsetOf(BottomSheetBehavior.STATE_EXPANDED), Math.min(max, downTop + (int) (ev.getY() - downY)));
                    ViewCompat.offsetTopAndBottom(child, top - child.getTop());
                    dispatchSlide();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchInside = false;
                if (dragging) {
                    dragging = false;
                    settle(child.getTop());
                    return true;
                }
                break;
        }
        return dragging;
    }

    private void settle(int top) {
        int target = BottomSheetBehavior.STATE_COLLAPSED;
        for (int s : new int[]{BottomSheetBehavior.STATE_EXPANDED, BottomSheetBehavior.STATE_HALF_EXPANDED, BottomSheetBehavior.STATE_HIDDEN}) {
            boolean allowed = (s != BottomSheetBehavior.STATE_HALF_EXPANDED || !fitToContents) && (s != BottomSheetBehavior.STATE_HIDDEN || hideable);
            // Collapsed is the fallback, and a candidate wins only if it is strictly closer, so
            // ties keep the earlier state. With parent 1000, peek 200 and fitToContents false, a
            // release at 620 is 620, 120 and 180 away from expanded, half expanded and collapsed,
            // so the sheet snaps to half expanded.
            if (allowed && Math.abs(offsetOf(s) - top) < Math.abs(offsetOf(target) - top)) {
                target = s;
            }
        }
        setState(target);
    }

    /**
     * Gives the sheet's top position for a state; any state without its own case, dragging
     * included, uses the collapsed position.
     */
    private int offsetOf(int state) {
        switch (state) {
            case BottomSheetBehavior.STATE_EXPANDED:
                return fitToContents ? Math.max(0, parentHeight - sheet.getHeight()) : 0;
            case BottomSheetBehavior.STATE_HALF_EXPANDED:
                return parentHeight / 2;
            case BottomSheetBehavior.STATE_HIDDEN:
                return parentHeight;
            default:
                return parentHeight - peekHeight;
        }
    }

    private void dispatchSlide() {
        int collapsed = offsetOf(BottomSheetBehavior.STATE_COLLAPSED);
        int top = sheet.getTop();
        // The offset is 0 at collapsed and 1 at expanded, going negative below collapsed down to
        // -1 when hidden. With collapsed 800, expanded 400 and parent 1000, a top of 600 gives 0.5
        // and 900 gives -0.5.
        float slideOffset = top > collapsed
                ? (float) (collapsed - top) / (parentHeight - collapsed)
                : (float) (collapsed - top) / (collapsed - offsetOf(BottomSheetBehavior.STATE_EXPANDED));
        // Iterating over a copy lets a callback add or remove callbacks during dispatch.
        for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onSlide(sheet, slideOffset);
        }
    }

    private void setStateInternal(int state) {
        this.state = state;
        for (BottomSheetCallback callback : new ArrayList<>(callbacks)) {
            callback.onStateChanged(sheet, state);
        }
    }
}
