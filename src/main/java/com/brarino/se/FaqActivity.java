/*
 * Shows the page at Constants.INDEX_URL in a WebView below the custom title bar, and closes the
 * screen when the title bar's left button is tapped.
 */
package com.brarino.se;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.brarino.se.base.BaseActivity;
import com.brarino.se.common.Constants;

/**
 * FAQ screen: the site's page in a WebView under the custom title bar, whose left button closes.
 */
public class FaqActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);
        bindTitleBar(R.id.titlebar);
        titlebar.setLeftText(getString(R.string.close));
        titlebar.setTitle(getString(R.string.faq_title));
        titlebar.setOnClickListener(this);

        WebView webView = findViewById(R.id.faq_webview);
        webView.loadUrl(Constants.INDEX_URL);
    }

    @Override
    public void onClick(View view) {
        // The title bar reports its clicks here. Only the left button's id ends the screen, so any
        // other view the title bar reports does nothing.
        if (view.getId() == R.id.title_left_btn) {
            finish();
        }
    }
}
