/*
 * Runs one HTTP GET as an AsyncTask and reports the outcome to an IAsyncCaller. The constructor
 * stores the caller, URL and query pairs, and installs the shared response cache if none is
 * present. doInBackground builds the final URL and sends the SDK header and any WebView cookies.
 * It reads a 200 body in chunks while publishing progress, and stores returned cookies. Each
 * failure becomes a ConnectionErrors value plus message. On the UI thread, progress becomes a
 * percentage and the outcome goes to the matching caller method.
 */
package com.alnolin.android.sdk.core;

import android.content.Context;
import android.net.http.HttpResponseCache;
import android.os.AsyncTask;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alnolin.android.sdk.core.interfaces.IAsyncCaller;
import com.alnolin.android.sdk.core.interfaces.IAsyncCallerWithProgressUpdate;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.conn.ConnectTimeoutException;

public class LegoHTTPGetHandler extends AsyncTask<String, TransportProgress, TransportResult> {

	/**
	 * May be null; then progress, cancellation and result are simply not delivered.
	 */
	private IAsyncCaller req = null;
	private String requestUrl = null;
	/**
	 * Must be non-null because doInBackground reads its size; an empty list leaves the URL
	 * unchanged.
	 */
	private List<NameValuePair> urlGetVars = null;

	/**
	 * Starts empty; only while it is empty does the request carry a JSON Content-Type header.
	 */
	private String contentType;

	private Context ctx = null;

	private HttpURLConnection httpURLConnection;
	private StringBuilder builder;
	private BufferedReader reader;

	/**
	 * The response cache is process-wide, so only the first handler in a process installs it;
	 * later ones find getInstalled non-null and skip setup.
	 */
	public LegoHTTPGetHandler(IAsyncCaller request, Context context, String url, List<NameValuePair> getVars) {
		this.req = request;
		this.requestUrl = url;
		this.urlGetVars = getVars;
		this.contentType = "";
		this.ctx = context;

        // Checks if HttpResponse is installed - if not it installs it.
        // It also checks if there is enough memory available (10 MB) and fails silently if not.
        if(HttpResponseCache.getInstalled() == null) {
            CacheUtil cacheUtil = new CacheUtil();
            cacheUtil.setupCache(context);
        }
	}

	public void SetContentType(String contentType) {
		this.contentType = contentType;
	}

	// Go do stuff in the background
	@Override
	protected TransportResult doInBackground(String... params) {
		String cookieTemp = null;

        TransportResult transportResult = new TransportResult();
        TransportProgress transportProgress = new TransportProgress();

		// Example: url "a/b?x=1" with pair y=2 becomes "a/b?x=1&y=2", while "a/b" becomes
		// "a/b?y=2"; pairs are form-encoded as UTF-8, so a space becomes "+".
		if(urlGetVars.size() > 0) {
			if(!requestUrl.contains("?")) {
				requestUrl += "?";
			}
			else {
				requestUrl += "&";
			}

			requestUrl += URLEncodedUtils.format(urlGetVars, "UTF-8");
		}

		try {
            URL urlPathNew = new URL(requestUrl);
			this.httpURLConnection = (HttpURLConnection)urlPathNew.openConnection();
			this.httpURLConnection.setReadTimeout(CoreSettings.TIME_OUT_SOCKET);
			this.httpURLConnection.setConnectTimeout(CoreSettings.TIME_OUT_CONNECTION);

			// Always send the header string
			String headerString = CoreHelper.helperGetHeaderString(this.ctx);
			this.httpURLConnection.setRequestProperty("X-LEGO-LEGOID-SDK", headerString);

			// Cookies the WebView CookieManager holds for this URL are forwarded, so the request
			// shares state with web content on that host.
			String cookies = CookieManager.getInstance().getCookie(this.requestUrl);

			// Send cookies if available
			if(cookies != null){
				this.httpURLConnection.setRequestProperty("Cookie", cookies);
			}

			this.httpURLConnection.setRequestMethod("GET");

			if(contentType.equals("")) {
				this.httpURLConnection.setRequestProperty("Content-Type", "application/json");
			}

			this.httpURLConnection.connect();

			// Only status 200 counts as success; any other code becomes ResponseError with the
			// code and message in errorMessage.
			if (this.httpURLConnection.getResponseCode() == 200) {
                // getContentLength is -1 when the length is unknown; the progress fields are then
                // left as constructed.
                long contentLength = this.httpURLConnection.getContentLength();
                // If server responds with content length - enable progress update calculations.
                if(contentLength != -1) {
                    transportProgress.isAbleToShowProgress = true;
                    transportProgress.totalContentLength = contentLength;
                    transportProgress.recievedContentLength = 0;
                }
                if(this.httpURLConnection.getInputStream() != null) {
                    // Each Set-Cookie value is stored in the WebView cookie store under requestUrl
                    // and synced, so later requests and web views send it.
                    List<String> cookiesHeader = this.httpURLConnection.getHeaderFields().get("Set-Cookie");
                    if(cookiesHeader != null) {
                        for (String cookie : cookiesHeader) {
                            CookieManager.getInstance().setCookie(this.requestUrl, cookie);
                        }
                        CookieSyncManager.getInstance().sync();
                    }

                    // Create new stream
                    ByteArrayOutputStream contentStream = new ByteArrayOutputStream();

                    // Presize the stream when the content length is known.
                    if(contentLength != -1) {
                        contentStream = new ByteArrayOutputStream((int) contentLength);
                    }

                    // Reads 8 KB at a time until end of stream; cancelling the task stops the loop
                    // early with a partial body.
                    byte[] resultByte = new byte[8192];
                    int byteRead = 0;
                    while((!isCancelled()) && (byteRead = this.httpURLConnection.getInputStream().read(resultByte, 0, resultByte.length)) != -1) {
                        contentStream.write(resultByte, 0, byteRead);
                        transportProgress.recievedContentLength += byteRead;
                        publishProgress(transportProgress);
                    }

                    contentStream.flush();
                    transportResult.byteResult = contentStream.toByteArray();

                    this.httpURLConnection.getInputStream().close();
                }
				// getHeaderField returns only the last Set-Cookie value, passed to the caller as a
				// raw string besides the cookies stored above.
				cookieTemp = this.httpURLConnection.getHeaderField("set-cookie");
                transportResult.cookies = cookieTemp;
				this.httpURLConnection.disconnect();
			}
			else {
                transportResult.error = ConnectionErrors.ResponseError;
                transportResult.errorMessage = "ResponseCode: " + this.httpURLConnection.getResponseCode() +
                        " - Response Message: " + this.httpURLConnection.getResponseMessage();
			}
		}
		catch (MalformedURLException e) {
            // This and the other specific exceptions below are IOException subclasses, so their
            // catches must precede the final IOException catch or the code will not compile.
            transportResult.error = ConnectionErrors.HttpConnectionTimeout;
            transportResult.errorMessage = "requested url malformed!";
			e.printStackTrace();
		}
		catch (ClientProtocolException clientProtocolException) {
            transportResult.error = ConnectionErrors.ResponseError;
            transportResult.errorMessage = clientProtocolException.getMessage();
		}
		catch (SocketTimeoutException e) {
            transportResult.error = ConnectionErrors.SocketTimeout;
            transportResult.errorMessage = e.getMessage();
		}
		catch (ConnectTimeoutException e) {
            transportResult.error = ConnectionErrors.HttpConnectionTimeout;
            transportResult.errorMessage = e.getMessage();
		}
		catch (IOException e) {
            transportResult.error = ConnectionErrors.ResponseError;
            transportResult.errorMessage = e.getMessage();
		}
		finally {
			try{
				if(this.reader!=null)
				{
					this.reader.close();
					this.reader = null;
				}

				if(this.builder!=null)
				{
					this.builder = null;
				}

				if(this.httpURLConnection!=null)
				{
					this.httpURLConnection = null;
				}
			}catch(IOException e)
			{
				e.printStackTrace();
			}
		}

        return transportResult;
	}

    @Override
    protected void onProgressUpdate(TransportProgress... values) {
        super.onProgressUpdate(values);

        // Only callers implementing the progress interface get updates; instanceof is also false
        // for a null caller.
        if( req instanceof IAsyncCallerWithProgressUpdate) {
            IAsyncCallerWithProgressUpdate r = (IAsyncCallerWithProgressUpdate) req;
            if(values[0].recievedContentLength > 0 && values[0].totalContentLength > 0) {
                // Example: 4096 of 16384 bytes gives 25; both counts must be positive, which also
                // rules out division by zero.
                int percentage = (int)(((double)values[0].recievedContentLength / (double)values[0].totalContentLength) * 100);
                r.onNotifyCallerOnProgressUpdate(values[0].isAbleToShowProgress, percentage);
            }
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();

        if(req != null) {
            req.onNotifyCallerOnRequestCancelled();
        }
    }

	@Override
	protected void onPostExecute(TransportResult result) {

		// Save new cookies if available
		CookieSyncManager.getInstance().sync();

		// A set error picks the failure callback; otherwise the downloaded bytes go to
		// onNotifyCallerOnPostExecute.
		if (req != null) {
			if(result.error != null) {
				req.onNotifyCallerOnConnectionFailure(result.error, result.errorMessage);
			}
			else {
				req.onNotifyCallerOnPostExecute(result.byteResult);
			}
		}
	}
}
