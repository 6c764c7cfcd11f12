/*
 * Supplies the SDK version: the build revision placeholder is replaced by 0, so LEGOGetSDKVersion
 * yields "4.6.0", while getSDKVersionName returns a fixed name.
 */
package com.alnolin.android.sdk.core;

public class LEGOSDKVersion {
	private static final String LEGOSDKVersion = "4.6.[BuildRevision]";
	
	static String LEGOGetSDKVersion() {
		// Default 0 - for development
		String version =  LEGOSDKVersion.matches("^\\d+\\.d+\\.d+$") ? LEGOSDKVersion : LEGOSDKVersion.replace("[BuildRevision]", "0");
	    return version;
	}
	
	public static String getSDKVersionName() {
		return "4.6.4";
	}
}
