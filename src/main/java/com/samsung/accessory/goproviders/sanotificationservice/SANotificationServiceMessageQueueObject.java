package com.samsung.accessory.goproviders.sanotificationservice;

import android.app.Notification;

/**
 * Plain holder for one queued notification send; every field stays unset until assigned.
 */
class SANotificationServiceMessageQueueObject {
  public Notification barNoti;
  
  public SANotificationServiceNotiComponent component;
  
  public String _destDevID;
  
  public SANotificationServiceNotificationUnit notification;
  
  public int categoryID;
}
