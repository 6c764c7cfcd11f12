/*
 * Sends a list of name/value pairs as a URL-encoded form body in an HTTP POST on an AsyncTask
 * background thread, returning the raw response bytes to an IAsyncCaller on the UI thread. The
 * constructor stores the caller, URL and pairs, and installs a response cache through CacheUtil if
 * none exists. getQuery turns the pairs into the body string, which doInBackground writes after
 * attaching cookies from the WebView cookie jar and an optional Content-Type. A 200 response is
 * read into memory and its Set-Cookie headers saved, while other statuses and I/O failures become
 * TransportResult errors. onPostExecute, onProgressUpdate and onCancelled relay the outcome to the
 * caller.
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
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;

/// <summary>
/// This AsyncTask sends a form-encoded POST request and returns the response body as bytes.
/// </summary>
public class LegoHTTPPostHandler extends AsyncTask<String, TransportProgress, TransportResult> {

	private IAsyncCaller req = null;
	private String requestUrl = null;
	private Context ctx = null;
	/**
	 * Pairs are encoded by getQuery in list order, so duplicate names are sent as repeated fields
	 * rather than merged.
	 */
	private List<NameValuePair> urlPostVars = null;
	private HttpURLConnection httpURLConnection;
	private StringBuilder builder;
	private BufferedReader reader;
	private InputStream inStream;
	/**
	 * An empty string leaves the Content-Type header unset; SetContentType must run before execute
	 * to have any effect.
	 */
	private String contentType = "";

	public LegoHTTPPostHandler(IAsyncCaller request, Context context, String url, List<NameValuePair> postVars) {
		ctx = context;
		req = request;
		requestUrl = url;
		urlPostVars = postVars;
		contentType = "";

		// The cache check is process-wide, so a cache installed by an earlier handler is reused
		// rather than set up again.
		if (HttpResponseCache.getInstalled() == null) {
			CacheUtil cacheUtil = new CacheUtil();
			cacheUtil.setupCache(ctx);
		}
	}

	/**
	 * Builds a URL-encoded query string from the given params, in list order.
	 *
	 * @throws UnsupportedEncodingException
	 */
	private String getQuery(List<NameValuePair> params) throws UnsupportedEncodingException {
		// An empty list yields an empty string, so the POST is sent with an empty body.
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (NameValuePair pair : params) {

			// The flag puts "&" between pairs only, never before the first or after the last.
			if (first) {
				first = false;
			} else {
				result.append("&");
			}

			// Names and values are encoded separately so an "=" or "&" inside them cannot split a
			// pair; e.g. [("a","1"),("b","x y")] becomes "a=1&b=x+y".
			result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}
		return result.toString();
	}

	public void SetContentType(String contentType) {
		this.contentType = contentType;
	}

	@Override
	protected TransportResult doInBackground(String... params) {

		TransportResult transportResult = new TransportResult();
		TransportProgress transportProgress = new TransportProgress();
		URL urlPathNew;

		try {
			urlPathNew = new URL(requestUrl);
			httpURLConnection = (HttpURLConnection) urlPathNew.openConnection();
			httpURLConnection.setReadTimeout(CoreSettings.TIME_OUT_SOCKET);
			httpURLConnection.setConnectTimeout(CoreSettings.TIME_OUT_CONNECTION);

			// Request settings
			httpURLConnection.setRequestMethod("POST");
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);

			//Apply cookie if any exist
			String cookie = CookieManager.getInstance().getCookie(requestUrl);
			if (cookie != null) {
				httpURLConnection.setRequestProperty("Cookie", cookie);
			}

			if (!contentType.equals("")) {
				httpURLConnection.setRequestProperty("Content-Type", contentType);
			}

			//Write the post body
			OutputStreamWriter os = new OutputStreamWriter(httpURLConnection.getOutputStream());
			// URL encoding leaves only ASCII characters, so the writer's default charset does not
			// alter the bytes sent.
			os.write(getQuery(urlPostVars));

			// Flushing pushes the buffered body to the connection before getResponseCode asks for
			// the response.
			os.flush();

			// Check the response code and process accordingly
			if (httpURLConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

				if (httpURLConnection.getInputStream() != null) {
					long contentLength = httpURLConnection.getContentLength();

					// A length of -1 means the server sent no Content-Length, so the progress
					// fields stay at their defaults.
					if (contentLength != -1) {
						transportProgress.isAbleToShowProgress = true;
						transportProgress.totalContentLength = contentLength;
						transportProgress.recievedContentLength = 0;
					}

					//get cookie if any exist.
					List<String> cookies = httpURLConnection.getHeaderFields().get("Set-Cookie");
					// Each Set-Cookie value is saved in the shared CookieManager under the request
					// URL, which getCookie reads back on the next request to the same site.
					if (cookies != null) {
						for (String cookieTemp : cookies) {
							CookieManager.getInstance().setCookie(requestUrl, cookieTemp);
						}
						CookieSyncManager.getInstance().sync();
					}

					//read the response body
					ByteArrayOutputStream buffer = new ByteArrayOutputStream();

					// A known length sizes the buffer up front, e.g. 50000 bytes allocates one
					// 50000-byte array instead of growing in steps.
					if (contentLength != -1) {
						buffer = new ByteArrayOutputStream((int) contentLength);
					}

					byte[] resultByte = new byte[1024 * 8];

					// Reads in 8 KiB chunks until end of stream (-1) or cancellation; a cancelled
					// task keeps the partial body, which AsyncTask never hands to onPostExecute.
					while (!isCancelled()) {
						int bytesRead = httpURLConnection.getInputStream().read(resultByte, 0, resultByte.length);

						if (bytesRead == -1)
							break;

						buffer.write(resultByte, 0, bytesRead);
					}
					buffer.flush();

					transportResult.byteResult = buffer.toByteArray();

				}
				// Only a single Set-Cookie value is kept on the result, although every value was
				// stored in the cookie jar above.
				transportResult.cookies = httpURLConnection.getHeaderField("set-cookie");

				// Close connection and stream
				httpURLConnection.getInputStream().close();
				httpURLConnection.disconnect();
			} else {
				// Any status other than 200, including other 2xx codes, is reported as a
				// ResponseError carrying the code and reason phrase.
				transportResult.error = ConnectionErrors.ResponseError;
				transportResult.errorMessage = "ResponseCode: " + httpURLConnection.getResponseCode() + " - Response Message: " + httpURLConnection.getResponseMessage();
			}
		} catch (MalformedURLException e) {
			transportResult.error = ConnectionErrors.HttpConnectionTimeout;
			transportResult.errorMessage = "requested url malformed!";
			e.printStackTrace();
		} catch (SocketTimeoutException e) {
			transportResult.error = ConnectionErrors.SocketTimeout;
			transportResult.errorMessage = e.getMessage();
		} catch (ConnectTimeoutException e) {
			transportResult.error = ConnectionErrors.HttpConnectionTimeout;
			transportResult.errorMessage = e.getMessage();
		} catch (IOException e) {
			transportResult.error = ConnectionErrors.ResponseError;
			transportResult.errorMessage = e.getMessage();
		} finally {
			// Clearing the fields releases the task's references whether the request succeeded or
			// failed.
			try {
				if (reader != null) {
					reader.close();
					reader = null;
				}
				if (inStream != null) {
					inStream.close();
					inStream = null;
				}
				if (builder != null) {
					builder = null;
				}
				if (httpURLConnection != null) {
					httpURLConnection = null;
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return transportResult;
	}

	/**
	 * AsyncTask calls this in place of onPostExecute once cancel has taken effect, so the caller
	 * gets either this or a result, not both.
	 */
	protected void onCancelled() {
		super.onCancelled();
		if (req != null)
			req.onNotifyCallerOnRequestCancelled();
	}

	@Override
	protected void onProgressUpdate(TransportProgress... progress) {
		super.onProgressUpdate(progress);
		if (req instanceof IAsyncCallerWithProgressUpdate) {
			IAsyncCallerWithProgressUpdate request = (IAsyncCallerWithProgressUpdate) req;
			// Both counts must be positive; e.g. 3000 received of 12000 total gives (3000 / 12000)
			// * 100 = 25 percent, truncated to an int.
			if (progress[0].recievedContentLength > 0 && progress[0].totalContentLength > 0) {
				int percentage = (int) (((double) progress[0].recievedContentLength / (double) progress[0].totalContentLength) * 100);
				request.onNotifyCallerOnProgressUpdate(progress[0].isAbleToShowProgress, percentage);
			}
		}
	}

	/**
	 * Runs on the UI thread after doInBackground; a non-null error picks the failure callback,
	 * otherwise the response bytes go to the success callback, and with no caller the result is
	 * dropped.
	 */
	protected void onPostExecute(TransportResult result) {

		if (req != null) {
			CookieSyncManager.getInstance().sync();

			if (result.error != null) {
				req.onNotifyCallerOnConnectionFailure(result.error, result.errorMessage);
			} else {
				req.onNotifyCallerOnPostExecute(result.byteResult);
			}
		}
	}

}
