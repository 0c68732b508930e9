/*
 * Converts between strings, byte arrays, numbers, bitmaps and JSON. The integer readers decode
 * leading bytes big-endian and return -999 for null or too-short input, and the writers produce
 * big-endian arrays those readers decode back. ConvertBundleToJson wraps each Bundle value with
 * JSONObject.wrap on KitKat and later. On older releases it uses jwrap, which goes through
 * arrayToJson for arrays.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConvertUtil {
	private static final String TAG = "PackageUtil";

	/**
	 * Null or empty input gives null rather than an empty array.
	 */
	public static byte[] stringToByte(String str){
		byte[] arr = null;
		
		try {
			
			if (str != null && str.length() > 0) {
				arr = str.getBytes("UTF-8");
			}
			
		} catch (Exception e) {
			NSLog.e(TAG, "stringToByte", e.getMessage());
			e.printStackTrace();
			arr = null;
		}
		
		return arr;	
	}
	
	/**
	 * Reads the first four bytes big-endian and ignores any extra bytes. The mask keeps negative
	 * bytes unsigned, so {0,0,1,2} gives 1*256+2 = 258. Null input or fewer than four bytes gives
	 * -999.
	 */
	public static int byteArrayToInt(byte[] arr){
		int ret = -999;
		
		if (arr != null) {
			ret = 0;
			try{ 
				
				for(int i = 0; i < 4; i++){
					int shift = (4 - 1 - i) * 8;
					ret += (arr[i] & 0x000000FF) << shift;
				}
				
			} catch(Exception e){
				NSLog.e(TAG, "byteArrayToInt", e.getMessage());
				e.printStackTrace();
				ret = -999;
			}
		}
		
		return ret;
	}
	
    /**
     * Same scheme over three bytes: {1,0,0} gives 65536.
     */
    public static int threeByteArrayToInt(byte[] arr){
    	int ret = -999;
		
		if (arr != null) {
			ret = 0;
			try{ 
				
				for(int i = 0; i < 3; i++){
					int shift = (3 - 1 - i) * 8;
					ret += (arr[i] & 0x000000FF) << shift;
				}
				
			} catch(Exception e){
				NSLog.e(TAG, "threeByteArrayToInt", e.getMessage());
				e.printStackTrace();
				ret = -999;
			}
		}
		
		 return ret;
    }
    
    /**
     * Same scheme over two bytes: {0xFF,0xFF} gives 65535, not -1.
     */
    public static int twoByteArrayToInt(byte[] arr){
		int ret = -999;
		
		if (arr != null) {
			ret = 0;
			try{ 
				
				for(int i = 0; i < 2; i++){
					int shift = (2 - 1 - i) * 8;
					ret += (arr[i] & 0x000000FF) << shift;
				}
				
			} catch(Exception e){
				NSLog.e(TAG, "twoByteArrayToInt", e.getMessage());
				e.printStackTrace();
				ret = -999;
			}
		}
		
		return ret;
	}
    
    /**
     * Shifts every byte in, so for arrays longer than eight bytes only the last eight remain; null
     * or empty gives 0.
     */
    public static long byteArrayToLong(byte[] arr){
		long value = 0;
		
		if (arr != null) {
			try {
				for (int i = 0; i < arr.length; i++) {
					value = (value << 8) | (arr[i] & 0xFFL);
				}
			} catch (Exception e) {
				e.printStackTrace();
				value = 0;
			}
		}
		
		return value;
	}    
    
    public static Bitmap byteArrayToBitmap(byte[] arr){
		Bitmap bit = null;
		
		if (arr != null) {
			try {
				// decodeByteArray returns null for data it cannot decode, just as null input does
				// here.
				bit = BitmapFactory.decodeByteArray(arr, 0, arr.length);
			} catch (Exception e) {
				NSLog.e(TAG, "byteArrayToBitmap", e.getMessage());
				e.printStackTrace();
				bit = null;
			}
		}
		
		return bit;
	}

	public static String byteArrayToString(byte[] arr){
		String str = "";
		
		if (arr != null) {
			try{ 
				str = new String(arr, "UTF-8");      
			} catch(Exception e){
				NSLog.e(TAG, "byteArrayToString", e.getMessage());
				e.printStackTrace();
				str = "";
			}
		}
		
		return str;
	}
	
	/**
	 * A key whose put throws is logged and left out, and the remaining keys are still converted.
	 */
	public static String ConvertBundleToJson(Bundle bundle) {
		JSONObject json = new JSONObject();

		for (String key : bundle.keySet()) {
			try {
				if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
					json.put(key, JSONObject.wrap(bundle.get(key)));
				} else {
					json.put(key, jwrap(bundle.get(key)));
				}
				
			} catch(JSONException e) {
				NSLog.e(TAG, "ConvertBundleToJson", e.getMessage());
				e.printStackTrace();
			}
		}

		return json.toString();
	}
	
	/**
	 * Mirrors JSONObject.wrap. JSON types, boxed primitives, strings, Uri and UUID pass through,
	 * while collections, arrays and maps become JSON containers. Objects from java. or javax.
	 * packages or the boot class loader become their toString, and anything else is kept as is.
	 * Any exception gives null.
	 */
	private static Object jwrap(Object o) {
		if (o == null) {
			return null;
		}

		Object ret_val = o;
		try {
			if (o instanceof JSONObject || o instanceof JSONArray
					|| o instanceof Byte || o instanceof Uri
					|| o instanceof Character || o instanceof UUID
					|| o instanceof Short || o instanceof Integer
					|| o instanceof Long || o instanceof Boolean
					|| o instanceof Float || o instanceof Double
					|| o instanceof String) {
				ret_val = o;
			} else if (o instanceof Collection) {
				return new JSONArray((Collection) o);
			} else if (o.getClass().isArray()) {
				ret_val = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) ? 
						new org.json.JSONArray(o) : 
							arrayToJson(o);
			} else if (o instanceof Map) {
				return new JSONObject((Map) o);
			} else {
				Package objectPackage = o.getClass().getPackage();
				String objectPackageName = (objectPackage != null ? objectPackage.getName() : "");
				if (objectPackageName.startsWith("java.")
						|| objectPackageName.startsWith("javax.")
						|| o.getClass().getClassLoader() == null) {
					ret_val = o.toString();
				} else {
					ret_val = o;
				}
			}
		} catch (Exception e) {
			NSLog.e(TAG, "jwrap", e.getMessage());
			e.printStackTrace();
			ret_val = null;
		}
		return ret_val;
	}
	
	/**
	 * Each element goes through jwrap, so nested arrays become nested JSONArrays.
	 */
	private static JSONArray arrayToJson(Object array) {
		JSONArray result = new JSONArray();
		int length = Array.getLength(array);
		for (int i = 0; i < length; i++) {
			result.put(jwrap(Array.get(array, i)));
		}
		return result;
	}
	
	/**
	 * Keeps the text up to and including the first dot and parses it, so 4.0.1 becomes 4. and then
	 * 4.0. A string with no dot becomes empty and fails to parse; that, like null or empty input,
	 * leaves -1.
	 */
	public static double convertGearOSVersionToDouble(String gearOSversion) {
		NSLog.d(TAG, "convertGearOSVersionToDouble", "version: " + gearOSversion);

		double version = -1;
		try {
			if (TextUtils.isEmpty(gearOSversion)) {
				NSLog.e(TAG, "convertGearOSVersionToDouble", "Gear OS version is null");
			} else {
				gearOSversion = gearOSversion.substring(0, gearOSversion.indexOf(".") + 1);
				version = Double.valueOf(gearOSversion);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		NSLog.d(TAG, "convertGearOSVersionToDouble", "Gear OS version is " + gearOSversion);
		return version;
	}
	 
	/**
	 * Big-endian and the inverse of byteArrayToInt: 258 gives {0,0,1,2}.
	 */
	public static byte[] integerToByte(int in) {
		return new byte[]{(byte)(in >>> 24), (byte)(in >>> 16), (byte)(in >>> 8), (byte)in};
	}
	
	public static byte[] longToByte(long in) {
		return new byte[]{(byte)(in >>> 56), (byte)(in >>> 48), (byte)(in >>> 40), (byte)(in >>> 32), 
				          (byte)(in >>> 24), (byte)(in >>> 16), (byte)(in >>> 8), (byte)in};
	}
	
	/**
	 * The short is sign-extended before shifting, but each cast keeps only the low eight bits, so
	 * -1 gives {0xFF,0xFF}.
	 */
	public static byte[] shortToByte(short in) {
		return new byte[]{(byte)(in >>> 8), (byte)in};
	}	
}
