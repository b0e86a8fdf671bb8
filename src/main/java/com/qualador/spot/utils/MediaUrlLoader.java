package com.qualador.spot.utils;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader;
import com.qualador.spot.data.remote.RetrofitClientInstance;

import java.io.InputStream;

/**
 * Glide's web loads: the media hosts the models name are served by the server that the base-URL setting points at,
 * as for ImageDownloadManager's downloads. SpotApplication puts it in place of Glide's own URL loader.
 */
public class MediaUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    private static final String[] MEDIA_HOSTS = {"https://offers.example/", "https://server.example/", "https://app.offers.example/"};

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull GlideUrl model, int width, int height, @NonNull Options options) {
        String url = model.toStringUrl();
        for (String host : MEDIA_HOSTS) {
            if (url.startsWith(host)) {
                model = new GlideUrl(RetrofitClientInstance.getRetrofitInstance().baseUrl() + url.substring(host.length()).replaceFirst("^/+", ""));
                break;
            }
        }
        return new LoadData<>(model, new HttpUrlFetcher(model, options.get(HttpGlideUrlLoader.TIMEOUT)));
    }

    @Override
    public boolean handles(@NonNull GlideUrl model) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        @NonNull
        @Override
        public ModelLoader<GlideUrl, InputStream> build(@NonNull MultiModelLoaderFactory multiFactory) {
            return new MediaUrlLoader();
        }

        @Override
        public void teardown() {
        }
    }
}
