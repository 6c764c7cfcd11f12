package com.callalin.core;

/**
 * NXToy 의 버전 정보
 */
public class NXToyVersion {

	/**
	 * NXToy version
	 */
	public static final String VERSION = "1.4.4";
}
