package com.samsung.accessory.goproviders.sanotificationservice.define;

import com.samsung.accessory.goproviders.sanotificationservice.others.NotiComponent;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;

import android.app.Notification;

/**
 * Plain holder for one queued notification send; every field stays unset until assigned.
 */
public class MessageQueueObject {
  public Notification barNoti;
  
  public NotiComponent component;
  
  public String _destDevID;
  
  public NotificationUnit notification;
  
  public int categoryID;
}
