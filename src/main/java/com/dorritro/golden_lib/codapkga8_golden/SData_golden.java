/*
 * Shows a web page in a WebView, with a progress bar that is hidden once the page finishes
 * loading. The page comes from the "type" extra: only "hplay", in any letter case, loads
 * pages.php?id=1 under the base URL, and any other value leaves the WebView empty. Back and the
 * home button first step back through the WebView history and only then start the data home
 * screen.
 */
package com.dorritro.golden_lib.codapkga8_golden;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import api.ApiClient;

import com.dorritro.golden_lib.R;

public class SData_golden extends androidx.appcompat.app.AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;

    private void loadPage(String url) {
        // Turns JavaScript on; wide viewport with overview mode scales the page to fit the screen
        // width.
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.getSettings().setUseWideViewPort(true);
        this.webView.getSettings().setLoadWithOverviewMode(true);
        this.webView.setWebViewClient(new WebViewClient() {
            // This legacy callback is empty, and the newer one below forwards to it, so load
            // errors cause no visible reaction.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest req, WebResourceError rerr) {
                // Forward to the legacy callback
                onReceivedError(view, rerr.getErrorCode(), rerr.getDescription().toString(), req.getUrl().toString());
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                // Hides the progress bar once the page has finished loading.
                progressBar.setVisibility(View.GONE);
            }
        });
        this.webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Steps back through pages inside the WebView while it has history; only then does it
        // leave for the data home screen, without finishing this activity.
        boolean isBack = this.webView.canGoBack();
        if (isBack) {
            this.webView.goBack();
        } else {
            Intent intent = new Intent(this.getBaseContext(), DataHome_golden.class);
            this.startActivity(intent);
            overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ApiClient.init(this.getApplicationContext());
        this.setContentView(R.layout.web_page);

        String title = "";
        String url = "";
        // Without extras the title and URL stay empty strings, so no page is loaded.
        if (this.getIntent().getExtras() != null) {
            title = this.getIntent().getStringExtra("title");
            url = this.getIntent().getStringExtra("type");
        }

        this.getSupportActionBar().setTitle(title);
        this.progressBar = this.findViewById(R.id.progressBar);
        this.webView = this.findViewById(R.id.webView);

        if (url.equalsIgnoreCase("hplay")) {
            url = getString(R.string.base_url) + "pages.php?id=1";
            this.loadPage(url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            boolean isBack = this.webView.canGoBack();
            if (isBack)
                this.webView.goBack();
            else {
                Intent intent = new Intent(this.getBaseContext(), DataHome_golden.class);
                startActivity(intent);
                overridePendingTransition(R.anim.back_enter, R.anim.back_exit);
            }
        }

        return super.onOptionsItemSelected(item);
    }

}
