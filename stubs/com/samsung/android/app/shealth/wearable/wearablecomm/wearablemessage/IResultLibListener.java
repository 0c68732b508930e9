// Stand-in for the health app's wearable message library (not served by any registry): the
// listener the library calls with each message from the health app.
package com.samsung.android.app.shealth.wearable.wearablecomm.wearablemessage;

public interface IResultLibListener {
    void onResult(WearableMessageLibHeader wearableMessageLibHeader);
}
