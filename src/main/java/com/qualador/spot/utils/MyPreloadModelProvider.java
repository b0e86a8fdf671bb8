/*
 * Feeds Glide's list preloader. Each position maps to at most one item, and that item itself is
 * passed to Glide as the load model.
 */
package com.qualador.spot.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestBuilder;
import com.qualador.spot.SpotApplication;

import java.util.Collections;
import java.util.List;

public class MyPreloadModelProvider<T> implements ListPreloader.PreloadModelProvider<T> {

    private final List<T> items;

    public MyPreloadModelProvider(List<T> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public List<T> getPreloadItems(int position) {
        // Positions past the end of the list yield nothing to preload instead of throwing.
        if (position >= items.size()) {
            return Collections.emptyList();
        }
        return Collections.singletonList(items.get(position));
    }

    @Nullable
    @Override
    public RequestBuilder<?> getPreloadRequestBuilder(@NonNull T item) {
        // Uses the application context, so preload requests are not tied to any activity's
        // lifecycle.
        return Glide.with(SpotApplication.getApp()).load(item);
    }
}
