/*
 * Reads the polling server's XML reply, keeping its list of version values. When the schedule
 * fields are present, it writes an updated polling record back through
 * Polling.setUpdatedPollingDB. analyzeContent parses only a successful response that has a body.
 * isNeedUpdate then compares the accessory's firmware version against the parsed list, so it sees
 * versions only after analyzeContent has run.
 */
package com.sec.android.fotaagent.network;

import android.text.TextUtils;

import com.welveza.db.file.XDBAccessory;
import com.welveza.db.file.XDBAccessoryInfo;
import com.sec.android.fotaagent.polling.Polling;
import com.welveza.db.file.XDBPollingAdp;
import com.welveza.db.file.XDBPollingInfo;
import com.samsung.android.fotaprovider.log.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class NetResultGetPolling extends NetResult{
    
    /**
     * Null until a reply with at least one value element is parsed. isNeedUpdate treats null as
     * unable to check.
     */
    private ArrayList<String> mVersionList = null;
    /**
     * Set only when url, period, time and range are all present. analyzeContent stores it only
     * when it is non-null.
     */
    private XDBPollingInfo mPollingInfo = null;
    
    @Override
    public void analyzeContent() {
        if (bSuccess && mContent!=null) {
            parsingPollingResponse(mContent);
            if (mPollingInfo != null) {
                Polling.setUpdatedPollingDB(mPollingInfo);
            }
        }
    }
    
    /**
     * it should be checked whether delta version list is exist
     * parse xml which is http response message  
     */
    public void parsingPollingResponse(String content){

        Element element = null;
        NodeList urlNode = null;
        NodeList periodNode = null;
        NodeList periodUnitNode = null;
        NodeList timeNode = null;
        NodeList rangeNode = null;
        NodeList valueNode = null;
        DocumentBuilderFactory dbFactory = null;
        DocumentBuilder dBuilder = null;
        Document doc = null;
        InputSource is = null;
        NodeList heartbeatPeriod = null;
        NodeList heartbeatURL = null;
        
        if (content != null) {
            try {
                dbFactory = DocumentBuilderFactory.newInstance();
                dBuilder = dbFactory.newDocumentBuilder();
                is = new InputSource(new ByteArrayInputStream(content.getBytes("utf-8")));
                doc = dBuilder.parse(is);
                if (doc != null) {
                    element = doc.getDocumentElement();
                    if (element != null) {
                        // Elements are searched at any depth under the root, so nested elements
                        // with these names are matched too.
                        valueNode = element.getElementsByTagName("value");
                        urlNode = element.getElementsByTagName("url");
                        periodUnitNode = element.getElementsByTagName("periodUnit");
                        periodNode = element.getElementsByTagName("period");
                        timeNode = element.getElementsByTagName("time");
                        rangeNode = element.getElementsByTagName("range");
                        heartbeatPeriod = element.getElementsByTagName("CycleOfDeviceHeartbeat");
                        heartbeatURL = element.getElementsByTagName("ServiceURL");

                        if ((valueNode != null) && (valueNode.getLength() > 0)) {
                            mVersionList = new ArrayList<String>();
                            for (int i = 0; i < valueNode.getLength(); i++) {
                                // The text of every value element is kept, in document order, as
                                // one candidate version.
                                mVersionList.add(valueNode.item(i).getTextContent());
                            }
                        }
                        // Any well-formed document counts as success here, even one without
                        // version values or schedule fields.
                        bSuccess = true;
                        Log.I("result is success");
                        
                        // All four schedule fields are required. If any is missing, the version
                        // list is still kept, but no polling record is built and nothing is
                        // stored.
                        if (urlNode == null || urlNode.getLength() < 1 ||
                                periodNode == null || periodNode.getLength() < 1 ||
                                timeNode == null || timeNode.getLength() < 1 ||
                                rangeNode == null || rangeNode.getLength() < 1) {
                            return;
                        }
                        
                        // The current stored record is loaded and overwritten field by field.
                        // Values the reply omits, such as periodUnit or the heartbeat settings,
                        // keep what the loaded record held.
                        mPollingInfo = XDBPollingAdp.xdbGetPollingInfo();
                        mPollingInfo.setPreUrl(urlNode.item(0).getTextContent());
                        // A non-numeric period, time, range or heartbeat period throws
                        // NumberFormatException, which is caught below. Fields set before the
                        // failing one remain on mPollingInfo.
                        mPollingInfo.setPeriod(Integer.parseInt(periodNode.item(0).getTextContent()));
                        mPollingInfo.setTime(Integer.parseInt(timeNode.item(0).getTextContent()));
                        mPollingInfo.setRange(Integer.parseInt(rangeNode.item(0).getTextContent()));
                        if (periodUnitNode != null && periodUnitNode.getLength() > 0) {
                            mPollingInfo.setPeriodUnit(periodUnitNode.item(0).getTextContent());
                        }
                        
                        // Heartbeat settings are applied only when both the cycle and the service
                        // URL elements are present.
                        if (heartbeatPeriod != null && heartbeatPeriod.getLength() >= 1 &&
                                heartbeatURL != null && heartbeatURL.getLength() >= 1) {
                            mPollingInfo.setHeartBeat(Integer.parseInt(heartbeatPeriod.item(0).getTextContent()));
                            mPollingInfo.setHeartBeatUrl(heartbeatURL.item(0).getTextContent());
                        }
                    }
                }
            } catch (ParserConfigurationException e) {
                Log.printStackTrace(e);
            } catch (SAXException e) {
                Log.printStackTrace(e);
            } catch (IOException e) {
                Log.printStackTrace(e);
            } catch (NumberFormatException e) {
                Log.printStackTrace(e);
            }
        }
    }

    /**
     * Check update using Polling Response Message 
     * @return true if the firmware version is in the version list
     */
    @Override
    public boolean isNeedUpdate() {
        String firmwareVersion;
        boolean ret = false;
        
        // The accessory record supplies the firmware version to match.
        XDBAccessoryInfo aInfo = XDBAccessory.xdbAccessoryGetInfo();

        firmwareVersion = aInfo.m_fwv;
        // Returns false when no versions were parsed or the firmware version is null or empty.
        if (mVersionList == null || TextUtils.isEmpty(firmwareVersion)) {
            Log.I("Can not check update");
            return ret;
        }
        // The match is exact and case-sensitive. With the list [A1, B2], firmware B2 gives true
        // and b2 gives false.
        for (int i = 0; i < mVersionList.size(); i++) {
            if (firmwareVersion.equals(mVersionList.get(i))) {
                Log.I("Find Firmware version in Version List");
                return true;
            }
        }
        Log.I("Can not find Firmware version in Version List");
        return ret;
    }
}
