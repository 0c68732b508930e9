/*
 * Reads properties of a notification's channel through reflection. Each public getter calls
 * getChannel on the passed object, calls a named no-argument method on the returned channel, and
 * casts the result. callClassAndMethod looks up the method by its public name and invokes it.
 * Lookup and invocation exceptions go to the caller unchanged.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.net.Uri;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class NotificationChannelReflectUtil {
	private static final String TAG = "NotificationChannelReflectUtil";

	public static Uri getSound(Object sbn) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, IllegalArgumentException, Exception {    
		Object channel = callClassAndMethod(sbn, "getChannel");
		return (Uri) callClassAndMethod(channel, "getSound");
	}

	public static boolean shouldVibrate(Object sbn) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, IllegalArgumentException, Exception {    
		Object channel = callClassAndMethod(sbn, "getChannel");
		// The cast unboxes the Boolean returned by invoke.
		return (boolean) callClassAndMethod(channel, "shouldVibrate");
	}

	public static int getImportance(Object sbn) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, IllegalArgumentException, Exception {    
		Object channel = callClassAndMethod(sbn, "getChannel");
		return (int) callClassAndMethod(channel, "getImportance");

	}

	/**
	 * getMethod finds only public methods with no parameters, inherited ones included. If cls is
	 * null, as when getChannel returns null, cls.getClass() throws NullPointerException.
	 */
	public static Object callClassAndMethod(Object cls, String method) throws NoSuchMethodException, InvocationTargetException, IllegalAccessException, Exception {    
		Method m = cls.getClass().getMethod(method);
		NSLog.d(TAG, "Call class : " + cls.getClass().getName() + " / method : " + method);

		return m.invoke(cls);
	}
}
