package com.samsung.accessory.goproviders.sanotificationservice.others;

/**
 * Mutable holder for notification header fields. Setters store values unchecked, windowID is null
 * until set, and __reserved and __ver have no accessors, so they keep false and 0.
 */
public class NotiHeaderComponent {
  private boolean __reserved;
  
  private int __ver;
  
  private boolean __isUrgent;
  
  private int __type;
  
  private int __notificationSequenceNumber;
  
  private int __source;
  
  private int __attributeCount;
  
  private int __appID;
  
  private int __categoryID;
  
  private String __windowID;
  
  public boolean isUrgent() {
    return this.__isUrgent;
  }
  
  public void setUrgent(boolean isUrgent) {
    this.__isUrgent = isUrgent;
  }
  
  public int getType() {
    return this.__type;
  }
  
  public void setType(int type) {
    this.__type = type;
  }
  
  public int getNotificationSequenceNumber() {
    return this.__notificationSequenceNumber;
  }
  
  public void setNotificationSequenceNumber(int notificationSequenceNumber) {
    this.__notificationSequenceNumber = notificationSequenceNumber;
  }
  
  public int getSource() {
    return this.__source;
  }
  
  public void setSource(int source) {
    this.__source = source;
  }
  
  public int getAttributeCount() {
    return this.__attributeCount;
  }
  
  public void setAttributeCount(int attributeCount) {
    this.__attributeCount = attributeCount;
  }
  
  public int getAppID() {
    return this.__appID;
  }
  
  public void setAppID(int appID) {
    this.__appID = appID;
  }
  
  public int getCategoryID() {
    return this.__categoryID;
  }
  
  public void setCategoryID(int categoryID) {
    this.__categoryID = categoryID;
  }
  
  public String getWindowID() {
    return this.__windowID;
  }
  
  public void setWindowID(String windowID) {
    this.__windowID = windowID;
  }
}
