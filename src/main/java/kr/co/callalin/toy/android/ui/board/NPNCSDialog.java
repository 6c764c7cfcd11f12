/*
 * Shows a support page in a titled web dialog whose address is built from the dialog's arguments,
 * and lets that page receive uploaded images. newInstance stores the theme, title, base url and a
 * JSON string in the arguments. initContent then calls initUrl, which appends device and question
 * parameters and keeps the result in ncsUrl for getURL. uploadImage posts a picked file as
 * multipart form data on a background thread; if the server reports the stored file, it runs
 * script in currentWebView that adds a list entry with a delete button. The WebViewClient injects
 * a JavaScript bridge object on some releases and shows or hides the back button by history.
 */
package kr.co.callalin.toy.android.ui.board;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.Gson;
import com.callalin.core.requestpostman.constants.NXToyServerURL;
import com.callalin.core.util.NXStringUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.List;
import java.util.Map;

import kr.co.callalin.mdev.android.util.NXFileUtil;
import kr.co.callalin.mdev.network.NXHttpURLRequestResult;

import org.json.JSONException;
import org.json.JSONObject;

public class NPNCSDialog extends NPWebDialogTitleBar {

    public static final String TAG = "NPNCSDialog";

    /**
     * Argument key for the JSON string from which initUrl reads the questionInfos list.
     */
    private static final String KEY_EXTRA_DATA = "jsonParams";

    /**
     * Final page address, which getURL returns as it stands; it is an empty string until initUrl
     * has run.
     */
    private String ncsUrl = "";

    public static NPNCSDialog newInstance(Activity activity, String title, String url, String jsonParams) {
        NPNCSDialog ncsDialog = new NPNCSDialog();
        Bundle bundle = new Bundle();
        bundle.putInt("android:theme", getToyDefaultTheme(activity));

        bundle.putString("title", title);
        bundle.putString("url", url);
        bundle.putString(KEY_EXTRA_DATA, jsonParams);
        ncsDialog.setArguments(bundle);
        return ncsDialog;
    }

    /**
     * Appends parameters with a leading "&", so the url argument must already contain a query
     * string. With no JSON the url is kept unchanged. Otherwise P1 is the device model and P2 is
     * "Android+OS" plus the release, both appended unencoded. Each entry of questionInfos follows
     * as P3, P4 and so on, URL-encoded as UTF-8; for example, two questions "a b" and "c" add
     * "&P3=a+b&P4=c".
     */
    public void initUrl() {
        String jsonParams = getArguments().getString(KEY_EXTRA_DATA);

        StringBuilder sb = new StringBuilder();
        sb.append(getArguments().getString("url", ""));

        List<String> questionParams = null;
        if (NXStringUtil.isNotNull(jsonParams)) {
            Gson gson = new Gson();
            // Gson maps the JSON object into a generic Map, so questionInfos is read as a list of
            // strings. If that key is absent, questionParams is null and only P1 and P2 are added.
            Map<String, List<String>> listMap = gson.fromJson(jsonParams, Map.class);
            questionParams = listMap.get("questionInfos");

            sb.append("&").append("P1").append("=").append(Build.MODEL);
            sb.append("&").append("P2").append("=").append("Android+").append("OS").append(Build.VERSION.RELEASE);

            if (questionParams != null && questionParams.size() > 0) {
                for (int i = 0; i < questionParams.size(); i++) {
                    sb.append("&").append("P").append(i+3).append("=");
                    try {
                        // If the encoding throws, the exception is only logged and the parameter
                        // keeps an empty value after its "=".
                        sb.append(URLEncoder.encode(questionParams.get(i), "UTF-8"));
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        this.ncsUrl = sb.toString();
    }

    @Override
    public void initContent(Dialog dialog) {
        // initUrl runs after the base setup, so ncsUrl is rebuilt on each initContent call from
        // the current arguments.
        super.initContent(dialog);
        initUrl();
    }

    @Override
    public String getURL() {
        return ncsUrl;
    }

    private static String encodeForScriptHtml(String value) {
        // HTML-encoding comes first and turns quotes, angle brackets and ampersands into entities.
        // A file name therefore cannot close the double-quoted script string or open tags in the
        // appended list item. The escapes below run afterwards and leave those entities intact.
        String encoded = TextUtils.htmlEncode(value);
        StringBuilder out = new StringBuilder(encoded.length());
        for (int i = 0; i < encoded.length(); i++) {
            char c = encoded.charAt(i);
            // Backslashes are doubled so the script literal keeps them as written; a\b becomes
            // a\\b.
            if (c == '\\') {
                out.append("\\\\");
            } else if (c == '%') {
                out.append("\\x25");
            } else if (c < 0x20 || c == '\u2028' || c == '\u2029') {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * The Uri is resolved to a File on the calling thread, and all network work happens in
     * doInBackground. onPostExecute then loads the returned script into currentWebView on the UI
     * thread, and loads nothing when the result is empty.
     */
    @Override
    protected void uploadImage(final Uri uri) {
        final File file = NXFileUtil.uriToFile(activity, uri);

        new AsyncTask<Void, Void, String>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected String doInBackground(Void... params) {
                // Stays empty on each failure path: a missing file, no request stream, a status
                // other than 200, or a response without usable file data.
                String returnValue = "";

                if (file.exists()) {
                    String lineEnd = "\r\n";
                    String twoHyphens = "--";
                    // The boundary separates the single form part. The part starts with "--" plus
                    // the boundary, and the body ends with "--", the boundary and "--".
                    String boundary = "*******boundary*******";

                    URL connectUrl = null;
                    try {
                        connectUrl = new URL("https://support.example/Common/FileUploadPost");
                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    }

                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) connectUrl.openConnection();
                        conn.setRequestMethod("POST");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    // This header announces the same boundary that the body writes below; the
                    // server can only split the parts if the two match.
                    conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                    conn.setRequestProperty("Accept", "*/*");
                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);

                    DataOutputStream dataOutputStream = null;
                    try {
                        dataOutputStream = new DataOutputStream(conn.getOutputStream());

                        // Writes the part header: the opening boundary, the form field saveFile
                        // with the file name, a Content-Type guessed from the file extension, the
                        // transfer encoding, and the blank line that ends the headers before the
                        // raw bytes.
                        dataOutputStream.writeBytes(twoHyphens + boundary + lineEnd);
                        dataOutputStream.writeBytes("Content-Disposition: form-data; name=\"saveFile\"; filename=\""
                                + file.getName() + "\"" + lineEnd);
                        dataOutputStream.writeBytes("Content-Type: " + URLConnection.guessContentTypeFromName(file.getName()));
                        dataOutputStream.writeBytes(lineEnd);
                        dataOutputStream.writeBytes("Content-Transfer-Encoding: binary");
                        dataOutputStream.writeBytes(lineEnd);
                        dataOutputStream.writeBytes(lineEnd);

                        dataOutputStream.flush();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Without an output stream there is nothing to send, so the connection is
                    // dropped and the empty result is returned.
                    if (dataOutputStream == null) {
                        conn.disconnect();
                        return returnValue;
                    }

                    // Copies the file in chunks of up to 65535 bytes straight into the request
                    // body, so the file is never held in memory as a whole.
                    int bytesRead, maxBufferSize = 65535;
                    byte[] buffer = new byte[maxBufferSize];

                    try {
                        FileInputStream fileInputStream = new FileInputStream(file);
                        bytesRead = fileInputStream.read(buffer);
                        while (bytesRead != -1) {
                            dataOutputStream.write(buffer, 0, bytesRead);
                            bytesRead = fileInputStream.read(buffer);
                        }

                        // A CRLF ends the file data, then the boundary with trailing hyphens
                        // closes the multipart body.
                        dataOutputStream.writeBytes(lineEnd);
                        dataOutputStream.writeBytes(twoHyphens + boundary + twoHyphens);
                        dataOutputStream.writeBytes(lineEnd);

                        fileInputStream.close();

                        dataOutputStream.flush();
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    int responseCode = 0;
                    try {
                        // getResponseCode completes the request and waits for the status. If it
                        // fails, responseCode stays 0 and the response is skipped.
                        responseCode = conn.getResponseCode();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    if (responseCode == 200) {
                        NXHttpURLRequestResult httpURLRequestResult = new NXHttpURLRequestResult();
                        httpURLRequestResult.responseHeaders = conn.getHeaderFields();

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        InputStream is = null;
                        byte[] buf = new byte[maxBufferSize];

                        try {
                            is = new BufferedInputStream(conn.getInputStream());

                            int len;
                            // Reads the whole response body into memory before decoding it.
                            while ((len = is.read(buf)) != -1) {
                                baos.write(buf, 0, len);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        httpURLRequestResult.bytes = baos.toByteArray();

                        // Decoded with the platform default charset.
                        String resultString = new String(httpURLRequestResult.bytes, 0, httpURLRequestResult.bytes.length);

                        try {
                            is.close();
                            baos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                        int fileID = 0;
                        int fileSize = 0;
                        String fileName = "";
                        try {
                            // The response must hold a File object with integer ID and Size and a
                            // string Name. A missing key throws JSONException, which keeps the
                            // zero and empty defaults, so no script is built.
                            JSONObject responseJson = new JSONObject(resultString);
                            JSONObject fileData = (JSONObject) responseJson.get("File");

                            if (file != null) {
                                fileID = (Integer) fileData.get("ID");
                                fileSize = (Integer) fileData.get("Size");
                                fileName = (String) fileData.get("Name");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Script is built only for a nonzero ID and size and a non-empty name. It
                        // calls $(...).append on the element whose id is tagId, adding an li that
                        // holds a delete button and then the escaped name. The button carries the
                        // size in data-file-totalsize and the ID as its value; ID 7, size 1024 and
                        // name a.png give a button with value 7, followed by the text a.png.
                        if (fileID != 0 && fileSize != 0 && NXStringUtil.isNotNull(fileName)) {
                            StringBuilder sScript = new StringBuilder();
                            sScript.append("javascript:")
                                    .append("$(\"#").append(tagId).append("\").")
                                    .append("append(")
                                    .append("\"<li>")
                                    .append("<button type='button' onclick='deleteFile(this)' class='btn_delete' data-file-totalsize='")
                                    .append(fileSize)
                                    .append("' value='").append(fileID).append("'>파일 삭제</button>")
                                    .append(encodeForScriptHtml(fileName))
                                    .append("</li>\")");

                            returnValue = sScript.toString();
                        }
                    }//endif

                    // The request stream is closed only after the response has been read, then the
                    // connection is released.
                    try {
                        dataOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    conn.disconnect();
                }//endif file.exists()

                return returnValue;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                if (NXStringUtil.isNotNull(result)) {
                    // Loading a javascript: URL runs the script in the current page instead of
                    // navigating away.
                    currentWebView.loadUrl(result);
                }
            }
        }.execute();
    }

    @Override
    public WebViewClient getWebViewClient() {
        return new NPWebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Only on releases whose version string starts with 4.4, each finished page gets a
                // global toyClientJS object. Its popImage(popupId) calls
                // window.Android.open(popupId) and returns that result.
                if (android.os.Build.VERSION.RELEASE.startsWith("4.4")) {
                    StringBuilder javascriptInferface = new StringBuilder();
                    javascriptInferface.append("javascript").append(":");
                    javascriptInferface.append("toyClientJS").append(" = ");
                    javascriptInferface.append("{ popImage");
                    javascriptInferface.append(":");
                    javascriptInferface.append(" function").append("(popupId)");
                    javascriptInferface.append(" { return ");
                    javascriptInferface.append("window.Android");
                    javascriptInferface.append(".");
                    javascriptInferface.append("open(popupId)");
                    javascriptInferface.append(";");
                    javascriptInferface.append(" } ");
                    javascriptInferface.append("}");

                    view.loadUrl(javascriptInferface.toString());
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void checkCanGoBack(WebView view, String url) {
                // On the page server's /cc page, the history is cleared and the back button
                // hidden, so that page becomes the bottom of navigation. On other pages the button
                // is shown when there is history to go back to; otherwise its visibility is left
                // unchanged.
                if (url.equals(NXToyServerURL.getPageServerURL() + "/cc")) {
                    view.clearHistory();

                    if (backButton != null)
                        backButton.setVisibility(View.INVISIBLE);
                } else if (view.canGoBack()) {
                    if (backButton != null)
                        backButton.setVisibility(View.VISIBLE);
                }
            }
        };
    }
}
