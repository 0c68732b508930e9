package com.samsung.android.esimmanager.subscription.flow.mnoe;

/**
 * One step of the MNOe flow over the provisioning service: started once, cancelable while it
 * runs.
 */
public interface IExecutionHandler {
    void execute();

    void cancel();
}
