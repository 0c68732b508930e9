/*
 * Static logging facade that writes messages to Android Log under the fixed tag "SANotiService"
 * and mirrors most of them to MLogger under the NS category. In the one- and two-argument forms
 * the caller's tag is folded into the message as "[tag] ". In the Throwable forms the tag goes
 * straight to Log as its own tag. Error logging with a tag also records the caller's file, method
 * and line. A ship-build flag, computed once when the class loads, decides whether p() writes
 * message content or masks it.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.os.Build;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.settings.SystemSettingsFactory;

import java.util.Timer;

public class SANotificationServiceLogger {
  private static final int LOGGER_MODE = 1;
  
  private static final int LOGGER_MODE_PREFIX = 1;
  
  private static final boolean DEBUG = false;
  
  public static final boolean FILE_WRITE = true;
  
  private static final boolean DEV_MODE = true;
  
  private static final Timer timer = new Timer("T:SANotificationServiceLogger");
  
  /**
   * Computed once at class load; since isShipBuild falls back to true on any failure, p() masks
   * content unless the settings lookup positively reports a non-ship build.
   */
  private static final boolean IS_SHIP_BIN = isShipBuild();
  
  public static final String TAG = "SANotiService";
  
  private static final String iTAG = "SANotiService";
  
  /**
   * The prefix-taking privateDebug/privateInfo/privateError overloads pass only tag and msg on to
   * d, i or e; the prefix is not written anywhere.
   */
  public static void privateDebug(String prefix, String msg) {
    privateDebug("SANotiService", prefix, msg);
  }
  
  public static void privateDebug(String tag, String prefix, String msg) {
    d(tag, msg);
  }
  
  public static void privateInfo(String prefix, String msg) {
    privateInfo("SANotiService", prefix, msg);
  }
  
  public static void privateInfo(String tag, String prefix, String msg) {
    i(tag, msg);
  }
  
  public static void privateError(String prefix, String msg) {
    privateError("SANotiService", prefix, msg);
  }
  
  public static void privateError(String tag, String prefix, String msg) {
    e(tag, msg);
  }
  
  public static void v(String msg) {
    v("SANotiService", msg);
  }
  
  public static void v(String tag, String msg) {
    // Unlike the d, i and w two-argument forms, this writes only to Log and sends nothing to
    // MLogger.
    Log.v("SANotiService", "[" + tag + "] " + msg);
  }
  
  public static void v(String msg, Throwable tr) {
    v("SANotiService", msg, tr);
    // Message and throwable text are joined with no separator, so "failed" plus an IOException
    // gives "failedjava.io.IOException...".
    MLogger.info(MLogger.Category.NS, msg + tr.toString());
  }
  
  public static void v(String tag, String msg, Throwable tr) {
    Log.v(tag, msg, tr);
    MLogger.info(MLogger.Category.NS, msg + tr.toString());
  }
  
  public static void d(String msg) {
    Log.d("SANotiService", msg);
    MLogger.info(MLogger.Category.NS, msg);
  }
  
  public static void d(String tag, String msg) {
    Log.d("SANotiService", "[" + tag + "] " + msg);
    MLogger.info(MLogger.Category.NS, "[" + tag + "] " + msg);
  }
  
  public static void d(String msg, Throwable tr) {
    Log.d("SANotiService", msg, tr);
    MLogger.info(MLogger.Category.NS, msg + tr.toString());
  }
  
  public static void d(String tag, String msg, Throwable tr) {
    Log.d(tag, msg, tr);
    MLogger.info(MLogger.Category.NS, msg + tr.toString());
  }
  
  public static void i(String msg) {
    Log.i("SANotiService", msg);
    MLogger.info(MLogger.Category.NS, msg);
  }
  
  public static void i(String tag, String msg) {
    Log.i("SANotiService", "[" + tag + "] " + msg);
    MLogger.info(MLogger.Category.NS, "[" + tag + "] " + msg);
  }
  
  public static void i(String msg, Throwable tr) {
    Log.i("SANotiService", msg, tr);
    MLogger.info(MLogger.Category.NS, msg + tr.toString());
  }
  
  public static void i(String tag, String msg, Throwable tr) {
    Log.i(tag, msg, tr);
    MLogger.info(MLogger.Category.NS, msg + tr.toString());
  }
  
  public static void w(String msg) {
    Log.w("SANotiService", msg);
    MLogger.info(MLogger.Category.NS, msg);
  }
  
  public static void w(String tag, String msg) {
    Log.w("SANotiService", "[" + tag + "] " + msg);
    MLogger.info(MLogger.Category.NS, "[" + tag + "] " + msg);
  }
  
  public static void w(String msg, Throwable tr) {
    Log.w("SANotiService", msg, tr);
    MLogger.info(MLogger.Category.NS, msg + tr.toString());
  }
  
  public static void w(String tag, String msg, Throwable tr) {
    Log.w(tag, msg, tr);
    MLogger.info(MLogger.Category.NS, msg + tr.toString());
  }
  
  public static void e(String msg) {
    e("SANotiService", msg);
    MLogger.info(MLogger.Category.NS, msg);
  }
  
  public static void e(String tag, String msg) {
    // Frame 3 is the caller of this logging method
    StackTraceElement ste = Thread.currentThread().getStackTrace()[3];
    String method = ste.getMethodName();
    // Produces for example "[Foo] [e][Bar.java][run][42] msg"; MLogger gets only "[Foo] msg"
    // without the location part.
    Log.e("SANotiService", "[" + tag + "] [e][" + ste.getFileName() + "][" + method + "][" + ste.getLineNumber() + "] " + msg);
    MLogger.info(MLogger.Category.NS, "[" + tag + "] " + msg);
  }
  
  public static void e(String msg, Throwable tr) {
    Log.e("SANotiService", msg, tr);
    MLogger.info(MLogger.Category.NS, msg + tr.toString());
  }
  
  public static void e(String tag, String msg, Throwable tr) {
    Log.e(tag, msg, tr);
    MLogger.info(MLogger.Category.NS, msg + tr.toString());
  }
  
  /**
   * Throws and immediately catches an exception just to read the current stack; element 0 is this
   * method, 1 its caller, and element 2 is the caller's caller, formatted as
   * "Class.(method):[line] -:", or null otherwise.
   */
  public static String getCallingMethodInfo() {
    try {
      throw new Exception();
    } catch (Exception e) {
      StackTraceElement[] stackTrace = e.getStackTrace();
      if (stackTrace != null && stackTrace.length >= 2) {
        StackTraceElement s = stackTrace[2];
        if (s != null)
          return s.getClassName() + ".(" + s.getMethodName() + "):[" + s
            .getLineNumber() + "] -:"; 
      } 
      return null;
    } 
  }
  
  /**
   * True only when Build.TYPE is exactly "eng"; a NoSuchMethodError while checking is logged and
   * treated as not debuggable.
   */
  public static boolean DEBUGGABLE() {
    try {
      return isEngBuild();
    } catch (NoSuchMethodError e) {
      Log.v("SANotiService", e.toString());
      return false;
    } 
  }
  
  private static boolean isEngBuild() {
    Log.d("SANotiService", "Build.Type : " + Build.TYPE);
    return Build.TYPE.equals("eng");
  }
  
  private static boolean isShipBuild() {
    try {
      // A return value of 1 from isProductShip means a ship build; any other value means non-ship.
      return (SystemSettingsFactory.get().isProductShip() == 1);
    } catch (NoSuchMethodError e) {
      Log.v("SANotiService", e.toString());
    } catch (Exception e) {
      Log.e("SANotiService", e.toString());
    } 
    // Reached only after an error, so an unknown build type is treated as a ship build.
    return true;
  }
  
  /**
   * On ship builds only the title is logged, followed by "is privacy", and content is dropped; on
   * other builds title and content are logged with a "NonShipLog" marker.
   */
  public static void p(String className, String title, String content) {
    if (IS_SHIP_BIN) {
      Log.d("SANotiService", "[" + className + "] " + title + " is privacy");
      MLogger.info(MLogger.Category.NS, "[" + className + "]" + title + " is privacy");
    } else {
      Log.d("SANotiService", "[" + className + "] NonShipLog -" + title + " " + content);
      MLogger.info(MLogger.Category.NS, "[" + className + "] NonShipLog - " + title + " " + content);
    } 
  }
}
