/*
 * Loads per-operator call-forwarding settings from a bundled XML list. Each lookup first copies
 * the callfwdlist.xml asset into the app's files directory under an address-path subfolder, opens
 * that copy, and parses it with DOM. It returns the first item whose MCC and MNC match the given
 * SIM codes as a CallForwardSetup. The singleton caches the result for SIM 1 and SIM 2 separately;
 * a null result is not cached, so those getters parse again on the next call.
 * getCallForwardSetupSIM looks up arbitrary codes without caching.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.CallForwardSetup;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.log.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class CallForwardParser {
	
	private static final String TAG = CallForwardParser.class.getSimpleName();
	private static final int BUFFER = 1024;
	/**
	 * Lazily created without locking; all callers share the two cached setups below.
	 */
	private static CallForwardParser instance;
	/**
	 * Cached once a lookup succeeds; stays null while no item matched.
	 */
	private CallForwardSetup setupSim1;
	private CallForwardSetup setupSim2;

	private CallForwardParser(){
		
	}
	
	public static CallForwardParser getInstance(){
		if(instance == null){
			instance = new CallForwardParser();
		}
		return instance;
	}
	
	public CallForwardSetup getCallForwardSetupSim1(){
		if(setupSim1 == null){
			// Parses only while the cache is empty, which includes after an earlier failed lookup.
			setupSim1 = CallForwardParser.this.parseCallForwardSetupInfo(getInputStreamCF(), CallforwardingUtil.getMCCSim1(), CallforwardingUtil.getMNCSim1());
		}
		Log.i(TAG, "getCallForwardSetupSim1(0 - setupSim1 : " + setupSim1);
		return setupSim1;
	}
	
	public CallForwardSetup getCallForwardSetupSim2(){
		if(setupSim2 == null){
			setupSim2 = CallForwardParser.this.parseCallForwardSetupInfo(getInputStreamCF(), CallforwardingUtil.getMCCSim2(), CallforwardingUtil.getMNCSim2());
		}
		Log.i(TAG, "getCallForwardSetupSim2() - setupSim2 : " + setupSim2);
		return setupSim2;
	}
	
	public CallForwardSetup getCallForwardSetupSIM(String mcc, String mnc){
		Log.i(TAG, "getCallForwardSetupSIM() - mcc : " + mcc + ", mnc : " + mnc);
		return CallForwardParser.this.parseCallForwardSetupInfo(getInputStreamCF(), mcc, mnc);
	}

	/**
	 * Copies the asset on every call, overwriting the earlier copy, then opens the copied file;
	 * parseCallForwardSetupInfo closes the returned stream.
	 */
	public InputStream getInputStreamCF() {
		Log.i(TAG, "getInputStreamCF() - before callforwarding list copied from Asset, try to parse");
        copyFileFromAsset(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()), "callfwdlist.xml",
        		"callfwdlist.xml");
        Log.i(TAG, "getInputStreamCF() - callforwarding list copied from Asset, try to parse");
        
		// Must build the same path that copyFileFromAsset writes to, since the stream reads that
		// copy rather than the asset itself.
		File appDataFile = new File(FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir()
				+ File.separator + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + "callfwdlist.xml");
				
		InputStream inputStream = null;
		try {
			inputStream = new FileInputStream(appDataFile);
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		}
		
		inputStream = new BufferedInputStream(inputStream);
		return inputStream;
	}
	
	/**
	 * Returns null when nothing matches or when parsing throws, because the result is only set
	 * right before the break.
	 */
	public CallForwardSetup parseCallForwardSetupInfo(InputStream inputStream, String host_MCC, String host_MNC){
		CallForwardSetup callForwardSetup = null;
		try{
			DocumentBuilderFactory dbf = null;
			DocumentBuilder builder = null;
			Document document = null;
			NodeList nodeList = null;
			Element element = null;
			try{
				dbf = DocumentBuilderFactory.newInstance();
				builder = dbf.newDocumentBuilder();
				document = builder.parse(inputStream, null);
				nodeList = document.getElementsByTagName("item");
				
				// MNCs are compared as integers so leading zeros do not matter: host "05" becomes
				// 5 and matches an item with mnc "5". A null or empty host MNC becomes 0.
				int host_MNC_int = 0;
				if (host_MNC != null && !TextUtils.isEmpty(host_MNC)){
					host_MNC_int = Integer.parseInt(host_MNC);
				}
				Log.i(TAG, "parseCallForwardSetupInfo() - host_MCC : " + host_MCC + ", host_MNC : " + host_MNC + ", host_MNC_int : " + host_MNC_int
						+ ", nodeList size = " + nodeList.getLength());
				
				// Scans items in document order and stops at the first match, so a later duplicate
				// MCC/MNC entry is never used.
				for(int nIndex=0; nIndex<nodeList.getLength(); nIndex++){
					element = (Element)nodeList.item(nIndex);
					NodeList nodeListSub = element.getElementsByTagName("mcc");
					// Each tag is read with item(0); a missing tag, or a non-numeric mnc in any
					// item reached before the match, throws, is caught below and yields null for
					// the whole lookup.
					String xMlMcc = nodeListSub.item(0).getTextContent();

					nodeListSub = element.getElementsByTagName("mnc");
					String xMlMnc = nodeListSub.item(0).getTextContent();
					int xMlMnc_int = Integer.parseInt(xMlMnc);
					// MCC is compared as an exact string, unlike MNC.
					if (xMlMcc.equals(host_MCC) && host_MNC_int == xMlMnc_int){
						Log.i(TAG, "mcc, mnc is Same, xmlMcc : " + xMlMcc + ", type change to int xMlMnc_int : " + xMlMnc_int);
						
						nodeListSub = element.getElementsByTagName("cf_support");
						String CF_support = nodeListSub.item(0).getTextContent();
						
						// Default type, replaced by the item's cf_type only when the device vendor
						// check passes.
						String CF_type = "ARS";
						
						if(SharedCommonUtils.isSamsungDevice()) {
							nodeListSub = element.getElementsByTagName("cf_type");
							CF_type = nodeListSub.item(0).getTextContent();
						}
						
						nodeListSub = element.getElementsByTagName("carrier");
						String carrier_name = nodeListSub.item(0).getTextContent();
						
						nodeListSub = element.getElementsByTagName("simpolicy");
						String sim_policy = nodeListSub.item(0).getTextContent();
						
						nodeListSub = element.getElementsByTagName("freesrv");
						String free_service = nodeListSub.item(0).getTextContent();
						
						nodeListSub = element.getElementsByTagName("fwdnum");
						String fwd_num = nodeListSub.item(0).getTextContent();
						
						nodeListSub = element.getElementsByTagName("disable_num");
						String disable_num = nodeListSub.item(0).getTextContent();
						
						nodeListSub = element.getElementsByTagName("carrier_req");
						String carrier_req = nodeListSub.item(0).getTextContent();
						
						nodeListSub = element.getElementsByTagName("sms_fwd");
						String sms_fwd = nodeListSub.item(0).getTextContent();
						
						nodeListSub = element.getElementsByTagName("support_primary");
						String support_primary = nodeListSub.item(0).getTextContent();
						
						nodeListSub = element.getElementsByTagName("primary_num");
						String primary_num = nodeListSub.item(0).getTextContent();
						
						nodeListSub = element.getElementsByTagName("multi_sim");
						String multi_sim = nodeListSub.item(0).getTextContent();
						
	                    // The only optional tag: if absent, the lookup still succeeds with a null
	                    // category.
	                    String multi_sim_category = null;
	                    try {
	                        nodeListSub = element.getElementsByTagName("multi_sim_category");
	                        multi_sim_category = nodeListSub.item(0).getTextContent();
	                    } catch (Exception e) {
	                        // tag may be missing in the xml
	                    }

						// mapping to boolean type prmitive.
						boolean CF_supportVal = getBooleanValFromString(CF_support);
						boolean free_serviceVal = getBooleanValFromString(free_service);			
						boolean smsFwdVal	= getBooleanValFromString(sms_fwd);
						boolean supportPrmyVal	= getBooleanValFromString(support_primary);
                        boolean multi_sim_enable_Val = getBooleanValFromString(multi_sim);
			
						// Argument order must match the CallForwardSetup constructor; the MNC
						// passed is the XML string, not the parsed int.
						callForwardSetup = new CallForwardSetup(CF_supportVal, CF_type, carrier_name, xMlMcc, xMlMnc, sim_policy, free_serviceVal, fwd_num, disable_num, carrier_req, smsFwdVal, supportPrmyVal, primary_num, multi_sim_enable_Val, multi_sim_category);
						
						Log.i(TAG, "parseCallForwardSetupInfo() - smsFwdVal : " + smsFwdVal + ", callForwardSetup : " + callForwardSetup);
						break;
					}
				}
			}catch(Exception e){e.printStackTrace();}
		} finally {
			// Runs whether or not parsing succeeded, so the stream from getInputStreamCF is closed
			// here.
			try {
				if(inputStream != null) inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return callForwardSetup;
	}
	
	/**
	 * Only the exact lowercase "true" maps to true; "TRUE", "yes", empty or null all give false.
	 */
	private boolean getBooleanValFromString(String str){
		if(str != null && str.equals("true")){
			return true;
		}
		return false;
	}
	
    /**
     * Writes the named asset to files-dir/address-path/filename; returns without copying when the
     * context is null or the name empty.
     */
    private void copyFileFromAsset(Context encryptionContext, String assetFileName, String filename) {
    	if(encryptionContext == null || TextUtils.isEmpty(filename)){
    		Log.e(TAG,"copyFileFromAsset() - context is null");
    		return;
    	}else{
    		String fullPath = null;
    		fullPath = FileEncryptionUtils.getEncryptionContext(encryptionContext).getFilesDir() + File.separator + CommonUtils.getAddressPath(encryptionContext, true) + filename;
    		Log.i(TAG, "copyFileFromAsset() - filename : " + fullPath);
		
			Resources otherAppResources = null;
			PackageManager packageManager = encryptionContext.getPackageManager();
			AssetManager assetManager = null;
            try {
            	// Assets come from the resources of the package that owns the encryption context;
            	// if that package cannot be found, nothing is copied.
            	otherAppResources = packageManager.getResourcesForApplication(FileEncryptionUtils.getEncryptionContext(encryptionContext).getPackageName());
            	
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                Log.e(TAG,"copyFileFromAsset() - PackageManager.NameNotFoundException e");
            }
            
            if (otherAppResources != null) {
            	assetManager = otherAppResources.getAssets();
			
				InputStream assetInputStream = null;
			
				try {
					assetInputStream = assetManager.open(assetFileName);
					FileOutputStream fileOutputStream = null;
					try {
						fileOutputStream = new FileOutputStream(fullPath);
						byte[] buffer = new byte[BUFFER];
						int length = 0;
					
						// Copies in 1024-byte chunks until end of stream; a zero-length read also
						// ends the loop.
						while ((length = assetInputStream.read(buffer, 0, BUFFER)) != -1 && length != 0) {
							fileOutputStream.write(buffer, 0, length);
						}
					
					} finally {
						// Output is closed before input; an exception while closing falls to the
						// outer catch.
						if (fileOutputStream != null) {
							fileOutputStream.close();
						}
						
						if (assetInputStream != null) {
							assetInputStream.close();
						}
						
					}
				} catch (Exception e) {
					// On any copy failure the partly written destination is deleted, so a
					// truncated list is not left for parsing.
					Log.e(TAG,"copyFileFromAsset Error = " + assetFileName);
					e.printStackTrace();
					boolean isDeleted = false;
					File deleteleFile = new File(fullPath);
					isDeleted=deleteleFile.delete();
					FileDeleteLog.i(TAG, "copyFileFromAsset Error, due to error deleting filename : " + fullPath + ", deleted : " + isDeleted);
				}	
			}					
		}    	
    }
}
