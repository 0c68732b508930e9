/*
 * Counts app downloads for the connected Gear watch by sending its installed app lists to a remote
 * service and reading a total back. start stores the callback and runs the work on a new thread.
 * There, GearAppFilter splits the device's apps into preloaded and post-loaded lists, doConnection
 * posts them through PostClient, and parseResponce reads resultCode and totalCount from the XML
 * reply. The callback and the flag for whether any preloaded apps were found are fields shared by
 * these steps. onSuccess or onError is called on the worker thread, not the caller's.
 */
package com.samsung.android.hostmanager.pm.autoupdate;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.IPackageManager;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.pm.core.GearAppFilter;
import com.samsung.android.hostmanager.pm.log.Log;
import com.samsung.android.hostmanager.pm.model.IWearableAppsCollection;
import com.samsung.android.hostmanager.pm.model.WearableAppsCollection;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class GearAppDownloadCount {
    private static final String TAG = "PM:"+GearAppDownloadCount.class.getSimpleName();
    /**
     * Set by start and read only in parseResponce; every call site checks it for null, so a null
     * callback just drops the outcome.
     */
    private IResponse mResponse;
    /**
     * True when the filter put at least one app in the preloaded list; passed as the second
     * argument of onSuccess.
     */
    private boolean mRealData;
	
    public void start(IResponse response) {
        Log.i( TAG, "start");
        
        // Stored before the thread starts, so the worker sees it when parseResponce runs.
        mResponse = response;
        
        Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				WearableAppsCollection preLoadapplications		= new WearableAppsCollection();
				WearableAppsCollection postLoadapplications	= new WearableAppsCollection();
				
				// Looked up by the type name "Gear"; doConnection repeats the same lookup for the
				// POST content.
				final String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
				IPackageManager pm = CommonUtils.getPackageManager(deviceId);
				Log.i(TAG, "start, pm ["+pm+"]");
		        GearAppFilter filter = new GearAppFilter(pm);
		        // filter fills both empty collections from the package manager. Only the preloaded
		        // size decides mRealData: for example, zero preloaded apps gives false even if
		        // post-loaded apps exist.
		        filter.filter(preLoadapplications, postLoadapplications);
		        mRealData = preLoadapplications.size() > 0;
				// The boolean result is ignored here; the outcome reaches the caller only through
				// the callback.
				doConnection(preLoadapplications, postLoadapplications);
			}
        }, "THR:GearAppDownloadCount");
        th.start();
    }
    
    /**
     * Posts the installed app lists to the download count service and parses its response.
     */
    private boolean doConnection(IWearableAppsCollection preLoadapplications, IWearableAppsCollection postLoadapplications) {
        Log.i( TAG, "doConnection starts");
        
        final String   deviceId     = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
        // The IContent callbacks let PostClient ask for the request body and for where to store
        // the response; both use deviceId and the two lists captured here.
        PostClient postClient = new PostClient( "https://api.appstore.example/stub/gearAppDownloadCount.as",	 new PostClient.IContent() {
				@Override
				public String getContent(String contentPOST, String contentID ) {
					POSTContentBuilder builder = new POSTContentBuilder(HMApplication.getAppContext());
		            // Builds the POST fields from the device id, both app lists and the two
		            // strings PostClient supplies, returned as a URL-encoded query string.
		            return builder.getContentApplicationDownloadCountPOST(deviceId, preLoadapplications, postLoadapplications, contentPOST, contentID).build().getEncodedQuery();
				}

				@Override
				public String getResponseFilename() {
		            // The response file sits in the encryption context's files directory, after a
		            // prefix from CommonUtils.getAddressPath.
		            return FileEncryptionUtils.getEncryptionContext(HMApplication.getAppContext()).getFilesDir()
		                    + File.separator + CommonUtils.getAddressPath(HMApplication.getAppContext(), true) + "GearAppDownloadCountResponse.xml";
				}          	
            } );

		// postClient.close() runs only after the returned stream has been fully read by
		// parseResponce.
		boolean res = parseResponce(postClient.connect());
        postClient.close();
        
        Log.i( TAG, "doConnection ends ["+res+"]");
        return res;
    }
    
    /**
     * onSuccess receives the parsed totalCount and the mRealData flag.
     */
    public interface IResponse {
        public void onError();
        public void onSuccess( int count, boolean reallData);
    }
    
    
    /***
     * Parse the response and check error
     * 
     * @param stream stream containing responses
     * @return true if there's no error
     */
    private boolean parseResponce(InputStream stream) {
    	// A null stream from connect() calls onError and returns false.
    	if( stream == null ) {
    		if(mResponse!=null) mResponse.onError();
    		return false;
    	}
    	
        boolean ret = false;
        try {
            XmlPullParser xmlPullParser = XmlPullParserFactory.newInstance().newPullParser();
            // A null encoding lets the parser detect the document's encoding itself.
            xmlPullParser.setInput(stream, null);
            
            int eventType = xmlPullParser.getEventType();
            String currentTag = "";
            
            String strResultMsg  	= "";
            String strResultCode 	= "";
            String strTotalCount 	= "";
           
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        currentTag = xmlPullParser.getName();
                     // Tag names match case-insensitively. The value is kept only if the very next
                     // event is text, so an empty element like <totalCount/> leaves the field as
                     // "".
                     if ("resultMsg".equalsIgnoreCase(currentTag)) {
                            eventType = xmlPullParser.next();
                        if(eventType == XmlPullParser.TEXT) strResultMsg  = xmlPullParser.getText();
                      } else if ("resultCode".equalsIgnoreCase(currentTag)) {
                            eventType = xmlPullParser.next();
                        if(eventType == XmlPullParser.TEXT) strResultCode = xmlPullParser.getText();
                     } else if( "totalCount".equalsIgnoreCase(currentTag)){
                         eventType = xmlPullParser.next();
                         if(eventType == XmlPullParser.TEXT) strTotalCount = xmlPullParser.getText();
                     }
                        break;
                    case XmlPullParser.END_TAG:
                        // The decision is made at the closing result tag, using whatever the three
                        // fields hold by then. resultCode "0" means success; anything else,
                        // including a missing code, calls onError.
                        if ("result".equalsIgnoreCase(xmlPullParser.getName())) {
                            Log.i( TAG, "resultMsg [" + strResultMsg + "], resultCode [" + strResultCode +"], totalCount [" + strTotalCount+"]");
                            if( strResultCode.equalsIgnoreCase("0")){
                                ret = true;
                                if(mResponse!=null){
                                    // totalCount must be integer text, spaces around it aside. For
                                    // example, " 12 " reports a count of 12; any other text goes to
                                    // onError.
                                    mResponse.onSuccess(Integer.parseInt(strTotalCount.trim()),mRealData);
                                }
                                ret = true;
                            }else{
                                if(mResponse!=null){
                                    mResponse.onError();
                                }
                            }
                        }
                    // The END_TAG case falls through to here, which only breaks.
                    default:
                        break;
                    
                }
                // Advances after every case, so when a tag's text was just read inside the switch,
                // this steps past that text event.
                eventType = xmlPullParser.next();
            }
            
        } catch (XmlPullParserException e) {
            Log.i( TAG, "xml parsing error.");
            e.printStackTrace();
            // onError fires only if success was not already reported, so a parse failure after a
            // good result leaves the earlier onSuccess standing.
            if(!ret && mResponse!=null) mResponse.onError();
        } catch (IOException e) {
            Log.i( TAG,"IOException xml parsing error.");
            e.printStackTrace();
            if(!ret && mResponse!=null) mResponse.onError();
        } catch (NumberFormatException e) {
            // Reached when totalCount is empty or not an integer. ret was already set true before
            // parseInt ran, so it is reset here.
            ret = false;
            if(mResponse!=null) mResponse.onError();
        }
        Log.i( TAG, "parseResponce res ["+ret+"]");
        return ret;
    }
}
