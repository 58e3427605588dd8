package unnamed;

import java.util.concurrent.Executor;

import javax.inject.Provider;

/**
 * Class to create a {@link ServiceImpl} instance.
 */
public final class ServiceFactory implements ServiceProvider {

    /**
     * Providers are raw types; get casts their results, so a provider of the wrong type fails with
     * ClassCastException there.
     */
    public final Provider executorProvider;

    public final Provider schedulerProvider;

    public final Provider repositoryProvider;

    public final Provider configProvider;

    /**
     * Class constructor
     * @param executorProvider provider of the {@link Executor}
     * @param schedulerProvider provider of the {@link Scheduler}
     * @param repositoryProvider provider of the {@link Repository}
     * @param configProvider provider of the {@link Config}
     */
    public ServiceFactory(
        Provider executorProvider,
        Provider schedulerProvider,
        Provider repositoryProvider,
        Provider configProvider
    ) {
        this.executorProvider = executorProvider;
        this.schedulerProvider = schedulerProvider;
        this.repositoryProvider = repositoryProvider;
        this.configProvider = configProvider;
    }

    public static ServiceFactory create(
        Provider executorProvider,
        Provider schedulerProvider,
        Provider repositoryProvider,
        Provider configProvider
    ) {
        return new ServiceFactory(executorProvider, schedulerProvider, repositoryProvider, configProvider);
    }

    /**
     * Builds a ServiceImpl from ready values without going through providers.
     */
    public static ServiceImpl newInstance(Executor executor,
        Scheduler scheduler,
        Repository repository,
        Config config) {
        return new ServiceImpl(executor, scheduler, repository, config);
    }

    @Override
    public ServiceImpl get() {
        // Each call creates a new ServiceImpl and asks every provider again, in the order
        // executor, scheduler, repository, config.
        return newInstance(
            (Executor) this.executorProvider.get(),
            (Scheduler) this.schedulerProvider.get(),
            (Repository) this.repositoryProvider.get(),
            (Config) this.configProvider.get());
    }
}
