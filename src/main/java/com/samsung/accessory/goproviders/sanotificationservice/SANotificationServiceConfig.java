/*
 * Holds process-wide static state for the notification service, such as the service context, DB
 * provider, listeners and device-state flags, along with helpers built on it. The helpers judge
 * whether the phone is in active use, turn package icons and resources into bitmaps or byte
 * arrays, launch apps and pending intents, call methods by reflection, hash images and turn
 * notification text into length-capped HTML. Nearly every helper reads gMainServiceContext, so it
 * must be set before they run. Waking the screen is a two-step flow: wakeUpScreen registers
 * mScreenOnReceiver and takes a wake lock, and the receiver dismisses the keyguard once the screen
 * turns on.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.UserHandle;
import android.os.UserManager;
import android.support.v4.app.NotificationCompat;
import android.text.Html;
import android.text.SpannableString;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.windowmanager.WindowManagerFactory;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Every member is static, so the flags and references below are shared by all callers in the
 * process.
 */
class SANotificationServiceConfig {
	private static final String TAG = "SANotificationServiceConfig";
	/**
	 * Texts longer than this are cut to NOTI_TEXT_MAX_LENGTH-1, i.e. 2047 characters, by both
	 * makeHtml methods.
	 */
	public static final int NOTI_TEXT_MAX_LENGTH = 2048;

	public static int protocol_Version = 2;
	public static SANotificationServiceDBProvider gDbProvider = null;
	public static Context gMainServiceContext = null;
	public static ICHostManagerInterface gHMInterface = null;
	public static SANotificationServiceSystemNotificationListenerWithMusic gSystemListener19 = null;
	public static SANotificationServiceSystemNotificationListener gSystemListener = null;
	public static SANotificationServiceWearableManager gExtenderManager = null;
	/**
	 * None of these flags is written in this class; isDeviceActive reads the docked, cover and
	 * screen flags. The defaults assume the cover is open and the screen is off.
	 */
	public static boolean gIsScreenOn = false;
	public static boolean gIsDocked = false;
	public static boolean gIsCoverOpen = true;
	public static boolean gIsGearOnHand = true;
	public static boolean gIsInitDone = false;
	public static long NSCreateTime = 0;
	/**
	 * Returns true only when the device is not docked, the cover is open, gIsScreenOn is set and
	 * the keyguard is not locked; every other combination returns false. The log line already
	 * calls isKeyLocked, so the context must be set even when docked.
	 */
	public static boolean isDeviceActive() {
		boolean bRet = false;
		SANotificationServiceLogger.d(TAG, "isDeviceActive()-isKeyguardLocked:"+isKeyLocked()+"_isScreenOn:"+gIsScreenOn+"_isCoverOpen:"+gIsCoverOpen);
		if(gIsDocked) {
			SANotificationServiceLogger.d(TAG, "DOCKED is ACTIVE");
		} else {
			if(gIsCoverOpen) {
				if (gIsScreenOn && !isKeyLocked()) {
					SANotificationServiceLogger.d(TAG, "DEVICE IS AWAKE AND UNLOCKED AND UNCOVER :: ACTIVE");
					bRet = true;
				} else {
					SANotificationServiceLogger.d(TAG, "INACTIVE");
				}
			} else {
				SANotificationServiceLogger.d(TAG, "INACTIVE");
			}
		}
		return bRet;
	}

	public static boolean isSamsungDevice() {
		SANotificationServiceLogger.d(TAG, "isSamsungDevice()");
		boolean bRet = false;
		// Compares the manufacturer string case-insensitively, so "samsung" and "SAMSUNG" both
		// match.
		if(Build.MANUFACTURER.equalsIgnoreCase("SAMSUNG")) {
			bRet = true;
		}
		return bRet;
	}


	public static boolean isMediaStyle(Notification noti) {
		String extra_template = null;

		boolean isMediaStyle = false;
		Bundle extras = NotificationCompat.getExtras(noti);

		if(extras != null){
			extra_template = extras.getString("android.template");
			if(extra_template != null){
				SANotificationServiceLogger.d(TAG, "extra_template : "+extra_template);
				try {
					// The template is a class name such as "android.app.Notification$MediaStyle";
					// the part after the first '$' must be exactly "MediaStyle". A name with
					// nothing after a '$' has no element 1, and the resulting exception leaves the
					// result false.
					extra_template = extra_template.split("\\$")[1];
					if(extra_template != null && extra_template.equals("MediaStyle")){
						isMediaStyle = true;
					}
				} catch (ArrayIndexOutOfBoundsException e) {
					e.printStackTrace();
				}

			}
		}

		return isMediaStyle;
	}

	@SuppressWarnings("deprecation")
	public static Bitmap getThumbnailFromPackageName(String packageName, int userId) {
		Bitmap thumbNail = null;
		try {
			Drawable drawable = gMainServiceContext.getPackageManager().getApplicationIcon(packageName);

			if(userId != 0){

				int sdkVersion = android.os.Build.VERSION.SDK_INT;

				if(sdkVersion >= 21){
					// has multiple users
					SANotificationServiceLogger.i(TAG, "getDrawableWithBadge");
					drawable = getDrawableWithBadge(userId, drawable);
				}
			}

			if (drawable != null) {
				thumbNail = SANotificationServiceConvertUtil.convertDrawableToBitmap(drawable);
			} else {
				SANotificationServiceLogger.d(TAG, "drawable is null");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return thumbNail;
	}

	@SuppressWarnings("deprecation")
	@TargetApi(21)
	public static Drawable getDrawableWithBadge(int userId, Drawable drawable){

		SANotificationServiceLogger.i(TAG, "getDrawableWithBadge()");

		UserManager mUserManager = (UserManager) gMainServiceContext.getSystemService("user");
		List<UserHandle> mProfiles = mUserManager.getUserProfiles();
		UserHandle mSelectedProfile = null;
		int curUserId = -1;

		if (mProfiles == null){
			return drawable;
		}

		// get a user handle that matches the user id of it's owner.
		for (UserHandle h : mProfiles) {
			// getIdentifier is reached by reflection; callMethod returns null when that fails, and
			// such handles are skipped.
			Object mCurUserId = SANotificationServiceConfig.callMethod(h, "getIdentifier");
			if(mCurUserId == null)
				continue;

			curUserId = (Integer)mCurUserId;

			if(curUserId == userId){
				mSelectedProfile = h;
				break;
			}
		}

		if(mSelectedProfile != null){
			drawable = gMainServiceContext.getPackageManager().getUserBadgedIcon(drawable, mSelectedProfile);
		}

		return drawable;
	}


	@SuppressWarnings("finally")
	public static String getAppNameFromPackageName(String packageName) {
		ApplicationInfo app = null;
		try {
			app = gMainServiceContext.getPackageManager().getApplicationInfo(packageName, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		String retString = null;
		
		// Falls back to "unknown" when the package lookup threw and left app null.
		retString = app != null ? gMainServiceContext.getPackageManager().getApplicationLabel(app).toString() : "unknown";

		SANotificationServiceLogger.d(TAG, "getAppNameFromPackageName("+packageName+") returns : " + retString);
		return retString;
	}

	/**
	 * Wakes the screen on every call, even when the package name is empty. It starts the app's
	 * launch intent when the device was locked or the app is not the top task. A foreground app on
	 * an unlocked device is left as it is.
	 */
	public static void LaunchAppFromPackageName(String packageName) {
		if (gMainServiceContext != null) {
			// Read before wakeUpScreen, which may dismiss the keyguard, so the launch decision
			// uses the lock state from the moment of the call.
			boolean bLock = isKeyLocked();
			wakeUpScreen();
			if (packageName != null && packageName.length() > 0) {
				Intent intent = gMainServiceContext.getPackageManager().getLaunchIntentForPackage(packageName);
				boolean bForeGround = isPackageInForeground(packageName);
				if(bForeGround == false) {
					SANotificationServiceLogger.d(TAG, "package in background");
					if(intent != null)
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				if( bLock || bForeGround == false ) {
					if (intent != null) {
						SANotificationServiceLogger.d(TAG, "startActivity(" + packageName + ") called");
						startActivity(intent);
					} else {
						SANotificationServiceLogger.d(TAG, "intent null");
					}
				} else {
					SANotificationServiceLogger.d(TAG, "package in foregfound and unlocked");
					SANotificationServiceLogger.d(TAG, "bLock == "+bLock);
					SANotificationServiceLogger.d(TAG, "bForeGround == "+bForeGround);
				}

			} else {
				SANotificationServiceLogger.d(TAG, "packageName is null");
			}
		} else {
			SANotificationServiceLogger.e(TAG, "Config.gMainServiceContext == null");
		}
	}
	
	private static void startActivity(Intent intent) {
		try {
			// An ActivityNotFoundException is logged and swallowed, so callers get no signal of
			// failure.
			gMainServiceContext.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static boolean launchPendingIntent(PendingIntent pIntent) 
	{
		boolean retValue = true;

		try 
		{
			// Returns false when the intent was cancelled or any other exception occurs, and true
			// otherwise.
			pIntent.send();
		} 
		catch (PendingIntent.CanceledException e) 
		{
			SANotificationServiceLogger.d(TAG, "launchPendingIntent CanceledException");
			e.printStackTrace();
			retValue = false;
		}
		catch(Exception excp)
		{
			SANotificationServiceLogger.d(TAG, "launchPendingIntent Exception");
			excp.printStackTrace();
			retValue = false;
		}
		return retValue;
	}

	public static boolean launchPendingIntentWithExtras(PendingIntent pIntent, String data) 
	{
		boolean retValue = true;
		Intent resultIntent = new Intent();
		// The fill-in intent's "extra_action_data" extra is merged into the pending intent when it
		// is sent with request code 0.
		resultIntent.putExtra("extra_action_data",  data);
		try 
		{
			pIntent.send(gMainServiceContext, 0, resultIntent);
		} 
		catch (PendingIntent.CanceledException e) 
		{
			SANotificationServiceLogger.d(TAG, "launchPendingIntent CanceledException");
			e.printStackTrace();
			retValue = false;
		}
		catch(Exception excp)
		{
			SANotificationServiceLogger.d(TAG, "launchPendingIntent Exception");
			excp.printStackTrace();
			retValue = false;
		}
		return retValue;
	}

	public static void wakeUpScreen() {
		PowerManager pm = (PowerManager) gMainServiceContext.getSystemService(Context.POWER_SERVICE);
		boolean bScreenOn = pm.isScreenOn();
		// If the screen is already on, the keyguard is dismissed at once. Otherwise dismissal
		// waits for the screen-on broadcast.
		if (bScreenOn) {
			dismissKeyguard();
		} else {
			IntentFilter ScreenOnReceiverfilter = new IntentFilter();
			ScreenOnReceiverfilter.addAction(Intent.ACTION_SCREEN_ON);
			// Registered before the wake lock is taken, so the SCREEN_ON broadcast that the wake
			// lock triggers cannot be missed.
			gMainServiceContext.registerReceiver(mScreenOnReceiver, ScreenOnReceiverfilter);

			PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP,
					TAG);
			// The timed acquire releases the lock by itself after 5000 ms, so nothing releases it
			// explicitly.
			wl.acquire(5000);
			SANotificationServiceLogger.d(TAG, "wakelocked. Now calling dismiss()");
		}
	}

	private static boolean isKeyLocked() {
		KeyguardManager keyguardManager = (KeyguardManager) gMainServiceContext.getSystemService(Context.KEYGUARD_SERVICE);
		return keyguardManager.isKeyguardLocked();
	}

	@SuppressWarnings("deprecation")
	private static boolean isPackageInForeground(String packageName) {
		ActivityManager am = (ActivityManager) gMainServiceContext.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> lst = am.getRunningTasks(1);
		String val = null;
		if (lst != null && lst.size() > 0) {
			val = lst.get(0).topActivity.getPackageName();
		}
		if (val != null) {
			try {
				if (packageName.equalsIgnoreCase(val)) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

	@SuppressWarnings("deprecation")
	public static byte[] getPackageResource(String package_name, int id){
		Bitmap icon = null;
		byte[] data;
		try {
			Context con = gMainServiceContext.createPackageContext(package_name, 0);
			SANotificationServiceLogger.d(TAG, package_name+" id: "+id+" get resource: "+con.getResources());
			// decodeResource returns null for drawables that are not bitmaps, such as vector or
			// shape resources, which are handled below.
			icon = BitmapFactory.decodeResource(con.getResources(), id);

			 if( icon == null ){
				 Drawable draw = con.getResources().getDrawable(id);

				 // Non-positive intrinsic sizes, such as the -1 a color drawable reports, become
				 // 1, so createBitmap always gets valid dimensions of at least 1x1.
				 icon = Bitmap.createBitmap(draw.getIntrinsicWidth() > 0 ? draw.getIntrinsicWidth() : 1,
						 draw.getIntrinsicHeight() > 0 ? draw.getIntrinsicHeight() : 1,
										 Bitmap.Config.ARGB_8888);
				 Canvas canvas = new Canvas(icon);
				 draw.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
				 draw.draw(canvas);
			 }
			data = SANotificationServiceConvertUtil.convertBitmapToByte(icon);
		} catch (Exception e) {
			SANotificationServiceLogger.e(TAG, e.getMessage());
			data = null;
		}
		return data;
	}

	@SuppressWarnings("deprecation")
	public static byte[] getPackageResourceWithBadge(String package_name, int userId, int id){
		Bitmap icon = null;
		byte[] data;
		try {
			Context con = gMainServiceContext.createPackageContext(package_name, 0);
			icon = BitmapFactory.decodeResource(con.getResources(), id);

			if(userId > 0){
				if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP){
					// has multiple users
					Drawable drawable = new BitmapDrawable(con.getResources(), icon);
					drawable = getDrawableWithBadge(userId, drawable);
					icon = SANotificationServiceConvertUtil.convertDrawableToBitmap(drawable);
				}
			}

			data = SANotificationServiceConvertUtil.convertBitmapToByte(icon);

		} catch (Exception e) {
			SANotificationServiceLogger.d(TAG, e.getMessage());
			data = null;
		}
		return data;
	}

    private static void dismissKeyguard()
    {
        KeyguardManager keyguardManager = (KeyguardManager) gMainServiceContext.getSystemService(Context.KEYGUARD_SERVICE);
    	// Dismissal is delegated to WindowManagerFactory's implementation.
    	WindowManagerFactory.get().dismissKeyguard(keyguardManager);
    }

	/**
	 * One-shot receiver: registered by wakeUpScreen, it unregisters itself after the first
	 * SCREEN_ON broadcast.
	 */
	private static final BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			SANotificationServiceLogger.d(TAG, "mScreenOnReceiver start");
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				// The Handler is bound to the looper of the thread running onReceive. The new
				// thread only posts to it, so dismissKeyguard still runs on that looper thread.
				final Handler mHandler = new Handler();

				Thread th = new Thread(new Runnable() {
					@Override
					public void run() {
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								SANotificationServiceLogger.e(TAG, "dismissKeyguard in new thread");
								SANotificationServiceConfig.dismissKeyguard();
							}
						});
					}

				});
				th.start();

				try {
					// Unregistering means that each wakeUpScreen registration causes at most one
					// dismissal. A failure here, for example when the receiver was already
					// unregistered, is only logged.
					gMainServiceContext.unregisterReceiver(this);
					SANotificationServiceLogger.e(TAG, "screeon receiver Unregistedred");
				} catch (Exception e) {
					SANotificationServiceLogger.e(TAG, e.getMessage());
				}
			}
			SANotificationServiceLogger.d(TAG, "mScreenOnReceiver end");
		}
	};


	/**
	 * Invokes a public method by name and returns its result, or null when o is null or the method
	 * is missing, throws, or cannot be accessed. Other exceptions propagate to the caller.
	 */
	public static Object callMethod(Object o, String methodName, Object... args) {
		Object ret = null;
		if(o != null){
			Log.v(TAG,"callMethod"+"() Class : "+o.getClass().getName()+" Method : "+methodName);
			try {

				// The string "packageManager" works as a sentinel for the target object and is
				// replaced by the context's package manager.
				if(o.equals("packageManager")){

					o = gMainServiceContext.getPackageManager();

				}

				Class<?> clasz = o.getClass();
				Class<?>[] types = new Class[args.length];
				for (int i = 0; i < args.length; i++) {
					Log.d(TAG,"args["+i+"].getClass()"+args[i].getClass()+"");
					// Boxed Integer, Boolean and Long are mapped to their primitive classes, so
					// getMethod matches primitive parameters. For example, ("pkg", 0) looks up
					// (String, int). Other boxed types stay boxed and will not match primitive
					// parameters.
					if(args[i].getClass() == Integer.class){
						types[i] = int.class;
					}else if(args[i].getClass() == Boolean.class){
						types[i] = boolean.class;
					}else if(args[i].getClass() == Long.class){
						types[i] = long.class;
					}else{
						types[i] = args[i].getClass();
					}
				}

				Method method;
				method = clasz.getMethod(methodName, types);
				ret = method.invoke(o, args);
			} catch (NoSuchMethodException e) {
	            e.printStackTrace();
	        } catch (InvocationTargetException e) {
	            e.printStackTrace();
	        } catch (IllegalAccessException e) {
	            e.printStackTrace();
	        }
		}
		return ret;
    }


    /**
     * Returns the MD5 digest as unsigned hex. BigInteger drops leading zeros, so a digest starting
     * with byte 0x0f gives a string starting "f" that is shorter than 32 characters. A missing MD5
     * provider throws UnsupportedOperationException.
     */
    public static String generateHash(byte[] image) {
	    try {
	        MessageDigest md5 = MessageDigest.getInstance("MD5");
	        md5.update(image);
	        return new BigInteger(1, md5.digest()).toString(16);
	    } catch (NoSuchAlgorithmException e) {
	        throw new UnsupportedOperationException();
	    }
    }

    /**
     * Only objects whose class simple name is exactly SpannableString are converted to HTML;
     * anything else is sent through toString and truncated. The value i is used only in the log
     * lines.
     */
    public static String makeHtmlStringWithTags(Object extraString, Boolean isPrefix, int i) {
	    String retString = null;
	    String retSpan = null;
	    if(extraString.getClass().getSimpleName().equals("SpannableString"))
	    {
			SpannableString spanString = new SpannableString((CharSequence)extraString);
	    	if(spanString.length() > NOTI_TEXT_MAX_LENGTH)
	    	{
	    		// Truncation happens before HTML conversion, so the limit counts characters of
	    		// text and the generated markup can be longer.
	    		spanString = new SpannableString(spanString.subSequence(0, NOTI_TEXT_MAX_LENGTH-1));
			}

			retSpan = Html.toHtml(spanString);

			SANotificationServiceLogger.d(TAG, "[span]["+i+"] before : "+retSpan);

			// for elimination of span tags
			Pattern p = Pattern.compile("<span[^>]*>",Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
			retSpan = p.matcher(retSpan).replaceAll("");

			Pattern pp = Pattern.compile("</span>",Pattern.CASE_INSENSITIVE|Pattern.DOTALL);
			retSpan = pp.matcher(retSpan).replaceAll("");

			SANotificationServiceLogger.d(TAG, "[span]["+i+"] after : "+retSpan);

			retString = retSpan;
			if(isPrefix)
			{
				// The marker prefix is added only when isPrefix is true, and only on the spannable
				// path; plain strings never get it.
				String tempStr = "<*#samsung.v1.span#>" + retSpan;
	    		retString = tempStr;
	    		SANotificationServiceLogger.d(TAG, "[span]["+i+"] ret : "+retString);
	    	}
	    }
	    else
	    {
	    	String tempStr = extraString.toString();
	    	if(tempStr.length() > NOTI_TEXT_MAX_LENGTH)
	    		tempStr = tempStr.substring(0, NOTI_TEXT_MAX_LENGTH-1);
	    	retString = tempStr;
	    }
		return retString;
	}
    /**
     * Does the same as makeHtmlStringWithTags but keeps the span tags from Html.toHtml, so styling
     * such as colors survives in the output.
     */
    public static String makeHtmlString(Object extraString, Boolean isPrefix) {
	    String retString = null;
	    String retSpan = null;
	    if(extraString.getClass().getSimpleName().equals("SpannableString"))
	    {
			SpannableString spanString = new SpannableString((CharSequence)extraString);
	    	if(spanString.length() > NOTI_TEXT_MAX_LENGTH)
	    	{
	    		spanString = new SpannableString(spanString.subSequence(0, NOTI_TEXT_MAX_LENGTH-1));
			}
			retSpan = Html.toHtml(spanString);
			retString = retSpan;
			if(isPrefix)
			{
	    		String tempStr = "<*#samsung.v1.span#>"+retSpan;
	    		retString = tempStr;
	    	}
	    }
	    else
	    {
	    	String tempStr = extraString.toString();
	    	if(tempStr.length() > NOTI_TEXT_MAX_LENGTH)
	    		tempStr = tempStr.substring(0, NOTI_TEXT_MAX_LENGTH-1);
	    	retString = tempStr;
	    }
		return retString;
	}
}
