/*
 * Holds one shared background thread pool and a lazily created main-thread Handler. Pool threads
 * come from threadFactory, are named base_thread_pool_1, base_thread_pool_2 and so on, and drop to
 * background priority once they start. postToMain, reached through InstanceHolder.instance, posts
 * work to the main looper.
 */
package com.obbevel.common.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadUtil
{
    public final static class InstanceHolder {
        public static final ThreadUtil instance = new ThreadUtil();
    }

    public static volatile Handler mainHandler;

    public static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger threadCounter = new AtomicInteger(1);

        @Override
        public Thread newThread(Runnable r){
            return new BackgroundThread(r, "base_thread_pool_" + this.threadCounter.getAndIncrement());
        }
    };
    public static final LinkedBlockingQueue<Runnable> taskQueue;
    public static final ThreadPoolExecutor executor;

    static {
        int cpuCount = Runtime.getRuntime().availableProcessors();
        // With 4 CPUs this gives 8 core and 17 maximum threads; with 2 CPUs, 8 and 16.
        int corePoolSize = Math.max(cpuCount * 2, 8);
        int maxPoolSize = Math.max(cpuCount * 4 + 1, 16);
        // Threads beyond the core count start only once these 128 slots are full; past the
        // maximum, CallerRunsPolicy runs the task on the submitting thread.
        taskQueue = new LinkedBlockingQueue<>(128);
        executor = new ThreadPoolExecutor(corePoolSize,
                maxPoolSize,
                30,
                TimeUnit.SECONDS,
                taskQueue,
                threadFactory,
                new ThreadPoolExecutor.CallerRunsPolicy());
        // Idle core threads also end after 30 seconds, so an unused pool holds no threads.
        executor.allowCoreThreadTimeOut(true);
    }

    public static Handler getMainHandler(){
        // Created on first use, not at class load.
        if(mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public final static class BackgroundThread extends Thread{

        public BackgroundThread(Runnable runnable, String name){
            super(runnable, name);
        }

        @Override
        public void run() {
            // Set here, on the worker itself, not on the thread that creates it.
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            super.run();
        }
    }

    public final void postToMain(Runnable r) {
        getMainHandler().post(r);
    }
}
