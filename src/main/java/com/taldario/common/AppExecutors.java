/*
 * Holds five named executors for the app. The default constructor gives single-thread executors
 * for diskIO, initQueue and singleThread, so each runs its tasks one at a time in submission
 * order. networkIO is a fixed pool of three threads, and mainThread posts to the main looper. The
 * other constructor accepts any executors.
 */
package com.taldario.common;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {

    private static final int THREAD_COUNT = 3;
    private final Executor diskIO;
    private final Executor initQueue;
    private final Executor networkIO;
    private final Executor mainThread;
    private final Executor singleThread;

    public AppExecutors(Executor diskIO, Executor initQueue, Executor networkIO, Executor singleThread, Executor mainThread) {
        this.diskIO = diskIO;
        this.initQueue = initQueue;
        this.networkIO = networkIO;
        this.mainThread = mainThread;
        this.singleThread = singleThread;
    }

    public AppExecutors() {
        // Arguments run diskIO, initQueue, networkIO, singleThread, mainThread, which differs from
        // the field order; swapping them would mix up the queues.
        this(Executors.newSingleThreadExecutor(), Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(THREAD_COUNT), Executors.newSingleThreadExecutor(), new MainThreadExecutor());
    }

    public Executor diskIO() {
        return diskIO;
    }

    public Executor initQueue() {
        return initQueue;
    }

    public Executor mainThread() {
        return mainThread;
    }

    public Executor networkIO() {
        return networkIO;
    }

    public Executor singleThread() {
        return singleThread;
    }

    /*
    Executor that runs on the main thread.
     */

    public static class MainThreadExecutor implements Executor {
        private final Handler mainThreadHandler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(@NonNull Runnable command) {
            // The task is always queued on the main looper, even when called from the main thread;
            // it never runs inline.
            mainThreadHandler.post(command);
        }
    }
}
