package com.samsung.android.gearoplugin.activity.clocks;

/**
 * An arc drawn with the analog preview's clock hands: centre, start angle and sweep (degrees),
 * colour, and the ring's vertices (x, y pairs of a triangle strip) made by makeVertex.
 */
public class GLArc {
    private static final String TAG = GLArc.class.getSimpleName();
    private static final int SEGMENTS = 60;

    private String mId;
    private float mStartAngle;
    private float mInterval;
    private float mCenterX;
    private float mCenterY;
    private float[] mColor = new float[] {1, 1, 1, 1};
    private float[] mVertex = new float[0];

    public void setId(String id) {
        mId = id;
    }

    public String getId() {
        return mId;
    }

    public void setStartAngle(String startAngle) {
        mStartAngle = toFloat(startAngle);
    }

    public float getStartAngle() {
        return mStartAngle;
    }

    public void setInterval(String interval) {
        mInterval = toFloat(interval);
    }

    public float getInterval() {
        return mInterval;
    }

    public void setCenterLocation(String x, String y) {
        mCenterX = toFloat(x);
        mCenterY = toFloat(y);
    }

    public float getCenterX() {
        return mCenterX;
    }

    public float getCenterY() {
        return mCenterY;
    }

    /** Channels 0..255 as strings; they are kept as 0..1 floats. */
    public void setColor(String r, String g, String b, String a) {
        mColor = new float[] {toFloat(r) / 255f, toFloat(g) / 255f, toFloat(b) / 255f, toFloat(a) / 255f};
    }

    public void setColor(float[] color) {
        mColor = color;
    }

    public float[] getColor() {
        return mColor;
    }

    /**
     * Makes the ring from startAngle over the interval, between radius - width and radius around
     * the centre; the sweep given in sweepAngle replaces the interval when not null.
     */
    public void makeVertex(String startAngle, String radius, String width, String sweepAngle) {
        float start = toFloat(startAngle);
        float sweep = sweepAngle != null ? toFloat(sweepAngle) : mInterval;
        float outer = toFloat(radius);
        float inner = outer - toFloat(width);
        mVertex = new float[(SEGMENTS + 1) * 4];
        for (int i = 0; i <= SEGMENTS; i++) {
            // 0 degrees points up (12 o'clock) and angles grow clockwise, as on a dial.
            double angle = Math.toRadians(start + sweep * i / SEGMENTS - 90);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            mVertex[i * 4] = mCenterX + outer * cos;
            mVertex[i * 4 + 1] = mCenterY + outer * sin;
            mVertex[i * 4 + 2] = mCenterX + inner * cos;
            mVertex[i * 4 + 3] = mCenterY + inner * sin;
        }
        WFLog.d(TAG, "makeVertex() - id : " + mId + ", vertices : " + mVertex.length / 2);
    }

    public float[] getVertex() {
        return mVertex;
    }

    private static float toFloat(String value) {
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0f;
        }
    }
}
