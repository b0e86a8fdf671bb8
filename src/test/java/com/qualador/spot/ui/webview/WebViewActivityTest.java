/*
 * Opens the in-app browser with a link passed under the "LINK" extra and checks that it loads and
 * shows the link with JavaScript on, hides its progress bar once loading reaches 100 percent,
 * shares the link with the app's sign-off text, and closes on back. A second test shows that links
 * with a password-reset path start with the share button hidden.
 */
package com.qualador.spot.ui.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.qualador.spot.R;
import com.qualador.spot.SpotApplication;
import com.qualador.spot.SpotTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

public class WebViewActivityTest extends SpotTestBase {

    /**
     * Every test goes through here, so each one gets a browser that has been created, started and
     * resumed for its link.
     */
    private static WebViewActivity open(String link) {
        Intent intent = new Intent(SpotApplication.getApp(), WebViewActivity.class).putExtra("LINK", link);
        return Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
    }

    @Test
    public void loadsTheLinkWithProgressAndSharesIt() {
        WebViewActivity activity = open("https://shop.example/products/2");
        WebView webView = activity.findViewById(R.id.web_view);
        // The shadow WebView records the URL passed to loadUrl, which is how the test sees what
        // was requested.
        assertEquals("https://shop.example/products/2", shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://shop.example/products/2", ((TextView) activity.findViewById(R.id.url)).getText().toString());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        View progress = activity.findViewById(R.id.progress_bar);
        // No page really loads under Robolectric, so progress is reported by hand through the
        // chrome client; at 100 the bar must become GONE.
        shadowOf(webView).getWebChromeClient().onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());

        activity.findViewById(R.id.share).performClick();
        // Sharing goes through a chooser: the started intent is the chooser, and the actual
        // ACTION_SEND intent is carried inside it under EXTRA_INTENT.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text is the link, one space, then the app's sign-off string.
        assertEquals("https://shop.example/products/2 " + activity.getString(R.string.sent_from_spot),
                send.getStringExtra(Intent.EXTRA_TEXT));

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void passwordResetLinksCannotBeShared() {
        // The button is hidden as soon as the page opens, with no click needed.
        WebViewActivity activity = open("https://offers.example/password_reset/abc");
        assertEquals(View.GONE, activity.findViewById(R.id.share).getVisibility());
    }
}
