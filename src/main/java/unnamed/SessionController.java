/*
 * Declares beginning a Session from a Configuration, and ending and releasing one.
 */
package unnamed;

public interface SessionController {

    Session beginSession(Session.Configuration configuration);

    void endSession(Session session);

    void releaseSession(Session session);
}
