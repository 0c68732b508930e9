/*
 * Turns album art, app icons and drawable resources into Base64 text of compressed images, and
 * compares album art bitmaps. Album art and icons both pass through convertBitmapToBase64String,
 * which scales the image to fit a square box before encoding. App icons first become bitmaps;
 * adaptive icons are flattened and then cropped to their central square. The public converters
 * return an empty string instead of throwing when input is null or a step throws an Exception.
 */
package com.samsung.accessory.goproviders.samusic.util

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.AdaptiveIconDrawable
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.Base64
import android.util.Log

import java.io.ByteArrayOutputStream

import kotlin.math.floor

object SMediaImageHelper {
    private const val TAG = "smedia"
    private const val logHeader = "SMediaImageHelper."

    /**
     * Box sizes in pixels: album art fits within 320x320, icons within 36x36.
     */
    private const val albumArtSize = 320
    private const val appIconSize = 36

    /**
     * JPEG at quality 50 with NO_WRAP, so the Base64 text has no line breaks.
     */
    fun getAlbumArtString(albumArt: Bitmap?): String {
        return convertBitmapToBase64String(
            albumArt, albumArtSize, albumArtSize,
            Bitmap.CompressFormat.JPEG, 50, Base64.NO_WRAP
        )
    }

    /**
     * PNG is lossless, so the quality of 100 has no effect on size. Base64.DEFAULT breaks lines
     * every 76 characters. Drawables that are neither BitmapDrawable nor, on O and later,
     * AdaptiveIconDrawable give a null bitmap and therefore an empty string.
     */
    fun getAppIconString(appIcon: Drawable): String {
        val bitmap = convertDrawableAppIconToBitmap(appIcon)
        return convertBitmapToBase64String(
            bitmap, appIconSize, appIconSize,
            Bitmap.CompressFormat.PNG, 100, Base64.DEFAULT
        )
    }

    /**
     * Draws the resource unscaled at its intrinsic size into an ARGB_8888 bitmap and encodes it as
     * PNG. A drawable without an intrinsic size reports -1, createBitmap then throws, and the
     * result is an empty string.
     */
    fun getAppResString(resources: Resources, resId: Int): String {
        try {
            val bitmapDrawable = resources.getDrawable(resId, null)
            val bitmap = Bitmap.createBitmap(
                bitmapDrawable.intrinsicWidth,
                bitmapDrawable.intrinsicHeight, Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(bitmap)
            bitmapDrawable.setBounds(
                0, 0, bitmapDrawable.intrinsicWidth,
                bitmapDrawable.intrinsicHeight
            )
            bitmapDrawable.draw(canvas)

            val baos = ByteArrayOutputStream()
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT)

        } catch (e: Exception) {
            Log.e(TAG, "$logHeader" + "getAppResString($resId): $e")
        }
        return ""
    }

    /**
     * Two nulls count as equal and a single null as different; otherwise Bitmap.sameAs compares
     * size, config and pixels.
     */
    fun sameAlbumArts(source: Bitmap?, target: Bitmap?): Boolean {
        if (source == null || target == null) {
            return (source == null && target == null)
        }
        return source.sameAs(target)
    }

    private fun convertBitmapToBase64String(
        bitmap: Bitmap?,
        size_width: Int,
        size_height: Int,
        compFormat: Bitmap.CompressFormat,
        quality: Int,
        flags: Int
    ): String {
        if (bitmap == null) return ""
        try {
            val byteArrayOutputStream = ByteArrayOutputStream()

            // The longer side becomes the box size and the shorter side scales by the aspect
            // ratio: 640x480 in a 320 box gives 320x240, 480x640 gives 240x320, and a square gives
            // 320x320. Smaller images are enlarged the same way.
            val width = bitmap.width
            val height = bitmap.height
            /*
             * Let the resize width and height not exceed size_width
             * and size_height, respectively.
             */
            val resizedWidth = if (width < height) {
                (size_width * (width.toFloat() / height)).toInt()
            } else {
                size_width
            }
            val resizedHeight = if (width > height) {
                (size_height * (height.toFloat() / width)).toInt()
            } else {
                size_height
            }
            // A very thin image can round one side down to 0, e.g. 1x1000 gives 0x320.
            // createScaledBitmap then throws, and the result is an empty string.
            val resizedBitmap = Bitmap.createScaledBitmap(bitmap, resizedWidth, resizedHeight, true)
            resizedBitmap.compress(compFormat, quality, byteArrayOutputStream)
            val result = Base64.encodeToString(byteArrayOutputStream.toByteArray(), flags)

            // createScaledBitmap can return the source itself when the size already matches, so
            // only a new bitmap is recycled and the caller's bitmap stays usable.
            if (resizedBitmap !== bitmap) resizedBitmap.recycle()

            return result

        } catch (e: Exception) {
            Log.i(TAG, "$logHeader" + "convertBitmapToBase64String(): $e")
        }
        return ""
    }

    private fun convertDrawableAppIconToBitmap(appIcon: Drawable): Bitmap? {
        var bitmap: Bitmap? = null
        try {
            // A BitmapDrawable gives its own backing bitmap, not a copy, so it is never recycled
            // here.
            if (appIcon is BitmapDrawable) {
                bitmap = appIcon.bitmap
                Log.i(TAG, "$logHeader" + "convertDrawableAppIconToBitmap(BitmapDrawable): ${bitmap!!.width}")

            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                appIcon is AdaptiveIconDrawable) {
                val background = appIcon.background
                val foreground = appIcon.foreground
                // Background is stacked under foreground so the flattened bitmap shows the full
                // icon before cropping.
                val drawable = LayerDrawable(arrayOf(background, foreground))
                val width = drawable.intrinsicWidth
                val height = drawable.intrinsicHeight
                val bitmap_ = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(bitmap_)
                drawable.setBounds(0, 0, width, height)
                drawable.draw(canvas)
                bitmap = cropAppIcon(bitmap_)
                // The full-size layer bitmap is freed once the cropped bitmap has been made from
                // it.
                bitmap_.recycle()
                Log.i(TAG, "$logHeader" + "convertDrawableAppIconToBitmap(AdaptableIconDrawable): ${bitmap?.width}")
            }
        } catch (e: Exception) {
            Log.e(TAG, "$logHeader" + "convertDrawableAppIconToBitmap(): $e")
        }
        return bitmap
    }

    //
    // Circling and Rounding
    //
    // Used, when converting DrawableAppIcon to Bitmap
    private fun cropAppIcon(srcBitmap: Bitmap): Bitmap {
        // Keeps the central square from width/6 to 5*width/6 and uses width for both axes. E.g.
        // width 108 gives start 18 and size 72, the visible 72-of-108 area of an adaptive icon.
        // Width 100 gives start 16 and size 64, leaving a 20-pixel right margin.
        val width = srcBitmap.width
        val startPoint = floor((width / 6).toDouble()).toInt()
        val cropSize = startPoint * 4
        Log.i(TAG, "$logHeader" + "cropAppIcon($width): [$startPoint], [$cropSize]")
        return Bitmap.createBitmap(srcBitmap, startPoint, startPoint, cropSize, cropSize)
    }

    // Not in used but keeping it
    private fun getCircularBitmap(srcBitmap: Bitmap): Bitmap {
        val w = srcBitmap.width
        val h = srcBitmap.height
        val canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(canvasBitmap)
        val path = Path()
        path.addCircle(
            (w / 2).toFloat(), (h / 2).toFloat(), minOf(w, h / 2).toFloat(), Path.Direction.CCW
        )
        canvas.clipPath(path)
        canvas.drawBitmap(srcBitmap, 0f, 0f, null)
        return canvasBitmap
    }

    // Not in used but keeping it
    private fun getRoundCorneredBitmap(srcBitmap: Bitmap, pixels: Int): Bitmap {
        val w = srcBitmap.width
        val h = srcBitmap.height
        val canvasBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(canvasBitmap)
        val paint = Paint()
        paint.isAntiAlias = true
        val rect = Rect(0, 0, w, h)
        val rectF = RectF(rect)
        val roundPx = pixels.toFloat()
        canvas.drawARGB(0, 0, 0, 0)
        // make round area
        paint.color = 0xFF424242.toInt()
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint)
        // applying bitmap
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawBitmap(srcBitmap, rect, rect, paint)
        return canvasBitmap
    }

    // Not in used but keeping it
    private fun convertBase64StringToBitmap(encodedImage: String): Bitmap? {
        val bytes = Base64.decode(encodedImage, Base64.DEFAULT)
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
    }

}
