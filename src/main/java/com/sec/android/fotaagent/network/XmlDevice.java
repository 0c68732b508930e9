package com.sec.android.fotaagent.network;

import android.text.TextUtils;

import com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.sec.android.fotaprovider.common.ProviderInfo;

/**
 * The body of a device registration: the watch (consumer) to be registered for updates and the
 * phone (provider) it is connected to, as XML.
 */
public class XmlDevice {
    private final ProviderInfo mProviderInfo;
    private final ConsumerInfo mConsumerInfo;

    public XmlDevice(ProviderInfo providerInfo, ConsumerInfo consumerInfo) {
        mProviderInfo = providerInfo;
        mConsumerInfo = consumerInfo;
    }

    public String getXML() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><device>");
        append(xml, "deviceID", mConsumerInfo.getDeviceId());
        append(xml, "modelNumber", mConsumerInfo.getModelNumber());
        append(xml, "customerCode", mConsumerInfo.getSalesCode());
        append(xml, "firmwareVersion", mConsumerInfo.getFirmwareVersion());
        append(xml, "providerDeviceID", mProviderInfo.getDeviceID());
        append(xml, "providerCustomerCode", mProviderInfo.getCustomerCode());
        append(xml, "mobileCountryCode", mProviderInfo.getMCC());
        append(xml, "mobileNetworkCode", mProviderInfo.getSIMMNC());
        append(xml, "netMobileCountryCode", mProviderInfo.getNetMCC());
        append(xml, "netMobileNetworkCode", mProviderInfo.getNetMNC());
        append(xml, "clientVersion", mProviderInfo.getAppVersion());
        return xml.append("</device>").toString();
    }

    private static void append(StringBuilder xml, String tag, String value) {
        xml.append('<').append(tag).append('>');
        if (!TextUtils.isEmpty(value)) {
            xml.append(TextUtils.htmlEncode(value));
        }
        xml.append("</").append(tag).append('>');
    }
}
