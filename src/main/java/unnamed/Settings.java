/*
 * Immutable holder of one pu1 config, built through Builder. DEFAULT is built with no config set,
 * so its getConfig() returns null.
 */
package unnamed;

public final class Settings {
    public static final Settings DEFAULT = newBuilder().build();

    public final pu1 config;

    public static final class Builder {
        public pu1 config = null;

        public Builder setConfig(final pu1 config) {
            this.config = config;
            return this;
        }

        /**
         * Each call creates a new Settings from the builder's current config.
         */
        public Settings build() {
            return new Settings(this.config);
        }
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public Settings(final pu1 config) {
        this.config = config;
    }

    public pu1 getConfig() {
        return this.config;
    }
}
