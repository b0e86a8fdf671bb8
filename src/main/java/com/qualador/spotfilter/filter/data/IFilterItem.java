/*
 * Contract for a selectable filter entry with a language-aware title, API title, id, resource id,
 * and notify and clicked flags; only the API title has no setter.
 */
package com.qualador.spotfilter.filter.data;

public interface IFilterItem {
    public String getApiTitle();
    boolean shouldNotify();
    void setShouldNotify(boolean flag);
    boolean isClicked();
    void setClicked(boolean flag);
    int getId();
    void setId(int i);
    String getTitle(String language);
    void setTitle(String s);
    String getResourceId();
    void setResourceId(String s);
}
