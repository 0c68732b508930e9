package com.samsung.android.bixbywatch;

import com.samsung.android.bixbywatch.data.domain.accountlinking.AccountLinkingContract;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigLocalContract;
import com.samsung.android.bixbywatch.data.repository.EventUseCaseHandler;
import com.samsung.android.bixbywatch.data.repository.Repositories.RepositoryFactory;
import com.samsung.android.bixbywatch.data.repository.UseCaseHandler;

/**
 * Hands out the one instance of each repository and handler that the screens share.
 */
public class Injection {
    private static UseCaseHandler useCaseHandler;
    private static EventUseCaseHandler eventUseCaseHandler;

    private Injection() {
    }

    public static BixbyConfigLocalContract provideBixbyConfigRepository() {
        return RepositoryFactory.getBixbyConfigRepository();
    }

    public static AccountLinkingContract provideAccountLinkingRepository() {
        return RepositoryFactory.getAccountLinkingRepository();
    }

    public static synchronized UseCaseHandler provideUseCaseHandler() {
        if (useCaseHandler == null) {
            useCaseHandler = new UseCaseHandler();
        }
        return useCaseHandler;
    }

    public static synchronized EventUseCaseHandler provideEventUseCaseHandler() {
        if (eventUseCaseHandler == null) {
            eventUseCaseHandler = new EventUseCaseHandler();
        }
        return eventUseCaseHandler;
    }

    public static PresentationFactory providePresentationFactory() {
        return new PresentationFactoryImpl();
    }
}
