/*
 * Normalises and compares phone numbers with libphonenumber, using the current network country as
 * the default region for numbers written without an international prefix. normalizeNumber reduces
 * a number to its national significant digits and keeps recent results in a shared cache. compare
 * parses both numbers and treats any of three positive match types as equal.
 */
package com.samsung.android.hostmanager.callforward;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.LruCache;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class TelephonyHelper
{
  private static final int NORMALIZED_NUMBERS_CACHE_SIZE = 10;
  /**
   * Holds at most ten recent original-to-normalised pairs, shared by all callers; the least
   * recently used entries drop out first.
   */
  private static final LruCache<String, String> sNormalizedCache = new LruCache<String, String>(NORMALIZED_NUMBERS_CACHE_SIZE);
  private TelephonyHelper()
  {
  }

  public static String normalizeNumber(Context context, String number)
  {
    String formatedNumber = sNormalizedCache.get(number);
    if(formatedNumber == null){
      String currentCountryCode=((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso().toUpperCase();

      PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

      // Parse the phone number and take its national significant number.
      try {
        Phonenumber.PhoneNumber phoneNumber = phoneUtil.parse(number, currentCountryCode);
        // Korean numbers get a leading zero back: with region KR, +82 10-1234-5678 has the
        // national significant number 1012345678 and becomes 01012345678.
        if("KR".equalsIgnoreCase(currentCountryCode)){
          formatedNumber = "0"+phoneUtil.getNationalSignificantNumber(phoneNumber);
        }else{
          formatedNumber = phoneUtil.getNationalSignificantNumber(phoneNumber);
        }
      } catch (NumberParseException e) {
        //if invalid number - return source number
        formatedNumber = number;
      }
      // Only changed results are stored, so unparseable or already-normalised numbers are
      // recomputed on every call.
      if(formatedNumber.equals(number)==false){
        sNormalizedCache.put(number, formatedNumber);
      }
    }
    return formatedNumber;
  }

  public static boolean compare( Context context, String receivedNumber, String savedNumber)
  {
    System.out.println("compare: ["+receivedNumber+"] and ["+savedNumber+"]");
    boolean isSame = false;
    String currentCountryCode = "";
    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
    Phonenumber.PhoneNumber receivedPhoneNumber;
    Phonenumber.PhoneNumber savedPhoneNumber;
    try {
      currentCountryCode=((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getNetworkCountryIso().toUpperCase();
      receivedPhoneNumber = phoneUtil.parse(receivedNumber, currentCountryCode);
      savedPhoneNumber = phoneUtil.parse(savedNumber, currentCountryCode);
      PhoneNumberUtil.MatchType result = phoneUtil.isNumberMatch(receivedPhoneNumber, savedPhoneNumber);
      System.out.println("comparing has result ["+result+"]");

      // NO_MATCH and NOT_A_NUMBER leave isSame false, as does a NumberParseException for either
      // number.
      if(result == PhoneNumberUtil.MatchType.EXACT_MATCH
          || result == PhoneNumberUtil.MatchType.NSN_MATCH
          || result == PhoneNumberUtil.MatchType.SHORT_NSN_MATCH){
        isSame = true;
      }
    }catch (NumberParseException e) {
      System.err.println("NumberParseException was thrown: " + e.toString());
    }
    return isSame;
  }
}
