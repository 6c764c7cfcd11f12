package com.callalin.core.requestpostman.result;


/**
 * 기능호출 결과값을 전달하기 위한 Class
 *
 */
public class NXToyResult extends NXClassInfo {
	/**
	 * 0 on the default constructor; callers use the code to tell outcomes apart.
	 */
	public int errorCode;    // 에러코드
	public String errorText; // 사람이 읽을 수 있는 에러메세지
	public String errorDetail; // 개발자를 위한 상태 메세지
	public int requestTag; // request tag

	/**
	 * Texts start empty instead of null, so they can be read without a null check.
	 */
	public NXToyResult() {
		errorCode = 0;
		errorText = "";
		errorDetail = "";
	}
	
	/**
	 * Without a separate detail, errorDetail repeats text.
	 */
	public NXToyResult(int code, String text) {
		errorCode = code;
		errorText = text;
		errorDetail = text;
	}
	
	public NXToyResult(int code, String text, String textDetail) {
		errorCode = code;
		errorText = text;
		errorDetail = textDetail;
	}
	
	/**
	 * Chains first, so requestTag is set after the three texts.
	 */
	public NXToyResult(int code, String text, String textDetail, int tag){
		this(code, text, textDetail);
		requestTag = tag;
	}
}
