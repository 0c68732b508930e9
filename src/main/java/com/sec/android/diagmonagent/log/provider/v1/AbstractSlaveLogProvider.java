/*
 * Log provider subclass that, once the base provider's creation succeeds, stores an empty
 * authority list in the inherited data.
 */
package com.sec.android.diagmonagent.log.provider.v1;

import android.os.Bundle;

public abstract class AbstractSlaveLogProvider extends AbstractLogProvider {
    @Override
    public boolean onCreate() {
        if (!super.onCreate()) {
            return false;
        }
        // Reached only after base setup succeeds; the key maps to an empty bundle rather than
        // being absent.
        data.putBundle("authorityList", Bundle.EMPTY);
        return true;
    }
}
