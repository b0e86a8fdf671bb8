// Stand-in for info.hoang8f android-segmented's SegmentedGroup as the app uses it (the served 1.0.6 lacks setmBorderColor):
// a RadioGroup whose buttons get a bordered background, filled with the tint colour while checked.
package info.hoang8f.android.segmented;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.widget.RadioGroup;

public class SegmentedGroup extends RadioGroup {

    private int tintColor = Color.DKGRAY;
    private int borderColor = Color.DKGRAY;

    public SegmentedGroup(Context context) {
        super(context);
    }

    public SegmentedGroup(Context context, AttributeSet attrs) {
        // Ignores its own attributes, unlike the library, which reads tint and border width from
        // XML.
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        updateBackground();
    }

    public void setTintColor(int tintColor) {
        this.tintColor = tintColor;
        updateBackground();
    }

    public void setmBorderColor(int borderColor) {
        this.borderColor = borderColor;
        updateBackground();
    }

    public void updateBackground() {
        for (int i = 0; i < getChildCount(); i++) {
            StateListDrawable background = new StateListDrawable();
            // Text colour stays unchanged here, unlike the library, which recolours checked text.
            background.addState(new int[]{android.R.attr.state_checked}, segment(tintColor));
            background.addState(new int[0], segment(Color.TRANSPARENT));
            getChildAt(i).setBackground(background);
        }
    }

    private GradientDrawable segment(int fill) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fill);
        drawable.setStroke(2, borderColor);
        return drawable;
    }
}
