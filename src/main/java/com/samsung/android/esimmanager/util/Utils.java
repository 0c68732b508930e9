/*
 * Creates an object from a class name by reflection, using the first declared constructor of that
 * class. The constructor gets the context as its only argument, or no argument when the context is
 * null. Each listed reflection failure is caught and printed, so the caller gets null instead of
 * an exception.
 */
package com.samsung.android.esimmanager.util;

import android.content.Context;
import android.util.Log;

import com.samsung.android.esimmanager.EsimManagerHMConnection;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class Utils {
    private static String TAG = "Utils";

    public static Object getClassInstanceFromName(String className, Context context) {
        Object instanceObject = null;

        try {
            Log.d(TAG, "Get instance of class: " + className);
            @SuppressWarnings({"rawtypes", "unchecked"})
            Class<?> clz = Class.forName(className);

            Constructor<?>[] constractors = clz.getDeclaredConstructors();
            if (constractors == null || constractors.length == 0) {
                Log.d(TAG, "No defined constructor for: " + className);
            } else {
                // Only index zero is tried, so its parameter list must fit the arguments passed
                // below; a mismatch ends in the caught IllegalArgumentException.
                @SuppressWarnings("rawtypes")
                Constructor conts = constractors[0];
                // Lets a private constructor be called as well.
                conts.setAccessible(true);

                if (context != null) {
                    instanceObject = conts.newInstance(context);
                } else {
                    instanceObject = conts.newInstance();
                }
            }
        } catch (ClassNotFoundException e) {
            // A missing class is the only failure that is also sent to the eSIM log.
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Couldn't find mentioned Class: " + className);
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        // Null when no constructor exists or any caught failure occurs.
        return instanceObject;
    }
}
