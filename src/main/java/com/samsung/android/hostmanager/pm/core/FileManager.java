/*
 * Bundles a list of files into one zip archive and reports where the archive was written. The
 * constructor fixes the file list and the archive path, either the given path with ".zip" appended
 * or a name taken from the first listed file and placed beside it. compress then writes each
 * existing listed file as one flat entry, and clears the path when it fails, so
 * getCompressedFilePath returns null afterwards. clearMemory drops the list and paths, after which
 * compress fails its parameter check. A static helper compares a file's size with a limit.
 */
package com.samsung.android.hostmanager.pm.core;

import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class FileManager {

    private static final String TAG = "PM:" + FileManager.class.getSimpleName();

    public static final String pathSeparator = File.separator;
    public static final String extSeparator = ".";
    public static final String nameAssociater = "_";
    public static final String EXT_ZIP = ".zip";

    /**
     * Used both as the read chunk size and as the BufferedInputStream buffer size.
     */
    private static final int BUFFER = 1024;

    private List<String> _files = null;
    private String _zipFile = null;
    private String _unzipFile = null;

    /**
     * zipPath is taken without an extension, so "/a/logs" becomes "/a/logs.zip"; when it is null
     * the name comes from the first list entry only if that file exists, otherwise _zipFile stays
     * null and compress fails its check.
     */
    public FileManager(List<String> filesToCompress, String zipPath) {
        this._files = filesToCompress;

        if (zipPath != null) {
            this._zipFile = zipPath + EXT_ZIP;
        } else if (filesToCompress != null && filesToCompress.size() > 0) {
            File file = new File(_files.get(0));
            if (file != null && file.exists()) {
                String path = file.getParent();
                String name = file.getName();
                int lastDotPosition = name.lastIndexOf(".");
                // A dot at index 0 is not treated as an extension, so ".log" keeps its whole name,
                // while "/sdcard/dump.txt" gives "/sdcard/dump.zip".
                if (lastDotPosition > 0 && lastDotPosition < name.length()) {
                    name = name.substring(0, lastDotPosition);
                }
                path += pathSeparator + name + EXT_ZIP;
                _zipFile = path;
            }
        }
    }

    /**
     * Returns true only when at least one file was written into the archive; on false the archive
     * file is removed and the stored path is cleared.
     */
    public boolean compress() {

        Log.i(TAG, "compress()");

        boolean result = false;

        // A null list or a blank path fails here without touching the disk.
        if ((_zipFile != null && !_zipFile.trim().isEmpty()) && _files != null) {

            result = true;

            File temp = new File(_zipFile);
            // Any existing archive is deleted first; if that delete fails, nothing is written and
            // the result stays false.
            if (temp != null && temp.exists()) {
                result = temp.delete();
                FileDeleteLog.i(TAG, "_zipFile delete: " + _zipFile);
            }

            int quantityOfFiles = _files.size();
            if (result) {

                FileOutputStream fos = null;
                ZipOutputStream zos = null;
                FileInputStream fis = null;
                BufferedInputStream origin = null;

                // succeeds only once at least one file has been added
                result = false;

                try {
                    fos = new FileOutputStream(_zipFile);
                    zos = new ZipOutputStream(new BufferedOutputStream(fos));

                    byte data[] = new byte[BUFFER];
                    int count = 0;
                    for (int i = 0; i < quantityOfFiles; i++) {
                        String filePath = _files.get(i);
                        if (filePath != null) {
                            File srcFile = new File(filePath);
                            // Null or missing paths are logged and skipped and do not change the
                            // result.
                            if (srcFile != null && srcFile.exists()) {
                                Log.i(TAG, "Compression, Adding file: " + filePath);
                                // a failure while adding this file fails the whole compression
                                result = false;
                                fis = new FileInputStream(filePath);
                                origin = new BufferedInputStream(fis, BUFFER);
                                // Entries are named by base name only, so two files with the same
                                // name in different folders make putNextEntry throw a
                                // ZipException, which is caught as an IOException and fails the
                                // compression.
                                ZipEntry entry = new ZipEntry(srcFile.getName());
                                zos.putNextEntry(entry);
                                while ((count = origin.read(data, 0, BUFFER)) != -1) {
                                    zos.write(data, 0, count);
                                }
                                result = true;
                                // Closed and nulled here so the next file gets fresh streams and
                                // the finally block does not close them again.
                                if (origin != null) {
                                    origin.close();
                                    origin = null;
                                }
                                if (fis != null) {
                                    fis.close();
                                    fis = null;
                                }
                            } else {
                                Log.i(TAG, "File/Folder: " + filePath + " doesn't exist, so it was skipped");
                            }
                        } else {
                            Log.i(TAG, "File/Folder: null, so it was skipped");
                        }
                    }
                    zos.flush();
                } catch (IllegalArgumentException ae) {
                    ae.printStackTrace();
                } catch (FileNotFoundException fne) {
                    fne.printStackTrace();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                } finally {
                    if (origin != null) {
                        try {
                            origin.close();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
                    if (fis != null) {
                        try {
                            fis.close();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
                    // A failure while closing the zip stream fails the result because closing
                    // finishes the archive's central directory.
                    if (zos != null) {
                        try {
                            zos.close();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                            result = false;
                        }
                    }
                    if (fos != null) {
                        try {
                            fos.close();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
                }
            } else {
                Log.i(TAG, "Unable to delete pre-existing compressed file.");
            }
        } else {
            Log.i(TAG, "At least one of Compression parameters is not valid.");
            result = false;
        }

        Log.i(TAG, "Compression finished, result: " + result);

        //reset variables
        if (!result) {
            removeFile(_zipFile);
            _zipFile = null;
        }

        return result;
    }

    /**
     * Null when no path could be derived, after a failed compress, or after clearMemory.
     */
    public String getCompressedFilePath() {
        Log.i(TAG, "getCompressedFilePath()");
        return _zipFile;
    }

    private void removeFile(String filePath) {
        Log.i(TAG, "removeFile()");
        if (filePath != null) {
            File file = new File(filePath);
            if (file != null && file.exists()) {
                if (file.delete()) {
                    FileDeleteLog.i(TAG, "File deleted, located at path: " + filePath);
                } else {
                    Log.i(TAG, "Unable to delete file, located at path: " + filePath);
                }
            }
        }
    }

    /**
     * The constructor keeps the caller's list itself, so the clear here also empties that list for
     * the caller.
     */
    public void clearMemory() {
        Log.i(TAG, "clearMemory()");
        if (_files != null) {
            _files.clear();
            _files = null;
        }
        if (_zipFile != null) {
            _zipFile = null;
        }
        if (_unzipFile != null) {
            _unzipFile = null;
        }
    }

    /**
     * The limit is inclusive: a 1024-byte file with a limit of 1024 returns true, while a null
     * path or a missing file returns false.
     */
    public static boolean isFileSizeExceedingLimit(String filePath, long sizeLimit) {
        Log.i(TAG, "isFileSizeExceedingLimit(" + filePath + ", " + sizeLimit + ")");
        boolean result = false;
        if (filePath != null) {
            File file = new File(filePath);
            if (file != null && file.exists()) {
                long size = file.length();
                Log.i(TAG, "File size: " + size);
                if (size >= sizeLimit) {
                    result = true;
                }
            }
        }
        return result;
    }
}
