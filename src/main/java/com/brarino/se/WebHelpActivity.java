/*
 * Shows a bundled HTML help page from the app's assets in a WebView with JavaScript enabled. Links
 * using the file scheme keep loading inside the view, and every other link is handed to an
 * external app through ACTION_VIEW. Two WebViewClient variants cover the request-based callback on
 * API 24 and later and the string-based one before it. Back moves through the WebView history
 * before it leaves the screen.
 */
package com.brarino.se;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class WebHelpActivity extends Activity {

    WebView lWebView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webhelp);
        String lInstallationDir = null;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            lInstallationDir = extras.getString("INSTALLATION_PATH");
        }
        lWebView = findViewById(R.id.webView);
        lWebView.getSettings().setJavaScriptEnabled(true);
        lWebView.setBackgroundColor(Color.DKGRAY);
        String lHelpIndex = "index.htm";
        if (lInstallationDir != null && lInstallationDir.endsWith("/")) {
            lHelpIndex = "index.htm";
        }
        lWebView.loadUrl("file:///android_asset/"
                + lHelpIndex);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            lWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                    String url;

                    // 로컬 파일은 WebView 안에서, 그 외 링크는 외부 앱으로 연다
                    if (request.getUrl().getScheme().equals("file")) {
                        url = request.getUrl().toString();
                        view.loadUrl(url);
                    } else {

                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));

                    }

                    // Returning true tells WebView that this callback handled the URL, so file
                    // links load only through the explicit loadUrl above and other links only
                    // through the external app.
                    return true;
                }
            });
        } else {
            lWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    if (Uri.parse(url).getScheme().equals("file")) {
                        view.loadUrl(url);
                    } else {
                        view.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                    }
                    return true;
                }
            });
        }
        lWebView.requestFocus();

    }

    @Override
    public void onBackPressed() {
        // Pages opened inside the view are walked back first, and the activity's default back
        // handling closes the screen only when no history remains.
        if (lWebView.canGoBack()) {
            lWebView.goBack();
        } else {
            super.onBackPressed();
        }
        // Focus returns to the WebView after either branch so that it goes on receiving key input.
        lWebView.requestFocus();
    }

}
