/*
 * Started by intents that carry the extras isError, sendtoconsumer, DaemonType and isNotify, which
 * it stores in static fields. When sendtoconsumer is true it either binds to SAWeather_Service,
 * with findPeers then called from onServiceConnected, or calls findPeers directly on an already
 * bound service. Otherwise it only clears the SAP running flag. onDestroy closes all accessory
 * connections and unbinds.
 */
package com.samsung.accessory.saweather.backend;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.samsung.accessory.saweather.common.SAWeather_Util;
import com.samsung.accessory.saweather.info.SAWeather_ReceivedBRInfo;
import com.samsung.android.weather.common.slog.SLog;

import java.util.ArrayList;

public class SAWeather_BackService extends Service {

  /**
   * Static reference set in onServiceConnected. onServiceDisconnected and stopBackendService clear
   * it, and a null value makes the next send request bind again.
   */
  private static SAWeather_Service mBackendService = null; // Backend Service
  private static boolean isError = false; //error indicator here.
  public static String sDaemonType = null; //Daemon type is null! (No Information)
  private static boolean isNotify = false; //not notify(mode is ignore)
  /**
   * Public static list shared across the package, emptied by clearCallStack.
   */
  public static ArrayList<SAWeather_ReceivedBRInfo> mRcvBRInfo = new ArrayList<SAWeather_ReceivedBRInfo>(); //Broadcast callstack

  /**
   * Because it takes a Bundle, this overloads rather than overrides Service.onCreate(). It calls
   * the no-argument super.onCreate() itself.
   */
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate();
    SLog.d("", "onCreate] create service");
  }

  @Override
  public void onDestroy() {
    if (mBackendService != null) {
      SLog.d("", "onDestroy] BackService is not null!!!");
      SAWeather_ConnectionManager.closeConnection();
      doUnbindService();
    }
    SAWeather_Util.setIsRunningSAP(false); //SAP connected indicate = false

    SLog.d("", "onDestroy]");
    super.onDestroy();
  }

  /**
   * A null intent resets all flags, so nothing is sent. With an intent, isError and isNotify keep
   * their previous values when their extra is absent, while sDaemonType is reset to null.
   * START_NOT_STICKY keeps the system from recreating the service with a null intent after it is
   * killed.
   */
  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    SLog.d("", "onStartCommand]");
    boolean sendtoconsumer = false;

    if (intent == null) {  //intent is null
      isError = false; //no error
      sendtoconsumer = false; //no send to consumer
      isNotify = false; //no notify.
    } else {
      if (intent.hasExtra("isError")) {
        isError = intent.getBooleanExtra("isError", false);
      }
      if (intent.hasExtra("sendtoconsumer")) {
        sendtoconsumer = intent.getBooleanExtra("sendtoconsumer", false);
      }
      if (intent.hasExtra("DaemonType")) {
        sDaemonType = intent.getStringExtra("DaemonType");
        SLog.d("", "onStartCommand] DaemonType=" + sDaemonType);
      } else {
        sDaemonType = null;
        SLog.d("", "onStartCommand] DaemonType is null");
      }
      if (intent.hasExtra("isNotify")) {
        isNotify = intent.getBooleanExtra("isNotify", false);
      }
    }

    // On the first request the service is not bound yet, so findPeers is deferred to
    // onServiceConnected. It then reads the static flags as they stand when the connection
    // arrives.
    if (sendtoconsumer == true) { // send to consumer service
      if (mBackendService == null) {
        SLog.d("", "onStartCommand] BackendService is null");
        this.doBindServiceToProviderService();
      } else {
        SLog.d("", "onStartCommand] BackendService is not null");
        mBackendService.findPeers(false, isError, sDaemonType, isNotify);
      }
    } else {
      SLog.d("", "onStartCommand] send to consumer is false");
      SAWeather_Util.setIsRunningSAP(false);
    }
    return START_NOT_STICKY;
  }

  // bind back service to provider service
  void doBindServiceToProviderService() {
    try {
      SLog.d("", "doBindServiceToProviderService] start");
      mIsBound = bindService(new Intent(this, SAWeather_Service.class), mConnection,
              Context.BIND_AUTO_CREATE);
    } catch (Exception e) {
      SAWeather_Util.setIsRunningSAP(false); //SAP connected indicate = false
      SLog.d("", "doBindServiceToProviderService] Exception=" + e.getMessage());
      e.printStackTrace();
    }
  }

  // unbind back service from provider service and manages lifecycle
  boolean mIsBound = false;

  /**
   * Unbinds only when bound, because unbinding a connection that is not registered throws
   * IllegalArgumentException.
   */
  void doUnbindService() {
    SLog.d("", "doUnbindService] " + mIsBound);
    if (mIsBound) {
      unbindService(mConnection);
      mIsBound = false;
    }
    SAWeather_Util.setIsRunningSAP(false); //SAP connected indicate = false
  }

  // binder received from the provider service
  IBinder mBinder = null;

  /**
   * Drops only the static reference. It does not unbind, so the next send request binds again.
   */
  public static void stopBackendService() {
    mBackendService = null;
  }

  // create service connection
  private ServiceConnection mConnection = new ServiceConnection() {
    // Only a LocalBinder, which means the service runs in the same process, can be cast to reach
    // the service object. Any other binder is treated as a failed connection.
    public void onServiceConnected(ComponentName className, IBinder service) {
      SLog.d("", "mConnection] connected service");

      mBinder = service;
      if (service instanceof SAWeather_Service.LocalBinder) {
        SAWeather_Service.LocalBinder binder = (SAWeather_Service.LocalBinder) service;
        mBackendService = binder.getService();

        // check for paired device
        mBackendService.findPeers(false, isError, sDaemonType, isNotify);
        mIsBound = true;
      } else {
        SLog.d("", "mConnection] connect fail");
        mBackendService = null;
        mIsBound = false;
      }
    }

    public void onServiceDisconnected(ComponentName className) {
      SLog.e("", "mConnection] disconnection service");
      SAWeather_Util.setIsRunningSAP(false); //SAP connected indicate = false
      mBackendService = null;
    }
  };

  @Override
  public IBinder onBind(Intent intent) {
    // Returns the binder received from SAWeather_Service, which is null until onServiceConnected
    // has run.
    return mBinder;
  }

  public static void clearCallStack() {
    mRcvBRInfo.clear();
    SLog.d("", "clearCallStack] before Access DB - clear callStack");
  }
}
