/*
 * Counting gate: acquire raises lockCount, release lowers it, and the stored action runs whenever
 * the count is at or below zero, on release or when set.
 */
package unnamed;

public class RunGate {

	public Runnable pendingAction;
	public int lockCount = 0;
	
	public RunGate() {
		
	}

	public synchronized void acquire() {
		lockCount++;
	}

	public synchronized void release() {
		lockCount--;
		runIfUnlocked();
	}

	public void setPendingAction(Runnable action) {
		pendingAction = action;
		runIfUnlocked(); // could happen immediately
	}

	public final void runIfUnlocked() {
		if (lockCount <= 0) {
			Runnable action = pendingAction;
			if (action != null) {
				action.run();
			}
		}
	}
}
