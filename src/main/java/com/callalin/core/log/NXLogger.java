package com.callalin.core.log;

/**
 * NXToy 의 로그를 담당하는 인터페이스<br/>
 * 로그 객체를 인페이스로 상속받아 주입시 활용한다.
 * Android 의 Logcat 을 사용하려면 로그 출력문을 아래와 같이 작성한다.<br/> 
 * {@code android.util.Log.d("tag", String)};
 */
public interface NXLogger {

	/**
	 * Implementations receive every message at every level; any filtering by level is up to the
	 * logger.
	 */
	public void debug(String msg);
	public void error(String msg);
	public void info(String msg);
	public void verbose(String msg);
	public void warning(String msg);
}
