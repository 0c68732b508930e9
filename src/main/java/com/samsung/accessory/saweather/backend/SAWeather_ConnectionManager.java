/*
 * Static registry of open accessory sockets keyed by connection id. Weather strings are sent to
 * every registered socket on channel 109, and sockets are closed either on demand or by a one-shot
 * timer 10 seconds after a send. Only mConnectionsMap is read by send and close. closeConnection
 * sets that map to null, and the add and reset methods recreate it, so every reader null-checks it
 * first.
 */
package com.samsung.accessory.saweather.backend;

import com.samsung.accessory.saweather.common.SAWeather_DeviceCheck;
import com.samsung.accessory.saweather.common.SAWeather_Util;
import com.samsung.android.weather.common.slog.SLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SAWeather_ConnectionManager {

  private static HashMap<Integer, SAWeather_ConnectionHelper> mConnectionsMap
      = new HashMap<Integer, SAWeather_ConnectionHelper>();
  /**
   * Filled by addConnectionMap_By_Gear; sendToConsumer and closeConnection read only
   * mConnectionsMap.
   */
  private static HashMap<Integer, SAWeather_ConnectionHelper> mConnectionsMap_By_Gear
      = new HashMap<Integer, SAWeather_ConnectionHelper>();
  //Timer Related Declaration
  private static long sLastTimeStamp;

  // SAP Channel ID
  private static final int WEATHER_CHANNEL_ID = 109;
  // delay before the connection is closed by the timer, see setTimer, cancelTimer
  private static final int CLOSE_CONNECTION_DELAY = 10000;
  /**
   * Created up front so cancelTimer works even before any send has scheduled a close.
   */
  private static Timer sTimer = new Timer("T:SAWeather2");

  //destroy the existing entry in the map
  public static void closePreviousConnection() {
    if (mConnectionsMap != null && mConnectionsMap.size() != 0) {
      closeConnection();
      mConnectionsMap = new HashMap<Integer, SAWeather_ConnectionHelper>();
    } else {
      mConnectionsMap = new HashMap<Integer, SAWeather_ConnectionHelper>();
    }
  }

  //add connection info to map
  public static boolean addConnectionMap(int mConnectionID,
                                         SAWeather_ConnectionHelper mWeatherConnectionHelper) {
    try {
      if (mConnectionsMap == null) {//need to create a hashmap
        mConnectionsMap = new HashMap<Integer, SAWeather_ConnectionHelper>();
      }
      SLog.d("", "addConnectionMap] " + mConnectionID);
      mConnectionsMap.put(mConnectionID, mWeatherConnectionHelper);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  //add connection info to the gear map
  public static boolean addConnectionMap_By_Gear(int mConnectionID,
                                                 SAWeather_ConnectionHelper mWeatherConnectionHelper) {
    try {
      if (mConnectionsMap_By_Gear == null) {//need to create a hashmap
        mConnectionsMap_By_Gear = new HashMap<Integer, SAWeather_ConnectionHelper>();
      }

      mConnectionsMap_By_Gear.put(mConnectionID, mWeatherConnectionHelper);
      return true;
    } catch (Exception e) {
      return false;
    }
  }

  //send data
  public static void sendToConsumer(String mWeatherData) {
    SLog.d("", "sendToConsumer] data=" + mWeatherData);
    sendToConsumer(mWeatherData, true);
  }

  /**
   * In ultra power saving mode nothing is sent and no timer starts. With setTimer true, each send
   * restarts the 10 s close window: sends at 0 s and 6 s lead to a close at about 16 s. The catch
   * wraps the whole loop, so an exception from one socket skips the sockets after it.
   */
  public static void sendToConsumer(String mWeatherData, boolean setTimer) {
    if (SAWeather_DeviceCheck.isUltraPowerSavingMode()) {
      return;
    }
    SLog.d("", "sendToConsumer] Send to Clock > timer status=" + setTimer);
    if (setTimer) {
      setTimer();
    }
    SLog.d("", "sendToConsumer] start send  to Consumer");

    try {
      if (mConnectionsMap == null || mConnectionsMap.size() == 0) {
        SLog.d("", "sendToConsumer] mConnectionsMap is null");
        return;
      }
      List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
      SLog.d("", "sendToConsumer] listConnections=" + listConnections.size());
      if (listConnections.size() > 0) {
        for (int key : listConnections) {
          SLog.d("", "sendToConsumer] KEYS found are " + key);

          SLog.d("", "sendToConsumer] mWeatherData = " + mWeatherData);
          mConnectionsMap.get(key).send(WEATHER_CHANNEL_ID, mWeatherData.getBytes());
        }
        SLog.d("", "sendToConsumer] !! send success !!");
      }
    } catch (Exception e) {
      SLog.d("", "sendToConsumer] Exception : " + e.getMessage());
    }
  }

  //close accessory connection
  public static boolean closeConnection() {
    SLog.d("", "closeConnection] Enter Close Connection");
    if (mConnectionsMap == null || mConnectionsMap.size() == 0) {
      SLog.d("", "closeConnection] mConnectionsMap is null");
      return true;
    }

    List<Integer> listConnections = new ArrayList<Integer>(mConnectionsMap.keySet());
    if (listConnections.size() > 0) {
      for (int key : listConnections) {
        SLog.d("", "closeConnection] KEYS found are " + key);
        try {
          if (mConnectionsMap.get(key) != null) {
            mConnectionsMap.get(key).close();
            mConnectionsMap.remove(key);
          }
        } catch (NullPointerException e) {
          SLog.d("", "closeConnection] Con err : " + e.getMessage());
        }
      }
      mConnectionsMap = null;
    }
    SLog.d("", "closeConnection] All connection is closed");
    return true;
  }

  //get current time stamp
  public static long getTimeStamp(boolean reset) {
    if (reset) {
      sLastTimeStamp = System.currentTimeMillis();
    }
    return sLastTimeStamp;
  }

  //timer related codes

  private static void setTimer() {
    // closes the SAP connection after CLOSE_CONNECTION_DELAY if it is still running
    SLog.d("", "setTimer] start");
    // A cancelled java.util.Timer cannot schedule again, so a new Timer is created after
    // cancelling the old one.
    cancelTimer();
    sTimer = new Timer("T:SAWeather");
    sTimer.schedule(new TimerTask() {
      @Override
      public void run() {
        SLog.d("",
            "sCloseConnectionTimer] SAWeather_Util.getIsRunningSAP() = " + SAWeather_Util.getIsRunningSAP());
        // Closes only if SAP is still marked running. The task then cancels its own timer, which
        // ends that timer's thread.
        if (SAWeather_Util.getIsRunningSAP()) {
          SAWeather_Util.setIsRunningSAP(false); //SAP connected indicate = false
          SAWeather_ConnectionManager.closeConnection();
        }
        sTimer.cancel();
      }
    }, CLOSE_CONNECTION_DELAY);
  }

  /**
   * Cancelling an already cancelled timer has no effect, so this is harmless to call repeatedly.
   */
  public static void cancelTimer() {
    SLog.d("", "cancelTimer]" + sTimer);
    sTimer.cancel();
  }
}
