/*
 * Sorts a list of selectable items in place by bubble sort, in ascending order of each item's
 * lower-cased name in the given language.
 */
package com.qualador.spot.utils;

import java.util.List;

public class Sorter<T extends SelectableItem>{
    public void sort(List<T> array, String language) {
        int n = array.size();
        String string1, string2;
        for (int i = 0; i < n - 1; i++)
            for (int j = 0; j < n - i - 1; j++) {
                string1 = array.get(j).getName(language).toLowerCase();
                string2 = array.get(j + 1).getName(language).toLowerCase();
                // Only a strictly greater name swaps, so items with equal names keep their
                // original order and the sort is stable.
                if (string1.compareTo(string2) > 0) {
                    // swap arr[j+1] and arr[j]
                    T temp = array.get(j);
                    array.set(j, array.get(j + 1));
                    array.set(j + 1, temp);
                }
            }
    }
}
