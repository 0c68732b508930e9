/*
 * Stores one colour as four string components and logs every read and write at info level.
 */
package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

import android.util.Log;

public class Color {
    private static final String TAG = Color.class.getSimpleName();
    /**
     * Each component starts as an empty string, so a Color built with the no-argument constructor
     * returns empty strings until setColor runs.
     */
    private String mR = "";
    private String mG = "";
    private String mB = "";
    private String mA = "";

    public Color() {

    }

    public Color(String r, String g, String b, String a) {
        setColor(r, g, b, a);
    }

    public String getR(){
        Log.i(TAG, "getR() : " + mR);
        return mR;
    }

    public String getG(){
        Log.i(TAG, "getG() : " + mG);
        return mG;
    }

    public String getB(){
        Log.i(TAG, "getB() : " + mB);
        return mB;
    }

    public String getA(){
        Log.i(TAG, "getA() : " + mA);
        return mA;
    }

    /**
     * Replaces all four components at once; no setter exists for a single channel.
     */
    public void setColor(String r, String g, String b, String a){
        Log.i(TAG, "setColor() - r : " +r+" / g : "+g+" / b : "+b+" / a : "+a);
        mR = r;
        mG = g;
        mB = b;
        mA = a;
    }

}
