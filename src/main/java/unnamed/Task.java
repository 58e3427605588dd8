/*
 * Names a unit of work that execute() runs and that can belong to only one TaskQueue at a time.
 * nextExecuteTime starts at -1 and changes only through setNextExecuteTime.
 */
package unnamed;

public abstract class Task {
    public final boolean daemon;

    public final String name;

    public Task(String name, boolean daemon) {
        Checks.checkParameterNotNull(name, "name");

        this.name = name;
        this.daemon = daemon;
        this.nextExecuteTime = -1;
    }

    public final boolean isDaemon() {
        return daemon;
    }

    public final String getName() {
        return name;
    }

    public long nextExecuteTime;

    public final long getNextExecuteTime() {
        return nextExecuteTime;
    }

    public TaskQueue queue;

    public final TaskQueue getQueue() {
        return queue;
    }

    public final void setQueue(TaskQueue queue) {
        Checks.checkParameterNotNull(queue, "queue");
        // Setting the same queue again does nothing. Setting a different queue throws
        // IllegalStateException once a queue has been set, and the field is never cleared here.
        if (this.queue != queue) {
            if (!(this.queue == null)) throw new IllegalStateException(("task is in multiple queues").toString());
            this.queue = queue;
        }
    }

    public final void setNextExecuteTime(long value) {
        this.nextExecuteTime = value;
    }

    @Override
    public String toString() {
        return name;
    }

    // Flag 2 in defaults means daemon was left out and defaults to true.
    public Task(String name, boolean daemon, int defaults, ConstructorMarker marker) {
        // For example, defaults 2 with daemon false yields a daemon task.
        this(name, (defaults & 2) != 0 ? true : daemon);
    }

    public abstract long execute();
}
