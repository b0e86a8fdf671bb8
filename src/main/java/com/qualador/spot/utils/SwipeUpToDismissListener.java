/*
 * Lets a touched container be dragged vertically and dismissed by distance or by flick speed.
 * ACTION_DOWN records the start time, height, finger position and view position. ACTION_MOVE
 * shifts the view by the finger's delta while tracking velocity. ACTION_UP reports a short touch
 * inside subview as a click, then either animates the view off screen if it moved more than a
 * third of its height or springs it back to y 0. Both close animations call onSwipeUp at the end,
 * and isClosing, once set, blocks further dragging and distance-based closing for the life of the
 * listener.
 */
package com.qualador.spot.utils;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

import com.qualador.spot.SpotApplication;

import java.util.Calendar;

public class SwipeUpToDismissListener implements View.OnTouchListener{

    /**
     * Raw screen y of the last processed touch point, so each move shifts the view by the step's
     * delta.
     */
    private int previousFingerPosition = 0;
    /**
     * Container y at ACTION_DOWN, the reference point for the one-third distance test.
     */
    private int baseLayoutPosition = 0;
    /**
     * Container height at ACTION_DOWN, used for the threshold and restored after a downward drag.
     */
    private int defaultViewHeight;
    private long startClickTime;
    /**
     * Set by either close animation and never cleared.
     */
    private boolean isClosing = false;
    private boolean isScrollingUp = false;
    private boolean isScrollingDown = false;
    /**
     * Set when a fling started the close, so ACTION_UP does not animate the view back to 0.
     */
    boolean closedByVelocity = false;
    private View container;
    private View subview;
    private SwipeUpListener listener;
    private VelocityTracker mVelocityTracker;
    /**
     * A touch shorter than this many milliseconds from down to up counts as a subview tap.
     */
    private static final int MAX_CLICK_DURATION = 70;

    public SwipeUpToDismissListener(View container, SwipeUpListener listener, View subview) {
        this.container = container;
        this.listener = listener;
        this.subview = subview;
    }

    public interface SwipeUpListener {
        void onSwipeUp();
        void onSubviewClicked();
    }

    /**
     * Moves the view's drawing rect into screen coordinates, so it compares against raw event
     * coordinates.
     */
    private boolean inViewInBounds(View view, int x, int y){
        Rect outRect = new Rect();
        int[] location = new int[2];
        view.getDrawingRect(outRect);
        view.getLocationOnScreen(location);
        outRect.offset(location[0], location[1]);
        return outRect.contains(x, y);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Raw screen coordinates keep the deltas stable while the container moves under the
        // finger.
        int y = (int) event.getRawY();
        // Measured from the last ACTION_DOWN; only ACTION_UP uses it.
        long clickDuration = Calendar.getInstance().getTimeInMillis() - startClickTime;
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN: {
                startClickTime = Calendar.getInstance().getTimeInMillis();
                defaultViewHeight = this.container.getHeight();
                previousFingerPosition = y;
                baseLayoutPosition = (int) container.getY();
                if(mVelocityTracker == null) {
                    mVelocityTracker = VelocityTracker.obtain();
                }
                else {
                    mVelocityTracker.clear();
                }
                mVelocityTracker.addMovement(event);
                break;
            }
            case MotionEvent.ACTION_UP:
                // A tap still falls through to the distance checks below.
                if(clickDuration < MAX_CLICK_DURATION && inViewInBounds(subview, (int) event.getRawX(), (int) event.getRawY())) {
                    listener.onSubviewClicked();
                }
                int currentYPosition = (int) container.getY();
                Log.i("SWIPE_UP#1", String.valueOf(Math.abs(baseLayoutPosition - currentYPosition)) );
                Log.i("SWIPE_UP#2", String.valueOf(defaultViewHeight - ScreenUtils.convertDpToPixel(300, SpotApplication.getApp()) ));
                // An upward move past a third of the height closes upward. With a height of 900, a
                // view 350 px above its start exceeds 300.
                if(!isClosing && (baseLayoutPosition - currentYPosition) > defaultViewHeight / 3) {
                    closeUpAndDismissDialog(currentYPosition, container);
                    return true;
                }

                // Reached only when the upward test failed, so an absolute offset past the
                // threshold here means a downward drag.
                if (!isClosing && Math.abs(baseLayoutPosition - currentYPosition) > defaultViewHeight / 3) {
                    closeDownAndDismissDialog(currentYPosition, container);
                    return true;
                } else {
                    // Below the threshold, the view springs back to y 0 rather than to
                    // baseLayoutPosition.
                    if (isScrollingUp) {
                        if (!closedByVelocity) container.animate().y(0).start();
                        isScrollingUp = false;
                    }
                    if (isScrollingDown) {
                        if (!closedByVelocity) container.animate().y(0).start();
                        container.getLayoutParams().height = defaultViewHeight;
                        container.requestLayout();
                        isScrollingDown = false;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL: {
                // The tracker is released here and obtained again on the next ACTION_DOWN.
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (!isClosing) {
                    currentYPosition = (int) container.getY();
                    mVelocityTracker.addMovement(event);
                    mVelocityTracker.computeCurrentVelocity(1000);
                    Log.i("VELOCITY", String.valueOf(mVelocityTracker.getYVelocity()));
                    // The finger moved up on screen, toward a smaller raw y.
                    if (previousFingerPosition > y) {
                        if(!isScrollingUp) {
                            isScrollingUp = true;
                        }
                        // After computeCurrentVelocity(1000) the velocity is in pixels per second,
                        // and a negative value means upward.
                        if(mVelocityTracker.getYVelocity() < -6000) {
                            closedByVelocity = true;
                            closeUpAndDismissDialog(currentYPosition, container);
                        }
                        // Only a view already shorter than its start height grows here. Because
                        // the delta is negative, subtracting it adds height.
                        if(container.getHeight() < defaultViewHeight) {
                            container.getLayoutParams().height = container.getHeight() - (y - previousFingerPosition);
                            container.requestLayout();
                        }
                        container.setY(container.getY() + (y - previousFingerPosition));
                    } else {
                        if(!isScrollingDown) {
                            isScrollingDown = true;
                        }
                        if(mVelocityTracker.getYVelocity() > 6000) {
                            closedByVelocity = true;
                            closeDownAndDismissDialog(currentYPosition, container);
                        }
                        Log.i("BASE_LAYOUT_POSITION", String.valueOf(baseLayoutPosition));
                        Log.i("CURRENT_Y_POSITION", String.valueOf(currentYPosition));
                        Log.i("DEFAULT_VIEW_HEIGHT", String.valueOf(defaultViewHeight));
                        container.setY(container.getY() + (y - previousFingerPosition));
                    }
                    previousFingerPosition = y;
                }
                break;
        }
        return false;
    }

    /**
     * Animates y from the given position to minus the view's height over 300 ms, placing the view
     * just above its parent's top. onSwipeUp is called when the animation ends.
     */
    public void closeUpAndDismissDialog(int currentPosition, final View mainLayout) {
        isClosing = true;
        ObjectAnimator positionAnimator = ObjectAnimator.ofFloat(mainLayout, "y",
                currentPosition, -mainLayout.getHeight());
        positionAnimator.setDuration(300);
        positionAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                listener.onSwipeUp();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        positionAnimator.start();
    }

    /**
     * Mirrors the upward close but ends at y equal to the view's height. It also reports
     * onSwipeUp, so the listener cannot tell the direction.
     */
    public void closeDownAndDismissDialog(int currentPosition, final View mainLayout) {
        isClosing = true;
        ObjectAnimator positionAnimator = ObjectAnimator.ofFloat(mainLayout, "y",
                currentPosition, mainLayout.getHeight());
        positionAnimator.setDuration(300);
        positionAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                listener.onSwipeUp();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        positionAnimator.start();
    }
}
