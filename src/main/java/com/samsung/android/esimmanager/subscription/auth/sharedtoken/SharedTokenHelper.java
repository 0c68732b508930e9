/*
 * Reads a token for the current SIM slot from a content provider. It builds the query URI with the
 * slot index as a query parameter, runs one query, and returns the token column of the first row.
 * When nothing usable comes back, it returns the string "NotSupported".
 */
package com.samsung.android.esimmanager.subscription.auth.sharedtoken;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.samsung.android.esimmanager.subscription.flow.FlowManager;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

public class SharedTokenHelper {
    private static final String PROVIDER_NAME = "com.samsung.ims.entitlement.provider";
    private static final Uri SHARED_TOKEN_URL = Uri.parse("content://" + PROVIDER_NAME);
    private static final String AKA_TOKEN = "aka_token";
    private static final String COLUMN_SLOT = "slot";


    private final Context mContext;
    /**
     * Kept as a field and replaced by each call to getSharedToken.
     */
    private Cursor mCursor;

    public SharedTokenHelper(Context context) {
        mContext = context;
    }

    public String getSharedToken() {
        // This is returned when the provider is absent, the column is missing, or there are no
        // rows. It is the same string as SharedTokenReceiver.IMS_NOT_SUPPORT_TOKEN_SHARING.
        String sharedToken = "NotSupported";
        // Example: a slot index of 1 gives the base URI followed by /aka_token?slot=1.
        Uri.Builder builder = Uri.withAppendedPath(SHARED_TOKEN_URL, AKA_TOKEN).buildUpon();
        builder.appendQueryParameter(COLUMN_SLOT, String.valueOf(FlowManager.getsInfoManager().getSlotIndex()));

        Uri GET_SHARED_TOKEN_URI = builder.build();

        mCursor = mContext.getContentResolver().query(GET_SHARED_TOKEN_URI, null, null, null, null);
        if (mCursor != null) {
            int getSharedTokenIndex = mCursor.getColumnIndex(AKA_TOKEN);
            // getColumnIndex returns -1 for a missing column, which skips the read. Only the first
            // row is read.
            if (getSharedTokenIndex >= 0 && mCursor.moveToNext()) {
                sharedToken = mCursor.getString(getSharedTokenIndex);
            }
        } else {
            SubsLog.d("IMS do not have eapAka module");
        }

        return sharedToken;
    }
}
