// Stand-in for the marketing SDK's card store (outside code that is not served): no marketing
// card is ever received here, so there is none to clear.
package com.samsung.android.sdk.ppmt.content;

import android.content.Context;

public class CardManager {
    public static void clearAllCard(Context context) {
    }
}
