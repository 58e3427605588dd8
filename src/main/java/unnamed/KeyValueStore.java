/*
 * Declares a string-keyed store with timed writes and readiness checks.
 */
package unnamed;

public abstract interface KeyValueStore {
    void store(String key, String value, long time, ValueRecord record);

    StoredValue load(String key);

    boolean isReady();

    boolean contains(String key);
}
