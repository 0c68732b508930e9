package com.samsung.android.bixbywatch.data.repository.Repositories;

import com.samsung.android.bixbywatch.data.domain.accountlinking.AccountLinkingContract;
import com.samsung.android.bixbywatch.data.domain.bixbyconfig.BixbyConfigLocalContract;

/**
 * Makes the one instance of each repository of this package.
 */
public class RepositoryFactory {
    private static BixbyConfigLocalContract bixbyConfigRepository;
    private static AccountLinkingContract accountLinkingRepository;

    private RepositoryFactory() {
    }

    public static synchronized BixbyConfigLocalContract getBixbyConfigRepository() {
        if (bixbyConfigRepository == null) {
            bixbyConfigRepository = new BixbyConfigLocalRepository();
        }
        return bixbyConfigRepository;
    }

    public static synchronized AccountLinkingContract getAccountLinkingRepository() {
        if (accountLinkingRepository == null) {
            accountLinkingRepository = new AccountLinkingRepository();
        }
        return accountLinkingRepository;
    }
}
