/*
 * Contract for views that redraw themselves from an animation progress value, with forward and
 * reverse animation switches.
 */
package com.qualador.spotfilter.filter.animations;

public interface IFilterAnimator {

    void animate(float progress);

    void setAnimated(boolean animated);

    void setReverseAnimated(boolean animated);
}
