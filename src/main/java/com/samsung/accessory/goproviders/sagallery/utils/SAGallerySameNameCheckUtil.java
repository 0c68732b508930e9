/*
 * Keeps a static list of file names shared by all instances and uses it to avoid sending two files
 * with the same name. addFileName and clear change the list, while checkSameName only reads it.
 * When a path's file name is already listed, checkSameName picks the first free numbered variant
 * and copies the file into the resize temp directory under that name. copy streams the bytes and
 * deletes a partial destination if an IOException occurs.
 */
package com.samsung.accessory.goproviders.sagallery.utils;

import android.content.Context;
import android.util.Log;

import com.samsung.android.hostmanager.log.FileDeleteLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

public class SAGallerySameNameCheckUtil {

    private static final String TAG = SAGallerySameNameCheckUtil.class.getSimpleName();
    private static final String TEMP_DIR_NAME = "/sagallery_resize_image_tmp/";
    /**
     * Static, so every instance sees the same names until clear is called.
     */
    private static ArrayList<String> sendNameList = new ArrayList<>();

    protected static final int COPY_BUFFER_SIZE = 1024 * 8;

    Context mContext;

    public SAGallerySameNameCheckUtil(Context context) {
        this.mContext = context;
    }

    public void addFileName(String name) {
        sendNameList.add(name);
    }

    public void clear() {
        sendNameList.clear();
    }

    /**
     * For example, with "a.jpg" and "a_1.jpg" listed, ".../a.jpg" is copied to the temp dir as
     * "a_2.jpg" and that path is returned. A name with no dot, or one not in the list, returns the
     * path unchanged.
     */
    public String checkSameName(String path) {

        String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
        String dstPath = path;

        if (fileName.lastIndexOf(".") < 0) {
            return dstPath;
        }

        String prev_name = fileName.substring(0, fileName.lastIndexOf("."));
        // fileType keeps the leading dot, so numbered names take the form prev_name_N.ext.
        String fileType = fileName.substring(fileName.lastIndexOf("."), fileName.length());

        int same_count = 1;
        while (sendNameList.contains(fileName)) {
            fileName = prev_name + "_" + same_count + fileType;
            same_count++;
        }

        // A copy is made only when the name changed. The copy always lands in the temp directory,
        // whatever folder the source was in.
        if (!fileName.equals(dstPath.substring(dstPath.lastIndexOf("/") + 1, dstPath.length()))) {
            String temp_dir_name = mContext.getFilesDir().toString() + TEMP_DIR_NAME;
            dstPath = copy(dstPath, temp_dir_name + fileName);
        }

        return dstPath;
    }

    /**
     * Returns dst on success and src on an IOException. Data is copied in chunks of
     * COPY_BUFFER_SIZE bytes.
     */
    private String copy(String src, String dst) {
        File src_file = null;
        File dst_file = null;
        String result = src;
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            String dir = dst.substring(0, dst.lastIndexOf("/"));
            File dst_dir = new File(dir);
            if (!dst_dir.exists()) {
                dst_dir.mkdirs();
            }

            src_file = new File(src);
            dst_file = new File(dst);

            fis = new FileInputStream(src_file);
            fos = new FileOutputStream(dst_file);

            int len = 0;
            byte buf[] = new byte[COPY_BUFFER_SIZE];
            while ((len = fis.read(buf, 0, COPY_BUFFER_SIZE)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
            result = dst;
        } catch (IOException e) {
            Log.e(TAG, "IOException:" + e.toString());
            /* delete the incomplete dst file */
            if (dst_file.exists()) {
                if (!dst_file.delete()) {
                    Log.e(TAG, "copy : delete dst file is failed in exception");
                }
                FileDeleteLog.d(TAG,"file deleted:"+dst_file.getAbsolutePath());
            }
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }
}
