/*
 * Pairs a search query with whether that search found any items.
 */
package com.qualador.spot.data.model.eventbus;

public class SearchResult {
    /**
     * These defaults are always overwritten, because the only constructor assigns both fields;
     * query can still end up null.
     */
    private boolean itemsFound = false;
    private String query = "";

    public SearchResult(boolean itemsFound, String query) {
        this.itemsFound = itemsFound;
        this.query = query;
    }

    public boolean isItemsFound() {
        return itemsFound;
    }

    public void setItemsFound(boolean itemsFound) {
        this.itemsFound = itemsFound;
    }

    public String getQuery() {
        return query;
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
