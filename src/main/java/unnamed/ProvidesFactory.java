/*
 * Hands out a Service for dependency injection: get asks the held AppModule for one, and
 * Preconditions2 rejects a null result with a fixed message.
 */
package unnamed;

import javax.inject.Provider;

/**
 * Class to create a {@link Service} instance.
 */
public final class ProvidesFactory implements Provider<Service> {

    public final AppModule module;

    /**
     * Class constructor
     * @param module {@link AppModule}
     */
    public ProvidesFactory(AppModule module) {
        this.module = module;
    }

    public static ProvidesFactory create(AppModule module) {
        return new ProvidesFactory(module);
    }

    public static Service proxyProvide(AppModule module) {
        return (Service) Preconditions2
            .checkNotNull(module.provideService(),
                "Cannot return null from a non-@Nullable @Provides method");
    }

    /**
     * Nothing is cached, so every call asks the module again.
     */
    @Override
    public Service get() {
        return proxyProvide(this.module);
    }
}
