/*
 * Queues image-saving jobs on a single background thread and writes the images of a list of
 * discounts into a folder as .jpg files. addTask hands a job to the executor, and runTask picks
 * the URL and file name for each discount from the job's call key. mediaUrl moves known media
 * hosts onto the Retrofit base URL, and download streams the body into a .part file that is then
 * renamed onto the target. A failure on one discount is logged, and the loop goes on with the
 * next. The one instance and its thread are shared by all callers.
 */
package com.qualador.spot.utils;

import android.content.Context;
import android.util.Log;

import com.qualador.spot.data.model.DiscountUserView;
import com.qualador.spot.data.remote.RetrofitClientInstance;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Saves the images of discounts into the app's own directories, one task after the other, so they can be shown offline.
 * LOGO: the company logo as {@code <owner>.jpg}; PRODUCT: the product icon as {@code <offerId>.jpg};
 * P_TYPE: the product type image as {@code <productTypeName>.jpg} (in owner and type names "/" is replaced by "_").
 */
public class ImageDownloadManager {

    /**
     * Only DOWNLOAD exists; runTask returns at once for any other value, null included.
     */
    public enum Task {
        DOWNLOAD
    }

    /**
     * One queued job. Any callKey other than LOGO or PRODUCT falls to the product-type branch, and
     * dirPath is the folder that receives the files.
     */
    public static class ImageDownloadTask {
        private String callKey;
        private Task task;
        private List<DiscountUserView> discounts;
        private String dirPath;

        public ImageDownloadTask(String callKey, Task task, List<DiscountUserView> discounts, String dirPath) {
            this.callKey = callKey;
            this.task = task;
            // The list is copied, so adding to or removing from the caller's list after queueing
            // does not change what the running loop walks.
            this.discounts = new ArrayList<>(discounts);
            this.dirPath = dirPath;
        }
    }

    /**
     * Matched as prefixes by mediaUrl, in this order; the first match wins.
     */
    private static final String[] MEDIA_HOSTS = {"https://offers.example/", "https://server.example/", "https://app.offers.example/"};

    /**
     * Created lazily by getInstance and never replaced inside this class.
     */
    private static ImageDownloadManager instance;

    /**
     * With one worker thread, jobs run strictly in the order addTask received them, and no two
     * downloads write at the same time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private ImageDownloadManager() {
    }

    /**
     * Synchronized, so two threads calling at once cannot each create an instance.
     */
    public static synchronized ImageDownloadManager getInstance(Context context) {
        if (instance == null) {
            instance = new ImageDownloadManager();
        }
        return instance;
    }

    /**
     * Returns at once; the downloads happen later on the executor's thread.
     */
    public void addTask(final ImageDownloadTask task) {
        executor.execute(() -> runTask(task));
    }

    private void runTask(ImageDownloadTask task) {
        if (task.task != Task.DOWNLOAD) {
            return;
        }

        // The try sits inside the loop, so a null field, a bad URL or an HTTP error skips only
        // that discount.
        for (DiscountUserView discount : task.discounts) {
            try {
                String url;
                String fileName;

                switch (task.callKey) {
                    case "LOGO":
                        url = discount.getCompanyLogo();
                        // Replacing "/" keeps the name a single file instead of a subfolder path,
                        // e.g. owner "A/B" becomes A_B.jpg.
                        fileName = discount.getOwner().replace("/", "_");
                        break;
                    case "PRODUCT":
                        url = discount.getProductIcon();
                        fileName = String.valueOf(discount.getOfferId());
                        break;
                    default:
                        url = discount.getProductTypeImage();
                        fileName = discount.getProductTypeName().replace("/", "_");
                        break;
                }

                // A null URL makes mediaUrl throw, and that exception is caught below like any
                // other.
                download(mediaUrl(url), new File(task.dirPath, fileName + ".jpg"));
            } catch (Exception e) {
                // Only the message is logged, not the stack trace.
                Log.i("IMAGE_DOWNLOAD", task.callKey + " failed: " + e.getMessage());
            }
        }
    }

    /**
     * The media hosts the models name are served by the server that the base-URL setting points at.
     */
    static String mediaUrl(String url) {
        for (String host : MEDIA_HOSTS) {
            if (url.startsWith(host)) {
                // Retrofit requires its base URL to end in "/", so leading slashes are stripped
                // from the rest to avoid a doubled slash.
                return RetrofitClientInstance.getRetrofitInstance().baseUrl() + url.substring(host.length()).replaceFirst("^/+", "");
            }
        }
        // URLs on any other host are used as given.
        return url;
    }

    private void download(String url, File target) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // Each limit is 15 seconds; a timeout surfaces as an IOException to runTask.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);

        try {
            // Any status other than 200 counts as failure, 204 and 304 included.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
            }

            // The body goes to a .part file first, so a failed copy never leaves a half-written
            // file under the .jpg name.
            File temp = new File(target.getPath() + ".part");

            // try-with-resources closes both streams before the rename, so every byte is on disk
            // by then.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int read;
                // read may return fewer bytes than the buffer holds, so only that count is
                // written; -1 marks the end.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }

            // renameTo reports failure by returning false rather than throwing, so the leftover
            // .part is removed and an IOException is raised for runTask to log.
            if (!temp.renameTo(target)) {
                temp.delete();
                throw new IOException("cannot write " + target);
            }
        } finally {
            // The connection is released on every path, including the non-200 throw.
            connection.disconnect();
        }
    }
}
