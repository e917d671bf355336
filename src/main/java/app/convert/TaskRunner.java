package app.convert;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The app's two places to run work: a background pool and the main thread. Callers name them in
 * several ways; post/runOnMain/postToMain go to the main thread, the rest to the pool.
 */
public final class TaskRunner {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    public static final ScheduledExecutorService executor = Executors.newScheduledThreadPool(4);
    public static final ScheduledExecutorService scheduler = executor;

    private TaskRunner() {
    }

    public static void execute(Runnable task) {
        executor.execute(task);
    }

    public static void runInBackground(Runnable task) {
        executor.execute(task);
    }

    public static void submit(Runnable task) {
        executor.execute(task);
    }

    public static void run(Runnable task) {
        executor.execute(task);
    }

    public static void post(Runnable task) {
        mainHandler.post(task);
    }

    public static void runOnMain(Runnable task) {
        mainHandler.post(task);
    }

    public static void postToMain(Runnable task) {
        mainHandler.post(task);
    }
}
