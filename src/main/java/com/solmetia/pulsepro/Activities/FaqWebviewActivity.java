/*
 * Shows FAQ content in a WebView. It configures the view, requests the FAQ text for the device's
 * language and, if a body arrives, loads the returned HTML string into the view. A failed or empty
 * response leaves the page blank. Up closes the screen directly.
 */
package com.solmetia.pulsepro.Activities;

import android.os.Bundle;
import android.view.MenuItem;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import app.model3.FaqContent;

import com.solmetia.pulsepro.R;

import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FaqWebviewActivity extends BaseActivity {

    private Toolbar toolbar;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.faq));
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        webView = findViewById(R.id.web_view);

        // These settings are applied before any content loads: DOM storage, file access,
        // JavaScript, and mixed content in compatibility mode.
        WebSettings webSettings = webView.getSettings();
        webSettings.setDomStorageEnabled(true);
        String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // The language is the default locale's language code, for example "en". "FAQ" names the
        // kind of content requested.
        apiService.getFaqContent(Locale.getDefault().getLanguage(), "FAQ").enqueue(new Callback<FaqContent>() {
            @Override
            public void onFailure(Call<FaqContent> call, Throwable t) {
            }

            @Override
            public void onResponse(Call<FaqContent> call, Response<FaqContent> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The HTML string is loaded with a fixed base URL, against which relative
                    // references in the content resolve. UTF-8 is the declared encoding and no
                    // history URL is set.
                    webView.loadDataWithBaseURL("Https://base.example", response.body().getContent(), "text/html", "UTF-8", null);
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Respond to the action bar's Up/Home button
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

}
