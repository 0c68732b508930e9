/*
 * Reverse-geocodes one Location off the main thread into a single line of text and posts it to the
 * given handler as message 3048. The result text travels under "LocationAddress" and a success
 * flag under "IsSuccess" in a Bundle. That bundle is filled in doInBackground and sent from
 * onPostExecute, so each instance serves one execute.
 */
package com.samsung.android.gearoplugin.activity.findwearable;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.gearoplugin.util.Log;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class GetAddressTask extends AsyncTask<Location, Void, String> {
    private static String TAG = GetAddressTask.class.getSimpleName();
    Context mContext = null;
    /**
     * Written on the background thread and read in onPostExecute, which runs after doInBackground
     * returns.
     */
    private Bundle data = new Bundle();
    private Handler mhandler = null;

    public GetAddressTask(Context context, Handler setupHandler) {
        this.mContext = context;
        this.mhandler = setupHandler;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected String doInBackground(Location... params) {
        // The thread is renamed for this work and reset to "AST:PLG" on every return path.
        Thread.currentThread().setName("AST:PLG:GetAddressTask");
        Locale mLocale = this.mContext.getResources().getConfiguration().locale;
        Geocoder gc = new Geocoder(this.mContext, mLocale);
        Location loc = params[0];
        Log.e(TAG, "GeoCoder is present ..? " + Geocoder.isPresent());
        List<Address> addresses = null;
        String result;
        try {
            // Only the first match is requested. IsSuccess is set true whenever the call returns,
            // even if the list is empty.
            addresses = gc.getFromLocation(loc.getLatitude(), loc.getLongitude(), 1);
            this.data.putBoolean("IsSuccess", true);
            Log.d(TAG, "devtag.. adresses is " + addresses);
        } catch (IOException e) {
            Log.e(TAG, "IO Exception in getFromLocation()");
            e.printStackTrace();
            this.data.putBoolean("IsSuccess", false);
            // The error text becomes the result; the receiver shows the failure popup because
            // IsSuccess is false.
            result = "IO Exception trying to get address";
            Thread.currentThread().setName("AST:PLG");
            return result;
        } catch (IllegalArgumentException e2) {
            String errorString = " Exception. Illegal arguments " + Double.toString(loc.getLatitude()) + " , " + Double.toString(loc.getLongitude()) + " passed to address service";
            Log.e(TAG, errorString);
            e2.printStackTrace();
            this.data.putBoolean("IsSuccess", false);
            Thread.currentThread().setName("AST:PLG");
            return errorString;
        }
        // No match returns null with IsSuccess still true, which the receiver treats as a failure.
        if (addresses == null || addresses.size() <= 0) {
            Thread.currentThread().setName("AST:PLG");
            return null;
        }
        Address address = (Address) addresses.get(0);
        StringBuilder addressFragments = new StringBuilder();
        // The address lines are joined with single spaces, so lines "A", "B" and "C" give "A B C";
        // a maximum index of -1 gives an empty string.
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            addressFragments.append(address.getAddressLine(i));
            if (i != address.getMaxAddressLineIndex()) {
                addressFragments.append(" ");
            }
        }
        String displayAddress = addressFragments.toString();
        Log.d(TAG, "devtag::displayAddress is " + displayAddress);
        // A fixed leading phrase in the text is swapped for a different fixed phrase before
        // display.
        if (displayAddress.contains("남한 ")) {
            displayAddress = displayAddress.replace("남한 ", "대한민국 ");
        }
        result = displayAddress;
        Thread.currentThread().setName("AST:PLG");
        return result;
    }

    protected void onPostExecute(String result) {
        Message msg = new Message();
        msg.what = 3048;
        this.data.putString("LocationAddress", result);
        msg.setData(this.data);
        // Delivered on the handler's own thread, where the 3048 case shows the result.
        this.mhandler.sendMessage(msg);
        Log.e(TAG, "onPostExecute finished");
    }
}
