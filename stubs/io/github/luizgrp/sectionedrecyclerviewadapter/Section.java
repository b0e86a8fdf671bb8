// Stand-in for SectionedRecyclerViewAdapter's Section (library not served here): one header plus a run of items.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class Section {

    private final Integer itemResourceId;
    private final Integer headerResourceId;
    private boolean visible = true;
    private boolean hasHeader;

    public Section(SectionParameters sectionParameters) {
        this.itemResourceId = sectionParameters.itemResourceId;
        this.headerResourceId = sectionParameters.headerResourceId;
        this.hasHeader = headerResourceId != null;
    }

    public abstract int getContentItemsTotal();

    public abstract RecyclerView.ViewHolder getItemViewHolder(View view);

    public abstract void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * Gives a bare holder here, unlike the library's default, which throws
     * UnsupportedOperationException.
     */
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new RecyclerView.ViewHolder(view) {
        };
    }

    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder) {
    }

    public final boolean isVisible() {
        return visible;
    }

    public final void setVisible(boolean visible) {
        this.visible = visible;
    }

    public final boolean hasHeader() {
        return hasHeader;
    }

    public final void setHasHeader(boolean hasHeader) {
        this.hasHeader = hasHeader;
    }

    public final Integer getItemResourceId() {
        return itemResourceId;
    }

    public final Integer getHeaderResourceId() {
        return headerResourceId;
    }

    /** Header (if any) plus content items. */
    public final int getSectionItemsTotal() {
        // No footer or state rows are counted here, unlike the library's Section.
        return getContentItemsTotal() + (hasHeader ? 1 : 0);
    }
}
