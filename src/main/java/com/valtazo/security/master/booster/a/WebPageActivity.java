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
import com.valtazo.security.master.booster.util.StringUtil2;

public class WebPageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b8);
        String url = getIntent().getStringExtra(EncryptedStrings.encryptedString24);
        String title = getIntent().getStringExtra(EncryptedStrings.encryptedString91);
        if (!StringUtil2.isNullOrEmpty(title)) {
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
        webView.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (Uri.parse(url).getScheme().equals(Constants.LINK_SCHEME)) {
                    String text = url.substring(url.indexOf(Constants.LINK_PAYLOAD_PREFIX) + Constants.LINK_PAYLOAD_PREFIX.length());
                    AppHelper.shareText(text);
                } else {
                    view.loadUrl(url);
                }
                return true;
            }
        });
        webView.setEventCallback(new LJWebView.EventCallback() {
            @Override
            public void onEvent(String event) {

            }
        });
        webView.loadPage(url);
    }

    @Override
    protected void finishOrOpenMain(boolean finishOnly) {
        super.finishOrOpenMain(finishOnly);

    }
}
