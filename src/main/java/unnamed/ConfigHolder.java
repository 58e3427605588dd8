/*
 * Holds one Config reference, fixed at construction in a final field.
 */
package unnamed;

public final class ConfigHolder {

     public final Config config;

    public ConfigHolder(final Config config) {
        this.config = config;
    }
}
