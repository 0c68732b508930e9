/*
 * Extracts a zip archive into a target directory with zip4j. The constructor creates that
 * directory if it is not one yet. unzip() returns false when zip4j raises a ZipException.
 */
package com.samsung.android.hostmanager.utils;

import com.samsung.android.hostmanager.log.Log;
import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;

public class Decompress {
    private String _zipFile;
    private String _location;

    public Decompress(String zipFile, String location) {
        _zipFile = zipFile;
        _location = location;

        // With the empty suffix, _dirChecker works on _location itself.
        _dirChecker("");
    }

    public boolean unzip() {

        boolean unzipFile = true;
        try  {
            ZipFile zipFile = new ZipFile(_zipFile);
            zipFile.extractAll(_location);
        } catch (ZipException ze) {
            ze.printStackTrace();
            unzipFile = false;
        }
        return unzipFile;
    }

    private void _dirChecker(String dir) {
        File temp = new File(_location + dir);
        Log.i("Decompress","dir" + dir + "file path" + temp.getAbsolutePath());
        if(!temp.isDirectory()) {
            // mkdir creates only the last path component; its result is logged only on success.
            if (temp.mkdir()) {
                Log.i("Decompress", "directory created");
            }
        }
    }
}
