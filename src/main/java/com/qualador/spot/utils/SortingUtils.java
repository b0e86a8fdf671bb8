/*
 * Sorts discount user views in place by bubble sort, ascending or descending, comparing neighbours
 * by the attribute name handed to each element's compareTo.
 */
package com.qualador.spot.utils;

import com.qualador.spot.data.model.DiscountUserView;

import java.util.List;

public class SortingUtils {

    public static void bubbleSort(List<DiscountUserView> arr, String attr, boolean ascending) {
        //Static function to sort array using bubble sort

        int n = arr.size();
        for (int i = 0; i < n - 1; i++)
            for (int j = 0; j < n - i - 1; j++)
                if ((ascending && arr.get(j).compareTo(arr.get(j + 1),attr) > 0) ||
                        (!ascending && arr.get(j).compareTo(arr.get(j + 1),attr) < 0)){
                    // swap arr[j+1] and arr[j]
                    DiscountUserView temp = arr.get(j);
                    arr.set(j, arr.get(j + 1));
                    arr.set(j + 1, temp);
                }
    }
}
