/*
 * Handles the device registration response by reading the first url and filename elements and
 * writing the non-empty ones into the stored polling info. A missing or empty element leaves the
 * stored value unchanged.
 */
package com.samsung.android.fotaagent.network.action;

import android.text.TextUtils;

import com.welveza.db.file.XDBPollingAdp;
import com.welveza.db.file.XDBPollingInfo;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

@SuppressWarnings("ConstantConditions")
public class NetResultRegisterDevice extends NetResult {
    private static final String TAG_URL = "url";
    private static final String TAG_VERSION_FILE_NAME = "filename";

    @Override
    public void parse(Element root) {
        NodeList list;

        // get version file url prefix
        list = root.getElementsByTagName(TAG_URL);
        // Only the first matching element anywhere under the root is used; without one the prefix
        // is an empty string and is skipped below.
        String strUrlPrefix = existsNode(list) ? list.item(0).getTextContent() : "";

        // get version file name
        list = root.getElementsByTagName(TAG_VERSION_FILE_NAME);
        String strVfName = existsNode(list) ? list.item(0).getTextContent() : "";

        XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfo();
        if (!TextUtils.isEmpty(strUrlPrefix)) {
            pollingInfo.setPreUrl(strUrlPrefix);
        }

        if (!TextUtils.isEmpty(strVfName)) {
            pollingInfo.setVersionFileName(strVfName);
        }

        // Stored again even when neither field changed.
        XDBPollingAdp.xdbSetPollingInfo(pollingInfo);
    }

    private boolean existsNode(NodeList list) {
        return list != null && list.getLength() > 0;
    }

}
