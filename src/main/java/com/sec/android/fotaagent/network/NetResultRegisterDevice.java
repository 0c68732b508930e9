package com.sec.android.fotaagent.network;

import android.text.TextUtils;

import com.welveza.db.file.XDBPollingAdp;
import com.welveza.db.file.XDBPollingInfo;
import com.samsung.android.fotaprovider.log.Log;

import java.io.ByteArrayInputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * The result of a device registration: the server names the polling address prefix ("url") and
 * the version file ("filename"), which are kept in the polling table.
 */
public class NetResultRegisterDevice extends NetResult {

    @Override
    public void analyzeContent() {
        if (!bSuccess || mContent == null) {
            return;
        }
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            Element root = factory.newDocumentBuilder()
                    .parse(new InputSource(new ByteArrayInputStream(mContent.getBytes("utf-8")))).getDocumentElement();
            String url = firstText(root.getElementsByTagName("url"));
            String fileName = firstText(root.getElementsByTagName("filename"));
            XDBPollingInfo pollingInfo = XDBPollingAdp.xdbGetPollingInfo();
            if (!TextUtils.isEmpty(url)) {
                pollingInfo.setPreUrl(url);
                if (TextUtils.isEmpty(pollingInfo.getOrgPreUrl())) {
                    pollingInfo.m_szOrginalUrl = url;
                }
            }
            if (!TextUtils.isEmpty(fileName)) {
                pollingInfo.setVersionFileName(fileName);
            }
            XDBPollingAdp.xdbSetPollingInfo(pollingInfo);
        } catch (Exception e) {
            bParsing = false;
            Log.E(e.toString());
        }
    }

    private static String firstText(NodeList list) {
        return list != null && list.getLength() > 0 ? list.item(0).getTextContent() : "";
    }
}
