/*
 * Contract for parsers working in both directions: two incoming overloads take a request or a
 * response header, and two outgoing overloads take an Intent or health-app JWearableData.
 */
package com.samsung.accessory.goproviders.shealthproviders.dataparser;

import android.content.Intent;

import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableRequestData;
import com.samsung.accessory.goproviders.shealthproviders.datainfo.WearableResponseDataHeader;
import com.samsung.android.app.shealth.wearable.wearablecomm.jdata.JWearableData;

public interface IDataParser {

	void parseIncomingMessage(WearableRequestData request);

	void parseIncomingMessage(WearableResponseDataHeader response);

	void parseOutgoingMessage(Intent intent);

	void parseOutgoingMessage(JWearableData healthResponse);

}
