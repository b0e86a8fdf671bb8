package com.qualador.spot.utils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;

import java.io.InputStream;

/**
 * Glide's web loads, through the same mapping as ImageDownloadManager's downloads: the media hosts the models name are
 * served by the server that the base-URL setting points at. SpotApplication puts it in place of Glide's own URL loader.
 */
public class MediaUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        // The mapped URL is also the cache key, so images cached under one base URL are not reused
        // once the setting points elsewhere.
        GlideUrl url = new GlideUrl(ImageDownloadManager.mediaUrl(model.toStringUrl()));
        // The timeout is read from the options the same way Glide's own HttpGlideUrlLoader reads
        // it.
        return new LoadData<>(url, new HttpUrlFetcher(url, options.get(HttpGlideUrlLoader.TIMEOUT)));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        // This claims every GlideUrl, so no web load goes around the mapping.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            // The loader holds no state, so each build gets a new one.
            return new MediaUrlLoader();
        }

        /**
         * There is nothing to release, because the loaders hold no resources.
         */
        @Override
        public void teardown() {
        }
    }
}
