package com.samsung.android.esimmanager.subscription.rest.ericsson.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The reply to a push token registration (message 1200).
 */
public class ManagePushTokenResponse extends ResponseBase {
}
