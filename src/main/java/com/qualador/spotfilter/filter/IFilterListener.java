package com.qualador.spotfilter.filter;

import com.qualador.spotfilter.filter.data.IFilterItem;

public interface IFilterListener {
    
    /**
     * Callback event for when the user clicks on an item.
     *
     * @param selectedItem selected {@link IFilterItem}
     * @param itemPosition position of the selected item
     * @param isRefreshing true if the user clicked again on the already selected item
     * @return true if the selected item should be highlighted, false otherwise
     */
    boolean onItemClicked(IFilterItem selectedItem, int itemPosition, boolean isRefreshing);
    
    /**
     * Callback event when the user clicks on the editingBar toggle button.
     *
     * @param enableEditing is true if FilterMenu should enter editing mode, false otherwise
     */
    void onEditClicked(boolean enableEditing);
    
    
    /**
     * Callback event for when the user clicks refresh button.
     */
    void onRefreshClicked();
    
    /**
     * Tells when editing mode has started to listener
     */
    void onStartEditing();
    
    /**
     * Tells when editing mode has stopped to listener
     */
    void onFinishEditing();
    
    /**
     * Callback event for when the user drags an item to a new position when editing mode is active.
     *
     * @param item         {@link IFilterItem}
     * @param from         position
     * @param to           position
     */
    void onItemPositionChanged(IFilterItem item, int from, int to);
    
    void onNotificationBellClicked(IFilterItem item, boolean toggle);
    
}
