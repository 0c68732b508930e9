/*
 * Zips the contents of one folder into a single archive file with zip4j. The constructor deletes
 * any file already at the archive path and rejects a folder path that is not an existing
 * directory. zip() then builds the archive with default ZipParameters and reports a ZipException
 * as false.
 */
package com.samsung.android.hostmanager.utils;

import com.samsung.android.hostmanager.log.FileDeleteLog;

import java.io.File;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.ZipParameters;

public class Compress {
    private String _zipFile;
    private String _folder;

    public Compress(String zipFile, String folder) throws IllegalArgumentException {
        _zipFile = zipFile;
        _folder = folder;
        _zipChecker();
    }

    public boolean zip() {
        boolean zipFile = true;
        try {
            ZipFile zp = new ZipFile(_zipFile);
            ZipParameters parameters = new ZipParameters();
            // false and 0 turn off split archives, so one archive file is written.
            zp.createZipFileFromFolder(_folder, parameters, false, 0);
        } catch (ZipException e) {
            zipFile = false;
            e.printStackTrace();
        }
        return zipFile;
    }

    private void _zipChecker() throws IllegalArgumentException {

        // The old archive is deleted before the folder is checked, so it is already gone even when
        // the constructor then throws.
        File zipFile = new File(_zipFile);
        if (zipFile.exists()) {
            zipFile.delete();
            FileDeleteLog.d(Compress.class.getSimpleName(), "_zipChecker file delete: " + _zipFile);
        }

        File Folder = new File(_folder);
        if (!Folder.isDirectory() || !Folder.exists()) {
            throw new IllegalArgumentException("Folder " + _folder + " does not exist");
        }
    }
}
