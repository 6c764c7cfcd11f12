// Stand-in for android.support.multidex.MultiDexApplication (multidex, Google Maven only). The
// host here loads classes from the JVM class path, so there are no secondary dex files to
// install: a plain Application.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
