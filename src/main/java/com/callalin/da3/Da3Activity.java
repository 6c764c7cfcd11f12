/*
 * Hosts the Unity game activity. It links the community widget's screenshot button to a Unity
 * message, passes launch and new-intent URIs to Adjust, and forwards permission and activity
 * results to NPAccountForUnity. onCreate also starts a background thread that MD5-hashes every
 * META-INF entry of the installed APK. The static GetMetaInfHash waits briefly on that thread and
 * returns its hex digest or an error string.
 */
package com.callalin.da3;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.naver.glink.android.sdk.Glink;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kr.co.callalin.npaccount.NPAccountForUnity;

public class Da3Activity extends UnityPlayerActivity
{
	/**
	 * Static so that the static GetMetaInfHash can reach it. Each onCreate replaces it with a
	 * fresh thread.
	 */
	private static MetaInfMD5Thread md5thread;
	@Override
	protected void onCreate(Bundle savedInstanceState){
	    super.onCreate(savedInstanceState);

        Glink.showWidgetWhenUnloadSdk(this, false);
        Glink.setOnWidgetScreenshotClickListener(new Glink.OnWidgetScreenshotClickListener() {
            @Override
            public void onScreenshotClick() {
                Log.d(Da3Activity.class.getSimpleName(), "onScreenshotClick");
                // Calls the Unity method OnScreenShotCaptureButton on the GameObject named
                // AndroidReceiver, with an empty message.
                UnityPlayer.UnitySendMessage("AndroidReceiver", "OnScreenShotCaptureButton", "");
            }
        });

		Intent intent = getIntent();
        Uri deeplinkUri = intent.getData();
		Adjust.appWillOpenUrl(deeplinkUri);

		md5thread = new MetaInfMD5Thread();
		md5thread.start();
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// A running instance that receives a new intent reports its URI the same way onCreate
		// does.
		Uri deeplinkUri = intent.getData();
		Adjust.appWillOpenUrl(deeplinkUri);
	}

	@Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
    	super.onResume();
    }

    /**
     * The body is empty and does not call super, so the back key does nothing here.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        NPAccountForUnity.getInstance(this).onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

	   @Override
	   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	        super.onActivityResult(requestCode, resultCode, data);
	        NPAccountForUnity.getInstance(this).onActivityResult(this, requestCode, resultCode, data);
	    }

	public void OnLog(String msg){
		Log.d("Da3Activity", "OnLog msg : " + msg);
	}
	public void OnHackDetected(int code, String msg){

	}

	public int SendPacket(byte[] data)
	{

		return 0;
	}

	public static void RequestXigncodeCookie(String cookie){

	}

	/**
	 * This is an inner class so that getAppPath can call the activity's getPackageManager. md5 and
	 * ok are read and written only under this thread object's monitor.
	 */
	public class MetaInfMD5Thread extends Thread{
		private String md5;
		private boolean ok = false;

		public String getMd5() {
			synchronized(this){
				// Returns an empty string until run has stored a result, which is either a digest
				// or an exception message.
				return ok ? md5 : "";
			}
		}
		@Override
		public void run(){
			final int BUFFER_SIZE = 40960;

			final String apkPath = getAppPath();
			byte data[] = new byte[BUFFER_SIZE];
			try{
				final MessageDigest md = MessageDigest.getInstance("MD5");
				ZipInputStream zin = new ZipInputStream(new BufferedInputStream(new FileInputStream(apkPath), BUFFER_SIZE));
				try {
					ZipEntry entry = null;
					// Hash the contents of all META-INF entries in the APK
					while ((entry = zin.getNextEntry()) != null){
						final String entryName = entry.getName();
						if(entryName.startsWith("META-INF/")){
							int read_count = 0;
							// read returns -1 at the end of the current entry, not the end of the
							// archive. Each META-INF entry is therefore hashed whole, in archive
							// order.
							while ((read_count=zin.read(data, 0, BUFFER_SIZE)) != -1) {
								md.update(data, 0, read_count);
							}
							zin.closeEntry();
						}
					}
				}finally{
					zin.close();
				}
				byte[] byteData = md.digest();

				final StringBuffer sb = new StringBuffer();
				for(int i=0; i<byteData.length; i++) {
					// Adding 0x100 forces three hex digits, and substring(1) drops the leading 1.
					// For example, byte 0x0A gives 266, then "10a", then "0a".
					sb.append(Integer.toString((byteData[i] & 0xFF) + 0x100, 16).substring(1));
				}
				synchronized(this){
					md5 = sb.toString();
					ok = true;
				}
			}catch(Exception e){
				// Any failure still sets ok, so callers get "exception: " plus the message. This
				// includes the FileNotFoundException raised when getAppPath returns an empty path.
				synchronized(this){
					md5 = "exception: " + e.getMessage();
					ok = true;
				}
			}
		}

		// APK path of this app's package among installed applications
		public String getAppPath(){
			List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(0);
			for(ApplicationInfo packageInfo : packages) {
				if(packageInfo.packageName.equals("com.callalin.da3")){
					return packageInfo.sourceDir;
				}
			}
			return "";
		}
	}

	public static String GetMetaInfHash(){
		try{
			// Waits at most 5000 ms. If hashing is still running, getMd5 then returns an empty
			// string.
			md5thread.join(5000);
		}catch(InterruptedException e){
			return "exception: " + e.getMessage();
		}
		return md5thread.getMd5();
	}
}
