/*
 * Callback pair for a brand being clicked at a list position or removed.
 */
package com.qualador.spot.utils;

import com.qualador.spot.data.model.BrandItem;

public interface BrandClickListener {
    void onBrandClicked(BrandItem brand, int position);

    void onBrandRemoved(BrandItem brand);
}
