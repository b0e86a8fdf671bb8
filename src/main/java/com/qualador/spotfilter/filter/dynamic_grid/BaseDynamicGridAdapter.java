/*
 * Keeps its own copy of the filter items and serves them to a view as an Android BaseAdapter, with
 * getView left to subclasses. Every change made through add, removeAll or reorderItems notifies
 * the registered observers, so an attached view can rebind its cells.
 */
package com.qualador.spotfilter.filter.dynamic_grid;

import android.content.Context;
import android.widget.BaseAdapter;

import com.qualador.spotfilter.filter.data.IFilterItem;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseDynamicGridAdapter extends BaseAdapter implements IDynamicGridAdapter {

    private final Context context;
    private final List<IFilterItem> items = new ArrayList<>();
    private final int columnCount;

    protected BaseDynamicGridAdapter(Context context, List<IFilterItem> items, int columnCount) {
        this.context = context;
        this.columnCount = columnCount;
        this.items.addAll(items);
    }

    public Context getContext() {
        return context;
    }

    public List<IFilterItem> getItems() {
        return items;
    }

    public void add(List<IFilterItem> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public void removeAll() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id equals the position, so it changes when reorderItems moves the item.
        return position;
    }

    @Override
    public boolean canReorder(int i) {
        return i >= 0 && i < items.size();
    }

    @Override
    public void reorderItems(int fromIndex, int toIndex) {
        // Removing first shrinks the list, so toIndex counts in the shortened list: moving from 1
        // to 3 in [A, B, C, D] gives [A, C, D] and then [A, C, D, B].
        items.add(toIndex, items.remove(fromIndex));
        notifyDataSetChanged();
    }

    @Override
    public int getColumnCount() {
        return columnCount;
    }
}
