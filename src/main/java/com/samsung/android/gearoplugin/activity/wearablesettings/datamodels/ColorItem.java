package com.samsung.android.gearoplugin.activity.wearablesettings.datamodels;

/**
 * One colour of a watch face: the r, g, b, a strings of Color plus the id it has in a colour
 * table, the value text the watch stores for it, its name and the clock-hand group it selects.
 */
public class ColorItem extends Color {
    private int mId = -1;
    private String mColorValue;
    private String mColorName;
    private String mSelectedClockHands;

    public ColorItem() {
        super();
    }

    public ColorItem(String r, String g, String b, String a) {
        super(r, g, b, a);
    }

    public ColorItem(int id, String colorValue, String colorName, String r, String g, String b, String a, String selectedClockHands) {
        super(r, g, b, a);
        mId = id;
        mColorValue = colorValue;
        mColorName = colorName;
        mSelectedClockHands = selectedClockHands;
    }

    public int getId() {
        return mId;
    }

    public String getColorValue() {
        return mColorValue;
    }

    public String getColorName() {
        return mColorName;
    }

    public String getSelectedClockHands() {
        return mSelectedClockHands;
    }

    /**
     * The colour as an ARGB int. A channel that is empty or not a number counts as 0, except
     * alpha, which then counts as 255.
     */
    public int getValue() {
        return android.graphics.Color.argb(toChannel(getA(), 255), toChannel(getR(), 0), toChannel(getG(), 0), toChannel(getB(), 0));
    }

    /** Sets r, g, b and a from an ARGB int. */
    public void setValue(int value) {
        setColor(Integer.toString(android.graphics.Color.red(value)), Integer.toString(android.graphics.Color.green(value)),
                Integer.toString(android.graphics.Color.blue(value)), Integer.toString(android.graphics.Color.alpha(value)));
    }

    private static int toChannel(String value, int def) {
        try {
            return Math.max(0, Math.min(255, Integer.parseInt(value.trim())));
        } catch (NumberFormatException | NullPointerException e) {
            return def;
        }
    }

    @Override
    public String toString() {
        return "{ColorItem id : " + mId + ", name : " + mColorName + ", value : " + mColorValue + "}";
    }
}
