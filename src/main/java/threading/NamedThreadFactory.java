package threading;

import com.google.android.gms.common.internal.Preconditions;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Every thread made here carries the same name, and its task runs through PriorityRunnable.
 */
public class NamedThreadFactory implements ThreadFactory {
    private final ThreadFactory defaultFactory;
    private final String name;

    public NamedThreadFactory(String str) {
        this.defaultFactory = Executors.defaultThreadFactory();
        Preconditions.checkNotNull(str, "Name must not be null");
        this.name = str;
    }

    public final Thread newThread(Runnable runnable) {
        PriorityRunnable priorityRunnable = new PriorityRunnable(runnable, 0);
        // Naming happens after creation, replacing the name the default factory gave.
        Thread newThread = this.defaultFactory.newThread(priorityRunnable);
        newThread.setName(this.name);
        return newThread;
    }
}
