/*
 * Implements NXLogger by sending each level to the matching android.util.Log method, all under an
 * empty tag.
 */
package kr.co.callalin.mdev.android.log;

import android.util.Log;

import com.callalin.core.log.NXLogger;

public class NXAndroidLogger implements NXLogger {

	@Override
	public void debug(String msg) {
		Log.d("", msg);
	}

	@Override
	public void error(String msg) {
		Log.e("", msg);
	}

	@Override
	public void info(String msg) {
		Log.i("", msg);
	}

	@Override
	public void verbose(String msg) {
		Log.v("", msg);
	}

	@Override
	public void warning(String msg) {
		Log.w("", msg);
	}

}
