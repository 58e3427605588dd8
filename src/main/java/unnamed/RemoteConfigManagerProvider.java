/*
 * Supplies RemoteConfigManager instances to injection code.
 */
package unnamed;

import com.google.firebase.perf.config.RemoteConfigManager;

import javax.inject.Provider;

public final class RemoteConfigManagerProvider implements Provider<RemoteConfigManager> {
    public final AppModule module;

    public RemoteConfigManagerProvider(AppModule module) {
        this.module = module;
    }

    public static RemoteConfigManagerProvider create(AppModule module) {
        return new RemoteConfigManagerProvider(module);
    }

    public static RemoteConfigManager provideRemoteConfigManager(AppModule module) {
        // Each call asks the module again, and the result is passed through
        // ProviderChecks.checkNotNull with a null-result message.
        return (RemoteConfigManager) ProviderChecks.checkNotNull(module.providesRemoteConfigManager(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override // javax.inject.Provider
    public RemoteConfigManager get() {
        // get adds no caching, so every request goes back through the module's provider method.
        return provideRemoteConfigManager(this.module);
    }
}
