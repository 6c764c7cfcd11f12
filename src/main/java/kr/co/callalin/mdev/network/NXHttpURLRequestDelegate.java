package kr.co.callalin.mdev.network;

/**
 * Callbacks of an NXHttpURLRequest, called on the thread that runs exec.
 */
public interface NXHttpURLRequestDelegate {
    /**
     * Also gets replies of status 400 and above; only an IOException reaches onError.
     */
    void onComplete(NXHttpURLRequestResult result);

    /**
     * totalSize is the Content-Length, -1 when unknown. currentSize counts the bytes so far.
     */
    void onDataReceive(byte[] data, int totalSize, int currentSize);

    void onError(Exception e);
}
