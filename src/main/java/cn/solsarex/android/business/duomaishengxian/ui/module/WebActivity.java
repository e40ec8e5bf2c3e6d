package cn.solsarex.android.business.duomaishengxian.ui.module;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.solsarex.android.business.duomaishengxian.Constants;
import cn.solsarex.android.business.duomaishengxian.R;
import cn.solsarex.android.business.duomaishengxian.web.AndroidtoJs;

/**
 * Shows the page given in the extra "url" in a WebView. Its scripts reach the app through the
 * AndroidtoJs bridge, published to them under that name.
 */
public class WebActivity extends FullScreenActivity {

    private WebView mWebView;

    public static void openWebActivity(Context context, String url) {
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        mWebView = findViewById(R.id.web_view);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new AndroidtoJs(this), "AndroidtoJs");
        // Links open in this WebView rather than in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(Constants.url(getIntent().getStringExtra("url")));
    }

    /** Back steps through the page history first and closes the screen at its start. */
    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
