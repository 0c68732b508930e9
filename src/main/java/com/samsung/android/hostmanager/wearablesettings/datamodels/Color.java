/*
 * A colour held as four text components: red, green, blue and alpha. The no-argument constructor
 * leaves all four as "", and setColor replaces all four at once.
 */
package com.samsung.android.hostmanager.wearablesettings.datamodels;

public class Color {
    private String mR = "";
    private String mG = "";
    private String mB = "";
    private String mA = "";

    public Color() {
    }

    public Color(String r, String g, String b, String a) {
        setColor(r, g, b, a);
    }

    public String getR() {
        return mR;
    }

    public String getG() {
        return mG;
    }

    public String getB() {
        return mB;
    }

    public String getA() {
        return mA;
    }

    public void setColor(String r, String g, String b, String a) {
        mR = r;
        mG = g;
        mB = b;
        mA = a;
    }
}
