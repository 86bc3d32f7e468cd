/*
 * WebViewClient for the com.tencent.smtt WebView that ties page loading to the activity's progress
 * dialog: onPageStarted shows it and onPageFinished hides it.
 */
package cn.valririo.toolkit;

import android.graphics.Bitmap;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * Shows the activity's progress dialog while a page loads and keeps links in the same view.
 */
public class JiaWebViewClient extends WebViewClient {
    private BaseActivity activity;

    public JiaWebViewClient(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Loading the URL here and returning true keeps the navigation inside this WebView instead
        // of handing it to another app.
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        activity.showProgressDialog();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.hideProgressDialog();
    }
}
