/*
 * Thread factory that gives every thread it makes the same fixed name and runs each task through
 * PriorityRunnable, which sets the default thread priority first; creating the thread is left to
 * Executors.defaultThreadFactory.
 */
package threading;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory defaultFactory;
    private final String name;

    public NamedThreadFactory(String name) {
        this.defaultFactory = Executors.defaultThreadFactory();
        // A null name fails here, at construction, rather than on the first new thread.
        Preconditions.checkNotNull(name, "Name must not be null");
        this.name = name;
    }

    public final Thread newThread(Runnable runnable) {
        PriorityRunnable priorityRunnable = new PriorityRunnable(runnable, 0);
        Thread thread = this.defaultFactory.newThread(priorityRunnable);
        thread.setName(this.name);
        return thread;
    }
}
