package com.alnolin.android.sdk.core;

/**
 * ContentType is an enumerator that defines JSON and XML, which can be used when for instance sending requests
 * or recieving responses.
 */
public enum ContentType {
    JSON,
    XML
}
