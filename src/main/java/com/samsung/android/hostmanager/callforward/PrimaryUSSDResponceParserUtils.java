/*
 * Recognises carrier-specific USSD confirmation texts and reports them as an activation success.
 * USSD_RESPONCE_MAP holds the accepted texts for each carrier name, and isExistKey lets callers
 * test a carrier first. parseUSSD passes non-null replies through displayUSSDInfo to
 * resultCallForwardingResponse, which does the lookup. Unknown carriers and unmatched texts both
 * end in null.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.Context;

import com.samsung.android.hostmanager.log.Log;

import java.util.HashMap;
import java.util.Map;

public class PrimaryUSSDResponceParserUtils
{
  private static final String LOG_TAG = "HM_PrimaryUSSDResponceParserUtils";
  
  /**
   * Keys are matched case-sensitively, so the carrier string must be spelled exactly as here; a
   * text listed twice, as for StarHub, changes nothing.
   */
  private static final Map<String, String[]> USSD_RESPONCE_MAP = new HashMap<String, String[]>()
  {
    {
      put("SingTel", new String[] {"YOU HAVE SELECTED THIS AS YOUR PREFERRED SIM CARD TO RECEIVE SMS/MMS/CALLS."});
      put("StarHub", new String[] {"PRIORITY: 1.", "PRIORITY: 1."});
      put("M1", new String[] {"SET AS PHONE:1", "SET AS PHONE:1."});
      put("Maxis", new String[] {"Handset activated successfully.", "Handset is already active."});
    }
  };
  
  private PrimaryUSSDResponceParserUtils()
  {
  }
  
  /**
   * True only for the four carriers in the map; parseUSSD returns null for any other.
   */
  public static boolean isExistKey(String carrier)
  {
      return USSD_RESPONCE_MAP.containsKey(carrier);
  }
  
  public static CharSequence parseUSSD(Context context, String receiveUssd, String carrier)
  {
    Log.i(LOG_TAG, "parseUSSD() - MMI code information - receiveUssd : " + receiveUssd + ", carrier : " + carrier);
    
    if (receiveUssd != null)
    {
      CharSequence ussdTextInfo = displayUSSDInfo(receiveUssd, context, carrier);
      if (ussdTextInfo != null)
      {
        return ussdTextInfo;
      }
      else
      {
        Log.i(LOG_TAG, "parseUSSD() - MMI result message: " + ussdTextInfo);
        return ussdTextInfo;
      }
    }
    return null;
  }
  
  public static CharSequence displayUSSDInfo(String receiveUssd, Context context, String carrier)
  {
    CharSequence displayText = resultCallForwardingResponse(receiveUssd, context, carrier);
    Log.i(LOG_TAG, "displayUSSDInfo() - displayText : " + displayText);
    
    return displayText;
  }
  
  private static CharSequence resultCallForwardingResponse(String receiveUssd, Context context, String carrier)
  {
    String result = null;
    String[] possibleResponces = USSD_RESPONCE_MAP.get(carrier);
    
    if (possibleResponces != null)
    {
      // The comparison ignores case but needs the whole text, so "handset is already active."
      // matches for Maxis, while the same sentence without its final period does not.
      for (String response : possibleResponces)
      {
        if (receiveUssd.equalsIgnoreCase(response))
        {
          result = "activate success";
          break;
        }
      }
    } else {
      Log.i(LOG_TAG, "resultCallForwardingResponse() - possibleResponces not exist");
    }
    
    Log.i(LOG_TAG, "resultCallForwardingResponse() - result : " + result);
    
    return result;
  }
}
