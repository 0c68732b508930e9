package com.samsung.android.gearoplugin.activity;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;
import com.samsung.accessory.goproviders.shealthproviders.util.FunctionUtil;

/**
 * The health card and its presenter: the card shows what the health app's install state calls for.
 */
public interface ShealthStatus {

    interface View extends BaseView<Presenter> {
        void updateShealthCardUI(FunctionUtil.ShealthPackageStatus status);
    }

    interface Presenter extends BasePresenter {
    }
}
