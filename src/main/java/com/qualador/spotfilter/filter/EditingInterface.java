package com.qualador.spotfilter.filter;

/**
 * Determines whether an adapter is currently accepting click events for editing,
 * or dragging events for reordering items.
 */
public interface EditingInterface {
    
    /**
     * @return true if an adapter is in editing mode, false otherwise
     */
    boolean isEditing();
    
    /**
     * Starts or stops editing mode.
     *
     * @param startEditing true to start editing, false to stop it
     */
    void onStartEditing(boolean startEditing);
}
