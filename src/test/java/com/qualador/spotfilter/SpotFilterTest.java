/*
 * Tests the filter view library inside its sample host activity. Each test starts the host and
 * takes the SpotFilter and its grid of cells. Some tests also put in a listener that logs every
 * callback as text in calls, so both which callbacks ran and their order are checked by comparing
 * the joined list. Touches are sent as synthetic MotionEvents at cell centres measured relative to
 * the filter. The tests cover picking, edit mode with dragging and bells, the bottom sheet's
 * states, paging sideways, and the check on grid size.
 */
package com.qualador.spotfilter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.qualador.spot.SpotTestBase;
import com.qualador.spotfilter.filter.IFilterListener;
import com.qualador.spotfilter.filter.SpotFilter;
import com.qualador.spotfilter.filter.data.AdapterElement;
import com.qualador.spotfilter.filter.data.IFilterItem;
import com.qualador.spotfilter.filter.dynamic_grid.DynamicGridViewPager;
import com.qualador.spotfilter.filter.exception.GridSizeException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The filter library in its sample host (com.qualador.spotfilter.MainActivity): pick, edit mode, sheet states, grid size.
 */
public class SpotFilterTest extends SpotTestBase {

    /**
     * Kept so tests can press back on the host and check whether it is finishing.
     */
    private ActivityController<MainActivity> controller;
    private SpotFilter filter;
    private ViewGroup grid;
    /**
     * Log of listener callbacks, one entry each, in the order they came.
     */
    private final List<String> calls = new ArrayList<>();
    /**
     * Value the logging listener returns from onItemClicked; the tests show that false leaves the
     * tapped cell unhighlighted.
     */
    private boolean highlight = true;

    /**
     * Must run first in every test: all helpers read filter and grid.
     */
    private void startHost() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        filter = controller.get().findViewById(R.id.filter);
        grid = filter.findViewById(R.id.draggable);
    }

    /** Puts a listener in the host's place that records each call as text. */
    private void listen() {
        // Entries read "pick <title> <position>", "edit <flag>", "move <title> <from>><to>" or
        // "bell <title> <flag>", using English titles.
        filter.setFilterListener(new IFilterListener() {
            public boolean onItemClicked(IFilterItem item, int position, boolean refresh) {
                calls.add("pick " + item.getTitle("ENG") + " " + position);
                return highlight;
            }
            public void onEditClicked(boolean enable) {
                calls.add("edit " + enable);
            }
            public void onRefreshClicked() {
                calls.add("refresh");
            }
            public void onStartEditing() {
                calls.add("start");
            }
            public void onFinishEditing() {
                calls.add("finish");
            }
            public void onItemPositionChanged(IFilterItem item, int from, int to) {
                calls.add("move " + item.getTitle("ENG") + " " + from + ">" + to);
            }
            public void onNotificationBellClicked(IFilterItem item, boolean enabled) {
                calls.add("bell " + item.getTitle("ENG") + " " + enabled);
            }
        });
    }

    /**
     * Cell indexes follow the current item order, so after a drag the same index shows another
     * title.
     */
    private String title(int cell) {
        return ((TextView) grid.getChildAt(cell).findViewById(R.id.item_title)).getText().toString();
    }

    /**
     * A cell counts as highlighted when its line view is visible.
     */
    private boolean highlighted(int cell) {
        return grid.getChildAt(cell).findViewById(R.id.line).getVisibility() == View.VISIBLE;
    }

    private boolean bellShown(int cell) {
        return grid.getChildAt(cell).findViewById(R.id.bell).getVisibility() == View.VISIBLE;
    }

    /** Opens the sheet one step and lets the layout follow. */
    private void open() {
        filter.openFilter();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int state() {
        return filter.getBottomSheetBehavior().getState();
    }

    /** The drawable of the second page dot. */
    private int secondDot() {
        // Reads which drawable resource the second dot was created from: circle_inactive while on
        // page 0 and circle once page 1 is shown.
        return shadowOf(filter.findViewById(R.id.circle2).getBackground()).getCreatedFromResId();
    }

    /** The centre of at, in the coordinates of view. */
    private static float[] centre(View view, View at) {
        // Both positions are in window coordinates, so their difference gives the cell's offset
        // inside view. For a filter at (0, 200) and a 200 by 100 cell at (100, 300), the centre is
        // (200, 150).
        int[] origin = new int[2];
        int[] target = new int[2];
        view.getLocationInWindow(origin);
        at.getLocationInWindow(target);
        return new float[]{target[0] - origin[0] + at.getWidth() / 2f, target[1] - origin[1] + at.getHeight() / 2f};
    }

    private static void touch(View view, int action, float[] point, float dx, float dy) {
        // Down time and event time are both now; the event is recycled after dispatch.
        long now = SystemClock.uptimeMillis();
        MotionEvent ev = MotionEvent.obtain(now, now, action, point[0] + dx, point[1] + dy, 0);
        view.dispatchTouchEvent(ev);
        ev.recycle();
    }

    private static List<IFilterItem> items(int count) {
        List<IFilterItem> items = new ArrayList<>();
        for (int i = 1; i <= count; i++) {
            // Items are titled Item 1 to Item count.
            items.add(new AdapterElement("Item " + i, null, "item" + i));
        }
        return items;
    }

    @Test
    public void tappingACategoryInTheSampleHostHighlightsIt() {
        startHost();
        // The sample host starts with 12 categories.
        assertEquals(12, grid.getChildCount());
        assertEquals("Category 1", title(0));
        assertEquals("Category 3", title(2));
        assertFalse(highlighted(2));

        // Only the tapped cell is highlighted and marked clicked.
        grid.getChildAt(2).performClick();

        assertTrue(highlighted(2));
        assertTrue(filter.getItems().get(2).isClicked());
        assertFalse(highlighted(0));
    }

    @Test
    public void aTapReachesTheListenerWithItsItemAndOnlyAnAcceptedPickIsHighlighted() {
        startHost();
        listen();
        // The listener turns this pick down, so cell 1 stays plain even though the pick is logged.
        highlight = false;
        grid.getChildAt(1).performClick();
        assertFalse(highlighted(1));

        highlight = true;
        grid.getChildAt(4).performClick();
        // Clicking the nearest view acts as a pick of the first item at position 0 and moves the
        // highlight there from cell 4.
        filter.onItemClicked(filter.findViewById(R.id.nearest), true);
        assertEquals("[pick Category 2 1, pick Category 5 4, pick Category 1 0]", calls.toString());
        assertTrue(highlighted(0));
        assertFalse(highlighted(4));

        // The reset clears both the highlight and the item's clicked flag.
        filter.resetFiltersWithoutRefresh();
        assertFalse(highlighted(0));
        assertFalse(filter.getItems().get(0).isClicked());
    }

    @Test
    public void disabledOrTutorialLimitedFilterIgnoresTaps() {
        startHost();
        listen();
        // While disabled, taps are not passed on. With only the first item enabled, only position
        // 0 gets through, so a single pick is logged.
        filter.enableFilters(false);
        grid.getChildAt(0).performClick();
        filter.enableFilters(true);
        filter.setOnlyFirstItemEnabled(true);
        grid.getChildAt(3).performClick();
        grid.getChildAt(0).performClick();
        assertEquals("[pick Category 1 0]", calls.toString());
    }

    @Test
    public void editModeMovesADraggedItemAndTogglesBells() {
        startHost();
        listen();
        // Edit mode needs an open sheet, so the sheet is opened one step first.
        open();
        TextView edit = filter.findViewById(R.id.filters);
        // Entering edit mode logs edit true, then start; it swaps the edit button for done and
        // shows the bells.
        edit.performClick();
        assertEquals("[edit true, start]", calls.toString());
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals(View.VISIBLE, filter.findViewById(R.id.done).getVisibility());
        assertTrue(bellShown(5));

        float[] first = centre(filter, grid.getChildAt(0));
        float[] third = centre(filter, grid.getChildAt(2));
        // Holding still for a second after down lets the long press fire and start the drag; the
        // moves and the release all land on the third cell.
        touch(filter, MotionEvent.ACTION_DOWN, first, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(filter, MotionEvent.ACTION_MOVE, third, 0, 0);
        touch(filter, MotionEvent.ACTION_MOVE, third, 0, 0);
        touch(filter, MotionEvent.ACTION_UP, third, 0, 0);
        // Dropping Category 1 on cell 2 shifts the two before it left, and the item list is
        // reordered to match.
        assertEquals("[Category 2, Category 3, Category 1]", "[" + title(0) + ", " + title(1) + ", " + title(2) + "]");
        assertEquals("Category 1", filter.getItems().get(2).getTitle("ENG"));

        // In edit mode a tap toggles a bell instead of picking: cell 3 is turned on then off, and
        // cell 4 on.
        grid.getChildAt(3).performClick();
        grid.getChildAt(3).performClick();
        grid.getChildAt(4).performClick();
        // Done ends edit mode, and finish is logged last.
        filter.findViewById(R.id.done).performClick();
        assertEquals("[edit true, start, move Category 1 0>2, bell Category 4 true,"
                + " bell Category 4 false, bell Category 5 true, finish]", calls.toString());
        assertEquals(View.VISIBLE, edit.getVisibility());
        // Outside edit mode a bell stays visible only on items set to notify.
        assertFalse(bellShown(3));
        assertTrue(bellShown(4));
        assertTrue(filter.getItems().get(4).shouldNotify());
    }

    @Test
    public void editingNeedsAnOpenSheetAndALoginAndEndsWithBackOrCollapse() {
        startHost();
        listen();
        TextView edit = filter.findViewById(R.id.filters);
        // With the sheet collapsed, the edit tap is ignored and no callback runs.
        edit.performClick();
        assertEquals("[]", calls.toString());

        filter.openFilter();
        // Logged out, the tap reports edit false and edit mode does not start.
        filter.setLoggedIn(false);
        edit.performClick();
        assertFalse(filter.isEditing());
        assertEquals("[edit false]", calls.toString());

        filter.setLoggedIn(true);
        edit.performClick();
        assertTrue(filter.isEditing());
        // Back is consumed while editing: it leaves edit mode and the sheet stays half expanded.
        assertTrue(filter.onBackPressed());
        assertFalse(filter.isEditing());
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, state());

        edit.performClick();
        // Closing the sheet also ends editing and shows the edit button again.
        filter.closeFilter();
        assertFalse(filter.isEditing());
        assertEquals(View.VISIBLE, edit.getVisibility());
    }

    @Test
    public void theSheetStepsThroughItsStatesAndBackClosesTheHostAtTheEnd() {
        startHost();
        View circles = filter.findViewById(R.id.pagingCircles);
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, state());
        // Cell 5 starts the second row of five and is fully transparent while the sheet is
        // collapsed.
        assertEquals(0f, grid.getChildAt(5).getAlpha(), 0f);

        // Each openFilter call moves the sheet up one state: the first reaches half expanded,
        // shows the page dots and makes cell 5 opaque.
        filter.openFilter();
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, state());
        assertEquals(1f, circles.getAlpha(), 0f);
        assertEquals(View.VISIBLE, filter.findViewById(R.id.circle1).getVisibility());
        assertEquals(1f, grid.getChildAt(5).getAlpha(), 0f);
        filter.openFilter();
        filter.openFilter();
        // After the further calls the sheet is fully expanded.
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, state());

        // Each back press moves the sheet down one state; only once it is collapsed does back
        // finish the host.
        controller.get().onBackPressed();
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, state());
        controller.get().onBackPressed();
        assertEquals(BottomSheetBehavior.STATE_COLLAPSED, state());
        assertEquals(0f, circles.getAlpha(), 0f);
        assertFalse(controller.get().isFinishing());
        controller.get().onBackPressed();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void draggingTheSheetUpSettlesAtTheNearestState() {
        startHost();
        View sheet = filter.findViewById(R.id.bottom_sheet);
        // The drag starts on the first cell and moves up by a quarter, then half, of the filter's
        // height.
        float[] first = centre(filter, grid.getChildAt(0));
        int height = filter.getHeight();
        touch(filter, MotionEvent.ACTION_DOWN, first, 0, 0);
        touch(filter, MotionEvent.ACTION_MOVE, first, 0, -height / 4f);
        touch(filter, MotionEvent.ACTION_MOVE, first, 0, -height / 2f);
        // While the finger is down the sheet reports dragging.
        assertEquals(BottomSheetBehavior.STATE_DRAGGING, state());
        touch(filter, MotionEvent.ACTION_UP, first, 0, -height / 2f);
        // Released at half height, it settles half expanded with its top at height / 2, an
        // integer: a 1000 px filter puts the top at 500.
        assertEquals(BottomSheetBehavior.STATE_HALF_EXPANDED, state());
        assertEquals(height / 2, sheet.getTop());
    }

    @Test
    public void itemsBeyondOnePageAreReachedBySwipingSideways() throws Exception {
        startHost();
        // Twenty items need two pages; cell 15 is the first on page 2, so its left edge equals the
        // grid width.
        filter.setItems(items(20));
        open();
        DynamicGridViewPager pager = (DynamicGridViewPager) grid;
        assertEquals(2, pager.getPageCount());
        assertEquals(grid.getWidth(), grid.getChildAt(15).getLeft());
        assertEquals(R.drawable.circle_inactive, secondDot());

        float[] first = centre(filter, grid.getChildAt(0));
        touch(filter, MotionEvent.ACTION_DOWN, first, 0, 0);
        // A swipe left by half the grid width turns to page 1; idling lets the scroll settle
        // before the page and dot are checked.
        touch(filter, MotionEvent.ACTION_MOVE, first, -grid.getWidth() / 4f, 0);
        touch(filter, MotionEvent.ACTION_MOVE, first, -grid.getWidth() / 2f, 0);
        touch(filter, MotionEvent.ACTION_UP, first, -grid.getWidth() / 2f, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, pager.getCurrentItem());
        assertEquals(R.drawable.circle, secondDot());

        // Opened one step further, all 20 cells fit on one page and the pager returns to page 0.
        filter.openFilter();
        assertEquals(1, pager.getPageCount());
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void fewerItemsThanOneRowRaiseGridSizeException() throws Exception {
        startHost();
        try {
            // Four items do not fill a row of five, so this throws, and the previous 12 items are
            // kept.
            filter.setItems(items(4));
            fail("4 items fill no row of 5");
        } catch (GridSizeException expected) {
            assertEquals(12, filter.getItems().size());
        }
        // A SpotFilter built in code accepts five items, one full row, and makes one cell for
        // each.
        SpotFilter other = new SpotFilter(controller.get());
        other.setItems(items(5));
        assertEquals(5, ((ViewGroup) other.findViewById(R.id.draggable)).getChildCount());
    }
}
