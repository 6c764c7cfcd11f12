/*
 * Runs account requests one at a time on a background thread, taking them from a queue that holds
 * at most ten. run adds a job and starts a polling thread only when the working flag is false.
 * That thread drains the queue, clears the flag once the queue is empty, and starts itself again
 * if jobs arrived in the meantime. Before each job runs, its listener is wrapped so that an
 * errorCode of 5002 first triggers a token creation request. If that succeeds, the session is
 * saved and the same job runs again; if it fails, the caller's listener gets the original error.
 */
package kr.co.callalin.npaccount.worker;

import android.content.Context;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

import com.callalin.core.log.NXLog;
import kr.co.callalin.npaccount.request.NXToyRequestUtil;
import kr.co.callalin.npaccount.session.NXToySessionManager;
import kr.co.callalin.toy.api.request.NXToyCreateTokenRequest;
import kr.co.callalin.toy.api.request.NXToyRequest;
import com.callalin.core.requestpostman.interfaces.NXToyRequestListener;
import kr.co.callalin.toy.api.request.NXToyRequestType;
import com.callalin.core.requestpostman.result.NXToyResult;

public class NPWork {
    final private Context context;
    /**
     * The constructor fixes the capacity at 10, and add on a full queue throws
     * IllegalStateException instead of waiting.
     */
    BlockingQueue<NXToyRequest> workQueue;
    /**
     * True while a polling thread is draining the queue; run and the thread's exit path read it to
     * decide whether to start another thread.
     */
    AtomicBoolean nowWorking;
    NXToyRequest prevRequest;

    public NPWork(Context ctx)
    {
        context = ctx;
        nowWorking = new AtomicBoolean(false);
        workQueue  = new ArrayBlockingQueue<NXToyRequest>(10);
    }
    public void run(NXToyRequest job)
    {
        // With ten jobs already queued, add throws here, before the flag is checked.
        workQueue.add(job);
        // When the flag is already true, no thread is started and the running loop takes this job
        // on a later poll.
        if (!nowWorking.get())
        {
            nowWorking.set(true);
            pollingJobs();
        }
        else
        {
            NXLog.debug("NPWork just add request");
        }

    }
    private void pollingJobs()
    {
        // Each call creates a new thread, and the loop below ends when poll returns null because
        // the queue is empty at that moment.
        Thread aWorkingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while(true) {
                    NXLog.debug("polloingJobs Start");
                    // poll does not block, so an empty queue ends the loop at once.
                    final NXToyRequest request = workQueue.poll();

                    if( request == null ) {
                        break;
                    }

                    // The original listener is kept so the wrapper can forward results to it; a
                    // request with no listener runs unwrapped and gets no token refresh.
                    final NXToyRequestListener orgListener = request.getListener();

                    if(orgListener != null) {
                        request.setListener(new NXToyRequestListener() {
                            @Override
                            public void onComplete(NXToyResult result) {
                                // 5002: token expired, refresh it and retry the request once
                                if(result.errorCode == 5002) {
                                    NXLog.debug("Token Expired ! try create token");
                                    final NXToySessionManager sessionManager = NXToySessionManager.getInstance(context);
                                    // Built from the same session manager that is saved after a
                                    // successful refresh.
                                    final NXToyCreateTokenRequest reqCreateToken = (NXToyCreateTokenRequest) NXToyRequestUtil.create(NXToyRequestType.CreateNPToken, sessionManager);

                                    reqCreateToken.setListener(new NXToyRequestListener() {
                                        @Override
                                        public void onComplete(NXToyResult tokenResult) {
                                            if (tokenResult.errorCode == 0) {
                                                NXLog.debug("Token Refresh Success!");
                                                sessionManager.save();
                                                // Runs the same request object again, and its
                                                // listener is still this wrapper, so another 5002
                                                // starts another refresh.
                                                request.exec();
                                            }
                                            else {
                                                NXLog.debug("Token Refresh Failed!!");
                                                // The caller receives the original 5002 result, not
                                                // the failed token result.
                                                orgListener.onComplete(result);
                                            }

                                        }
                                    });
                                    reqCreateToken.exec();
                                }
                                else {
                                    orgListener.onComplete(result);
                                }
                            }
                        });
                    }
                    // Runs whether or not the listener was wrapped, and the loop polls again as
                    // soon as exec returns.
                    request.exec();
                    NXLog.debug("pollingJobs Rewind");
                }
                // Set only after the queue was found empty; a job added between that poll and this
                // line sees the flag still true, so the queue is checked again after clearing it.
                nowWorking.set(false);
                NXLog.debug("polling Stop (no jobs)");
                if (!workQueue.isEmpty() && nowWorking.compareAndSet(false, true)) {
                    pollingJobs();
                }
            }
        });
        aWorkingThread.start();
    }
}
