/*
 * Static helpers for files: listing names in a folder, filtering and deleting by name, reading a
 * whole file into memory, and copying a content URI to a path. getFileList builds on
 * getFileNameList, and deleteFileIfExist on isExistedFile. Deletions are recorded through
 * FileDeleteLog. deleteFileInFolder joins folder and name by plain concatenation, so its callers
 * pass a folder path ending in a separator.
 */
package com.samsung.android.hostmanager.utils;

import com.samsung.android.hostmanager.log.Log;
import android.content.Context;
import android.net.Uri;

import com.samsung.android.hostmanager.log.FileDeleteLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class FileUtils {
    private static final String TAG = FileUtils.class.getSimpleName();

    /**
     * Returns null, not an empty array, both when the path cannot be listed and when the directory
     * is empty.
     */
    public static String[] getFileNameList(String fileDir) {
        Log.d(TAG, "getFileNameList() - fileDir : " + fileDir );

        File dirFile = new File(fileDir);
        File[] fileList = dirFile.listFiles();
        String[] fileNameList = null;
        if(fileList != null) {
            int listFilesNum = fileList.length;
            if(listFilesNum > 0) {
                fileNameList = new String[fileList.length];
                for(int i = 0 ; i < listFilesNum ; i++) {
                    fileNameList[i] = fileList[i].getName();
                    Log.d(TAG, "fileName : " + fileNameList[i]);
                }
            }else {
                Log.d(TAG, "listFilesNum : " + listFilesNum);
            }
        }else {
            Log.d(TAG, "listFiles is null.");
        }
        return fileNameList;
    }

    public static byte[] getBytesFromFile(File file) throws IOException {
        Log.i(TAG, "getBytesFromFile()");
        InputStream is = null;
        byte[] bytes = null;
        try {
            is = new FileInputStream(file);

            // The array is sized once from file.length(). The loop keeps reading until the array
            // is full, since one read call may return fewer bytes than asked.
            int length = (int) file.length();
            bytes = new byte[length];

            int offset = 0;
            int read = 0;
            while (offset < length
                    && (read = is.read(bytes, offset, length - offset)) >= 0) {
                offset += read;
            }
            // Stopping with offset below length means the stream hit end of file early, e.g. the
            // file shrank after its length was taken.
            if (offset < length) {
                is.close();
                throw new IOException("Could not completely read file "
                        + file.getName());
            }
        }catch(Exception e) {
            e.printStackTrace();
            // I/O failures propagate to the caller; any other exception is only printed, and
            // whatever bytes holds is returned.
            if (e instanceof IOException) throw (IOException) e;
        }finally {
            if(is != null) is.close();
        }
        return bytes;
    }

    public static boolean isExistedFile(String filePath) {

        File file = new File(filePath);
        boolean exist = file.exists();
        Log.d(TAG, "isExistedFile() - filePath : " + filePath + ", existed : " + exist);
        return exist;
    }

    public static void deleteFileExtensionInFolder(String folderPath, final String extensionName) {
        Log.d(TAG, "deleteFileExtensionInFolder() - filePath : " + folderPath + ", extension : " + extensionName);
        FilenameFilter filter = new FilenameFilter() {
            public boolean accept(File dir, String name) {
                // This is a plain suffix test: ".png" matches "a.png", and "png" would also match
                // "apng".
                return name.endsWith(extensionName);
            }
        };

        File fileDir = new File(folderPath);
        if(fileDir.exists()) {
            File[] fileList = fileDir.listFiles(filter);
            if(fileList != null) {
                for (int i=0; i<fileList.length; i++) {
                    File f = fileList[i];
                    boolean isDeleted = f.delete();
                    FileDeleteLog.d(TAG, "deleteFileExtensionInFolder - " + f.getAbsolutePath() + ", deleted : " + isDeleted);
                }
            }
        }
    }

    public static boolean deleteFileInFolder(String folderPath, String fileName) {
        Log.d(TAG, "deleteFileInFolder() - filePath : " + folderPath + ", fileName : " + fileName);
        boolean isDeleted = false;
        // No separator is inserted: "/data/clocks/" + "a.png" works, but "/data/clocks" + "a.png"
        // names "/data/clocksa.png". A missing file returns false.
        File file = new File(folderPath+fileName);
        if(file.exists()) {
            isDeleted = file.delete();
            FileDeleteLog.d(TAG, "deleteFileInFolder: "+ folderPath+fileName);
        }
        return isDeleted;
    }

    public static ArrayList<String> getFileList(String folderPath, String includeFileName) {
        Log.d(TAG, "getFileList() - filePath : " + folderPath + ", prefix : " + includeFileName);
        ArrayList<String> list = new ArrayList<>();
        String[] fileNameList = getFileNameList(folderPath);
        if(fileNameList != null) {
            for(String fileName : fileNameList) {
                // Matches the text anywhere in the name, not only as a prefix: "clock" keeps both
                // "clock_1.png" and "my_clock.png".
                if(fileName.contains(includeFileName)) {
                    list.add(fileName);
                }
            }
        }
        return list;
    }

    public static boolean deleteFileIfExist(String file) {
        // A path that does not exist counts as success, so the result is false only when a delete
        // was tried and failed.
        boolean isSuccesed = true;
        if(isExistedFile(file)) {
            File wfile = new File(file);
            isSuccesed = wfile.delete();
        }
        return isSuccesed;
    }

    public static boolean copyFilefromUri(Context context, Uri uri, String destinationPath) {
        InputStream is = null;
        FileOutputStream bos = null;
        boolean isDone = false;
        try {
            // A null uri skips the copy and returns false; any exception while opening, reading or
            // writing also returns false.
            if (uri != null) {
                is = context.getContentResolver().openInputStream(uri);
                bos = new FileOutputStream(destinationPath);
                int read = 0;
                byte[] bytes = new byte[1024];
                // Copies in 1024-byte chunks and writes only the count actually read, so the last
                // partial chunk is not padded.
                while ((read = is.read(bytes, 0, 1024)) != -1) {
                    bos.write(bytes, 0, read);
                }
                isDone = true;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The output stream is closed before the input, both in finally even on failure. A
            // close error is only logged and does not change the result.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException ex) {
                    Log.e(TAG, "IOException occured! " + ex);
                }
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ex) {
                    Log.e(TAG, "IOException occured! " + ex);
                }
            }
        }
        return isDone;
    }
}
