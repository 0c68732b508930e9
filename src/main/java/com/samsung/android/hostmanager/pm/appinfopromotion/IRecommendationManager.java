package com.samsung.android.hostmanager.pm.appinfopromotion;

/**
 * A source of recommended items for the watch (apps, watch faces) fetched from the store server.
 */
public interface IRecommendationManager {

    /** Starts fetching the recommendation; force refreshes it even when one is cached. */
    public boolean getRecommendation(boolean force);

    public boolean isInstalledApplication(String pkgName);

    public boolean isMessageExists();

    public void clear();
}
