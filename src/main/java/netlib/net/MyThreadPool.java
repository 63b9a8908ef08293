/*
 * Wraps a ThreadPoolExecutor whose threads come from PriorityThreadFactory with the given
 * priority, and logs the waiting queue length after each submission.
 */
package netlib.net;

import android.annotation.SuppressLint;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

@SuppressLint("NewApi")
public class MyThreadPool {

    private final Executor mExecutor;
    /**
     * 核心线程池的容量
     */
    private static final int POOL_SIZE = 6;

    /**
     * 最大线程池容量
     */
    private static final int MAX_POOL_SIZE = 8;

    /**
     * 超时时长，当线程池中的资源空闲时间达到此值，闲置的线程会被销毁直到只剩下corePoolSize个线程为止
     */
    private static final int KEEP_ALIVE_TIME = 2;

    private int priority;

    /**
     * 等待队列
     */
    BlockingQueue<Runnable> workQueue;

    public MyThreadPool(int priority) {
        this.priority = priority;
        ThreadFactory threadFactory = new PriorityThreadFactory(
                "thread-pool", priority);
        // The queue has no bound, so the executor only creates up to POOL_SIZE threads; further
        // tasks wait here and MAX_POOL_SIZE is not reached.
        workQueue = new LinkedBlockingDeque<Runnable>();
        mExecutor = new ThreadPoolExecutor(POOL_SIZE, MAX_POOL_SIZE,
                KEEP_ALIVE_TIME, TimeUnit.SECONDS, workQueue, threadFactory);
    }

    /**
     * The queue size is read after execute, so it includes this task when all core threads are
     * busy.
     */
    public void submit(Thread command) {
        mExecutor.execute(command);
        int threadSize = workQueue.size();
        Log.e("R:", priority + ":线程队列大小为-->" + threadSize);
    }
}
