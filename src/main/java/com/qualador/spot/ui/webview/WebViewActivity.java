/*
 * Shows a web page whose URL comes from the "LINK" intent extra, with the URL text in a header, a
 * load progress bar, a share button and a back button. JavaScript is enabled, and a
 * WebChromeClient feeds load progress into the bar and hides it at 100. Share sends the link plus
 * a localized suffix as plain text through a system chooser. The share button is hidden for links
 * containing "password_reset".
 */
package com.qualador.spot.ui.webview;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qualador.spot.R;
import com.qualador.spot.ui.BaseActivity;

public class WebViewActivity extends BaseActivity  {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_view_activity);
        final ProgressBar pb = findViewById(R.id.progress_bar);
        // getStringExtra returns null when the intent has no "LINK" extra.
        String link = getIntent().getStringExtra("LINK");
        ((TextView)findViewById(R.id.url)).setText(link);
        WebView webView = findViewById(R.id.web_view);
        // A plain WebViewClient keeps followed links inside this WebView instead of passing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                pb.setProgress(progress);
                // The bar is hidden at 100 and nothing here shows it again, so later page loads in
                // the same WebView show no progress.
                if(progress ==100){
                    pb.setVisibility(View.GONE);
                }
            }
        });
        webView.loadUrl(link);

        // For example, a link containing "…/password_reset/…" hides share; the click listener
        // below is still attached, but the view is gone.
        if (link != null && link.contains("password_reset")) {
            findViewById(R.id.share).setVisibility(View.GONE);
        }


        findViewById(R.id.share).setOnClickListener(v -> {
            // The shared text is the raw link, one space, then the localized sent_from_spot
            // string.
            String text = link + " " + getString(R.string.sent_from_spot);
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_using)));
        });

        findViewById(R.id.back).setOnClickListener(v -> finish());

    }


}
