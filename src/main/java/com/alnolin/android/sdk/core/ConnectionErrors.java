/*
 * Failure kinds the GET handler reports to its caller, with a message.
 */
package com.alnolin.android.sdk.core;

public enum ConnectionErrors {
	HttpConnectionTimeout,
	SocketTimeout,
	ResponseError
}
