/*
 * Lays the adapter's item views out as horizontal pages, each a grid of colCount columns by
 * rowCount rows, and cell i always holds adapter item i. Pages sit side by side in one wide
 * layout, and the scroll offset picks the visible one; finger drags move it and a Scroller settles
 * it on a page. The bottom sheet's state sets the row count, and its slide drives row fading
 * through the row animator. In edit mode a long press lifts a cell, and moving it calls rearrange,
 * which reorders cells and adapter items together. The adapter's change notifications rebind cells
 * through bindChildren.
 */
package com.qualador.spotfilter.filter.dynamic_grid;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Scroller;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.qualador.spotfilter.filter.EditingInterface;
import com.qualador.spotfilter.filter.animations.IFilterAnimator;

/**
 * Paged grid of the filter items: each page holds colCount columns and 3 rows (5 when the sheet is expanded).
 * Cells are the adapter's views, all children of this view, laid out page after page horizontally.
 * In edit mode a long press picks a cell up and dragging it rearranges the items.
 */
public class DynamicGridViewPager extends ViewGroup implements IBottomSheetFilter {

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    public interface OnRearrangeListener {
        void onRearrange(int oldPosition, int newPosition);
    }

    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;

    private BaseDynamicGridAdapter adapter;
    private IFilterAnimator rowAnimator;
    private OnPageChangeListener pageChangeListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private OnRearrangeListener rearrangeListener;
    private EditingInterface editingInterface;
    private int colCount = COL_NUM_MAX;
    private int rowCount = ROW_NUM_HALF;
    private int rowHeight;
    private int currentPage;
    private boolean allowEditing;
    private boolean editMode;
    private final Scroller scroller;
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    private boolean pageDragging;
    private View dragView;
    private int dragPosition;
    private float dragOffsetX;
    private float dragOffsetY;

    /**
     * Any change the adapter reports, including its own reorderItems, rebinds every cell through
     * bindChildren.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            bindChildren();
        }
    };

    /**
     * Works because cell index equals item position; rearrange and bindChildren keep that order.
     */
    private final OnClickListener cellClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            performItemClick(indexOfChild(v));
        }
    };

    /**
     * Returning false when editing is not allowed leaves the long press unconsumed.
     */
    private final OnLongClickListener cellLongClickListener = new OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            return startDrag(indexOfChild(v));
        }
    };

    public DynamicGridViewPager(Context context) {
        this(context, null);
    }

    public DynamicGridViewPager(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicGridViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new Scroller(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * The adapter must not be null, since its observer is registered right away. Removing all
     * views first makes every cell come fresh from the new adapter's getView instead of reusing
     * views the old one made.
     */
    public void setAdapter(BaseDynamicGridAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        adapter.registerDataSetObserver(observer);
        removeAllViews();
        bindChildren();
    }

    public void setRowAnimator(IFilterAnimator rowAnimator) {
        this.rowAnimator = rowAnimator;
    }

    public void setColCount(int colCount) {
        this.colCount = colCount;
        requestLayout();
    }

    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnRearrangeListener(OnRearrangeListener listener) {
        this.rearrangeListener = listener;
    }

    public void setEditingInterface(EditingInterface editingInterface) {
        this.editingInterface = editingInterface;
    }

    /**
     * Whether a long press on an item may start edit mode.
     */
    public void setAllowEditing(boolean allowEditing) {
        this.allowEditing = allowEditing;
    }

    public void startEditing() {
        editMode = true;
        if (editingInterface != null) {
            editingInterface.onStartEditing(true);
        }
    }

    public void stopEditing() {
        endDrag();
        editMode = false;
        if (editingInterface != null) {
            editingInterface.onStartEditing(false);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Binds the item at position again to its cell.
     */
    public void itemChanged(int position) {
        // The current cell is passed as convertView. Only when the adapter returns a different
        // view is the cell replaced at the same index, and addCell gives the new view the click
        // listeners.
        View old = getChildAt(position);
        View view = adapter.getView(position, old, this);
        if (view != old) {
            removeViewAt(position);
            addCell(view, position);
        }
    }

    public void setBellStatus(int position, boolean enabled) {
        itemChanged(position);
    }

    public void invalidateBells(boolean editing) {
        bindChildren();
    }

    public void onColumnNumberChanging(int cols, float progress) {
        if (progress >= 1f && cols != colCount) {
            setColCount(cols);
        }
    }

    public void setCurrentItem(int item, boolean smoothScroll) {
        int x = item * getWidth();
        // A smooth scroll to the spot already shown starts nothing; otherwise computeScroll drives
        // the animation frame by frame.
        if (smoothScroll && x != getScrollX()) {
            scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0);
            postInvalidateOnAnimation();
        } else if (!smoothScroll) {
            scroller.forceFinished(true);
            scrollTo(x, 0);
        }
        if (item != currentPage) {
            currentPage = item;
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(item);
            }
        }
    }

    public int getCurrentItem() {
        return currentPage;
    }

    public int getPageCount() {
        int pageSize = colCount * rowCount;
        // Rounds up, with at least one page. With 3 columns and 3 rows, 10 cells give (10 + 8) / 9
        // = 2 pages, and 0 cells give 1.
        return Math.max(1, (getChildCount() + pageSize - 1) / pageSize);
    }

    /**
     * @return the position of the cell that holds view, -1 if it is in none
     */
    public int getPositionForView(View view) {
        // Climbs to the ancestor that is a direct child of this view. A view outside it climbs to
        // the root, and indexOfChild then gives -1.
        while (view.getParent() instanceof View && view.getParent() != this) {
            view = (View) view.getParent();
        }
        return indexOfChild(view);
    }

    public void performItemClick(int position) {
        if (itemClickListener != null) {
            // The AdapterView argument is always null here, so a listener must not rely on it.
            itemClickListener.onItemClick(null, getChildAt(position), position, adapter.getItemId(position));
        }
    }

    /**
     * Moves the item at from to to, in the adapter and in the cells, and reports it to the OnRearrangeListener.
     */
    public void rearrange(int from, int to) {
        View view = getChildAt(from);
        detachViewFromParent(from);
        attachViewToParent(view, to, view.getLayoutParams());
        // Cells are moved before the adapter because reorderItems notifies the observer, and
        // bindChildren then rebinds each cell by index. With the cells already in the new order,
        // each view is rebound to its own item.
        adapter.reorderItems(from, to);
        if (rearrangeListener != null) {
            rearrangeListener.onRearrange(from, to);
        }
    }

    @Override
    public void bottomSheetStateChanged(int newState) {
        if (newState == BottomSheetBehavior.STATE_DRAGGING || newState == BottomSheetBehavior.STATE_SETTLING) {
            return;
        }
        rowCount = newState == BottomSheetBehavior.STATE_EXPANDED ? ROW_NUM_MAX : ROW_NUM_HALF;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).animate().cancel();
            // Running fades are cancelled so they cannot override this alpha. In the collapsed
            // state only the first row of each page stays visible.
            getChildAt(i).setAlpha(newState == BottomSheetBehavior.STATE_COLLAPSED && rowOf(i) > 0 ? 0f : 1f);
        }
        // The page size changed with the row count, so the view jumps back to the first page.
        setCurrentItem(0, false);
        requestLayout();
    }

    @Override
    public void bottomSheetSlided(float progress) {
        if (rowAnimator != null) {
            rowAnimator.animate(progress);
        }
    }

    /**
     * Shows (animated == false) or hides (animated == true) the cells of row rowNum.
     */
    @Override
    public void animateRow(int rowNum, boolean animated) {
        for (int i = 0; i < getChildCount(); i++) {
            if (rowOf(i) == rowNum) {
                getChildAt(i).animate().alpha(animated ? 0f : 1f).setDuration(150);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Each cell gets an exact share of the width, e.g. 1080 / 4 = 270 px, and the remainder of
        // the division is left empty. The height is unconstrained, so each cell reports its
        // natural height.
        int cellWidthSpec = MeasureSpec.makeMeasureSpec(width / colCount, MeasureSpec.EXACTLY);
        int cellHeightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(cellWidthSpec, cellHeightSpec);
            rowHeight = Math.max(rowHeight, getChildAt(i).getMeasuredHeight());
        }
        // Every row is as tall as the tallest cell, and the grid asks for rowCount such rows.
        setMeasuredDimension(width, resolveSize(rowHeight * rowCount, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(slotLeft(i), slotTop(i), slotLeft(i) + child.getMeasuredWidth(), slotTop(i) + child.getMeasuredHeight());
        }
        // Re-aligns to the current page after a size change, but not while a settle animation or a
        // finger drag owns the scroll.
        if (scroller.isFinished() && !pageDragging) {
            scrollTo(currentPage * getWidth(), 0);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), 0);
            dispatchPageScrolled();
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The down point is recorded here too because a clickable cell may take the down
                // event, so onTouchEvent may never see it.
                downX = lastX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = Math.abs(ev.getX() - downX);
                // A swipe is taken over only when it passes the touch slop and is more horizontal
                // than vertical, and not while a cell is being dragged.
                if (dragView == null && !pageDragging && dx > touchSlop && dx > Math.abs(ev.getY() - downY)) {
                    startPageDrag(ev.getX());
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                pageDragging = false;
                break;
        }
        // Once a long press sets dragView, returning true takes the gesture from the cell: the
        // cell gets a cancel, and later moves go to onTouchEvent.
        return dragView != null || pageDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragView != null) {
                    moveDrag(ev.getX(), ev.getY());
                } else {
                    if (!pageDragging && Math.abs(ev.getX() - downX) > touchSlop) {
                        startPageDrag(ev.getX());
                    }
                    if (pageDragging) {
                        int maxScroll = (getPageCount() - 1) * getWidth();
                        // Scrolls by the finger's movement since the last event, clamped between
                        // page 0 and the start of the last page; with width 1000 and 3 pages the
                        // limit is 2000.
                        scrollTo(Math.max(0, Math.min(maxScroll, getScrollX() + (int) (lastX - ev.getX()))), 0);
                        lastX = ev.getX();
                        dispatchPageScrolled();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag();
                if (pageDragging) {
                    pageDragging = false;
                    float swipe = downX - ev.getX();
                    // A release more than a quarter width from the down point moves one page. With
                    // width 1000, a down at 800 and an up at 500 give a swipe of 300 > 250, so the
                    // next page. Because it counts from currentPage, a swipe never moves more than
                    // one page.
                    int page = currentPage + (swipe > getWidth() / 4f ? 1 : swipe < -getWidth() / 4f ? -1 : 0);
                    setCurrentItem(Math.max(0, Math.min(getPageCount() - 1, page)), true);
                    if (pageChangeListener != null) {
                        pageChangeListener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
                    }
                }
                break;
        }
        return true;
    }

    private boolean startDrag(int position) {
        if (!editMode) {
            if (!allowEditing) {
                return false;
            }
            startEditing();
        }
        dragView = getChildAt(position);
        dragPosition = position;
        // The offsets record where in the cell the finger pressed, in page coordinates, using the
        // down point saved by the touch handlers, so moveDrag keeps that spot under the finger.
        dragOffsetX = downX + getScrollX() - dragView.getLeft();
        dragOffsetY = downY - dragView.getTop();
        dragView.setScaleX(1.1f);
        dragView.setScaleY(1.1f);
        dragView.setTranslationZ(1f);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return true;
    }

    private void moveDrag(float x, float y) {
        // positionAt gives -1 off the grid and may give a slot past the last item; canReorder
        // rejects both.
        int target = positionAt(x + getScrollX(), y);
        if (target != dragPosition && adapter.canReorder(target)) {
            rearrange(dragPosition, target);
            dragPosition = target;
        }
        // The translation is measured from the cell's new slot after a rearrange, so the cell
        // stays under the finger while its slot moves.
        dragView.setTranslationX(x + getScrollX() - dragOffsetX - slotLeft(dragPosition));
        dragView.setTranslationY(y - dragOffsetY - slotTop(dragPosition));
    }

    private void endDrag() {
        if (dragView != null) {
            dragView.setTranslationX(0);
            dragView.setTranslationY(0);
            dragView.setTranslationZ(0);
            dragView.setScaleX(1f);
            dragView.setScaleY(1f);
            dragView = null;
        }
    }

    private void startPageDrag(float x) {
        pageDragging = true;
        lastX = x;
        scroller.forceFinished(true);
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
        }
    }

    private void dispatchPageScrolled() {
        if (pageChangeListener != null && getWidth() > 0) {
            // For example, a scroll of 1250 with width 1000 reports page 1, offset 0.25 and 250
            // px. The width check avoids dividing by zero before layout.
            int offsetPixels = getScrollX() % getWidth();
            pageChangeListener.onPageScrolled(getScrollX() / getWidth(), (float) offsetPixels / getWidth(), offsetPixels);
        }
    }

    private void bindChildren() {
        int count = adapter.getCount();
        // Surplus cells are dropped from the end, existing cells are rebound in place, and missing
        // ones are appended.
        if (getChildCount() > count) {
            removeViews(count, getChildCount() - count);
        }
        for (int i = 0; i < count; i++) {
            if (i < getChildCount()) {
                itemChanged(i);
            } else {
                addCell(adapter.getView(i, null, this), i);
            }
        }
        requestLayout();
    }

    private void addCell(View view, int position) {
        view.setOnClickListener(cellClickListener);
        view.setOnLongClickListener(cellLongClickListener);
        addView(view, position);
    }

    private int rowOf(int position) {
        // With 4 columns and 3 rows, position 17 is index 17 % 12 = 5 on its page, so its row is 5
        // / 4 = 1.
        return position % (colCount * rowCount) / colCount;
    }

    private int slotLeft(int position) {
        int pageSize = colCount * rowCount;
        // Page times width plus column times cell width. With width 1080, 4 columns and 3 rows,
        // position 17 is on page 1 in column 1, so 1080 + 270 = 1350.
        return position / pageSize * getWidth() + position % pageSize % colCount * (getWidth() / colCount);
    }

    private int slotTop(int position) {
        return rowOf(position) * rowHeight;
    }

    /**
     * @param x horizontal position in the pages (scroll included)
     */
    private int positionAt(float x, float y) {
        // Inverse of slotLeft and slotTop. With width 1080, 4 columns, 3 rows and rowHeight 200, x
        // 1400 and y 250 give column 320 / 270 = 1, row 1 and page 1, so 12 + 4 + 1 = 17.
        int col = (int) (x % getWidth()) / (getWidth() / colCount);
        int row = (int) y / rowHeight;
        if (x < 0 || y < 0 || col >= colCount || row >= rowCount) {
            return -1;
        }
        return (int) x / getWidth() * colCount * rowCount + row * colCount + col;
    }
}
