/*
 * Declares a callback with argument-less start and stop hooks.
 */
package unnamed;

public interface StartStopCallback {
        void start();
        void stop();
}
