/*
 * Shows a web page in a ProgressWebView under a title bar with a back button. The page comes from
 * one of two intent extras, set by the jump overloads. A url extra opens directly. Otherwise a
 * code is sent to the server, and its reply supplies both the title and the url. When both extras
 * are present, the url wins.
 */
package com.cynevia.haimao.ui.mall;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.cynevia.haimao.R;
import com.cynevia.haimao.bean.CommonWebBean;
import com.cynevia.haimao.network.Network;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.widgets.webview.ProgressWebView;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 网页：直接打开给出的地址，或按编号向服务器查出静态页面再打开
 */
public class CommonWebActivity extends BaseActivity implements View.OnClickListener {
    private ProgressWebView webView;
    private TextView title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_web);
        ImageView back = findView(R.id.title_bar_left);
        back.setImageResource(R.mipmap.ic_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        title = findView(R.id.title_bar_title);
        webView = findView(R.id.common_web_view);
        // A plain WebViewClient keeps link clicks inside this WebView instead of handing them to
        // an outside browser.
        webView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra("url");
        // getIntExtra returns -1 when no code was set, so an intent with neither extra still
        // queries the server, for code -1.
        if (url != null) {
            webView.loadUrl(url);
        } else {
            loadPage(getIntent().getIntExtra("code", -1));
        }
    }

    private void loadPage(int code) {
        // The request runs on the io scheduler and results arrive on the main thread, because
        // onNext updates the title and the WebView.
        Network.getApi().getWebBeanByCode(String.valueOf(code))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CommonWebBean>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        Toast.makeText(CommonWebActivity.this, "页面加载失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onNext(CommonWebBean commonWebBean) {
                        // Only resultCode 200 with a data object loads a page; any other reply
                        // shows the server's msg as a toast and leaves the page blank and
                        // untitled.
                        if (commonWebBean.getResultCode() == 200 && commonWebBean.getData() != null) {
                            title.setText(commonWebBean.getData().getTitle());
                            webView.loadUrl(commonWebBean.getData().getUrl());
                        } else {
                            Toast.makeText(CommonWebActivity.this, commonWebBean.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_bar_left:
                finish();
                break;
        }
    }

    /**
     * Both overloads open this screen from any Context and differ only in which extra they set.
     */
    public static void jump(Context context, String url) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    public static void jump(Context context, int code) {
        Intent intent = new Intent(context, CommonWebActivity.class);
        intent.putExtra("code", code);
        context.startActivity(intent);
    }
}
