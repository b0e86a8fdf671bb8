/*
 * Small view animations built on ObjectAnimator: a rotation wobble that repeats, a vertical
 * flip-out and flip-in that swaps an image at the midpoint, and a scale pulse that repeats. Each
 * public method builds and starts its own animator at once. Only the wobble animator is handed
 * back, so it is the one a caller can later cancel.
 */
package com.qualador.spot.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import androidx.core.widget.ImageViewCompat;

public class ViewAnimator {

    /**
     * Rocks the view between -2 and 2 degrees of rotation, 180 ms per swing, reversing without end
     * until the returned animator is cancelled.
     */
    public static ObjectAnimator animateWobble(View view) {

        final ObjectAnimator baseObjectAnimator = createBaseWobble(view);

        baseObjectAnimator.setFloatValues(-2f, 2f);
        baseObjectAnimator.start();

        return baseObjectAnimator;

    }

    /**
     * Returns a configured but unstarted animator with no values yet; the caller must set values
     * before starting it, as animateWobble does.
     */
    private static ObjectAnimator createBaseWobble(View view) {

        ObjectAnimator wobbleAnimation = new ObjectAnimator();
        wobbleAnimation.setDuration(180);
        wobbleAnimation.setRepeatCount(ObjectAnimator.INFINITE);
        wobbleAnimation.setRepeatMode(ObjectAnimator.REVERSE);
        wobbleAnimation.setPropertyName("rotation");
        wobbleAnimation.setTarget(view);

        return wobbleAnimation;

    }

    /**
     * Squashes view's height to zero in 100 ms, swaps searchIcon's image while it is flat so the
     * change is hidden, then grows view back in 100 ms; view and searchIcon may be different
     * views.
     */
    public static void animateButton(View view, int drawable, ImageView searchIcon, boolean clearTint) {

        ObjectAnimator shrinkAnim = ObjectAnimator.ofFloat(view, "scaleY", 1f, 0f);
        final ObjectAnimator swellAnim = ObjectAnimator.ofFloat(view, "scaleY", 0f, 1f);

        shrinkAnim.setInterpolator(new DecelerateInterpolator());
        swellAnim.setInterpolator(new AccelerateDecelerateInterpolator());

        shrinkAnim.setDuration(100);
        swellAnim.setDuration(100);
        shrinkAnim.setStartDelay(0);

        shrinkAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                searchIcon.setImageResource(drawable);
                // Clearing the tint lets the new drawable show its own colors instead of any tint
                // set on the icon.
                if (clearTint){
                    ImageViewCompat.setImageTintList(searchIcon, null);
                }
                swellAnim.start();
            }
        });

        shrinkAnim.start();
    }

    /**
     * Only end values are given, so the pulse starts from the view's current scale, swings to 1.1
     * and back every 2 s, and repeats without end.
     */
    public static void animateText(View view) {
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1.1f);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1.1f);
        ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(view, scaleX, scaleY);
        animator.setDuration(2000);
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.start();
    }

}
