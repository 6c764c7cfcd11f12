/*
 * Builds a multipart/form-data POST from name/value pairs and in-memory files, sends it on a
 * background thread, and reads a 200 response body into a byte array. doInBackground forwards the
 * cookie CookieManager holds for the URL, writes every variable part, then every file part, then
 * the closing delimiter, and stores any Set-Cookie headers back into CookieManager. The outcome
 * travels in a TransportResult: onPostExecute routes either the error or the bytes to the
 * IAsyncCaller, while onCancelled reports a cancellation instead. Both lists must be non-null,
 * because they are iterated without checks.
 */
package com.alnolin.android.sdk.core;

import android.content.Context;
import android.net.http.HttpResponseCache;
import android.os.AsyncTask;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.alnolin.android.sdk.core.interfaces.IAsyncCaller;
import com.alnolin.android.sdk.core.interfaces.IAsyncCallerWithProgressUpdate;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.conn.ConnectTimeoutException;

/**
 * Posts the given variables and project files as multipart form data to a given url-string. The request is
 * made on a background-thread as to avoid GUI-locks. The result is returned to the caller on the UI-thread via
 * IAsyncCaller.onNotifyCallerOnPostExecute. If an error occurs the caller is notified by calling
 * IAsyncCaller.onNotifyCallerOnConnectionFailure. The request can be cancelled by calling cancel() on this task.
 * @see IAsyncCaller
 */
public class LegoHTTPPostMultipartHandler extends AsyncTask<String, TransportProgress, TransportResult> {
	private IAsyncCaller req = null; // Async handling        
    private BufferedOutputStream out = null;
    /**
     * Despite the name, these pairs are sent as form-data parts in the request body, not as a
     * query string.
     */
    private List<NameValuePair> urlGetVars = null;
    private List<ProjectFile> projectFiles = null;
    private String requestUrl = null;
    private BufferedReader input;
    private StringBuilder builder = null;
    /**
     * Shared by doInBackground and onPostExecute; each of them disconnects it, so it is not reused
     * across requests.
     */
    private HttpURLConnection myconnection = null;
    private FileInputStream uploadFileReader = null;
	private Context ctx;

    public LegoHTTPPostMultipartHandler(IAsyncCaller request, Context context,  String url, List<NameValuePair> urlGetVars, List<ProjectFile> projectFiles) {
        ctx = context;
        this.req = request;
        this.urlGetVars = urlGetVars;
        this.projectFiles = projectFiles;
        this.requestUrl = url;
        // An HTTP response cache is set up only when none is installed yet, so repeated handlers
        // don't replace an existing cache.
        if (HttpResponseCache.getInstalled() == null) {
        	CacheUtil cacheUtil = new CacheUtil();
        	cacheUtil.setupCache(this.ctx);
        }
    }

	@Override
	protected TransportResult doInBackground(String... params) {
		TransportResult transportResult = new TransportResult();
        TransportProgress transportProgress = new TransportProgress ();
        
        try {
        	String endBoundary = "\r\n";
			String twoHyphens = "--";
			// A fixed boundary: no variable value or file content may contain this sequence, since
			// the parts are not scanned for it before being written.
			String boundary =  "---------------------------14737809831466499882746641449";
			int		bytesRead;
			String outputString;
            URL url = new URL(requestUrl);
            myconnection = (HttpURLConnection) url.openConnection();
            myconnection.setDoOutput(true);
            myconnection.setDoInput(true);
            myconnection.setConnectTimeout(CoreSettings.TIME_OUT_CONNECTION);
            myconnection.setReadTimeout(CoreSettings.TIME_OUT_SOCKET);
            myconnection.setRequestMethod("POST");
            // Request properties must be set before getOutputStream connects, or HttpURLConnection
            // rejects them with IllegalStateException.
            myconnection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);

        
        String cookie=CookieManager.getInstance().getCookie(this.requestUrl);
        
        if(cookie!=null){
        	myconnection.setRequestProperty("Cookie", cookie);
        }
        
        out = new BufferedOutputStream(new DataOutputStream(myconnection.getOutputStream()), 4*1024);

			// For name "a" and value "1" one part reads "--" + boundary, CRLF, the
			// Content-Disposition line, a blank line, "1", CRLF.
			for (NameValuePair nvp : urlGetVars) {
				String variable = twoHyphens + boundary;
				variable = variable +endBoundary;
				variable = variable + "Content-Disposition: form-data; name=\"" + nvp.getName() + "\"";
				variable = variable +endBoundary + endBoundary;
				variable = variable + nvp.getValue();
				variable = variable +endBoundary;

				// getBytes uses the platform default charset, so non-ASCII names or values are
				// encoded with it.
				out.write(variable.getBytes());
			}
			for (int i =0;i<projectFiles.size();i++){
				ProjectFile projectFile = projectFiles.get(i);
				String keyandtype = twoHyphens + boundary;
				keyandtype = keyandtype + endBoundary;
				// Parts are named by position, so the first file is images0, the second images1,
				// and so on; the filename is written between quotes as given.
				keyandtype = keyandtype + "Content-Disposition: form-data; name=\"images"+i+"\"; filename=\""+ projectFile.getFilename() +"\""; 
				keyandtype = keyandtype+endBoundary;
				keyandtype = keyandtype + "Content-Type:"+projectFile.getContenttype() ;
				keyandtype = keyandtype +endBoundary;
				keyandtype = keyandtype + endBoundary;
				out.write(keyandtype.getBytes());
				// The whole file content is held in memory and written in one call.
				out.write(projectFile.getFiledata());
				out.flush();
				out.write(endBoundary.getBytes());

			}

			// The closing delimiter is the boundary with "--" on both sides. Each part already
			// ended with CRLF, so this follows the last part directly.
			String data = twoHyphens + boundary + twoHyphens + endBoundary;
			
			
			out.write(data.getBytes());

			out.flush();
			if(out!=null)
			{
				out.close();
			}

			// Only status 200 counts as success; any other code, including other 2xx codes, takes
			// the error branch.
			if (myconnection.getResponseCode() == 200) {
				if (myconnection.getInputStream() != null) {
	                    // getContentLength returns -1 when the header is absent, which leaves the
	                    // progress fields at their defaults.
	                    long length = myconnection.getContentLength();
	                    if (length != -1) {
	                        transportProgress.isAbleToShowProgress = true;
	                        transportProgress.totalContentLength = length;
	                        transportProgress.recievedContentLength = 0;
	                    }
	                    List<String> cookieList = myconnection.getHeaderFields().get("Set-Cookie");
	    				if(cookieList != null){
	    					for(String cookieTemp : cookieList){
	    						CookieManager.getInstance().setCookie(this.requestUrl, cookieTemp);
	    					}
	    					
	    		            CookieSyncManager.getInstance().sync();

	    					
	    				}
	 					ByteArrayOutputStream outs  = new ByteArrayOutputStream();
	                    if (length != -1) {
	                        // With a known length the buffer is presized to it (cast to int),
	                        // avoiding regrowth; otherwise the default growable buffer is kept.
	                        outs = new ByteArrayOutputStream((int)(length));
	                    }

	                    byte[] result = new byte[8192];
	                    bytesRead = 0;
	                    // Cancellation is checked before each read of up to 8192 bytes, so
	                    // cancelling stops the read loop and the bytes already read are kept.
	                    while (!isCancelled() 
	                    		&& (bytesRead = myconnection.getInputStream().read(result, 0, result.length)) != -1) { 
	                    	outs.write(result, 0, bytesRead);   
	                    }
						outs.flush();
						transportResult.byteResult = outs.toByteArray();

	                }
				// This records only one Set-Cookie value as a string, whereas the loop above
				// stored every value in CookieManager.
				transportResult.cookies = myconnection.getHeaderField("set-cookie");
		       	myconnection.getInputStream().close();
				myconnection.disconnect();
			} else {
		        // The message carries both the status code and the server's reason phrase for the
		        // caller.
		        transportResult.error = ConnectionErrors.ResponseError;
		        transportResult.errorMessage = "ResponseCode: " + myconnection.getResponseCode() + " - Response Message: " + myconnection.getResponseMessage();
		    }
	        
		} catch (MalformedURLException e1) {
	        transportResult.error = ConnectionErrors.HttpConnectionTimeout;
	        transportResult.errorMessage = e1.getLocalizedMessage();
		} catch (SocketTimeoutException e) {
	        transportResult.error  = ConnectionErrors.SocketTimeout;
	        transportResult.errorMessage = e.getMessage();
		} catch (ConnectTimeoutException e) {
	        transportResult.error = ConnectionErrors.HttpConnectionTimeout;
	        transportResult.errorMessage = e.getMessage();
		} catch (IOException e) {
			// On an I/O failure the server's error body, if any, is read line by line; a cancel
			// during this read disconnects and discards what was collected.
			if (myconnection.getErrorStream() != null) {
				BufferedReader reader = new BufferedReader(new InputStreamReader(myconnection.getErrorStream()), 8*1024);
				builder = new StringBuilder();
				try {
					String outputString;
					while ((outputString = reader.readLine()) != null) {
						if (isCancelled()) {
							if (myconnection != null)
								myconnection.disconnect();
							builder = new StringBuilder();
							break;
						}
						builder.append(outputString);
					}
				} catch (IOException e1) {
			        transportResult.error = ConnectionErrors.ResponseError;
			        transportResult.errorMessage = e1.getMessage();
				} finally {
					if (reader != null) {
						try {
							reader.close();
						} catch (IOException e1) {
						}
					}
				}
			}
	        // Set after the inner read, so a failed I/O call always reports ResponseError with the
	        // outer exception's message, even if the inner catch set its own.
	        transportResult.error = ConnectionErrors.ResponseError;
	        transportResult.errorMessage = e.getMessage();
			e.printStackTrace();
		} finally {
			// Runs on success and failure alike; resources already closed on the success path are
			// nulled or closed again here, and disconnecting twice is harmless.
			try {
				if(uploadFileReader != null){
					uploadFileReader.close();
					uploadFileReader = null;
				}
				if(out!=null){
					out.close();
					out = null;
				}
				if(builder != null){
					builder = null;
				}
				
				if(input != null)
				{
					input.close();
					input = null;
				}
				
				if (myconnection!=null)
					myconnection.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
        
		return transportResult;
	}
	 
    @Override
    protected void onPostExecute(TransportResult result) {
 
        // With no caller set, neither the cookie sync nor the notification happens.
        if (this.req != null) {
        	if (myconnection != null)
        		myconnection.disconnect();
            myconnection = null;
            CookieSyncManager.getInstance().sync();

            // A non-null error picks the failure callback; otherwise byteResult is passed, which
            // stays null if no body stream was read.
            if (result.error != null) {
                this.req.onNotifyCallerOnConnectionFailure(result.error, result.errorMessage);
            } else {
                this.req.onNotifyCallerOnPostExecute(result.byteResult);
            }
        }
    }

    @Override
    protected void onProgressUpdate(TransportProgress... values) {
        super.onProgressUpdate(values);
        if (this.req instanceof IAsyncCallerWithProgressUpdate) {
            IAsyncCallerWithProgressUpdate r = (IAsyncCallerWithProgressUpdate) this.req;
                // Both lengths must be positive, which also prevents division by zero when the
                // total is unknown.
                if (values[0].recievedContentLength > 0 && values[0].totalContentLength > 0) {
                    // For example, 2048 bytes of 8192 received gives 0.25 × 100 = 25 percent,
                    // truncated to an int.
                    int percentage = (int) (((double)values[0].recievedContentLength / (double)values[0].totalContentLength) * 100);
                    r.onNotifyCallerOnProgressUpdate(values[0].isAbleToShowProgress,percentage);
                }
        }
    }

    @Override
    protected void onCancelled() {
        // AsyncTask calls this instead of onPostExecute once the task is cancelled, so the caller
        // gets only the cancellation notice.
        super.onCancelled();
        if (this.req != null) {
            this.req.onNotifyCallerOnRequestCancelled();
        }
    }

	
}
