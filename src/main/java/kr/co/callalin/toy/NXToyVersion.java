/*
 * Holds the library's version string as one public constant.
 */
package kr.co.callalin.toy;

public class NXToyVersion {
	
	public static final String VERSION = "1.3.35";

}
