/*
 * Java side of the native ngsm library: one shared instance loads the library, passes lifecycle
 * calls (init, resume, run, pause) to native methods, and exposes public callbacks for results.
 * Init and run check their arguments first and report bad input straight to the given listener
 * with code 1; otherwise the listener is stored and later answered through onInitComplete or
 * onRunComplete. onAbuseDetect first tries the activity's own onAbuseDetected(int, String) and
 * falls back to a modal dialog. ngsmInit must come before these callbacks, because they use the
 * stored activity.
 */
package com.callalin.ngsm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import java.lang.reflect.Method;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class Ngsm {
	static final String VERSION                           = "3.0.0";
	
    /**
     * Built eagerly when the class loads, so the native library loads on first use of Ngsm; a load
     * failure surfaces as a class initialization error.
     */
    static private Ngsm m_Instance = new Ngsm();
    
    private OnInitListener m_initListener;
    private OnRunListener m_runListener;
    
	private  Context m_Context;
    private Activity m_Activity;
    
	/**
	 * Held while an abuse dialog is open, so at most one such dialog shows at a time.
	 */
	private Lock m_Lock = new ReentrantLock();
	
	public Ngsm() {
		System.loadLibrary("ngsm");
	}
	
    public static Ngsm getInst() {
        return m_Instance;
    }
    public String getVersion() {    	
    	String strVersion = VERSION;    	
        return strVersion;
    }
    
    public String getNativeVersion() {    	    	
    	return ngsmNativeVersion();
    }
    
    /**
     * Only logs a fixed string; it makes no native call.
     */
    public void ngsmLoad() {

    	String sdkver = "NGSM_LOAD : Ngsm_AOS_v3.0.0";
        Log.i("NGSM", sdkver);
        
    }
    
    public void ngsmInit(Activity activity, int gameId, OnInitListener initListener) {
    	// A gameId of 0 counts as invalid; on rejection nothing is stored, and with a null
    	// listener the call returns silently.
    	if(activity == null || gameId == 0) {
    		if(initListener != null) {
				NgsmResult result = new NgsmResult(1, "invalid parameters.");
				initListener.onInit(result);
    		}
    		return;
    	}
    	
    	this.m_Activity = activity;
        // Kept for the debug toast below.
        this.m_Context = activity.getBaseContext();
    	m_initListener = initListener;
    	
    	String sdkver = "NGSM_SDK_VERSION : Ngsm_AOS_v3.0.0";
        Log.i("NGSM", sdkver);
        String strVer = ngsmNativeVersion();
        
        // The toast shows only when the native version string contains "_dbg"; it is posted to the
        // UI thread because Toast needs it.
        if( strVer.contains("_dbg") ) {
        	m_Activity.runOnUiThread(new Runnable() {
				public void run() {
					try {
	    				Toast.makeText(m_Context, "protected by NGSM v" + strVer, Toast.LENGTH_LONG).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
        }
        
        // The shared instance is what native code receives, not necessarily this object if another
        // Ngsm was constructed.
        ngsmNativeInit(this.m_Activity, this.m_Context, m_Instance, gameId);
    }

    public void ngsmResume() {
        ngsmNativeResume();
    }
    
    public void ngsmRun(String npaCode, String snCode, OnRunListener listener) {
    	// Both codes must be non-null and non-empty; a rejected call leaves any earlier run
    	// listener in place.
    	if(npaCode == null || npaCode.isEmpty() || snCode == null || snCode.isEmpty()) {
    		if(listener != null) {
				NgsmResult result = new NgsmResult(1, "invalid parameters.");
				listener.onRun(result);
    		}
    		return;
    	}
    	
    	m_runListener = listener;    	 
        ngsmNativeRun(npaCode, snCode);
    }
    
    public void ngsmPause() {
        ngsmNativePause();
    }
    
    public interface OnInitListener {
        public void onInit(NgsmResult result);
    }
    
    public interface OnRunListener {
        public void onRun(NgsmResult result);
    }

    public interface OnAbuseListener {
        public void onAbuseDetected(int code, String msg);
    }
    
    /**
     * The game's handler does not receive terminate, so only the dialog path can end the process;
     * a handler that throws or cannot be found falls back to the dialog.
     */
    public void onAbuseDetect(int code, String message, boolean terminate) {	
    	if (m_Activity instanceof OnAbuseListener) {
    		if( !ShowMsgBoxFromGame(code, message, "onAbuseDetected") ) {
        		ShowMsgBox(message, terminate);
    		}    		
    	} else {
    		ShowMsgBox(message, terminate);
    	}
    }
    
    public void onInitComplete(int code) {
    	if(m_initListener != null ) {
    		// The text is the same fixed string for every code, so listeners must rely on the code
    		// alone.
    		m_initListener.onInit(new NgsmResult(code, "ngsm initialize fail."));
    	}
    }
    
    public void onRunComplete(int code) {
    	if(m_runListener != null ) {
    		m_runListener.onRun(new NgsmResult(code, "ngsm running fail."));
    	}
    }
    
    /**
     * getMethod finds public methods only, including inherited ones; any failure, including an
     * exception thrown by the handler itself, returns false.
     */
    private boolean ShowMsgBoxFromGame(int nCode, String strMsg, String methodName) {
    	boolean bFlag = false;
    	
    	try {    	
    		Class[] params = new Class[]{int.class, String.class};
    		
    		Method method = m_Activity.getClass().getMethod(methodName, params);
    		method.invoke(m_Activity, nCode, strMsg);
    		bFlag = true;   
    		
    	} catch (Exception e) {    		
			e.printStackTrace();
			bFlag = false;
		} 
    	
    	return bFlag;
    }
    
    /**
     * Each dialog uses its own bExit to decide whether it ends the game when dismissed, so a later
     * call does not change an earlier open dialog.
     */
    private void ShowMsgBox(final String strAbuseMsg, final boolean bExit) {
    	m_Activity.runOnUiThread(new Runnable() {
			public void run() {
	    		AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity);
	    		String strMsg = strAbuseMsg;
	    		if(strMsg.length() == 0)
	    			strMsg = "SecurityEvent";
	    		
				// Not cancelable, so OK is the only way out and the unlock below always runs on
				// dismissal.
				builder.setMessage(strMsg)
				       .setCancelable(false)
				       .setPositiveButton("OK", new DialogInterface.OnClickListener() {
				          public void onClick(DialogInterface dialog, int whichButton) {
				        	  if(bExit)
				        		  finishGame();
				        	  
				        	  try {
								// Frees the dialog slot for the next abuse report; the catch keeps
								// an unlock error inside the click handler.
								m_Lock.unlock();
							} catch (Exception e) {
								e.printStackTrace();
							}				        	  
				          }
				       });
				
				// When another dialog holds the lock, this message is dropped rather than queued.
				if (m_Lock.tryLock())
					builder.show();
			}
		});    	
    }
    
    /**
     * Brings the home screen forward, then kills the process 300 ms later on a separate thread, so
     * the click handler returns first.
     */
    private void finishGame() {
		
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		m_Activity.startActivity(intent);
		
		Thread thread = new Thread(new Runnable() {
			public void run() {
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				android.os.Process.killProcess(android.os.Process.myPid());	
			}
		});
		thread.start();
	}	
 
	private native void ngsmNativeInit(Activity activity, Context context, Ngsm main, int gameId);
	private native void ngsmNativeResume();
	private native void ngsmNativeRun(String npaCode, String snCode);
	private native void ngsmNativePause();
	
	private native String ngsmNativeVersion();
	
	/**
	 * Handles are longs returned by create; each getter, setter, add or sub call takes one, and
	 * release or releaseAll ends its use.
	 */
	public native long ngsmNativeCreateSecuData(int bit);	
	public native void ngsmNativeReleaseSecuData(long ptrSecuData);
	public native void ngsmNativeReleaseSecuDataAll();
	
	public native float ngsmNativeGetSecuDataFloat(long ptrSecuData);
	public native double ngsmNativeGetSecuDataDouble(long ptrSecuData);
	public native long ngsmNativeGetSecuData(long ptrSecuData);
	
	public native boolean ngsmNativeSetSecuDataFloat(long ptrSecuData, float value);
	public native boolean ngsmNativeSetSecuDataDouble(long ptrSecuData, double value);
	public native boolean ngsmNativeSetSecuData(long ptrSecuData, long value);
	
	public native boolean ngsmNativeAddSecuDataFloat(long ptrSecuData, float value);
	public native boolean ngsmNativeAddSecuDataDouble(long ptrSecuData, double value);
	public native boolean ngsmNativeAddSecuData(long ptrSecuData, long value);
	
	public native boolean ngsmNativeSubSecuDataFloat(long ptrSecuData, float value);
	public native boolean ngsmNativeSubSecuDataDouble(long ptrSecuData, double value);
	public native boolean ngsmNativeSubSecuData(long ptrSecuData, long value);	
}
