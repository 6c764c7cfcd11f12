package kr.co.callalin.mdev.android.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client that answers a page's file input with the system picker. The activity's result
 * for request code 1 is handed back through the kept callbacks.
 */
public class NXWebChromeClient extends WebChromeClient {

    /**
     * onActivityResult must match this code to route the picker's answer to the kept callbacks.
     */
    public static final int FILE_CHOOSER_REQUEST_CODE = 1;

    protected Activity activity;
    private ValueCallback<Uri[]> filePathCallback;
    private ValueCallback<Uri> uploadMessage;

    public NXWebChromeClient(Activity activity) {
        this.activity = activity;
    }

    /**
     * Opens the picker for images; the caller has kept the callback that gets the answer.
     */
    protected void showFileSelector() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // CATEGORY_OPENABLE limits the picker to items that can be opened as a stream.
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        activity.startActivityForResult(Intent.createChooser(intent, "File Chooser"), FILE_CHOOSER_REQUEST_CODE);
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // A chooser still open is answered with nothing before the new one takes its place.
        if (this.filePathCallback != null) {
            this.filePathCallback.onReceiveValue(null);
        }
        this.filePathCallback = filePathCallback;
        showFileSelector();
        // True tells the WebView this client answers filePathCallback, with null when nothing was
        // picked. Until it is answered, the page's file input won't open again.
        return true;
    }

    public ValueCallback<Uri[]> getFilePathCallback() {
        return filePathCallback;
    }

    /**
     * Any callback still held here when the next chooser opens is answered with null.
     */
    public void setFilePathCallback(ValueCallback<Uri[]> filePathCallback) {
        this.filePathCallback = filePathCallback;
    }

    public ValueCallback<Uri> getUploadMessage() {
        return uploadMessage;
    }

    public void setUploadMessage(ValueCallback<Uri> uploadMessage) {
        this.uploadMessage = uploadMessage;
    }
}
