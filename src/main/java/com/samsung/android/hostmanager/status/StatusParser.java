/*
 * Converts a device status record to and from an XML file using the standard DOM parser and
 * transformer. The parse method reads a file at a full path and copies the text of known elements
 * into the DeviceInfo it is given. Along the way it builds string maps for connectivity, device
 * features, security, notification and settings, plus an AppInfo list with nested feature maps.
 * The save method builds a DeviceStatus/device tree from a DeviceInfo and writes it under an
 * hmStatus directory in the files directory of the context returned by FileEncryptionUtils. The
 * two methods share no state, and each catches any Exception itself and only logs it, so callers
 * see failure only as a partly filled DeviceInfo or an unwritten file.
 */
package com.samsung.android.hostmanager.status;

import android.content.Context;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.aidl.AppInfo;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class StatusParser {
    /**
     * Log tag, set to the simple class name, so messages appear under "StatusParser".
     */
    private static final String TAG = StatusParser.class.getSimpleName();

    public StatusParser() {
    }

    /**
     * Fills deviceInfo in place from the XML file at parserFile, which is a full path. A setter is
     * called only when its element is present, so any field the file lacks keeps the value
     * deviceInfo already held. The order of sections in the file does not matter, because every
     * lookup searches the whole document.
     */
    public static void ParseDeviceStatusFromXML(Context context, DeviceInfo deviceInfo, String parserFile) {
    	Log.i(TAG, "ST::ParseDeviceStatusFromXML()");
	    File xmlfile = new File(parserFile);
	    InputStream swinputstream = null;
	    try{
	    	
	    	// A missing file throws FileNotFoundException here; the generic catch handles it and
	    	// deviceInfo is left untouched.
	    	swinputstream = new BufferedInputStream(new FileInputStream(xmlfile));
	    	DocumentBuilder builder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
	    	// A null system ID is passed, so relative references inside the document have no base
	    	// to resolve against. Malformed XML throws a SAXException, which goes to the generic
	    	// catch.
	    	Document document = builder.parse(swinputstream, null);
	    	
	    	if(document != null){
	    		// node is reused for every lookup below. getElementsByTagName searches the whole
	    		// document in document order, so item(0) is the first match anywhere, not only
	    		// under device, and it is null when there is no match, which each check relies on.
	    		Node node = null;
	    		// Parse Device items 
	    		node = document.getElementsByTagName("deviceID").item(0);
	    		if(node != null)
	    			deviceInfo.setDeviceID(node.getTextContent());
	    		node = document.getElementsByTagName("deviceName").item(0);
	    		if(node != null)
	    			deviceInfo.setDeviceName(node.getTextContent());
	    		node = document.getElementsByTagName("devicePlatform").item(0);
	    		if(node != null)
	    			deviceInfo.setDevicePlatform(node.getTextContent());
	    		node = document.getElementsByTagName("devicePlatformVersion").item(0);
	    		if(node != null)
	    			deviceInfo.setDevicePlatformVersion(node.getTextContent());
	    		node = document.getElementsByTagName("deviceType").item(0);
	    		if(node != null)
	    			deviceInfo.setDeviceType(node.getTextContent());
	    		node = document.getElementsByTagName("modelNumber").item(0);
	    		if(node != null)
	    			deviceInfo.setModelNumber(node.getTextContent());
	    		node = document.getElementsByTagName("swVersion").item(0);
	    		if(node != null)
	    			deviceInfo.setSwVersion(node.getTextContent());
	    		node = document.getElementsByTagName("salesCode").item(0);
	    		if(node != null)
	    			deviceInfo.setSalesCode(node.getTextContent());
	    		node = document.getElementsByTagName("countryCode").item(0);
	    		if(node != null)
	    			deviceInfo.setCountryCode(node.getTextContent());
	    		node = document.getElementsByTagName("serialNumber").item(0);
	    		if(node != null)
	    			deviceInfo.setSerialNumber(node.getTextContent());
	    		// SaveDeviceStatusToXML always writes MCC and MNC, even with no value. A file it
	    		// wrote with a null MCC therefore holds an empty element, and the setter here
	    		// receives "" instead of being skipped.
	    		node = document.getElementsByTagName("MCC").item(0);
	    		if(node != null)
	    			deviceInfo.setMCC(node.getTextContent());
	    		node = document.getElementsByTagName("MNC").item(0);
	    		if(node != null)
	    			deviceInfo.setMNC(node.getTextContent());
	    		
	    		// Each direct child element becomes one map entry from name to text content, e.g.
	    		// <connectivity><wifi>on</wifi></connectivity> gives {wifi=on}. Whitespace between
	    		// elements arrives as "#text" children and is dropped, and a repeated child name
	    		// keeps only the last value.
	    		node = document.getElementsByTagName("connectivity").item(0);
	    		if(node != null){
	    			HashMap<String, String> connectivity = new HashMap<String, String>();
	    			int connectivitySize = 0;
	    			connectivitySize = node.getChildNodes().getLength();

	    			for(int i=0;i<connectivitySize;i++){
	    				if(node.getChildNodes().item(i) != null){
	    					String divName = node.getChildNodes().item(i).getNodeName();
	    					String divValue = node.getChildNodes().item(i).getTextContent();
	    					if (!"#text".equals(divName)) {
	    						connectivity.put(divName, divValue);
	    					}
	    				}
	    			}

	    			deviceInfo.setConnectivity(connectivity);   			
	    		}
	    		
	    		//Parse Apps items 
    			ArrayList<AppInfo> appInfoList = new ArrayList<AppInfo>();
	    		// Every app element in the document becomes one AppInfo, in document order. With
	    		// zero app elements an empty list is still set, replacing whatever list deviceInfo
	    		// held.
	    		if(document.getElementsByTagName("app") != null){
		    		int appNum = document.getElementsByTagName("app").getLength();

	    			for(int i=0; i<appNum; i++){
	    				AppInfo appInfo = new AppInfo();
	    				Element appElement = (Element) document.getElementsByTagName("app").item(i);
	    				
	    				// These lookups cover every descendant of this app element, not only
	    				// direct children, and take the first match in document order.
	    				node = appElement.getElementsByTagName("name").item(0);
	    				if(node != null)
	    					appInfo.setName(node.getTextContent());
	    				node = appElement.getElementsByTagName("packagename").item(0);
	    				if(node != null)
	    					appInfo.setPackageName(node.getTextContent());
	    				node = appElement.getElementsByTagName("version").item(0);
	    				if(node != null)
	    					appInfo.setVersion(node.getTextContent());
	    				node = appElement.getElementsByTagName("preloaded").item(0); 
	    				if(node != null)
	    					appInfo.setPreloaded(node.getTextContent());
	    				node = appElement.getElementsByTagName("role").item(0);
	    				if(node != null)
	    					appInfo.setRole(node.getTextContent());
						node = appElement.getElementsByTagName("isAppWidget").item(0);
						if(node != null)
							appInfo.setIsAppWidget(node.getTextContent());
						
	    				// Maps each feature element's name to an inner map that holds the
	    				// element's own name mapped to its text, plus one entry per attribute.
	    				HashMap<String, HashMap<String, String>> appFeatures = new HashMap<String, HashMap<String, String>>();
	    				node = appElement.getElementsByTagName("features").item(0);
	    				if(node != null){
	    					NodeList setFeaturesNodeList = appElement.getElementsByTagName("features").item(0).getChildNodes();
	    					
	    					if(setFeaturesNodeList != null){

	    						int featuresSize = setFeaturesNodeList.getLength();
	    						
	    						for(int j=0;j<featuresSize;j++){
	    							if(setFeaturesNodeList.item(j) != null){
	    								String divName = setFeaturesNodeList.item(j).getNodeName();
	    								if(!divName.equals("#text")){
	    									String divValue = setFeaturesNodeList.item(j).getTextContent();
				    						
		    								// Worked example: <hr interval="10">on</hr> first gets
		    								// {hr=on}, then the attribute loop adds interval=10,
		    								// giving appFeatures {hr={hr=on, interval=10}}.
		    								HashMap<String, String> featureHash = new HashMap<String, String>();
		    								featureHash.put(divName, divValue);
		    								// Attributes are put after the text entry, so an
		    								// attribute named like its own element would replace
		    								// the text value.
		    								if(setFeaturesNodeList.item(j).hasAttributes()){
			    								NamedNodeMap namedNodeMap = setFeaturesNodeList.item(j).getAttributes();
			    								int nodeMapSize = namedNodeMap.getLength();
			    								for(int k = 0; k < nodeMapSize; k++){
			    									Attr attr = (Attr) namedNodeMap.item(k);
			    									if(attr != null){
			    										featureHash.put(attr.getName(), attr.getValue());
				    									Log.d(TAG, "ST::hasAttribute::" + attr.getName() + "::" + attr.getValue());
			    									}
			    								}
	    									}
		    								// A repeated feature name replaces the earlier entry.
		    								appFeatures.put(divName, featureHash);
	    								}
	    							}
	    						}
	    					}
	    				}
	    				// Set even when empty, so each parsed AppInfo ends up with a non-null
	    				// features map.
	    				appInfo.setFeatures(appFeatures);
            			appInfoList.add(appInfo);
	    			}
            		deviceInfo.setAppInfoList(appInfoList);
	    		}
	    		
	    		//Parse DeviceFeature items 
	    		node = document.getElementsByTagName("deviceFeature").item(0);
	    		// Flattened the same way as connectivity, with each entry also logged.
	    		if(node != null){
    				HashMap<String, String> deviceFeature = new HashMap<String, String>();
	    			int deviceFeatureSize = 0;
	    			
	    			deviceFeatureSize = node.getChildNodes().getLength();

	    			Log.d(TAG, "DeviceFeatureSupport : ");
	    			for(int i=0;i<deviceFeatureSize;i++){
	    				if(node.getChildNodes().item(i) != null){
	    					String divName = node.getChildNodes().item(i).getNodeName();
		    				String divValue = node.getChildNodes().item(i).getTextContent();
			    			if (!"#text".equals(divName)) {
			    				deviceFeature.put(divName, divValue);
			    				Log.d(TAG, "FeatureSupport : " + divName + " - " + divValue);
			    			}
	    				}
		    		}
		    		deviceInfo.setDeviceFeature(deviceFeature);  			
		    	}

	    		//Parse Security items 
	    		node = document.getElementsByTagName("security").item(0);
	    		// Same flattening as connectivity. SaveDeviceStatusToXML does not write security,
	    		// notification or settings, so a file it wrote never contains these sections.
	    		if(node != null){
    				HashMap<String, String> security = new HashMap<String, String>();
	    			int securitySize = 0;
	    			
	    			securitySize = node.getChildNodes().getLength();

	    			for(int i=0;i<securitySize;i++){
	    				if(node.getChildNodes().item(i) != null){
	    					String divName = node.getChildNodes().item(i).getNodeName();
		    				String divValue = node.getChildNodes().item(i).getTextContent();
			    			if (!"#text".equals(divName)) {
			    				security.put(divName, divValue);
			    			}
	    				}
		    		}
		    		deviceInfo.setSecurity(security);  			
		    	}
	    		
	    		// Parse Notification Items
	    		node = document.getElementsByTagName("notification").item(0);
	    		// Same flattening as security; absent when the file came from
	    		// SaveDeviceStatusToXML.
	    		if(node != null){
    				HashMap<String, String> notification = new HashMap<String, String>();
	    			int notificationSize = 0;
	    			
	    			notificationSize = node.getChildNodes().getLength();

	    			for(int i=0;i<notificationSize;i++){
	    				if(node.getChildNodes().item(i) != null){
	    					String divName = node.getChildNodes().item(i).getNodeName();
		    				String divValue = node.getChildNodes().item(i).getTextContent();
			    			if (!"#text".equals(divName)) {
			    				notification.put(divName, divValue);
			    			}
	    				}
		    		}
		    		deviceInfo.setNotification(notification);
		    	}

	    		// Parse Settings Items
	    		node = document.getElementsByTagName("settings").item(0);
	    		// Same flattening as security; absent when the file came from
	    		// SaveDeviceStatusToXML.
	    		if(node != null){
    				HashMap<String, String> settings = new HashMap<String, String>();
	    			int settingsSize = 0;
	    			
	    			settingsSize = node.getChildNodes().getLength();

	    			for(int i=0;i<settingsSize;i++){
	    				if(node.getChildNodes().item(i) != null){
	    					String divName = node.getChildNodes().item(i).getNodeName();
		    				String divValue = node.getChildNodes().item(i).getTextContent();
			    			if (!"#text".equals(divName)) {
			    				settings.put(divName, divValue);
			    			}
	    				}
		    		}
		    		deviceInfo.setSettings(settings);
		    	}
	    		
	    	}

	    	
	    }catch(RuntimeException ex){
	    	// Any failure stops parsing at that point. Setters already called keep their values,
	    	// so deviceInfo may be only partly updated.
	    	Log.e(TAG, "ST::RuntimeException");
	    	ex.printStackTrace();
	    	
	    }catch(Exception ex){
	    	Log.e(TAG, "ST::Exception");
	    	ex.printStackTrace();
	    	
	    }finally{
	    	// Runs on every path, including after a parse error, so the file handle is released.
	    	if(swinputstream != null){
	    		try{
	    			swinputstream.close();
	    		}catch(IOException e1){
	    			e1.printStackTrace();
	    		}
	    		
	    	}
	    		
	    }
	
	}
	
    /**
     * Serialises deviceInfo to the file XmlName inside the hmStatus directory, replacing any
     * existing file of that name. String fields are written only when non-null, except MCC and
     * MNC. The connectivity, deviceFeature and apps containers, and each app's features container,
     * are always present even when empty. isAppWidget, security, notification and settings are not
     * written.
     */
    public static void SaveDeviceStatusToXML(Context context, DeviceInfo deviceInfo, String XmlName){
    	Log.i(TAG, "ST::SaveDeviceStatusXMLfile()");
        FileOutputStream swoutputstream = null;
        try {
            DocumentBuilder documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder();
            Document document = documentBuilder.newDocument();
            int appsCount = 0;
            // Output shape is DeviceStatus > device > basic fields, connectivity, deviceFeature
            // and apps. The parser finds elements by tag name alone, so it does not depend on this
            // nesting.
            Element root = document.createElement("DeviceStatus");
            document.appendChild(root);

            Element device = document.createElement("device");
            root.appendChild(device);

            // Save BasicInfo items
            Element deviceID = document.createElement("deviceID");
    		// Each element is created before its null check but appended only when the value is
    		// non-null. An unset field leaves no trace in the file, and reading it back leaves
    		// that DeviceInfo field as it was.
    		if(deviceInfo.getDeviceID() != null){
    			deviceID.appendChild(document.createTextNode(deviceInfo.getDeviceID()));
    			device.appendChild(deviceID);
    		}
    		
    		Element deviceName= document.createElement("deviceName");
    		if(deviceInfo.getDeviceName() != null){
    			deviceName.appendChild(document.createTextNode(deviceInfo.getDeviceName()));
    			device.appendChild(deviceName);
    		}
    		
    		Element devicePlatform = document.createElement("devicePlatform");
    		if(deviceInfo.getDevicePlatform() != null){
    			devicePlatform.appendChild(document.createTextNode(deviceInfo.getDevicePlatform()));
    			device.appendChild(devicePlatform);
    		}
    		
    		Element devicePlatformVersion = document.createElement("devicePlatformVersion");
    		if(deviceInfo.getDevicePlatformVersion() != null){
    			devicePlatformVersion.appendChild(document.createTextNode(deviceInfo.getDevicePlatformVersion()));
    			device.appendChild(devicePlatformVersion);
    		}
    		
    		Element deviceType = document.createElement("deviceType");
    		if(deviceInfo.getDeviceType() != null){
    			deviceType.appendChild(document.createTextNode(deviceInfo.getDeviceType()));
    			device.appendChild(deviceType);
    		}

    		Element modelNumber = document.createElement("modelNumber");
    		if(deviceInfo.getModelNumber() != null){
    			modelNumber.appendChild(document.createTextNode(deviceInfo.getModelNumber()));
    			device.appendChild(modelNumber);
    		}
    		
    		Element swVersion = document.createElement("swVersion");
    		if(deviceInfo.getSwVersion() != null){
    			swVersion.appendChild(document.createTextNode(deviceInfo.getSwVersion()));
    			device.appendChild(swVersion);
    		}
    		
    		Element salesCode = document.createElement("salesCode");
    		if(deviceInfo.getSalesCode() != null){
    			salesCode.appendChild(document.createTextNode(deviceInfo.getSalesCode()));
    			device.appendChild(salesCode);
    		}
    		
    		Element countryCode = document.createElement("countryCode");
    		if(deviceInfo.getCountryCode() != null){
    			countryCode.appendChild(document.createTextNode(deviceInfo.getCountryCode()));
    			device.appendChild(countryCode);
    		}
    		
    		// Appended in both branches, so a null MCC still produces an empty MCC element; the
    		// same holds for MNC below.
    		Element MCC = document.createElement("MCC");
    		if(deviceInfo.getMCC() != null){
    			MCC.appendChild(document.createTextNode(deviceInfo.getMCC()));
    			device.appendChild(MCC);
    		}else{
    			device.appendChild(MCC);
    		}
    		
    		Element MNC = document.createElement("MNC");
    		if(deviceInfo.getMNC() != null){
    			MNC.appendChild(document.createTextNode(deviceInfo.getMNC()));
    			device.appendChild(MNC);
    		}else{
    			device.appendChild(MNC);
    		}
    		
    		// SDKVersion and Resolution are written here, but ParseDeviceStatusFromXML does not
    		// read them back.
    		Element SDKVer = document.createElement("SDKVersion");
    		String sdkVersion = deviceInfo.getSDKVersion();
    		if(sdkVersion != null){
    			SDKVer.appendChild(document.createTextNode(sdkVersion));
    			device.appendChild(SDKVer);
    		}
    		
    		Element deviceResolution = document.createElement("Resolution");
    		String resolution = deviceInfo.getResolution();
    		if(resolution != null){
    			deviceResolution.appendChild(document.createTextNode(resolution));
    			device.appendChild(deviceResolution);
    		}
    		
    		
    		// Map keys become element names, so each key must be a legal XML name. Otherwise
    		// createElement throws a DOMException, the generic catch handles it, and no file is
    		// written. Child order follows HashMap iteration order, which is unspecified.
    		Element connectivity = document.createElement("connectivity");
    		device.appendChild(connectivity);
    		HashMap<String, String> connectivityMap = deviceInfo.getConnectivity();
    		// A null map and an empty map both leave an empty connectivity element.
    		if(connectivityMap != null){
    			if(connectivityMap.size() != 0){
		    		Iterator<Map.Entry<String, String>> connectivityIter = connectivityMap.entrySet().iterator();
		    		
		    		while(connectivityIter.hasNext()){
		    			Map.Entry<String, String> dataEntry = connectivityIter.next();
		    			String connectivityKey = dataEntry.getKey();
		    			String connectivityValue = dataEntry.getValue();
		    			
					    Element connectivityKeyElement = document.createElement(connectivityKey);
					    connectivityKeyElement.appendChild(document.createTextNode(connectivityValue));
					    connectivity.appendChild(connectivityKeyElement);
		    		}
    			}
    		}

    		// Built the same way as connectivity; keys must be legal XML names, and the element is
    		// present even with no entries.
    		Element deviceFeature = document.createElement("deviceFeature");
    		device.appendChild(deviceFeature);
    		HashMap<String, String> deviceFeatureMap = deviceInfo.getDeviceFeature();
    		if(deviceFeatureMap != null){
    			if(deviceFeatureMap.size() != 0){
		    		Iterator<Map.Entry<String, String>> deviceFeatureIter = deviceFeatureMap.entrySet().iterator();
		    		
		    		while(deviceFeatureIter.hasNext()){
		    			Map.Entry<String, String> dataEntry = deviceFeatureIter.next();
		    			String deviceFeatureKey = dataEntry.getKey();
		    			String deviceFeatureValue = dataEntry.getValue();
		    			
					    Element deviceFeatureKeyElement = document.createElement(deviceFeatureKey);
					    deviceFeatureKeyElement.appendChild(document.createTextNode(deviceFeatureValue));
					    deviceFeature.appendChild(deviceFeatureKeyElement);
		    		}
    			}
    		}
    		
    		
    		// Save Apps items
            Element apps = document.createElement("apps");
            device.appendChild(apps);
    		
    		// The app list must be non-null here. A null list throws NullPointerException, which
    		// the generic catch handles, so the document is discarded and nothing is written.
    		appsCount = deviceInfo.getAppInfoList().size();
    		for(int i=0;i<appsCount;i++){
            	// Apps are written in list order, and the parser reads them in document order, so
            	// a round trip keeps their order.
            	Element app = document.createElement("app");
            	apps.appendChild(app);
    			
    			String appName = deviceInfo.getAppInfoList().get(i).getName();
    			if (appName != null) {
	    			Element name = document.createElement("name");
	    			name.appendChild(document.createTextNode(appName));
	    			app.appendChild(name);
    			}

    			String packageName = deviceInfo.getAppInfoList().get(i).getPackageName();
    			if (packageName != null) {
	    			Element packageN = document.createElement("packagename");
	    			packageN.appendChild(document.createTextNode(packageName));
	    			app.appendChild(packageN);
    			}

    			String appVersion = deviceInfo.getAppInfoList().get(i).getVersion();
    			if (appVersion != null) {
	    			Element version= document.createElement("version");
	    			version.appendChild(document.createTextNode(appVersion));
	    			app.appendChild(version);
    			}
    			
    			String preloaded = deviceInfo.getAppInfoList().get(i).getPreloaded();
    			if (preloaded != null) {
	    			Element preloading = document.createElement("preloaded");
	    			preloading.appendChild(document.createTextNode(preloaded));
	    			app.appendChild(preloading);
    			}
    			
    			String role = deviceInfo.getAppInfoList().get(i).getRole();
    			if (role != null) {
	    			Element r = document.createElement("role");
	    			r.appendChild(document.createTextNode(role));
	    			app.appendChild(r);
    			}
    			
    			// Always appended, so the parser later gives each app a features map even when
    			// this one is null or empty.
    			Element features = document.createElement("features");
    			app.appendChild(features);
    			HashMap<String, HashMap<String, String>> featuresSet = deviceInfo.getAppInfoList().get(i).getFeatures();
    			if(featuresSet != null){
    				if(featuresSet.size() != 0){
			    		Iterator<Map.Entry<String, HashMap<String, String>>> featuresSetIter = featuresSet.entrySet().iterator();
			    		
			    		while(featuresSetIter.hasNext()){
			    			Map.Entry<String, HashMap<String, String>> dataEntry = featuresSetIter.next();
			    			String featureKey = dataEntry.getKey();
			    			HashMap<String, String> featureHash = dataEntry.getValue();
			    			
			    			// featureKey becomes the element name and must therefore be a legal
			    			// XML name.
			    			Element featureKeyElement = document.createElement(featureKey);
						    // The entry named like the feature holds its text; all others become attributes
						    Iterator<Entry<String, String>> featureChildIter = featureHash.entrySet().iterator();
						    while(featureChildIter.hasNext()){
						    	Map.Entry data = (Entry<String, String>) featureChildIter.next();
						    	String childKey = (String) data.getKey();
						    	String childValue = (String) data.getValue();
						    	Log.d(TAG, "ST::hasAttribute::" + childKey + "::" + featureKey + "::" + childValue);
						    	// Example: key hr with featureHash {hr=on, interval=10} yields <hr
						    	// interval="10">on</hr>. A featureHash without an hr entry yields
						    	// attributes and no text, which reads back as hr mapped to "".
						    	if(childKey.equals(featureKey)){
						    		featureKeyElement.appendChild(document.createTextNode(childValue));
						    	} else {
						    		featureKeyElement.setAttribute(childKey, childValue);
						    	}
						    }
						    features.appendChild(featureKeyElement);
			    		}
    				}
    			
    			}
    		}
    		
    		//write the DOM object to the file
    		
            TransformerFactory transformerFactory = TransformerFactory.newInstance();
		    // No stylesheet is given, so this is an identity transformer that copies the DOM
		    // unchanged. Encoding and indentation are its only output settings.
		    Transformer transformer = transformerFactory.newTransformer();
		    transformer.setOutputProperty(OutputKeys.ENCODING,"UTF-8");
	    	transformer.setOutputProperty(OutputKeys.INDENT,"yes");
	    	DOMSource source = new DOMSource(document);  
	    	
	    	// Internal File
	    	String dirPath = FileEncryptionUtils.getEncryptionContext(context).getFilesDir().getAbsolutePath() +  File.separator + CommonUtils.getAddressPath(context, true) + "hmStatus";
	    	// The directory is the encryption context's files directory, a separator, then the
	    	// getAddressPath result. That result is joined directly to "hmStatus" with no
	    	// separator added between them.
	    	Log.d(TAG, "ST::SaveDeviceStatusToXML dirPath = " + dirPath);
	    	File outFile = new File(dirPath + File.separator + XmlName);
	    	if(outFile.getParentFile() != null){
	    		// mkdirs returns false both on failure and when the directory already exists, so
	    		// the result is only logged. A directory that is truly missing makes the
	    		// FileOutputStream below throw FileNotFoundException.
	    		boolean result = outFile.getParentFile().mkdirs();
	    		Log.d(TAG, "ST::SaveDeviceStatusToXML::mkdirs result=" + result);
	    	}
			    	
		    // Opening the stream truncates any existing file, so a failure during transform can
		    // leave it partial or empty.
		    swoutputstream = new FileOutputStream(outFile);
		    StreamResult result = new StreamResult(swoutputstream);
		    transformer.transform(source, result);
		    
         } catch (ParserConfigurationException ex){
        	 // Each failure is only printed, so the caller cannot tell whether the file was
        	 // written.
        	 ex.printStackTrace();
         } catch (TransformerException ex){
        	 ex.printStackTrace();
         } catch (FileNotFoundException ex){
        	 ex.printStackTrace();
         } catch (Exception ex){
        	 ex.printStackTrace();
         } finally{
             // Closes the output on every path once it has been opened, including after a
             // transform failure.
             if(swoutputstream != null){
                 try{
                     swoutputstream.close();
                 } catch (Exception ex){
                     ex.printStackTrace();
                 }
             }
         }
    }
    
}
