/*
 * Keeps one EventLoop per thread. get creates one through EventLoops.create on first use and
 * stores it, peek never creates, and clear empties the calling thread's slot.
 */
package unnamed;

public final class ThreadLocalStore {
    public static final ThreadLocalStore INSTANCE;

    public final EventLoop peek() {
        return (EventLoop) local.get();
    }

    public final EventLoop get() {
        EventLoop eventLoop;
        if ((eventLoop = this.peek()) == null) {
            eventLoop = EventLoops.create();
            this.set(eventLoop);
        }

        return eventLoop;
    }

    public final void clear() {
        local.set(null);
    }

    public final void set(EventLoop eventLoop) {
        local.set(eventLoop);
    }

    static {
        ThreadLocalStore instance = new ThreadLocalStore();
        INSTANCE = instance;
        local = new ThreadLocal();
    }

    public static final ThreadLocal local;
}
