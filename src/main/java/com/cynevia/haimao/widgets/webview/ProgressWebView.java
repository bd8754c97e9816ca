/*
 * A WebView that adds a thin horizontal ProgressBar as a child at its top and drives it from its
 * own WebChromeClient. The bar is shown and updated while a page loads and hidden once progress
 * reaches 100.
 */
package com.cynevia.haimao.widgets.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * 顶部带加载进度条的 WebView。进度由 WebChromeClient 更新，使用者可以自由替换 WebViewClient。
 */
public class ProgressWebView extends WebView {

    private ProgressBar progressBar;

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progressBar.setMax(100);
        // The height converts 3 dp to pixels by screen density; for example, 3 × 2.0 gives 6 px.
        // The absolute-layout params place the bar at x 0, y 0.
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT,
                (int) (3 * context.getResources().getDisplayMetrics().density), 0, 0));
        // The bar follows loading only while this chrome client stays installed. Setting another
        // one through setWebChromeClient would leave it frozen.
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (newProgress >= 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
    }
}
