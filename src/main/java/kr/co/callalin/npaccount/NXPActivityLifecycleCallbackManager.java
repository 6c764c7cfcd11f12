/*
 * Fans out activity lifecycle events across the process. registerToApplication installs one relay
 * callback on the Application, and the relay logs each event and then passes it, in list order, to
 * every observer in activityLifecycleObserverList. Observers are added and removed with
 * addActivityLifecycleCallbacks and removeActivityLifecycleCallbacks, and duplicates by equals are
 * ignored. Observers added before or after registration both receive the events that occur once
 * the relay is installed. The relay is created only once per manager, so a later
 * registerToApplication call only logs, even for another Application.
 */
package kr.co.callalin.npaccount;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.support.annotation.NonNull;

import com.callalin.core.log.NXLog;

import java.util.ArrayList;
import java.util.List;

import kr.co.callalin.npaccount.push.NXPPushLog;

public class NXPActivityLifecycleCallbackManager {
	private static NXPActivityLifecycleCallbackManager instance;
	
	/**
	 * Lazy double-checked creation; the private constructor means this is the only way to get an
	 * instance.
	 */
	public static NXPActivityLifecycleCallbackManager getInstance() {
		if(instance == null) {
			synchronized(NXPActivityLifecycleCallbackManager.class) {
				if(instance == null) {
					instance = new NXPActivityLifecycleCallbackManager();
				}
			}
		}
		
		return instance;
	}
	
	private NXPActivityLifecycleCallbackManager() {
		
	}
	
	/**
	 * The order of this list is the order in which observers receive each event. Adding or
	 * removing an observer from inside a relayed callback would make the for-each loops throw
	 * ConcurrentModificationException.
	 */
	private List<Application.ActivityLifecycleCallbacks> activityLifecycleObserverList = new ArrayList<>();
	/**
	 * A non-null value means the relay is already registered.
	 */
	private Application.ActivityLifecycleCallbacks lifeCycleCallbacks;
	
	public void registerToApplication(@NonNull Application application) {
		// @NonNull is only an annotation, so null is still checked at runtime, logged and ignored.
		if (application == null) {
			NXPPushLog.d("In registerToApplication, application param is null.");
			return;
		}
		
		// Without this guard, a second registration would deliver every event to each observer
		// twice.
		if(lifeCycleCallbacks == null) {
			lifeCycleCallbacks = new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
					NXLog.debug("onActivityCreated. activity:" + activity);
					for(Application.ActivityLifecycleCallbacks lifecycle: activityLifecycleObserverList) {
						lifecycle.onActivityCreated(activity, savedInstanceState);
					}
				}
				
				@Override
				public void onActivityStarted(Activity activity) {
					NXLog.debug("onActivityStarted activity:" + activity);
					for(Application.ActivityLifecycleCallbacks lifecycle: activityLifecycleObserverList) {
						lifecycle.onActivityStarted(activity);
					}
				}
				
				@Override
				public void onActivityResumed(Activity activity) {
					NXLog.debug("onActivityResumed activity:" + activity);
					for(Application.ActivityLifecycleCallbacks lifecycle: activityLifecycleObserverList) {
						lifecycle.onActivityResumed(activity);
					}
				}
				
				@Override
				public void onActivityPaused(Activity activity) {
					NXLog.debug("onActivityPaused activity:" + activity);
					for(Application.ActivityLifecycleCallbacks lifecycle: activityLifecycleObserverList) {
						lifecycle.onActivityPaused(activity);
					}
				}
				
				@Override
				public void onActivityStopped(Activity activity) {
					NXLog.debug("onActivityStopped activity:" + activity);
					for(Application.ActivityLifecycleCallbacks lifecycle: activityLifecycleObserverList) {
						lifecycle.onActivityStopped(activity);
					}
				}
				
				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
					NXLog.debug("onActivitySaveInstanceState activity:" + activity);
					for(Application.ActivityLifecycleCallbacks lifecycle: activityLifecycleObserverList) {
						lifecycle.onActivitySaveInstanceState(activity, outState);
					}
				}
				
				@Override
				public void onActivityDestroyed(Activity activity) {
					NXLog.debug("onActivityDestroyed activity:" + activity);
					for(Application.ActivityLifecycleCallbacks lifecycle: activityLifecycleObserverList) {
						lifecycle.onActivityDestroyed(activity);
					}
				}
			};

			NXPPushLog.d("register ActivityLifeCycle to application");
			application.registerActivityLifecycleCallbacks(lifeCycleCallbacks);
		}
		else {
			NXPPushLog.d("lifecycleCallback is already added");
		}
	}
	
	public void addActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
		// contains compares with equals, so adding the same callback twice keeps a single entry.
		if(activityLifecycleObserverList.contains(callbacks)) {
			NXLog.debug("Already exist. callback:" + callbacks);
			return;
		}

		activityLifecycleObserverList.add(callbacks);
	}
	
	public void removeActivityLifecycleCallbacks(Application.ActivityLifecycleCallbacks callbacks) {
		// Removing a callback that is not in the list changes nothing.
		activityLifecycleObserverList.remove(callbacks);
	}
}
