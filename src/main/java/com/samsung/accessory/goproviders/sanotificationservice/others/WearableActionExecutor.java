package com.samsung.accessory.goproviders.sanotificationservice.others;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.RemoteInput;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WearableActionExecutor {

  private static final String TAG = WearableActionExecutor.class.getSimpleName();
  private static final String KEY = "key";
  private static final String VALUE = "value";
  private final PendingIntent mActionIntent;
  private final RemoteInput[] mRemoteInputs;

  public WearableActionExecutor(PendingIntent aActionIntent, RemoteInput[] aRemoteInputs) {
    mActionIntent = aActionIntent;
    mRemoteInputs = aRemoteInputs;
  }

  /**
   * Execute the action. If {@link #mRemoteInputs} is not null then it
   * executes {@link #executeWithResults(Context, JSONArray)} with the given
   * results, otherwise it sends the pending intent.
   *
   * @param aContext
   *          the context
   *
   * @param aResults
   *          extracted results from GO.
   *
   * @return true, if the method is invoked successfully.
   */
  public boolean execute(Context aContext, JSONArray aResults) {
    // When remote inputs exist, aResults must be non-null. Only a cancelled intent or bad JSON
    // yields false. With neither inputs nor intent, nothing is sent, yet the result is still true.
    try {
      if( mRemoteInputs != null ) {
        executeWithResults(aContext, aResults);
      } else {
        if( mActionIntent != null ) {
          mActionIntent.send();
        }
      }
      return true;

    } catch( PendingIntent.CanceledException e ) {
      NSLog.d(TAG, "the pendingintent is canceled.");
    } catch( JSONException e ) {
      NSLog.e(TAG, e.getMessage(), e);
    }
    return false;
  }

  private void executeWithResults(Context context, JSONArray extractedInResults) throws JSONException, PendingIntent.CanceledException {
    Intent intent = new Intent();

    Bundle results = new Bundle();
    // Every entry needs string fields "key" and "value". A missing one throws JSONException and
    // aborts before anything is sent.
    for( int i = 0; i < extractedInResults.length(); i++ ) {
        JSONObject entry = extractedInResults.getJSONObject(i);
        String key = entry.getString(KEY);
        String value = entry.getString(VALUE);

        NSLog.i(TAG, String.format("key : %s, value : %s", key, value));

        // A repeated key overwrites the earlier value.
        results.putCharSequence(entry.getString(KEY), entry.getString(VALUE));

        // LINE sticker information is also passed as plain intent extras.
        if( key.equals("line.sticker.id") || key.equals("line.sticker.package.id") ) {
          intent.putExtra(key, value);
        }
    }

    for( RemoteInput aRemoteInput : mRemoteInputs ) {
      // A remote input with no matching result is only logged. The intent is still sent without
      // it.
      if( !results.containsKey(aRemoteInput.getResultKey()) ) {
        NSLog.e(TAG, "no results for key '" + aRemoteInput.getResultKey() + "'.");
      }
    }

    RemoteInput.addResultsToIntent(mRemoteInputs, intent, results);
    // The filled intent is merged into the pending intent as fill-in extras, with result code 0.
    mActionIntent.send(context, 0, intent);
  }

}
