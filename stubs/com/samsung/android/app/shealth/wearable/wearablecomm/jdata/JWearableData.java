// Stand-in for the health app's wearable data model (not served by any registry): the health
// app's data for a watch, exchanged as JSON (Gson) between the health app and the provider. The
// provider only passes it on, so no field of it is read here.
package com.samsung.android.app.shealth.wearable.wearablecomm.jdata;

public class JWearableData {
}
