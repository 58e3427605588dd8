/*
 * Abstract wc0 implementation that leaves the a(Throwable) callback to subclasses.
 */
package unnamed;

public abstract class gi implements wc0 {
    public abstract void a(Throwable cause);
}
