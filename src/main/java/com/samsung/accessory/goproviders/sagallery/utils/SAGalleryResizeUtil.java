/*
 * Makes a downscaled copy of an image file in a temp directory under the app's files dir.
 * resizeImage first reads only the image bounds and picks a power-of-two inSampleSize for
 * decoding. It then applies a float matrix scale so that the short side of a panorama becomes 360
 * px, or the long side of any other image becomes 720 px. The result is written as PNG or JPEG,
 * passed through SAGallerySameNameCheckUtil to avoid name clashes, and given the original EXIF
 * tags unless it is PNG. Callers read getResizedImagePath and getmScaledRate after each call.
 * deleteTempFile and deleteTempDir remove the output.
 */
package com.samsung.accessory.goproviders.sagallery.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.samsung.android.hostmanager.log.FileDeleteLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class SAGalleryResizeUtil {

    private static final String TAG = SAGalleryResizeUtil.class.getSimpleName();
    private static final String TEMP_DIR_NAME = "/sagallery_resize_image_tmp/";

    private static final int PANORAMA_RESIZE_WIDTH_HEIGHT = 360;
    private static final int RESIZE_WIDTH_HEIGHT = 720;

    Context mContext;

    /**
     * Reset on every resizeImage call to the source path; it points at the resized file only after
     * a successful call.
     */
    private String mResizedImagePath = "";
    /**
     * Overall size factor from the original image to the output; it is 1 whenever no resize
     * happened.
     */
    private float mScaledRate = 1f;

    public SAGalleryResizeUtil(Context context) {
        this.mContext = context;
    }

    public String getResizedImagePath() {
        return mResizedImagePath;
    }

    public float getmScaledRate() {
        return mScaledRate;
    }

    /**
     * Returns true only when a new file was written. On every false path the two getters report
     * the original path and 1.
     */
    public boolean resizeImage(String path, long time) {
        boolean result = false;
        Bitmap srcBtimap = null;
        Bitmap scaledBitmap = null;

        SAGallerySameNameCheckUtil sameNameCheckUtil = new SAGallerySameNameCheckUtil(mContext);

        File file = new File(path);
        // Set before any check so that a failed call leaves the source path as the one to use.
        mResizedImagePath = path;
        mScaledRate = 1f;

        if (!SAGalleryAppFeatures.isSupoorResize() || !file.exists()) {
            Log.i(TAG, "Failed resize - resize not support or file not exist : " + path);
            return result;
        }

        try {
            String name = file.getName();
            // A name with no dot makes substring throw; the catch below turns that into a false
            // return.
            String prev_name = name.substring(0, name.lastIndexOf("."));
            String fileType = name.substring(name.lastIndexOf(".") + 1, name.length());

            // don't support gif
            if ("gif".equalsIgnoreCase(fileType)) {
                Log.i(TAG, "Failed resize - gif image : " + path);
                return result;
            } else {
                // Any extension other than jpg, jpeg or png is re-encoded as PNG and given a .png
                // name.
                if (!"jpg".equalsIgnoreCase(fileType)
                        && !"jpeg".equalsIgnoreCase(fileType)
                        && !"png".equalsIgnoreCase(fileType)) {
                    fileType = "png";
                }
            }

            // EXIF is read from the original because Bitmap.compress writes none into the new
            // file.
            ExifInformation info = new ExifInformation(path);

            String tempDirName = mContext.getFilesDir().toString() + TEMP_DIR_NAME;
            // The time value is appended to the base name, so resizing the same file at different
            // times gives different names.
            String dstPath = tempDirName + prev_name + "_" + time + "." + fileType;

            // select resize
            BitmapFactory.Options option = new BitmapFactory.Options();
            // Bounds-only decode: it fills outWidth and outHeight without allocating pixels.
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, option);

            int src_width = option.outWidth;
            int src_height = option.outHeight;
            float ratio;
            int inSampleSize = 1;

            // Panorama means one side is more than twice the other. Such an image is resized only
            // if its short side exceeds 370.
            if (isSimilarPanorama(src_width, src_height)) { // paranoma case
                if (src_width > src_height && src_height > (PANORAMA_RESIZE_WIDTH_HEIGHT + 10)) {
                    // Halves while the short side would stay above 360. For example, 6000x1000
                    // becomes 3000x500 with a sample size of 2, giving ratio 360/500 = 0.72, an
                    // output of about 2160x360 and mScaledRate 0.36.
                    while (src_height / 2 > PANORAMA_RESIZE_WIDTH_HEIGHT) {
                        src_width /= 2;
                        src_height /= 2;
                        inSampleSize *= 2;
                    }

                    ratio = (float) PANORAMA_RESIZE_WIDTH_HEIGHT / src_height;

                } else if (src_width < src_height && src_width > (PANORAMA_RESIZE_WIDTH_HEIGHT + 10)) {
                    while (src_width / 2 > PANORAMA_RESIZE_WIDTH_HEIGHT) {
                        src_width /= 2;
                        src_height /= 2;
                        inSampleSize *= 2;
                    }

                    ratio = (float) PANORAMA_RESIZE_WIDTH_HEIGHT / src_width;

                } else {
                    Log.i(TAG, "Failed resize - image size is small : " + path);
                    return result;
                }
            } else { // general case
                // if either side is larger than 730
                if (src_width > (RESIZE_WIDTH_HEIGHT + 10) || src_height > (RESIZE_WIDTH_HEIGHT + 10)) {
                    if (src_width >= src_height) {
                        // For example, 4000x3000 halves to 2000x1500 and then 1000x750 with a
                        // sample size of 4, giving ratio 720/1000 = 0.72, an output of about
                        // 720x540 and mScaledRate 0.72/4 = 0.18.
                        while (src_width / 2 > RESIZE_WIDTH_HEIGHT) {
                            src_width /= 2;
                            src_height /= 2;
                            inSampleSize *= 2;
                        }

                        ratio = (float) RESIZE_WIDTH_HEIGHT / (float) src_width;
                    } else {
                        while (src_height / 2 > RESIZE_WIDTH_HEIGHT) {
                            src_width /= 2;
                            src_height /= 2;
                            inSampleSize *= 2;
                        }

                        ratio = (float) RESIZE_WIDTH_HEIGHT / (float) src_height;
                    }
                } else {
                    Log.i(TAG, "Failed resize - image size is small : " + path);
                    return result;
                }
            }

            // make Bitmap
            option.inJustDecodeBounds = false;
            option.inDither = false;
            option.inSampleSize = inSampleSize;
            // inScaled false stops density scaling, so the decoded size depends only on
            // inSampleSize.
            option.inScaled = false;
            option.inPreferredConfig = Bitmap.Config.ARGB_8888;
            srcBtimap = BitmapFactory.decodeFile(path, option);
            if (srcBtimap == null) {
                Log.i(TAG, "Failed resize - srcBtimap is null. : " + path);
                return result;
            }

            float scale = ratio;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            // The decoder already shrank the image by inSampleSize, so the total factor is ratio
            // divided by it.
            mScaledRate = ratio / (float) inSampleSize;

            // create resizeBitmap
            scaledBitmap = Bitmap.createBitmap(srcBtimap, 0, 0, srcBtimap.getWidth(),
                    srcBtimap.getHeight(), matrix, true);

            // create tmp directory
            File tmpDir = new File(tempDirName);
            // FileOutputStream cannot create missing parent directories, so the temp directory is
            // made first.
            if (!tmpDir.isDirectory()) {
                tmpDir.mkdirs();
            }

            // create tmpFile (Resize)
            FileOutputStream tmpFos = new FileOutputStream(dstPath);
            if ("png".equalsIgnoreCase(fileType)) {
                scaledBitmap.compress(Bitmap.CompressFormat.PNG, 100, tmpFos);
            } else {
                scaledBitmap.compress(Bitmap.CompressFormat.JPEG, 100, tmpFos);
            }
            tmpFos.close();

            // May return a copy under a numbered name when the file name is already in the shared
            // send list.
            dstPath = sameNameCheckUtil.checkSameName(dstPath);

            // EXIF is written to the final path, which may be the renamed copy. PNG output is
            // skipped.
            if (!"png".equalsIgnoreCase(fileType)) {
                saveImageInfo(dstPath, info);
            }

            mResizedImagePath = dstPath;
            result = true;

            Log.i(TAG, "Success resize : " + dstPath);

        } catch (Exception e) {
            Log.i(TAG, "Failed resize - exception occurred : " + path);
            e.printStackTrace();
        } finally {
            // Runs on every exit path, including the early returns, so neither decoded bitmap
            // stays allocated.
            if (srcBtimap != null && !srcBtimap.isRecycled()) {
                srcBtimap.recycle();
            }
            if (scaledBitmap != null && !scaledBitmap.isRecycled()) {
                scaledBitmap.recycle();
            }
        }
        return result;
    }

    /**
     * Deletes only paths inside the temp directory; any other path, or null, returns false and
     * leaves the file alone.
     */
    public boolean deleteTempFile(String path) {
        boolean deleteTempFile = false;
        Log.i(TAG, "deleteTempFile : " + path);
        String tempDirName = mContext.getFilesDir().toString() + TEMP_DIR_NAME;
        if (path != null) {
            if (path.contains(tempDirName)) {
                FileDeleteLog.d(TAG,"deleteTempFile after delete:"+path);
                File file = new File(path);
                deleteTempFile = file.delete();
            }
        }
        return deleteTempFile;
    }

    public boolean deleteTempDir() {
        Log.i(TAG, "deleteTempDir");
        String tempDirName = mContext.getFilesDir().toString() + TEMP_DIR_NAME;
        return deleteDir(tempDirName);
    }

    /**
     * Recursively deletes the contents and then the directory itself. The return value reflects
     * only that final delete, which fails if any child remains. listFiles returns null for a
     * missing path or a plain file.
     */
    public boolean deleteDir(String dirPath) {
        File dir = new File(dirPath);
        File[] deleteFile = dir.listFiles();

        if(deleteFile != null){
            for (File f : deleteFile) {
                if (f.isDirectory()) {
                    deleteDir(f.getAbsolutePath());
                } else {
                    f.delete();
                    FileDeleteLog.d(TAG," file deleted 3:"+f.getAbsolutePath());
                }
            }
        }
        FileDeleteLog.d(TAG," file deleted:"+dir.getAbsolutePath());
        return dir.delete();
    }

    // save the exif information
    private void saveImageInfo(String path, ExifInformation info) throws Exception {
        ExifInterface exif = new ExifInterface(path);
        if (info.dateTime != null) {
            exif.setAttribute(ExifInterface.TAG_DATETIME, info.dateTime);
        }
        if (info.orientaion != null) {
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, info.orientaion);
        }
        if (info.gpsAltitude != null) {
            exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE, info.gpsAltitude);
        }
        if (info.gpsAltitudeRef != null) {
            exif.setAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF, info.gpsAltitudeRef);
        }
        if (info.gpsDateStamp != null) {
            exif.setAttribute(ExifInterface.TAG_GPS_DATESTAMP, info.gpsDateStamp);
        }
        if (info.gpsLatitude != null) {
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE, info.gpsLatitude);
        }
        if (info.gpsLatitudeRef != null) {
            exif.setAttribute(ExifInterface.TAG_GPS_LATITUDE_REF, info.gpsLatitudeRef);
        }
        if (info.gpsLongitude != null) {
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE, info.gpsLongitude);
        }
        if (info.gpsLongitudeRef != null) {
            exif.setAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF, info.gpsLongitudeRef);
        }
        if (info.gpsProcessMethod != null) {
            exif.setAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD, info.gpsProcessMethod);
        }
        if (info.gpsTimeStamp != null) {
            exif.setAttribute(ExifInterface.TAG_GPS_TIMESTAMP, info.gpsTimeStamp);
        }
        exif.saveAttributes();
    }

    /**
     * The test is strict, so a 2000x1000 image is not treated as a panorama.
     */
    private boolean isSimilarPanorama(int weidth, int height) {
        if (weidth > height * 2 || height > weidth * 2) {
            return true;
        }
        return false;
    }

    /**
     * Holds the EXIF tags of the source image as raw strings. If reading fails, the IOException is
     * printed and every field stays null, so saveImageInfo writes nothing.
     */
    private static class ExifInformation {
        String dateTime, orientaion, gpsAltitude, gpsAltitudeRef, gpsDateStamp, gpsLatitude;
        String gpsLatitudeRef, gpsLongitude, gpsLongitudeRef, gpsProcessMethod, gpsTimeStamp;

        public ExifInformation(String path) {
            ExifInterface exif;
            try {
                exif = new ExifInterface(path);
                dateTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
                orientaion = exif.getAttribute(ExifInterface.TAG_ORIENTATION);
                gpsAltitude = exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE);
                gpsAltitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_ALTITUDE_REF);
                gpsDateStamp = exif.getAttribute(ExifInterface.TAG_GPS_DATESTAMP);
                gpsLatitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                gpsLatitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE_REF);
                gpsLongitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                gpsLongitudeRef = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE_REF);
                gpsProcessMethod = exif.getAttribute(ExifInterface.TAG_GPS_PROCESSING_METHOD);
                gpsTimeStamp = exif.getAttribute(ExifInterface.TAG_GPS_TIMESTAMP);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
