/*
 * Base for the HTTP API calls. A subclass's onPreExec sets the method and fills the header and
 * parameter maps, and exec copies them onto a new NXHttpURLRequest that runs with this object as
 * its delegate. onComplete sends status 200 to processSuccess and every other status to
 * processFail; each builds its result through the subclass's makeResult or as a default result
 * with an error code. onError maps exception text to a network code and re-runs exec up to three
 * times. Results reach the listener through onPostExec.
 */
package kr.co.callalin.android.sns.nxnet.api.request;

import android.content.Context;

import com.google.gson.Gson;
import com.callalin.core.log.NXLog;
import com.callalin.core.requestpostman.constants.NXToyErrorCode;

import java.util.HashMap;
import java.util.Set;

import kr.co.callalin.android.sns.nxnet.NPNexonNet;
import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetErrorResult;
import kr.co.callalin.android.sns.nxnet.api.result.NPNXNetResult;
import kr.co.callalin.android.sns.nxnet.session.NPNXNetSession;
import kr.co.callalin.mdev.network.NXHttpURLRequest;
import kr.co.callalin.mdev.network.NXHttpURLRequestDelegate;
import kr.co.callalin.mdev.network.NXHttpURLRequestResult;

public abstract class NPNXNetRequest implements NXHttpURLRequestDelegate {

    protected NPNXNetRequestType requestType;
    protected Context context;

    /**
     * Because these are HashMaps, running onPreExec again on a retry overwrites the same keys
     * rather than adding duplicates, and the order in which they are copied onto the request is
     * not defined.
     */
    protected HashMap<String, String> arguments;
    protected HashMap<String, String> headers;
    protected NPNXNetSession nxNetSession;
    /**
     * Counts the retries already made after network errors. onError compares it with 3 and sets it
     * back to 0 when it finally reports an error.
     */
    public int retryConnectionCount = 0;
    protected HttpMethod httpMethod = HttpMethod.POST;
    protected NPNXNetRequestListener listener;
    protected NXHttpURLRequest urlRequest;

    public NPNXNetRequest(Context context,
                          NPNXNetRequestType requestType, NPNXNetSession nxNetSession) {
        this.requestType = requestType;
        this.arguments = new HashMap<>();
        this.headers = new HashMap<>();
        this.context = context;
        this.nxNetSession = nxNetSession;
    }

    public void setListener(NPNXNetRequestListener listener) {
        this.listener = listener;
    }

    protected void addParam(String key, String value) {
        arguments.put(key, value);
    }

    protected void addHeader(String key, String value) {
        headers.put(key, value);
    }

    /**
     * Single exit for success, parsed error, parse failure and exhausted retries. Subclass
     * overrides call super so the listener is still reached.
     */
    protected void onPostExec(NPNXNetResult result) {
        if (listener != null) {
            listener.onComplete(result);
        }
    }

    /**
     * 하위 클래스에서 Request 준비시 사용
     *
     * @return Http 요청을 시작하려면 true, 아니면 false
     */
    public abstract boolean onPreExec();

    protected void setHttpMethod(HttpMethod httpMethod) {
        this.httpMethod = httpMethod;
    }

    /**
     * Parses into the base result type; subclasses override it to parse into their own result
     * class. A malformed body makes Gson throw, which both callers turn into a PARSE_ERR2 result.
     */
    public NPNXNetResult makeResult(String jsonString) {
        Gson gson = new Gson();
        NPNXNetResult result = gson.fromJson(jsonString, NPNXNetResult.class);
        return result;
    }

    public NPNXNetResult makeDefaultResult(int resultCode, String resultMessage, String data) {
        return new NPNXNetResult(resultCode, resultMessage, data);
    }

    public NPNXNetResult makeDefaultResult(int resultCode, String resultMessage) {
        return new NPNXNetResult(resultCode, resultMessage);
    }

    public void execAsync() {
        new Thread(new Runnable() {
            public void run() {
                exec();
            }
        }).start();
    }

    /**
     * A fresh NXHttpURLRequest is built on every call, including retries from onError. If
     * onPreExec returns false, nothing is sent and the listener is never called.
     */
    public void exec() {
        if (onPreExec()) {

            urlRequest = new NXHttpURLRequest(httpMethod.name(),
                    this, requestType.getURL(), requestType.getCode());

            if(httpMethod == HttpMethod.POST) {
                urlRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
            }
            urlRequest.setHeader("charset", "urf-8");

            if(headers != null && headers.size() > 0) {
                Set<String> keys = headers.keySet();
                for(String key : keys) {
                    String value = headers.get(key);
                    urlRequest.setHeader(key, value);
                }
            }

            if(arguments != null && arguments.size() > 0) {
                Set<String> keys = arguments.keySet();
                for(String key : keys) {
                    String value = arguments.get(key);
                    urlRequest.addParameter(key, value);
                }
            }

            urlRequest.exec();
        }
    }

    /**
     * Handles status 200. A missing or empty body still counts as success and yields result code 0
     * with an empty message and empty data.
     */
    private void processSuccess(NXHttpURLRequestResult result) {
        byte[] result_bytes = result.bytes;
        if(result_bytes == null || result_bytes.length == 0) {
            NPNXNetResult returnResult = makeDefaultResult(0, "", "");
            onPostExec(returnResult);

        } else {

            NPNXNetResult returnResult = null;

            try {
                String resultString = new String(result_bytes);
                // successful responses may carry access/refresh tokens, so only the size is logged
                NXLog.info("result.resultString length=" + resultString.length());
                returnResult = makeResult(resultString);
            } catch (Exception e) {
                // The exception text becomes the data, and the request type's code is set as the
                // tag so the listener can tell which call failed to parse.
                returnResult = makeDefaultResult(NXToyErrorCode.PARSE_ERR2.getCode(), "", e.toString());
                returnResult.requestTag = requestType.getCode();
            }

            onPostExec(returnResult);
        }
    }

    private void processFail(NXHttpURLRequestResult result) {
        byte[] result_bytes = result.bytes;
        if(result_bytes == null || result_bytes.length == 0) {
            // With no body, the result is INVALID_NETWORK with the status in the message; for
            // example, a 503 with no body gives "HTTP STATUS 503".
            NPNXNetResult returnResult = makeDefaultResult(NXToyErrorCode.INVALID_NETWORK.getCode(), "HTTP STATUS " + result.httpStatus, "");
            onPostExec(returnResult);
        } else {

            NPNXNetResult returnResult = null;

            try {
                String resultString = new String(result_bytes);
                NXLog.info("result.resultString=" + resultString);

                // The body is first read as an error envelope. Only when its error field is
                // present is the server code mapped to a local error code, with the server message
                // used as both message and data.
                NPNXNetErrorResult errorResult = new Gson().fromJson(resultString, NPNXNetErrorResult.class);
                if(errorResult.error != null) {
                    returnResult = makeDefaultResult(NPNexonNet.getNXNetErrorCode(errorResult.error.code), errorResult.error.message, errorResult.error.message);
                } else {
                    returnResult = makeResult(resultString);
                }

            } catch (Exception e) {
                returnResult = makeDefaultResult(NXToyErrorCode.PARSE_ERR2.getCode(), "", e.toString());
                returnResult.requestTag = requestType.getCode();
            }

            onPostExec(returnResult);
        }
    }

    @Override
    public void onComplete(NXHttpURLRequestResult result) {

        // Only exactly 200 counts as success; 201 or 204 take the failure path, where an empty
        // body becomes INVALID_NETWORK.
        if(result.httpStatus == 200) {

            processSuccess(result);

        } else {

            processFail(result);
        }

    }

    @Override
    public void onDataReceive(byte[] data, int total, int currentSize) {

    }

    @Override
    public void onError(Exception e) {

        int errorCode;

        // The exception is classified by substrings of its message, checked in this order. A
        // message that names both a timeout and a connect exception is therefore reported as a
        // timeout.
        if (e.getMessage().contains("TimeoutException")) {
            errorCode = NXToyErrorCode.NETWORK_TIMEOUT.getCode();
        }
        else if (e.getMessage().contains("UnknownHostException")) {
            errorCode = NXToyErrorCode.NETWORK_UNAVAILABLE.getCode();
        }
        else if (e.getMessage().contains("ConnectException") || e.getMessage().contains("SSLException")) {
            errorCode = NXToyErrorCode.NETWORK_CONNECTION_LOST.getCode();
        }
        else {
            errorCode = NXToyErrorCode.INVALID_NETWORK.getCode();
        }

        NXToyErrorCode erc = NXToyErrorCode.convertIntErrorCodeToEnumErrorCode(errorCode);

        // The retry case covers the four codes chosen above plus NETWORK_CANCELED. Its block
        // breaks only after a retry, so once the count reaches 3, control falls through into
        // default and the error is reported.
        switch (erc) {
            case NETWORK_CANCELED:
            case NETWORK_TIMEOUT:
            case NETWORK_UNAVAILABLE:
            case NETWORK_CONNECTION_LOST:
            case INVALID_NETWORK:
            {
                // retry up to 3 times, then fall through and report the error
                if (retryConnectionCount < 3) {
                    retryConnectionCount++;
                    // exec is called again from inside this callback, and it re-runs onPreExec.
                    // Trace: failures with the count at 0, 1 and 2 retry and raise it to 3; the
                    // fourth failure reports and resets the count, so at most four attempts are
                    // made.
                    exec();
                    break;
                }
            }
            default:
                retryConnectionCount = 0;
                NPNXNetResult returnResult = makeDefaultResult(errorCode, e.toString(), "");
                returnResult.requestTag = requestType.getCode();
                onPostExec(returnResult);
                break;
        }
    }
}
