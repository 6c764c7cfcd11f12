/*
 * Fans each log call out to every logger registered in a static map keyed by name. Loggers are
 * added by setLogger or initDefaultLogger, and each level method forwards the message unchanged to
 * every entry. With no logger registered, messages are dropped.
 */
package com.callalin.core.log;

import java.util.HashMap;
import java.util.Map;

/**
 * NXToy 의 로그를 담당한다.<br/>
 * 개발자는 자신의 로그 객체를 이 클래스에 주입할 수 있다.(setLogger(name, obj)
 *
 */
public class NXLog {

	private static HashMap<String, NXLogger> loggerMap = new HashMap<String, NXLogger>();
	private static NXLog instance = null;

	/**
	 * NXLogger 인터페이스를 상속받는 로거 객체를 주입한다.
	 * @param name 로거 이름. 이 이름으로 로거가 등록된다.
	 * @param logobj NXLogger 를 상속받은 객체
	 */
	public static void setLogger(String name, NXLogger logobj) {
		// Registering under an existing name replaces that logger. logobj must not be null, since
		// every dispatch calls it directly.
		loggerMap.put(name, logobj);
	}

	/**
	 * 기본 로거를 추가한다.
	 */
	public static void initDefaultLogger() {
		// Registered under "Default", so calling this again replaces the console logger rather
		// than adding a second one.
		NXLog.setLogger("Default", new NXLogger() {

			@Override public void debug(String msg) {
				System.out.print("[Debug] ");
				System.out.println(msg);
			}
			@Override public void error(String msg) {
				System.out.print("[Error] ");
				System.out.println(msg);
			}
			@Override public void info(String msg) {
				System.out.print("[Info] ");
				System.out.println(msg);
			}

			@Override public void verbose(String msg) {
				System.out.print("[Verbose] ");
				System.out.println(msg);
			}
			@Override public void warning(String msg) {
				System.out.print("[Warning] ");
				System.out.println(msg);
			}
		});
	}
	
	private static void check() {
		if(loggerMap == null)
			loggerMap = new HashMap<String, NXLogger>();
	}

	public static void debug(String msg) {
		check();
		// HashMap iteration order is unspecified, so loggers are not called in registration order.
		for(Map.Entry<String, NXLogger> entry : loggerMap.entrySet()) {
			entry.getValue().debug(msg);
		}
	}

	public static void error(String msg) {
		check();
		for(Map.Entry<String, NXLogger> entry : loggerMap.entrySet()) {
			entry.getValue().error(msg);
		}
	}

	public static void info(String msg) {
		check();
		for(Map.Entry<String, NXLogger> entry : loggerMap.entrySet()) {
			entry.getValue().info(msg);
		}
	}

	public static void verbose(String msg) {
		check();
		for(Map.Entry<String, NXLogger> entry : loggerMap.entrySet()) {
			entry.getValue().verbose(msg);
		}
	}

	public static void warning(String msg) {
		check();
		for(Map.Entry<String, NXLogger> entry : loggerMap.entrySet()) {
			entry.getValue().warning(msg);
		}
	}


}
