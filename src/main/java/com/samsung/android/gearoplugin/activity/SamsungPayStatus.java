/*
 * Declares the contract between a wallet-status screen and its presenter, along with string
 * constants naming wallet transaction fields, transaction types and transaction statuses. The
 * presenter is asked through getSamsungPayStatus. The view then receives one Status outcome plus a
 * string map of details through setStatusAndData, and it is also told about connection and
 * power-saving changes.
 */
package com.samsung.android.gearoplugin.activity;

import com.samsung.android.gearoplugin.BasePresenter;
import com.samsung.android.gearoplugin.BaseView;

import java.util.HashMap;

/**
 * These are used to parse wallet information.
 *
 */
public interface SamsungPayStatus {

    String KEY_STATUS = "Status";

    String KEY_POSNAME = "POSName";

    String KEY_AMOUNT = "Amount";

    String KEY_CURRENCYCODE = "CurrencyCode";

    String KEY_TRANSACTIONTYPE = "TransactionType";

    String KEY_TIME = "Time";

    String KEY_TRANSACTIONID = "TransactionId";

    String KEY_TRANSACTIONSTATUS = "TransactionStatus";

    String TRANSACTION_TYPE_PURCHASE = "Purchase";

    String TRANSACTION_TYPE_REFUND = "Refund";

    String TRANSACTION_STATUS_APPROVED = "Approved";

    String TRANSACTION_STATUS_DECLINED = "Declined";

    String TRANSACTION_STATUS_PENDING = "Pending";

    String TRANSACTION_STATUS_REFUNDED = "Refunded";

    /**
     * Unlike the other status values this one is all upper case, so a case-sensitive comparison
     * must match "REVERSED" exactly.
     */
    String TRANSACTION_STATUS_REVERSED = "REVERSED";

    /**
     * Outcome of a status query, delivered to the view together with a detail map.
     */
    enum Status {
        LastTransaction,
        NoTransactionData,
        NoSamsungPayUser,
        NoCard,
        Exception,
        NeedToInstall
    }

    interface View extends BaseView<Presenter> {

        void deviceConnected();

        void deviceDisconnected();

        void setPowerSavingMode(boolean isPowerSavingMode);

        /**
         * The map carries the detail strings for the given status.
         */
        void setStatusAndData(Status status, HashMap<String, String> data);
    }

    interface Presenter extends BasePresenter {

        void getSamsungPayStatus();

        void onDestroy();
    }
}
