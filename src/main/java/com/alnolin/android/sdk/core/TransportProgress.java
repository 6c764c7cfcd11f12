package com.alnolin.android.sdk.core;

/**
 * A class used by the HTTP handlers for reporting status on how much of
 * the web content has been fetched, retrieved from the HttpConnection.
 */
public class TransportProgress {
    /**
     * Whether the total content length is known so progress can be shown. Default is false.
     */
    public Boolean isAbleToShowProgress = false;
    
    /**
     * The total length of the contents defined via the Content-Length header field.
     * Only set when the header field is present.
     */
    public long totalContentLength;

    /**
     * The current amount of retrieved bytes from the HttpConnection.
     */
    public long recievedContentLength;
}
