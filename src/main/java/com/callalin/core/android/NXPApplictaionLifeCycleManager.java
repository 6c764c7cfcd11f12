/*
 * Holds one shared list of listeners and relays Application events to them. NXPToyApplication and
 * NXPToyMultidexApplication call onAttachBaseContext from attachBaseContext and
 * onCreateApplication from onCreate. onCreateApplication hands the Application to each registered
 * callback in the order they were added.
 */
package com.callalin.core.android;

import android.app.Application;

import com.callalin.core.log.NXLog;

import java.util.ArrayList;
import java.util.List;

/**
 * NXToy Application 를 사용하지 않는 개발자를 위해서 Application 클래스의 이벤트들을 전파한다.
 */
public class NXPApplictaionLifeCycleManager {

	private List<ApplicationLifecycleCallbacks> callbackses;

	public NXPApplictaionLifeCycleManager() {
		this.callbackses = new ArrayList<ApplicationLifecycleCallbacks>();
	}

	public static NXPApplictaionLifeCycleManager getInstance() {
		return Singleton.instance;
	}

	/**
	 * A null callback is ignored. The same callback added twice is called twice, and one remove
	 * call drops only one of its entries.
	 */
	public void addApplicationLifecycleCallbacks(ApplicationLifecycleCallbacks callback) {
		if(callback != null) {
			callbackses.add(callback);
		}
	}
	public void removeApplicationLifeCycleCallbacks(ApplicationLifecycleCallbacks callback) {
		callbackses.remove(callback);
	}

	public void onCreateApplication(Application application) {
		// Callbacks must not add or remove listeners while this loop runs, or the ArrayList
		// iterator throws ConcurrentModificationException.
		for (ApplicationLifecycleCallbacks callback : callbackses) {
			callback.onCreate(application);
		}
	}

	public void onAttachBaseContext(Application application) {
		// VKontakte 인증 클래스가 포함되어 있다면 미리 로드한다.
		try {
			// Class.forName initializes the named class so that its static setup runs this early.
			// If the class is not on the classpath, the exception is logged and startup continues.
			Class.forName("com.callalin.platform.auth.NXPVKontakte");
		} catch (Exception e) {
			NXLog.debug("Exception : " + e);
		}
	}

	public interface ApplicationLifecycleCallbacks {
		void onCreate(Application application);
	}

	private static class Singleton {
		private static final NXPApplictaionLifeCycleManager instance = new NXPApplictaionLifeCycleManager();
	}
}
