/*
 * Coroutine that takes its context from the given continuation and includes timeMillis in its
 * name. Run as a Runnable, it passes TimeoutKt.a(timeMillis, this) to cancelCoroutine.
 */
package unnamed;

import kotlinx.coroutines.TimeoutKt;

public final class TimeoutCoroutine extends AbstractCoroutine implements Runnable {

	public final long timeMillis;

	public TimeoutCoroutine(long timeMillis, Continuation uCont) {
		super(uCont.getContext(), uCont);
		this.timeMillis = timeMillis;
	}

	@Override
	public String nameString() {
		return super.nameString() + "(timeMillis=" + timeMillis + ")";
	}

	@Override
	public void run() {
		cancelCoroutine(TimeoutKt.a(timeMillis, this));
	}
}
