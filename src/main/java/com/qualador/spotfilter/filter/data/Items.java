/*
 * Provides one static, lazily created list of filter items shared by all callers.
 */
package com.qualador.spotfilter.filter.data;

import java.util.ArrayList;
import java.util.List;

public class Items {
    private static List<IFilterItem> items;

    public static List<IFilterItem> getItems(){

        // An empty list is also swapped for a new one.
        if (items == null ||items.size() == 0 ) {
            items = new ArrayList<>();
            return items;
        }
        return items;
    }
}
