package unnamed;

/**
 * A task CommonApplication keeps in its pendingTasks set until it can run.
 */
public interface PendingTask {
}
