package unnamed;

/**
 * The store's billing session that CommonApplication hands out (getCurrentSession) and resets
 * (setSession) when the billing class is set up again.
 */
public interface Session {
}
