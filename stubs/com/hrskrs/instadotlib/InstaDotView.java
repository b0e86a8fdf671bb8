// Stand-in for the InstaDotView page indicator (library not served here): a row of at most 6 dots, the current page's
// dot bigger and in the active colour; the row slides along when there are more pages; edge dots shrink when pages lie beyond.
// Colours: app:instaDotActiveColor / app:instaDotInactiveColor (declared in res/values/stubs.xml).
package com.hrskrs.instadotlib;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.qualador.spot.R;

public class InstaDotView extends View {

    private static final int MAX_VISIBLE_DOTS = 6;

    private final Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float activeSize;
    private final float inactiveSize;
    private final float smallSize;
    private final float margin;
    private int noOfPages = 0;
    private int activePage = 0;
    private int firstVisible = 0;

    public InstaDotView(Context context) {
        this(context, null);
    }

    public InstaDotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InstaDotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.InstaDotView, defStyleAttr, 0);
        activePaint.setColor(a.getColor(R.styleable.InstaDotView_instaDotActiveColor, Color.WHITE));
        inactivePaint.setColor(a.getColor(R.styleable.InstaDotView_instaDotInactiveColor, Color.LTGRAY));
        a.recycle();
        float density = getResources().getDisplayMetrics().density;
        activeSize = 8 * density;
        inactiveSize = 6 * density;
        smallSize = 4 * density;
        margin = 6 * density;
    }

    public void setNoOfPages(int noOfPages) {
        this.noOfPages = noOfPages;
        activePage = 0;
        firstVisible = 0;
        requestLayout();
        invalidate();
    }

    public void onPageChange(int page) {
        activePage = Math.max(0, Math.min(page, noOfPages - 1));
        if (activePage < firstVisible) {
            firstVisible = activePage;
        } else if (activePage >= firstVisible + MAX_VISIBLE_DOTS) {
            firstVisible = activePage - MAX_VISIBLE_DOTS + 1;
        }
        invalidate();
    }

    private int visibleDots() {
        return Math.min(noOfPages, MAX_VISIBLE_DOTS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = (int) Math.ceil(visibleDots() * (activeSize + margin)) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil(activeSize) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int visible = visibleDots();
        float step = activeSize + margin;
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - visible * step) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < visible; i++) {
            int page = firstVisible + i;
            float size;
            if (page == activePage) {
                size = activeSize;
            } else if ((i == 0 && firstVisible > 0) || (i == visible - 1 && page < noOfPages - 1)) {
                size = smallSize;
            } else {
                size = inactiveSize;
            }
            canvas.drawCircle(left + i * step + step / 2f, cy, size / 2f, page == activePage ? activePaint : inactivePaint);
        }
    }
}
