/*
 * Shows a web page whose URL and optional title come from intent extras, using an LJWebView with
 * zoom and JavaScript on and no caching. Links whose scheme matches Constants.LINK_SCHEME are
 * turned into shared text; all other links load in the same view.
 */
package com.valtazo.security.master.booster.a;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.valtazo.security.master.booster.R;
import com.valtazo.security.master.booster.common.Constants;
import com.valtazo.security.master.booster.y.EncryptedStrings;
import com.valtazo.security.master.booster.y.LJWebView;
import com.valtazo.security.master.booster.util.AppHelper;
import com.valtazo.security.master.booster.util.StringUtil;

public class WebPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b8);
        String url = getIntent().getStringExtra(EncryptedStrings.EXTRA_URL);
        String title = getIntent().getStringExtra(EncryptedStrings.EXTRA_TITLE);
        // The title view is shown only for a non-empty title.
        if (!StringUtil.isNullOrEmpty(title)) {
            findView(TextView.class, R.id.pm).setText(title);
            findView(TextView.class, R.id.pm).setVisibility(View.VISIBLE);
        }

        final LJWebView webView = findViewById(R.id.qh);
        webView.setBarHeight(8);
        webView.setClickable(true);
        webView.setUseWideViewPort(true);
        webView.setSupportZoom(true);
        webView.setBuiltInZoomControls(true);
        webView.setJavaScriptEnabled(true);
        // With caching off, every load fetches from the network.
        webView.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (Uri.parse(url).getScheme().equals(Constants.LINK_SCHEME)) {
                    // Shares the text after the first LINK_PAYLOAD_PREFIX; if the prefix is
                    // missing, indexOf gives -1 and the substring starts at the prefix length
                    // minus one.
                    String text = url.substring(url.indexOf(Constants.LINK_PAYLOAD_PREFIX) + Constants.LINK_PAYLOAD_PREFIX.length());
                    AppHelper.shareText(text);
                } else {
                    view.loadUrl(url);
                }
                // Returning true means the WebView does no loading of its own; other links are
                // loaded by the explicit loadUrl call.
                return true;
            }
        });
        webView.setTitleListener(new LJWebView.TitleListener() {
            @Override
            public void onTitleReceived(String title) {

            }
        });
        webView.loadPage(url);
    }

    @Override
    protected void finishOrOpenMain(boolean finishOnly) {
        super.finishOrOpenMain(finishOnly);

    }
}
