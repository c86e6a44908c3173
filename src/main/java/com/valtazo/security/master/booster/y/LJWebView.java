/*
 * A FrameLayout that holds a WebView created in code, with a horizontal ProgressBar layered over
 * its top. The WebChromeClient installed in the constructor feeds load progress to the bar, hiding
 * it at 100 and showing it again while a page loads. The same client forwards page titles to
 * whichever TitleListener is set at that moment. The other setters pass straight through to the
 * WebView's settings or client.
 */
package com.valtazo.security.master.booster.y;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A WebView with a thin loading bar along its top edge. The page title, once received, is passed
 * to the TitleListener.
 */
public class LJWebView extends FrameLayout {

    public interface TitleListener {
        void onTitleReceived(String title);
    }

    private final WebView webView;
    private final ProgressBar progressBar;
    private TitleListener titleListener;

    public LJWebView(Context context) {
        this(context, null);
    }

    public LJWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The WebView is added before the bar, and a FrameLayout draws later children on top, so
        // the bar stays visible above the page.
        webView = new WebView(context);
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The horizontal style attribute gives a linear bar instead of a spinner; a max of 100
        // matches the 0 to 100 progress that WebChromeClient reports.
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // No method here replaces this chrome client, so progress and title forwarding stay in
        // place for the view's life.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The listener is read when the callback fires, so it can be set before or after
                // loading starts; with none set, titles are dropped.
                if (titleListener != null) {
                    titleListener.onTitleReceived(title);
                }
            }
        });
    }

    /**
     * Height of the loading bar in dp.
     */
    public void setBarHeight(int dp) {
        // Converts dp to pixels with the display density: 3 dp at density 2.0 gives 6 px. The
        // layout params exist because addView set them in the constructor.
        progressBar.getLayoutParams().height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
        progressBar.requestLayout();
    }

    public void setUseWideViewPort(boolean use) {
        webView.getSettings().setUseWideViewPort(use);
    }

    public void setSupportZoom(boolean support) {
        webView.getSettings().setSupportZoom(support);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        webView.getSettings().setBuiltInZoomControls(enabled);
    }

    public void setJavaScriptEnabled(boolean enabled) {
        webView.getSettings().setJavaScriptEnabled(enabled);
    }

    public void setCacheMode(int mode) {
        webView.getSettings().setCacheMode(mode);
    }

    /**
     * The client is handed straight to the WebView; this class installs none of its own.
     */
    public void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    public void setTitleListener(TitleListener listener) {
        this.titleListener = listener;
    }

    public void loadPage(String url) {
        webView.loadUrl(url);
    }
}
