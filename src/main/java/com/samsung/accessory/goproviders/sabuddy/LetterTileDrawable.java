package com.samsung.accessory.goproviders.sabuddy;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import java.util.Locale;

/**
 * The avatar of a contact without a photo: a tile (a circle when set so) in a colour picked from
 * the contact id, showing the first letter of the name in white.
 */
public class LetterTileDrawable extends Drawable {
    private static final int[] TILE_COLORS = {0xFF3F51B5, 0xFF009688, 0xFFE65100, 0xFF6A1B9A, 0xFF2E7D32, 0xFFC2185B};
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mBounds = new Rect();
    private final float mDensity;
    private String mLetter;
    private boolean mIsCircular;
    private int mColor = TILE_COLORS[0];

    public LetterTileDrawable(Resources res) {
        mDensity = res.getDisplayMetrics().density;
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setContactDetails(String name) {
        mLetter = TextUtils.isEmpty(name) ? null : name.substring(0, 1).toUpperCase(Locale.getDefault());
        invalidateSelf();
    }

    public void setIsCircular(boolean isCircular) {
        mIsCircular = isCircular;
        invalidateSelf();
    }

    public void setContactId(long id) {
        mColor = TILE_COLORS[(int) Math.abs(id % TILE_COLORS.length)];
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect b = getBounds();
        mPaint.setColor(mColor);
        if (mIsCircular) {
            canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), Math.min(b.width(), b.height()) / 2f, mPaint);
        } else {
            canvas.drawRect(b, mPaint);
        }
        if (mLetter != null) {
            mPaint.setColor(0xFFFFFFFF);
            mPaint.setTextSize(Math.min(b.width(), b.height()) * 0.5f);
            mPaint.getTextBounds(mLetter, 0, 1, mBounds);
            canvas.drawText(mLetter, b.exactCenterX(), b.exactCenterY() + mBounds.height() / 2f, mPaint);
        }
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) (40 * mDensity);
    }

    @Override
    public int getIntrinsicHeight() {
        return (int) (40 * mDensity);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
