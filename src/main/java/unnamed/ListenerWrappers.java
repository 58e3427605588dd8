package unnamed;

public abstract class ListenerWrappers {

    /**
     * Create a {@link Source} which wraps the input {@link Listener}
     * @param delegate The object which is wrapped
     * @return A <code>Source</code> object
     */
    public static final Source wrap(Listener delegate) {
        // Returns a new WrappedSource on each call; nothing is cached.
        return new WrappedSource(delegate);
    }
}
