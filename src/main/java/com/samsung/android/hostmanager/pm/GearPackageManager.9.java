package com.samsung.android.hostmanager.pm;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;

public class GearPackageManager extends PackageManager {
    private static final  String TAG = "PM:" + GearPackageManager.class.getSimpleName();

    private Context mContext;

    /**
     * Copies the file at tizenPath into the data directory for tizenType and returns the copy's
     * path. It returns null on null or blank required arguments, a missing source, an empty
     * source, or a failed copy. A null or blank tizenFileIndex means no index subfolder is used.
     */
    private String getSavedTizenFilePath(String packageName, String tizenFileIndex, String tizenPath, String tizenType) {
        Log.d(TAG, "getSavedTizenFilePath(" + packageName + ", " + tizenFileIndex + ", " + tizenPath + ", " + tizenType + ")");

        String saveFilePath = null;

        // Treated like an empty index so the trim below cannot throw and the copy goes straight
        // under the type directory.
        if (tizenFileIndex == null)
            tizenFileIndex = "";

        if (packageName == null || tizenPath == null || tizenType == null)
            return saveFilePath;

        packageName = packageName.trim();
        tizenFileIndex = tizenFileIndex.trim();
        tizenPath = tizenPath.trim();
        tizenType = tizenType.trim();

        if (packageName.isEmpty() || tizenPath.isEmpty() || tizenType.isEmpty())
            return saveFilePath;

        // determine if the source file exists
        File tizenFile = new File(tizenPath);
        if (!tizenFile.exists()) {
            Log.d(TAG, "No such file exists: " + tizenPath);
            return saveFilePath;
        }

        String parentDir = null;
        // With index "3" and type "wgt", the directory is the data path for "wgt/3".
        if (tizenFileIndex.isEmpty())
            parentDir = getInternalPathToDataDir(tizenType);
        else
            parentDir = getInternalPathToDataDir(tizenType + File.separator + tizenFileIndex);

        if (parentDir != null) {
            // Determine and/or create the parent directory to copy the given ("wgt" or "tpk") file.
            boolean parentDirExists = true;
            File parentFile = new File(parentDir);
            if (!parentFile.exists()) {
                parentDirExists = parentFile.mkdirs();
                if (!parentDirExists) {
                    Log.d(TAG, "Unable to create directory: " + parentDir);
                }
            }

            if (parentDirExists) {
                parentFile.setReadable(true);
                // Build the target path inside the parent directory for the given ("wgt" or "tpk") file.

                String savedTizenFilePath = parentDir + File.separator + packageName + "_" + tizenFile.getName();

                File savedTizenFile = new File(savedTizenFilePath);
                savedTizenFile.setReadable(true);

                FileInputStream tizenFileInputStream = null;
                FileChannel tizenFileChannel = null;
                FileOutputStream savedTizenFileOutputStream = null;
                FileChannel savedTizenFileChannel = null;
                try {
                    tizenFileInputStream = new FileInputStream(tizenFile);

                    // Opening the output stream creates or truncates the target before the size
                    // check, so an empty source leaves an empty target and null is returned.
                    savedTizenFileOutputStream = new FileOutputStream(savedTizenFile);

                    if (tizenFileInputStream.available() > 0) {
                        tizenFileChannel = tizenFileInputStream.getChannel();
                        savedTizenFileChannel = savedTizenFileOutputStream.getChannel();
                        boolean transferred = false;

                        // Copies the whole source from position 0. Any positive count is taken as
                        // success and makes the method return the path.
                        long count = tizenFileChannel.transferTo(0, tizenFileChannel.size(), savedTizenFileChannel);
                        if (count > 0) {
                            // Successfully transferred the file.
                            transferred = true;
                        }

                        if (transferred) {
                            saveFilePath = savedTizenFilePath;
                            Log.d(TAG, "Tizen file size: " + savedTizenFile.length());
                            Log.d(TAG, "Tizen file saved at: " + saveFilePath);
                        }

                        savedTizenFileOutputStream.flush();
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (NonReadableChannelException e) {
                    e.printStackTrace();
                } catch (NonWritableChannelException e) {
                    e.printStackTrace();
                } catch (ClosedChannelException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    // Closing each stream also closes the channel taken from it; closing an
                    // already closed channel has no effect.
                    if (tizenFileInputStream != null) {
                        try {
                            tizenFileInputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (savedTizenFileOutputStream != null) {
                        try {
                            savedTizenFileOutputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (savedTizenFileChannel != null) {
                        try {
                            savedTizenFileChannel.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    if (tizenFileChannel != null) {
                        try {
                            tizenFileChannel.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        else
            Log.d(TAG, "parentDir is null.");

        return saveFilePath;
    }

    /**
     * Returns the full file path of a file to be retrieved from, or stored in, the data directory.
     * The path depends on the type of file, i.e., whether it's a wgt or tpk file.
     * The parent directory is created if it does not exist yet.
     * @param packageName prefix of the returned file name; "FromGear" if null
     * @param nickname name of the device-specific sub folder; none if null or empty
     * @param fileName name of the wgt/tpk file to which the returned path corresponds
     * @return full file path of the file, or null if it cannot be determined
     */
    @Override
    public String getBackUpFilePath(String packageName, String nickname, String fileName) {
        Log.d(TAG, "getBackUpFilePath(" + packageName + ", " + nickname + ", " + fileName + ")");

        String filePath = null;

        if (nickname == null)
            nickname = "";

        String fileType = null;
        String fileIdentifier = null;

        if (fileName == null) {
            Log.d(TAG, "fileName is null.");
            return filePath;
        }

        // The check is for the bare suffix "wgt", not ".wgt".
        if (fileName.toLowerCase().endsWith("wgt"))
            fileType = "wgt";
        else
            fileType = "tpk";

        fileIdentifier = packageName;
        if (fileIdentifier == null)
            fileIdentifier = "FromGear";

        if (fileIdentifier != null) {
            fileIdentifier = fileIdentifier.trim();
            nickname = nickname.trim();
            if (fileIdentifier.isEmpty() || fileType.isEmpty())
                return filePath;

            String parentDir = null;
            if (nickname.isEmpty())
                parentDir = getInternalPathToDataDir(fileType);
            else
                parentDir = getInternalPathToDataDir(fileType + File.separator + nickname);

            if (parentDir != null) {
                // Determine and/or create the parent directory to copy the given ("wgt" or "tpk") file.
                boolean parentDirExists = true;
                File parentFile = new File(parentDir);
                if (!parentFile.exists()) {
                    parentDirExists = parentFile.mkdirs();
                    if (!parentDirExists) {
                        Log.d(TAG, "Unable to create directory: " + parentDir);
                    }
                }

                if (parentDirExists) {
                    filePath = parentDir + File.separator + fileIdentifier + "_" + fileName;
                }
            }
            else
                Log.d(TAG, "parentDir is null.");
        }

        return filePath;
    }

    /**
     * Returns the full file path of the signature file associated with a 3rd party sap application.
     * @param appId package name of the application for which the signature file path is sought
     * @param nickname device type; only logged
     * @return full file path of the signature file for the given appId (package name),
     *         an empty string if none was saved, or null for wgtOnly apps
     */
    @Override
    public String getSignatureFilePath(String appId, String nickname) {
        Log.d(TAG, "getSignatureFilePath(" + appId + ", " + nickname + ")");

        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
    	// Reads the model name through mContext before the null check on mContext below.
    	String gearName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps",
    					"MODELNAME");

        String signPath = null;
        if(mContext == null)
        	mContext = HMApplication.getAppContext();
        if (mContext != null) {

        	if(appId != null) {

        		appId = appId.trim();

                if(isWgtOnlyApp(appId)) {

                    Log.d(TAG, "Signature file is not applicable for wgtOnly app.");

                } else {

                // Mode 0 is Context.MODE_PRIVATE.
                SharedPreferences bnrPackageInfo = mContext.getSharedPreferences(gearName+"_bnr_installed_wgt_sign_data", 0);

                signPath = bnrPackageInfo.getString(appId+"_sign_path", "empty");
                // "empty" is the marker for no stored path. It is turned into "" so callers can
                // tell a missing entry from a wgtOnly or null appId, which return null.
                if(signPath.equals("empty")) {
                	signPath = "";
                	Log.d(TAG, "App-->" + appId + " was installed via ApplicationManager; no signature file is available.");
                }

                Log.d(TAG, "packageName: " + appId + ", signPath: " + signPath);
                }
        		}
                	if(signPath == null)
                	Log.d(TAG, "Signature file could not be found for app: " + appId);

            } else {
                Log.d(TAG, "HMApplication context is null.");
            }

        return signPath;
    }

    /**
     * Returns the full file path of the wgt file associated with a 3rd party sap application.
     * @param appId package name of the application for which the wgtOnly file path is sought
     * @param nickname device type; only logged
     * @return full file path of the wgt file for the given appId (package name), or null
     */
    @Override
    public String getWgtFilePath(String appId, String nickname) {
        Log.d(TAG, "getWgtFilePath(" + appId + ", " + nickname + ")");

        String deviceId = WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear");
    	String gearName = PrefUtils.getPreferenceWithFilename(mContext, deviceId, "bnr_wearableinfoforsamsungapps",
    					"MODELNAME");

        String wgtPath = null;
        if(mContext == null)
        	mContext = HMApplication.getAppContext();
        if (mContext != null) {

        	if(appId != null) {

        		appId = appId.trim();

                if(isWgtOnlyApp(appId)) {

                    SharedPreferences bnrPackageInfo = mContext.getSharedPreferences(gearName+"_bnr_installed_wgt_sign_data", 0);

                    // No default is given, so an app without a stored wgt path yields null.
                    wgtPath = bnrPackageInfo.getString(appId+"_wgt_path", null);

                    Log.d(TAG, "packageName: " + appId + ", wgtPath: " + wgtPath);
                } else {

                    Log.d(TAG, "wgtOnly file is not applicable for other than wgtOnly app; get it from provider.");
                }

        		}
                	if(wgtPath == null)
                	Log.d(TAG, "wgtOnly file could not be found for app: " + appId);

            } else {
                Log.d(TAG, "HMApplication context is null.");
            }

        return wgtPath;
    }

    /**
     * Updates the file path of a signature file associated with a 3rd party sap application.
     * A previously stored signature file with a different path is deleted.
     * @param appId package name of the application whose signature file path is updated
     * @param nickname device type; only logged
     * @param filePath full file path of the signature to be stored; if null, then:
     *  - the signature file corresponding to the given appId (package name) will be deleted
     *  - the stored path for the given appId will be removed
     * @return true if the path was stored or removed, false otherwise
     */
    private boolean updateSignatureFilePath(String appId, String nickname, String filePath) {
        Log.d(TAG, "updateSignatureFilePath(" + appId + ", " + nickname + ", " + filePath + ")");
        com.samsung.android.hostmanager.pm.log.Log.d(TAG,
                "updateSignatureFilePath(" + appId + ", " + nickname + ", " + filePath + ")");
        String gearName = PrefUtils.getPreferenceWithFilename(mContext, WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"), "bnr_wearableinfoforsamsungapps",
    					"MODELNAME");

        boolean success = false;
        if (mContext == null)
        	mContext = HMApplication.getAppContext();

        if (mContext != null) {

        	if(appId != null) {

                appId = appId.trim();
                if(isWgtOnlyApp(appId)) {

                    Log.d(TAG, "Signature file is not applicable for wgtOnly app.");

                } else {

                SharedPreferences bnrPackageInfo = mContext.getSharedPreferences(gearName+"_bnr_installed_wgt_sign_data", 0);
                // "empty" is returned when no path is stored and is compared against below.
                // Trimming keeps the comparison with the trimmed filePath consistent.
                String deletedPath = bnrPackageInfo.getString(appId+"_sign_path", "empty").trim();
                SharedPreferences.Editor bnrPackageInfoEdit = bnrPackageInfo.edit();

                boolean sigFileExists = false;
                File sigFile = null;
                if (filePath != null) {
                    filePath = filePath.trim();
                    // Delete previous saved sig file at deletedPath if it has a different path than that of filePath:
                    if (!filePath.equals(deletedPath)) {
                        // Get the previously saved sig file at path corresponding to appId
                        sigFile = new File(deletedPath);
                        if (sigFile.exists()) {
                            // Delete the sig file at deletedPath
                            sigFileExists = sigFile.delete();
                            if (!sigFileExists)
                                Log.d(TAG, "Unable to delete previously saved signature file at: " + deletedPath);
                        }
                    }

                    sigFile = new File(filePath);
                    // A path is stored only if the file exists at this moment. Otherwise the key
                    // is removed so no stale path survives.
                    if (sigFile.exists()) {
                        bnrPackageInfoEdit.putString(appId+"_sign_path", filePath);
                        success = true;
                    } else {
                        success = false;
                        Log.d(TAG, "packageName: " + appId + "-->signature file path is invalid.");
                        bnrPackageInfoEdit.remove(appId+"_sign_path");
                    }
                } else {
                    // With a null filePath, the key and the old file are removed only when a path
                    // was stored. The result is true even if deleting the file fails.
                    if (!deletedPath.equals("empty")) {
                        bnrPackageInfoEdit.remove(appId+"_sign_path");
                        // Delete the sig file at deletedPath
                        sigFile = new File(deletedPath);
                        if (sigFile.exists()) {
                            sigFileExists = sigFile.delete();
                            if (!sigFileExists)
                                Log.d(TAG, "Unable to delete signature file at: " + deletedPath);
                        }
                    }
                    success = true;
                }

                // commit writes synchronously, so the change is on disk before the result is
                // returned.
                bnrPackageInfoEdit.commit();
                }

        		}

        } else {
            success = false;
            Log.d(TAG, "HMApplication context is null.");
        }

        return success;
    }
}
