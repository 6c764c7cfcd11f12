/*
 * Runs queued jobs one at a time, in order, on a single background thread. Callers enQueue
 * NXPWorkJob objects into a blocking queue that holds at most two pending items, and run takes
 * each item and calls exec on that thread. Putting an NXPJobManagerKiller via destory ends the
 * loop. The thread starts in the constructor, and getInstance lazily builds one shared instance
 * with double-checked locking.
 */
package kr.co.callalin.mdev.work;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

/**
 * 일련의 Job을 처리하기 위한 클래스
 *
 * @see NXPWorkJob
 */
public class NXPJobManager extends Thread {

    /**
     * 큐에서 꺼내어 실행되는 Job
     */
    public interface NXPWorkJob {
        void exec();
    }

    /**
     * 실제 작업에서는 사용하지 않고 NXPJobManager 를 종료하는 경우 사용한다.
     *
     * @see #destory()
     */
    public interface NXPJobManagerKiller {
    }

    /**
     * With capacity 2, when two jobs are waiting, a third enQueue blocks the caller until the
     * worker takes one.
     */
    private final BlockingQueue<Object> queue = new ArrayBlockingQueue<Object>(2);
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance.
     */
    private static volatile NXPJobManager instance = null;

    private boolean suppend = false;

    /**
     * A thread is never alive inside its own constructor, so start runs here every time.
     */
    public NXPJobManager() {
        if (!isAlive())
            start();
    }

    public static NXPJobManager getInstance() {
        if (instance == null) {
            synchronized (NXPJobManager.class) {
                if (instance == null) {
                    instance = new NXPJobManager();
                }
            }
        }

        return instance;
    }

    /**
     * Drops only the shared reference and does not call destory, so the old thread keeps looping,
     * and the next getInstance creates and starts another.
     */
    public static void disposeOfInstance() {
        if (instance != null)
            instance = null;
    }


    public void enQueue(NXPWorkJob job) {
        try {
            queue.put(job);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void deQueue(NXPWorkJob job) {
        // Removes a job only while it still waits in the queue; a job already taken is unaffected.
        queue.remove(job);
    }

    @Override
    public void run() {
        while (true) {
            if(!suppend) {
                try {
                    // take blocks until an item arrives, so jobs run in the order they were put.
                    Object obj = queue.take();

                    // Jobs queued behind the killer are never run.
                    if (obj instanceof NXPJobManagerKiller)
                        break;
                    NXPWorkJob job = (NXPWorkJob) obj;
                    // An exception thrown by exec is not caught here and ends the thread.
                    job.exec();
                } catch (InterruptedException e) {
                    e.printStackTrace();

                }
            }
        }
    }

    /**
     * 일시 정지
     */
    public void suspended() {
        // The flag is checked only before each take, so a running job or a take that is already
        // waiting is not interrupted.
        suppend = true;
    }

    /**
     * 재개
     */
    public void resumed() {
        suppend = false;
    }

    /**
     * NXPJobManager 종료
     */
    public void destory() {

        try {
            // The empty anonymous implementation serves only as the end marker; put blocks if the
            // queue is full.
            queue.put(new NXPJobManagerKiller() {
            });
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finalize() {
        destory();
    }
}
