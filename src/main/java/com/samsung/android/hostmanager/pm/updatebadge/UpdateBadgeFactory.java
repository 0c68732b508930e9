/*
 * Picks the store-service or local-check implementation on the first request, then reuses that
 * same instance for every later request made through this factory object.
 */
package com.samsung.android.hostmanager.pm.updatebadge;

import com.samsung.android.hostmanager.utils.CommonUtils;

public class UpdateBadgeFactory {

    private IUpdateBadge mUpdateBadge;

    public void getUpdateApplications(IUpdateBadgeListener listener) {
        if (CommonUtils.isSamsungDevice()) {
            if (mUpdateBadge == null)
                mUpdateBadge = new SamsungUpdateBadge();
        } else {
            if (mUpdateBadge == null)
                mUpdateBadge = new NonSamsungUpdateBadge();
        }
        mUpdateBadge.getApplications(listener);
    }
}
