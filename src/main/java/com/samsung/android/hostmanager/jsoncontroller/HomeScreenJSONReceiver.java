/*
 * Routes watch-face gallery, font and restore or locale messages from a wearable to the wallpaper,
 * setup and clock-settings code, and sends font changes back out. initMessageMap registers seven
 * message ids to run on the calling thread. onDataAvailable matches the type against those ids
 * case-sensitively, unpacks the JSON fields each one needs and hands them on. Gallery additions
 * and requested-image responses share one wallpaper call that differs only in its final flag. A
 * font request updates the peer's setup manager and then posts a message to the setup handler
 * carrying the peer id.
 */
package com.samsung.android.hostmanager.jsoncontroller;

import android.os.Bundle;
import android.os.Message;

import com.samsung.android.hostmanager.jsonmodel.JSONUtil;
import com.samsung.android.hostmanager.manager.ManagerUtils;
import com.samsung.android.hostmanager.service.HMSetupHandler;
import com.samsung.android.hostmanager.service.ICHostManager;
import com.samsung.android.hostmanager.service.JSONSender;
import com.samsung.android.hostmanager.setup.SetupManager;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.wallpaper.WallpaperManager;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactoryConfigurationError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xml.sax.SAXException;

public class HomeScreenJSONReceiver extends JSONReceiver2 {
    private static final String TAG = HomeScreenJSONReceiver.class.getSimpleName();
    private static volatile JSONReceiver2 instance = null;

    private HomeScreenJSONReceiver(){}

    /**
     * Lazily creates the single instance in the static field; later calls reuse it.
     */
    public static HomeScreenJSONReceiver getInstance(){
        if(instance == null){
            instance = new HomeScreenJSONReceiver();
        }
        return (HomeScreenJSONReceiver) instance;
    }

    @Override
    public void onCreate(){
        super.onCreate();
    }

    @Override
    public void onWearableConnected(String peerId){

    }

    @Override
    public void onWearableDisconnected(String peerId, int errorCode){
    }

    /**
     * Each of these seven ids has a branch in onDataAvailable; a type that matches none of the
     * branches is only logged.
     */
    @Override
    public ConcurrentHashMap<String, JSONController.WorkType> initMessageMap(){
        mMessageMap.put(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId(),
                JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WATCH_GALLERY_ADD_REQ.getMsgId(),
                JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WATCH_GALLERY_DEL_REQ.getMsgId(),
                JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WATCH_GALLERY_SYNC_REQ.getMsgId(),
                JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_WATCH_GALLERY_IMG_SEND_RES.getMsgId(),
                JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_FONT_SET_REQ.getMsgId(),
                JSONController.WorkType.CURRENT_THREAD);
        mMessageMap.put(JSONUtil.HMMessage.MGR_UPDATE_APPINFO_AFTER_SYNC_LOCALE_REQ
                        .getMsgId(),
                JSONController.WorkType.CURRENT_THREAD);
        return mMessageMap;
    }

    @Override
    public void onDataAvailable(String peerID, String type, String message, JSONObject json){
        Log.d(TAG, "onDataAvailable() starts... msgId : " + type);

        // Exact, case-sensitive comparison in order; the first matching branch runs and the rest
        // are skipped.
        if(type.equals(JSONUtil.HMMessage.MGR_WATCH_GALLERY_ADD_REQ.getMsgId())){
            getAddGalleryImageFromWMS(json, peerID);
        }else if(type.equals(JSONUtil.HMMessage.MGR_WATCH_GALLERY_DEL_REQ.getMsgId())){
            getDeletedGalleryImagesFromWMS(json, peerID);
        }else if(type.equals(JSONUtil.HMMessage.MGR_WATCH_GALLERY_SYNC_REQ.getMsgId())){
            getGalleryListFromWMS(json, peerID);
        }else if(type.equals(JSONUtil.HMMessage.MGR_WATCH_GALLERY_IMG_SEND_RES.getMsgId())){
            getReguestedGalleryImageFromWMS(json, peerID);
        }else if(type.equals(JSONUtil.HMMessage.MGR_FONT_SET_REQ.getMsgId())){
            // XML and transformer failures from font handling are printed and swallowed, so the
            // end log still runs; unchecked exceptions are not caught here.
            try {
                HandleFontSetRequest(json, peerID);
            } catch (ParserConfigurationException e) {
                e.printStackTrace();
            } catch (SAXException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (TransformerFactoryConfigurationError e) {
                e.printStackTrace();
            } catch (TransformerException e) {
                e.printStackTrace();
            }
        }else if(type.equals(JSONUtil.HMMessage.MGR_WEARABLE_READY_FOR_RESTORE_RES.getMsgId())){
            // A restore-ready response and a locale-sync app-info request both lead to the same
            // clock date string request to the peer.
            ClockSettingsJSONReceiver.getInstance().sendClockDateStringReq(peerID);
        }else if(type.equals(JSONUtil.HMMessage.MGR_UPDATE_APPINFO_AFTER_SYNC_LOCALE_REQ.getMsgId())){
            ClockSettingsJSONReceiver.getInstance().sendClockDateStringReq(peerID);
        }
        Log.d(TAG, "onDataAvailable() end... msgId : " + type);
    }

    private void getAddGalleryImageFromWMS(JSONObject json, String peerID){
        Log.i(TAG, "getAddGalleryImageFromWMS()");

        // All three fields are cast to String, so a non-string value in any of them fails the
        // cast.
        String clockname = (String) JSONUtil.fromJSON(json, "clockname");
        String filename = (String) JSONUtil.fromJSON(json, "filename");
        String data = (String) JSONUtil.fromJSON(json, "data");

        // The final true is all that separates this path from getReguestedGalleryImageFromWMS,
        // which passes false with the same three fields.
        WallpaperManager.getInstance().getAddGalleryImageFromWMS(filename, clockname, data, peerID, true);
    }

    private void getDeletedGalleryImagesFromWMS(JSONObject json, String peerID){
        Log.i(TAG, "deleteGalleryImages()");

        String clockName = (String) JSONUtil.fromJSON(json, "clockname");
        // Here filename holds a JSON array, which is turned into a String array of names for the
        // named clock.
        String[] imageNames = JSONUtil.getStringArray((JSONArray) JSONUtil.fromJSON(json, "filename"));

        WallpaperManager.getInstance().getDeletedGalleryImagesFromWMS(peerID, clockName, imageNames);
    }

    private void getGalleryListFromWMS(JSONObject json, String peerID){
        Log.i(TAG, "getGalleryListFromWMS() - It is success to get the file list of more images from WMS");

        String clockname = (String) JSONUtil.fromJSON(json, "clockname");
        // In this path data is read as a JSON array of strings, not as a single string as in the
        // add path.
        String[] fileList = JSONUtil.getStringArray((JSONArray) JSONUtil.fromJSON(json, "data"));

        WallpaperManager.getInstance().getGalleryListFromWMS(clockname, fileList, peerID);
    }

    private void getReguestedGalleryImageFromWMS(JSONObject json, String peerID){
        Log.i(TAG, "getReguestedGalleryImageFromWMS()");

        String clockname = (String) JSONUtil.fromJSON(json, "clockname");
        String filename = (String) JSONUtil.fromJSON(json, "filename");
        String data = (String) JSONUtil.fromJSON(json, "data");

        WallpaperManager.getInstance().getAddGalleryImageFromWMS(filename, clockname, data, peerID, false);
    }

    /**
     * When the peer is on an SCS connection nothing is sent and the call is only logged. Otherwise
     * the family name is wrapped as a font set request for the peer and sent as a not-secure
     * message.
     */
    public void sendFontSet(String fontFamilyName, String peerId){
        if (ICHostManager.getInstance().isSCSConnection(peerId)) {
            Log.d(TAG, "SCS::sendFontSet::SAP:: now, SCS connected. transPortType = TRANSPORT_SCS");
        } else {
            JSONObject json = JSONUtil.toJSON(JSONUtil.HMMessage.MGR_FONT_SET_REQ, peerId, fontFamilyName);
            JSONSender.getInstance().sendNotSecureMessage(json.toString());
        }
    }
    /**
     * Reads FamilyName and applies it as the idle font on this peer's setup manager. It then
     * records setup info and tells the setup handler. Any of the declared XML, IO or transformer
     * exceptions stops the sequence at that step.
     */
    private void HandleFontSetRequest(JSONObject JsonObj, String peerID) throws ParserConfigurationException, SAXException, IOException, TransformerFactoryConfigurationError, TransformerException{
        String idleFontFamilyname = (String)JSONUtil.fromJSON(JsonObj, "FamilyName");
        SetupManager manager = ManagerUtils.getSetupMgr(peerID);
        manager.changeIdleFont(idleFontFamilyname);
        // 8: setup info index for the font
        manager.manageSetupInfo(8);
        Log.d(TAG, "HandleFontSetRequest() idleFontFamilyname = " +  idleFontFamilyname);
        // 4018: font set request for the setup handler
        Message message = HMSetupHandler.getInstance().obtainMessage(4018);
        // The handler message carries only the peer id under "deviceId"; the font name itself is
        // not included.
        Bundle data = new Bundle();
        data.putString("deviceId", peerID);
        message.setData(data);
        HMSetupHandler.getInstance().sendMessage(message);
    }
}
