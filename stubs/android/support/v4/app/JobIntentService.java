// Stand-in for the support library's android.support.v4.app.JobIntentService (support-compat,
// Google Maven only). There is no job scheduler to hand the work to here, so enqueueWork runs it in
// process: it makes the named service, attaches it to the application, and runs onHandleWork on one
// background thread, one piece of work after another, as the real class does off the main thread.
package android.support.v4.app;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.util.Log;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public abstract class JobIntentService extends Service {
    private static final String TAG = "JobIntentService";

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable runnable) {
            Thread thread = new Thread(runnable, TAG);
            thread.setDaemon(true);
            return thread;
        }
    });

    /**
     * jobId is ignored here. The library class requires each component to keep one jobId and
     * throws when it is given a different one.
     */
    public static void enqueueWork(Context context, final ComponentName component, int jobId, final Intent work) {
        final Context appContext = context.getApplicationContext();
        WORKER.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String className = component.getClassName();
                    JobIntentService service = (JobIntentService) Class.forName(className, true,
                            JobIntentService.class.getClassLoader()).getDeclaredConstructor().newInstance();
                    Application application = appContext instanceof Application ? (Application) appContext : null;
                    service.attach(appContext, null, className, null, application, null);
                    service.onCreate();
                    try {
                        service.onHandleWork(work);
                    } finally {
                        service.onDestroy();
                    }
                } catch (Exception e) {
                    Log.e(TAG, "work for " + component + " failed", e);
                }
            }
        });
    }

    protected abstract void onHandleWork(@NonNull Intent intent);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
