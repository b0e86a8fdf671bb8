/*
 * Callbacks for a bottom sheet's state changes and slide progress, plus row animation and the
 * grid's column and row limits.
 */
package com.qualador.spotfilter.filter.dynamic_grid;

public interface IBottomSheetFilter {
    public void bottomSheetStateChanged(int newState);
    public void bottomSheetSlided(float progress);

    void animateRow(int rowNum, boolean animated);

    public final int COL_NUM_MAX = 5;
    public final int COL_NUM_MIN = 4;
    public final int ROW_NUM_MAX = 5;
    public final int ROW_NUM_MIN = 1;
    public final int ROW_NUM_HALF = 3;
}
