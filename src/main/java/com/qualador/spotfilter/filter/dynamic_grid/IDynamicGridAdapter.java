/*
 * Contract letting a grid ask whether an item may move, move it, and read its column count.
 */
package com.qualador.spotfilter.filter.dynamic_grid;

public interface IDynamicGridAdapter {
    public boolean canReorder(int i);
    public void reorderItems(int fromIndex, int toIndex);
    public int getColumnCount();
}
