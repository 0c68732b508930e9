/*
 * Declares the contract for a device-care screen. The presenter reports the connection type and
 * whether battery usage is supported, and is released through onDestroy. The view is told about
 * connect and disconnect events and receives battery, storage and RAM figures.
 */
package com.samsung.android.gearoplugin.activity;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;

public interface SmartManager {

    interface View extends BaseView<Presenter> {

        void deviceConnected();

        void deviceDisconnected();

        void setBatteryInformation(int value, int status, int health);

        /**
         * Each size is given both as display text with a separate unit and as a converted number,
         * along with a free percentage. Storage uses long values and RAM uses int values.
         */
        void setStorageInformation(String total, String used, String free, String totalUnit, String usedUnit,
                                   String freeUnit, long totalConverted, long usedConverted, int freePercent);

        void setRAMInformation(String total, String used, String free, String totalUnit, String usedUnit,
                               String freeUnit, int totalConverted, int usedConverted, int freePercent);

    }

    interface Presenter extends BasePresenter {
        int getConnectedType();
        boolean getIsSupportBatteryUsage();

        void onDestroy();
    }
}
