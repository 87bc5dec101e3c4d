/*
 * Wraps a task so that the thread running it is set to Android's default priority just before the
 * task starts.
 */
package threading;

final class PriorityRunnable implements Runnable {
    private final Runnable delegate;

    public PriorityRunnable(Runnable runnable, int priority) {
        this.delegate = runnable;
    }

    public final void run() {
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);
        this.delegate.run();
    }
}
