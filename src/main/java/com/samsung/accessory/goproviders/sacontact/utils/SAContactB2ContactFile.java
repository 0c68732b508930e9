/*
 * Writes in-memory bytes to a file in a send directory on external storage, either as plain bytes
 * or as a single-entry ZIP, and reads files back into memory. Each constructor sets the content
 * and a target file name; makeFile() then creates the directory, replaces any earlier file of that
 * name and calls the plain or ZIP writer, after which getPath() and getSizeOfFile() report on the
 * result. The send and receive paths are computed once at class load and shared by every instance
 * and by the static cleanup methods. Those methods delete either every file in a directory or only
 * the files whose path contains a given text.
 */
package com.samsung.accessory.goproviders.sacontact.utils;

import android.os.Build;
import android.os.Environment;

import com.samsung.accessory.goproviders.GoProviderApplication;
import com.samsung.android.hostmanager.log.FileDeleteLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SAContactB2ContactFile {

    private static final String TAG = "SAContactFile";
    private static final String mRootDirectory = "/Android/data/com.samsung.accessory.contacts";
    private static final String mFileName = "SAContactFile.dat";
    /**
     * Set only by the static initializer; it is both the write target for every constructor and
     * the prefix that writeZipFile() requires of the canonical file path.
     */
    public static String mFilePathForSend;
    public static String mFilePathForReceive;
    private static final String EXTENSION_ZIP = ".zip";
    private static final String EXTENSION_DAT = ".dat";

    public static final String mJsonFileNameContact = "SAContactJSONFile";
    public static final String mJsonFileProfile = "SAProfileJSONFile";
    public static final String mJsonFileNameLog = "SALogsJSONFile";
    public static final String mReceiveFileNameLog = "SALogsJSONFileUpload";
    public static final String mJsonFileNameEmergency = "SAEmergencyJSONFile";
    public static final String mJsonFileProfileLog = "SAProviderLogsFile";
    public static final String DELETE_ALL_FILES = "all";

    /**
     * Stays null when the no-argument constructor is used, so makeFile(), getPath() and
     * getSizeOfFile() depend on one of the content constructors.
     */
    private File mFile;
    private byte[] mContent;
    private boolean isCompressed = false;

    static {
        // On Android R and above the app's own external files directory is used; below that, a
        // fixed directory under the external storage root is used. Class initialization fails with
        // a NullPointerException if the application context is not yet available.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File rootDirecory = Objects.requireNonNull(GoProviderApplication.getAppContext()).getExternalFilesDir(null);
            mFilePathForSend = rootDirecory.getAbsolutePath() + "/send";
            mFilePathForReceive = rootDirecory.getAbsolutePath() + "/receive";
        } else { // AOS : Build.VERSION_CODES.Q or below
            mFilePathForSend = Environment.getExternalStorageDirectory().getAbsolutePath() + mRootDirectory + "/send";
            mFilePathForReceive = Environment.getExternalStorageDirectory().getAbsolutePath() + mRootDirectory + "/receive";
        }
    }

    /**
     * Always targets the fixed name SAContactFile.dat and leaves isCompressed false, so each
     * makeFile() overwrites the same uncompressed file.
     */
    public SAContactB2ContactFile(byte[] bytes) {
        super();
        this.mContent = bytes;
        mFile = new File(mFilePathForSend + "/" + mFileName);
    }

    /**
     * The msgLogs value picks the name prefix: contact or emergency names are matched exactly, and
     * any other value, including null, falls back to the profile prefix. The time stamp keeps
     * names unique, e.g. compressed contact data at millisecond 123 becomes
     * SAContactJSONFile123.zip.
     */
    public SAContactB2ContactFile(byte[] bytes, String msgLogs, boolean compressed) {
        this.mContent = bytes;
        this.isCompressed = compressed;
        if (compressed) {
            if (mJsonFileNameContact.equals(msgLogs)) {
                mFile = new File(mFilePathForSend,
                        mJsonFileNameContact + System.currentTimeMillis() + EXTENSION_ZIP);
            } else if (mJsonFileNameEmergency.equals(msgLogs)) {
                mFile = new File(mFilePathForSend,
                        mJsonFileNameEmergency + System.currentTimeMillis() + EXTENSION_ZIP);
            } else {
                mFile = new File(mFilePathForSend,
                        mJsonFileProfile + System.currentTimeMillis() + EXTENSION_ZIP);
            }
        } else {
            if (mJsonFileNameContact.equals(msgLogs)) {
                mFile = new File(mFilePathForSend,
                        mJsonFileNameContact + System.currentTimeMillis() + EXTENSION_DAT);
            } else if (mJsonFileNameEmergency.equals(msgLogs)) {
                mFile = new File(mFilePathForSend,
                        mJsonFileNameEmergency + System.currentTimeMillis() + EXTENSION_DAT);
            } else {
                mFile = new File(mFilePathForSend,
                        mJsonFileProfile + System.currentTimeMillis() + EXTENSION_DAT);
            }
        }
    }

    /**
     * Always uses the log prefix; fromHost adds a _REQUEST marker, e.g. fromHost and compressed at
     * millisecond 123 gives SALogsJSONFile123_REQUEST.zip.
     */
    public SAContactB2ContactFile(byte[] bytes, boolean fromHost, boolean compressed) {
        this.mContent = bytes;
        this.isCompressed = compressed;
        if (compressed) {
            if (fromHost) {
                mFile = new File(mFilePathForSend,
                        mJsonFileNameLog + System.currentTimeMillis() + "_REQUEST" + EXTENSION_ZIP);
            } else {
                mFile = new File(mFilePathForSend,
                        mJsonFileNameLog + System.currentTimeMillis() + EXTENSION_ZIP);
            }
        } else {
            if (fromHost) {
                mFile = new File(mFilePathForSend,
                        mJsonFileNameLog + System.currentTimeMillis() + "_REQUEST" + EXTENSION_DAT);
            } else {
                mFile = new File(mFilePathForSend,
                        mJsonFileNameLog + System.currentTimeMillis() + EXTENSION_DAT);
            }
        }
    }

    /**
     * Only makes sure the send directory exists; mFile and mContent stay null until readFile()
     * fills the content.
     */
    public SAContactB2ContactFile() {
        makeDirectory(mFilePathForSend);
    }

    public boolean makeFile() {
        // A failure here is only logged; createNewFile() below then fails and ends the call.
        if (!makeDirectory(mFilePathForSend)) {
            SAContactB2LogUtil.E(TAG, "makeFile() Unable to Create Directory");
        }
        // Removing the old file first lets createNewFile() succeed when the same name is reused,
        // as with the fixed .dat name.
        if (mFile.exists()) {
            mFile.delete();
            FileDeleteLog.d(TAG, " file deleted :" + mFile.getAbsolutePath());
        }
        try {
            // A false return means the file could not be created and ends the call with false. If
            // an IOException is thrown instead, execution continues, and the writers return false
            // because the file does not exist.
            if (!mFile.createNewFile()) {
                SAContactB2LogUtil.E(TAG, "createNewFile() is failed");
                return false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (isCompressed) {
            return writeZipFile();
        } else {
            return writeFile();
        }
    }

    public String getPath() {
        return mFile.getAbsolutePath();
    }

    private boolean writeFile() {
        boolean result = false;
        // The content is decoded as UTF-8 and re-encoded with the platform default charset before
        // writing. The result is set to true before the write, so a write error is only printed
        // and true is still returned.
        if (mFile != null && mFile.exists() && mContent != null) {
            result = true;
            try {
                FileOutputStream fos = new FileOutputStream(mFile);
                try {
                    fos.write(new String(mContent, "UTF8").getBytes());
                    fos.flush();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    private boolean writeZipFile() {
        boolean result = false;
        if (mFile != null && mFile.exists() && mContent != null) {

            try {
                FileOutputStream fos = new FileOutputStream(mFile);
                ZipOutputStream zos = new ZipOutputStream(fos);
                // The single entry takes the archive's name with the .zip extension swapped for
                // .dat, e.g. SAContactJSONFile123.zip holds the entry SAContactJSONFile123.dat.
                ZipEntry zipEntry = new ZipEntry(mFile.getName().replaceAll(EXTENSION_ZIP, EXTENSION_DAT));
                try {
                    // Writing proceeds only when the resolved path lies under the send directory,
                    // compared without regard to case; otherwise false is returned and the finally
                    // block closes the already opened, empty file.
                    if (!mFile.getCanonicalPath().toLowerCase().startsWith(mFilePathForSend.toLowerCase())) {
                        SAContactB2LogUtil.E(TAG, "Directory traversal attack!");
                        return result;
                    }
                    zos.putNextEntry(zipEntry);
                    zos.write(mContent);
                    zos.closeEntry();
                    zos.close();
                    fos.flush();
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        zos.close();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // Reached after any IOException as well, so every path through the try block except
            // the early directory check returns true.
            result = true;
        }
        return result;
    }

    public void readFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                // The buffer is sized from the file length, so the whole file is held in memory
                // and replaces any earlier content. A missing file leaves mContent unchanged.
                mContent = new byte[(int) file.length()];
                if (fis.read(mContent) == 0) {
                    SAContactB2LogUtil.E(TAG, "file is nothing to read");
                }

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public byte[] getFileContent() {
        return mContent;
    }

    /**
     * Static and synchronized, so instances and callers on different threads do not create the
     * same directory at once. It returns true when the path already exists; otherwise it returns
     * the result of mkdirs().
     */
    public static synchronized boolean makeDirectory(String dir) {
        boolean result = false;
        File path = new File(dir);
        if (path.exists()) {
            result = true;
        } else {
            File root = new File(path.getParent());
            SAContactB2LogUtil.secF(TAG, "makeDirectory() Directory doesn't exist from before. Create one.");
            SAContactB2LogUtil.I(TAG, "makeDirectory() Directory Parent : " + path.getParent() + " Is Parent Directory Writable:" + root.canWrite());
            result = path.mkdirs();
        }
        return result;
    }

    public long getSizeOfFile() {
        return mFile.length();
    }

    /**
     * The text "all" deletes every entry in the send directory. Any other text deletes only the
     * entries whose absolute path contains it, e.g. SALogsJSONFile removes both
     * SALogsJSONFile123.zip and SALogsJSONFile123_REQUEST.dat.
     */
    public static void deletePendingFiles(String fileName) {
        SAContactB2LogUtil.E(TAG, "deletePendingFiles : " + fileName);
        File path = new File(SAContactB2ContactFile.mFilePathForSend);
        if (path.exists() && path.listFiles() != null) {
            for (File name : path.listFiles()) {
                if (name != null && name.exists()) {
                    if (SAContactB2ContactFile.DELETE_ALL_FILES.equals(fileName)) {
                        SAContactB2LogUtil.I(TAG, "deletePendingFile, name : " + name.getAbsolutePath());
                        name.delete();
                        FileDeleteLog.d(TAG, " file deleted 2:" + name.getAbsolutePath());
                    } else {
                        if (name.getAbsolutePath().contains(fileName)) {
                            name.delete();
                            SAContactB2LogUtil.I(TAG, "deletePendingFile, name : " + name.getAbsolutePath());
                            FileDeleteLog.i(TAG, " file deleted 3:" + name.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies the same "all" or contains rule as deletePendingFiles, but to the receive directory.
     */
    public static void deletePendingUploadFiles(String fileName) {
        SAContactB2LogUtil.I(TAG, "deletePendingUploadFiles : " + fileName);
        File path = new File(SAContactB2ContactFile.mFilePathForReceive);
        if (path.exists() && path.listFiles() != null) {
            for (File name : path.listFiles()) {
                if (name != null && name.exists()) {
                    if (SAContactB2ContactFile.DELETE_ALL_FILES.equals(fileName)) {
                        SAContactB2LogUtil.I(TAG, "deletePendingFile, name : " + name.getAbsolutePath());
                        name.delete();
                        FileDeleteLog.i(TAG, " file deleted 4 :" + name.getAbsolutePath());
                    } else {
                        if (name.getAbsolutePath().contains(fileName)) {
                            name.delete();
                            SAContactB2LogUtil.I(TAG, "deletePendingFile, name : " + name.getAbsolutePath());
                        }
                    }
                }
            }
        }
    }
}
