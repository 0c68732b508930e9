package com.samsung.accessory.goproviders.sanotificationservice.define;

import android.app.PendingIntent;

import androidx.core.app.RemoteInput;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Only TITLE, ID and ICON_URI are serialized. The pending intent and thumbnail bytes are never
 * written to JSON, so a toJson/fromJson round trip loses them.
 */
public class NotificationAction {
  private static final String TAG = "NotificationAction";
  
  private PendingIntent __pendingIntent = null;
  
  private static final String TITLE = "TITLE";
  
  private static final String ID = "ID";
  
  private static final String ICON_URI = "ICON_URI";
  
  /**
   * -1 until an id is set or read from JSON.
   */
  private int __id = -1;
  
  private String __title = "";
  
  private String __thumbNail_uri = "";
  
  private byte[] __thumbNail = null;

  private RemoteInput[] __remoteInputs = null;

  /**
   * The inputs a reply through this action fills; null for an action that takes no input.
   */
  public RemoteInput[] getRemoteInputs() {
    return __remoteInputs;
  }

  public void setRemoteInputs(RemoteInput[] remoteInputs) {
    __remoteInputs = remoteInputs;
  }
  
  public PendingIntent getPendingIntent() {
    return this.__pendingIntent;
  }
  
  public void setPendingIntent(PendingIntent __pendingIntent) {
    this.__pendingIntent = __pendingIntent;
  }
  
  public int getId() {
    return this.__id;
  }
  
  public void setId(int __id) {
    this.__id = __id;
  }
  
  public void setTitle(String __title) {
    this.__title = __title;
  }
  
  public void setThumbNailURI(String __uri) {
    this.__thumbNail_uri = __uri;
  }
  
  public byte[] getThumbNail() {
    return this.__thumbNail;
  }
  
  public void setThumbNail(byte[] __thumbNail) {
    this.__thumbNail = __thumbNail;
  }
  
  public JSONObject toJson() throws JSONException {
    JSONObject data = new JSONObject();
    data.put("TITLE", this.__title);
    data.put("ID", this.__id);
    data.put("ICON_URI", this.__thumbNail_uri);
    return data;
  }
  
  /**
   * All three keys are required, and a missing one throws JSONException. Fields are assigned in
   * order, so a missing TITLE leaves the new ID already stored.
   */
  public void fromJson(JSONObject data) throws JSONException {
    this.__id = data.getInt("ID");
    this.__title = data.getString("TITLE");
    this.__thumbNail_uri = data.getString("ICON_URI");
  }
}
