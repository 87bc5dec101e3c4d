/*
 * Contract for running a Task and returning the object that submit yields.
 */
package app.task;

public interface TaskRunner {
    Object submit(Task task);

    public interface Task {
        Object run();
    }
}
