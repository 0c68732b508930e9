/*
 * Chooses which message-handling strategy object serves the connected wearable. createStrategy
 * reads the wearable type code from GearTypeFinder and points the public actionStrategy field at
 * the handler for that code. Each handler is created the first time its code is seen and reused
 * after that, so any state a handler keeps in its fields carries over between calls. Unmatched
 * codes fall back, with a warning, to the base HealthServiceMessageActionStrategy. actionStrategy
 * stays null until createStrategy has run once, so callers must call it first.
 */
package com.samsung.accessory.goproviders.shealthproviders.sync.protocolstrategy;

import com.samsung.accessory.goproviders.shealthproviders.util.GearTypeFinder;
import com.samsung.accessory.goproviders.shealthproviders.util.WLOG;

public class HealthServiceMessageActionContext {
    private static final String TAG = "SHealth_Provider - " + HealthServiceMessageActionContext.class.getSimpleName();

    /**
     * Null until createStrategy runs; after that, one of the cached handlers below.
     */
    public HealthServiceMessageStrategy actionStrategy;

    /**
     * Lazily built cache with one instance per handler class, never cleared, so switching wearable
     * types and back reuses the earlier object.
     */
    HealthServiceMessageActionStrategy gearDefaultAction;
    HealthServiceMessageActionStrategy gear1Action;
    HealthServiceMessageActionStrategy gear2Action;
    HealthServiceMessageActionStrategy gearSAction;
    HealthServiceMessageActionStrategy gearS2Action;
    HealthServiceMessageActionStrategy gearS3Action;


    public void createStrategy() {
        // Read on every call, so calling createStrategy again after the wearable changes swaps
        // actionStrategy to the new type's handler.
        int wearableType = GearTypeFinder.getInstance().getWearableType();

        switch (wearableType) {
            case 1000:
                if (gear1Action == null) {
                    gear1Action = new HealthServiceMessageGear1Action();
                }

                actionStrategy = gear1Action;
                break;
            case 1001:
            // Codes 1001 and 1004 share a single Gear2 handler instance.
            case 1004:
                if (gear2Action == null) {
                    gear2Action = new HealthServiceMessageGear2Action();
                }

                actionStrategy = gear2Action;
                break;
            case 1002:
                if (gearSAction == null) {
                    gearSAction = new HealthServiceMessageGearSAction();
                }

                actionStrategy = gearSAction;
                break;
            case 1003:
            // Codes 1003 and 1005 share a single GearS2 handler instance.
            case 1005:
                if (gearS2Action == null) {
                    gearS2Action = new HealthServiceMessageGearS2Action();
                }

                actionStrategy = gearS2Action;
                break;
            case 1006:
                if (gearS3Action == null) {
                    gearS3Action = new HealthServiceMessageGearS3Action();
                }

                actionStrategy = gearS3Action;
                break;


            default:
                WLOG.w(TAG, "[WEARABLEMSG_FLOW] createStrategy() : No matched WearableType. Use Default");
                if (gearDefaultAction == null) {
                    gearDefaultAction = new HealthServiceMessageActionStrategy();
                }

                actionStrategy = gearDefaultAction;
                break;
        }
    }
}
