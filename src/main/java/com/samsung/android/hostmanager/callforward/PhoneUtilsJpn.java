/*
 * Turns a few exact call-forwarding USSD replies into status text. parseUSSD drops null input and
 * calls displayUSSDInfo, which requires the whole text to fit sPatternResponseUSSD and to start
 * with 120 before resultCallForwardingResponse maps it; every other path returns null.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.Context;

import com.samsung.android.hostmanager.log.Log;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PhoneUtilsJpn
{
  /**
   * Two or three digits, then up to seven star-prefixed fields free of star and hash, then a hash:
   * 120*1*7*1# matches, but 120*1*7*1 does not.
   */
  static Pattern sPatternResponseUSSD = Pattern.compile(
    "((\\d{2,3})(\\*([^*#]*)(\\*([^*#]*)(\\*([^*#]*)(\\*([^*#]*)(\\*([^*#]*)(\\*([^*#]*)(\\*([^*#]*))?)?)?)?)?)?)?)?#)");;
  private static final String LOG_TAG = "HM_PhoneUtilsJpn";
  private static final String CF_USSD_CODE = "120";
  private PhoneUtilsJpn()
  {
  }

  public static CharSequence parseUSSD(Context context, String receiveUssd)
  {
    Log.i(LOG_TAG, "parseUSSD() - MMI code information - receivedUssd : " + receiveUssd);
    if (receiveUssd != null)
    {
      CharSequence docomoTextInfo = displayUSSDInfo(receiveUssd, context);
      if (docomoTextInfo != null)
      {
        return docomoTextInfo;
      }
      else
      {
        Log.i(LOG_TAG, "parseUSSD() - MMI result message: " + docomoTextInfo);
        return docomoTextInfo;
      }
    }
    return null;

  }

  public static CharSequence displayUSSDInfo(CharSequence ussdMessage, Context context)
  {
    Matcher m = sPatternResponseUSSD.matcher(ussdMessage);
    if (m.matches())
    {
      if (ussdMessage.toString().endsWith("#"))
      {
        // A two-digit code such as 12*1# yields 12* here and is rejected.
        if(ussdMessage.subSequence(0,3).equals(CF_USSD_CODE))
        {
         return resultCallForwardingResponse(ussdMessage, context);
        }
      }
    }
    return null;
  }

  private static CharSequence resultCallForwardingResponse(CharSequence message, Context context)
  {
    // Only these exact whole texts map to a status; any other 120 reply gives null.
    if(message.equals("120*1*7*1#")||message.equals("120*1*7*3#"))
    {
      return "activate success";
    }
    else if(message.equals("120*1*6*0#")||message.equals("120*1*6*2#")||message.equals("120*1*4*0#")||message.equals("120*1*4*2#"))
    {
      return "deactivate success";
    }
    return null;
  }
}
