/*
 * Posts the wrapped task to TaskRunner.mainHandler instead of running it directly.
 */
package app.convert;

public final class MainThreadRunnable implements Runnable {
    public final Runnable task;

    public MainThreadRunnable(Runnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        TaskRunner.mainHandler.post(task);
    }
}
