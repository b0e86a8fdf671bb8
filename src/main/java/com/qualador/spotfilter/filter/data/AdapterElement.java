/*
 * Mutable filter entry holding a default title, optional per-language titles, a resource id, an
 * API title, an id, and notify and clicked flags, all reached through the item interface.
 */
package com.qualador.spotfilter.filter.data;

import java.util.Map;

public class AdapterElement implements IFilterItem {
    private String title;
    private String resourceId;
    private boolean shouldNotify;
    private boolean isClicked;
    private int id;
    private String apiTitle;
    /**
     * Maps a language key to a title; it may be null, and then the default title is always used.
     */
    private Map<String,String> altLanguages;




    /**
     * In this short form, id stays 0 and altLanguages stays null, so getTitle always returns
     * title; both flags start false.
     */
    public AdapterElement(String title, String resourceId,String apiTitle) {
        this.title = title;
        this.resourceId = resourceId;
        this.apiTitle=apiTitle;
        this.shouldNotify = false;
        this.isClicked = false;

    }
    /**
     * isClicked always starts false whatever the caller wants. The map reference is stored as
     * given, so later changes to that map show through getTitle.
     */
    public AdapterElement(String title, String resourceId,String apiTitle,int id,Map<String,String> altLanguages,boolean shouldNotify){
        this.title = title;
        this.resourceId = resourceId;
        this.apiTitle=apiTitle;
        this.shouldNotify = shouldNotify;
        this.isClicked = false;
        this.id=id;
        this.altLanguages=altLanguages;
    }

    @Override
    public String getApiTitle() {
        return apiTitle;
    }

    public void setApiTitle(String s) {
        apiTitle=s;
    }

    @Override
    public boolean shouldNotify() {
        return shouldNotify;
    }

    @Override
    public void setShouldNotify(boolean flag) {
        shouldNotify=flag;
    }

    @Override
    public boolean isClicked() {
        return isClicked;
    }

    @Override
    public void setClicked(boolean flag) {
        isClicked=flag;
    }

    @Override
    public int getId() {
        return id;
    }


    @Override
    public void setId(int i) {
        id=i;
    }


    @Override
    public String getTitle(String language) {
        // Falls back to title when the map is null or lacks the key; with a map holding only "de"
        // to "Blau", getTitle("de") gives "Blau" and getTitle("fr") gives title. A key present
        // with a null value returns null.
        if(altLanguages != null && altLanguages.containsKey(language)){
            return altLanguages.get(language);
        }else {
            return title;
        }
    }

    @Override
    public void setTitle(String s) {
        title=s;
    }

    @Override
    public String getResourceId() {
        return resourceId;
    }

    @Override
    public void setResourceId(String s) {
        resourceId=s;
    }
}
