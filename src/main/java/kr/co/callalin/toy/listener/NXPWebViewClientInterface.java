package kr.co.callalin.toy.listener;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * The WebViewClient calls a banner web view forwards to its owner.
 */
public interface NXPWebViewClientInterface {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    /**
     * Same sense as WebViewClient.shouldOverrideUrlLoading: true means the web view does not load
     * the url itself.
     */
    boolean shouldOverrideUrlLoading(WebView view, String url);

    /**
     * The form of WebViewClient.onReceivedError that takes an int error code and the failing url.
     */
    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);
}
