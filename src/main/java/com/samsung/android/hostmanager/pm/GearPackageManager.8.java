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

/**
 * Package queries for the connected "Gear" device. Install state is read from SharedPreferences
 * files named after the device's stored MODELNAME, and mContext falls back to the application
 * context on first use.
 */
public class GearPackageManager extends PackageManager {
    private static final String TAG = "PM:" + GearPackageManager.class.getSimpleName();

    private Context mContext;

    // Zero-pads major and minor to 3 digits and build to 5 digits, then concatenates them.
    @Override
    public String changeWGTVersionFormat(String version) {
        String formattedVersion = null;

        if (version != null) {
            StringBuilder builder = new StringBuilder();

            // Only the first three components are used. Input such as "." splits to an empty array
            // and hits the default case, which returns null.
            String[] versionValues = version.split( "\\." );

            int versionLength = Math.min(versionValues.length, 3);
            switch (versionLength) {
            // Example: "1.2.3" becomes "001" + "002" + "00003" = "00100200003".
            case 3:
                String majorVersion = versionValues[0].trim();
                String minorVersion = versionValues[1].trim();
                String buildVersion = versionValues[2].trim();

                majorVersion = prependZero(majorVersion, 3);
                minorVersion = prependZero(minorVersion, 3);
                buildVersion = prependZero(buildVersion, 5);
                builder.append(majorVersion).append(minorVersion).append(buildVersion);
                break;
            case 2:
                majorVersion = versionValues[0].trim();
                minorVersion = versionValues[1].trim();

                majorVersion = prependZero(majorVersion, 3);
                minorVersion = prependZero(minorVersion, 3);
                builder.append(majorVersion).append(minorVersion);
                break;
            case 1:
                majorVersion = versionValues[0].trim();

                majorVersion = prependZero(majorVersion, 3);
                builder.append(majorVersion);
                break;
            default:
                return formattedVersion;
            }

            formattedVersion = builder.toString();
        }
        
        return formattedVersion;
    }

    /**
     * Pads on the left to at least length digits but never truncates: ("7", 3) gives "007" and
     * ("1234", 3) stays "1234". Null is returned as is.
     */
    private String prependZero(String value, int length) {
        String result = value;
        if (value != null) {
            StringBuilder builder = new StringBuilder();
            int count = length - value.length();
            while (count > 0) {
                builder.append('0');
                count--;
            }
            builder.append(result);
            result = builder.toString();
        }
        return result;
    }

    @Override
    public boolean isWgtOnlyAppInstalled(String deployId) {
        Log.d(TAG, "isWgtOnlyAppInstalled(" + deployId + ")");
        String mEmpty = "empty";
        boolean isWGTOnlyInstalled = false;
        String currentModel = "bnr_wearableinfoforsamsungapps";
        String key = null;

        WearableDeviceFactory factory = WearableDeviceFactory.getInstance();
        String address = factory.getConnectedDeviceIdByType("Gear");

        key = PrefUtils.getPreferenceWithFilename(mContext, address, currentModel, "MODELNAME");

        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            if (deployId != null) {
                // The five per-type files are only consulted for ids that isWgtOnlyApp accepts, so
                // any other id reports false.
                if (isWgtOnlyApp(deployId)) {
                    // Each file is scoped by the model name, so install state is kept separately
                    // for each device model.
                    SharedPreferences clockApp = mContext.getSharedPreferences(key + "_bnr_installed_clock_app", 0);
                    SharedPreferences wappApp = mContext.getSharedPreferences(key + "_bnr_installed_wapp_app", 0);
                    SharedPreferences fontApp = mContext.getSharedPreferences(key + "_bnr_installed_font_app", 0);
                    SharedPreferences ttsApp = mContext.getSharedPreferences(key + "_bnr_installed_tts_app", 0);
                    SharedPreferences imeApp = mContext.getSharedPreferences(key + "_bnr_installed_ime_app", 0);

                    // "empty" is the absence marker, so a stored value that is literally "empty"
                    // also counts as not installed.
                    String clockBpackageName = clockApp.getString(deployId, mEmpty);
                    String wappBpackageName = wappApp.getString(deployId, mEmpty);
                    String fontBpackageName = fontApp.getString(deployId, mEmpty);
                    String ttsBpackageName = ttsApp.getString(deployId, mEmpty);
                    String imeBpackageName = imeApp.getString(deployId, mEmpty);

                    // Being recorded in any one of the five category files is enough to count as
                    // installed.
                    if (!clockBpackageName.equals(mEmpty) || !wappBpackageName.equals(mEmpty)
                            || !fontBpackageName.equals(mEmpty) || !ttsBpackageName.equals(mEmpty)
                            || !imeBpackageName.equals(mEmpty)) {
                        isWGTOnlyInstalled = true;
                    } else {
                        Log.d(TAG, "isWGTOnlyInstalled is not installed " + fontBpackageName);
                    }
                } else {
                    Log.d(TAG, deployId + " is not a wgtOnly app.");
                }
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
        return isWGTOnlyInstalled;
    }

    @Override
    public boolean isWgtOnlyApp(String packageName) {

        Log.d(TAG, "isWgtOnlyApp(" + packageName + ")");
        String listAppId = null;
        boolean result = false;
        String currentModel = "bnr_wearableinfoforsamsungapps";
        String key = null;

        WearableDeviceFactory factory = WearableDeviceFactory.getInstance();
        String address = factory.getConnectedDeviceIdByType("Gear");

        key = PrefUtils.getPreferenceWithFilename(mContext, address, currentModel, "MODELNAME");
        if (mContext == null) {
            mContext = HMApplication.getAppContext();
        }
        if (mContext != null) {
            if (packageName != null) {
                // Trimmed so that surrounding whitespace still matches the stored
                // "<packageName>_appId" key.
                packageName = packageName.trim();
                SharedPreferences BappIdList = mContext.getSharedPreferences(key + "_bnr_installed_wgt_only_app", 0);
                listAppId = BappIdList.getString(packageName + "_appId", "empty");
                Log.d(TAG, "packageName: " + packageName + ", appId: " + listAppId);
                // As in isWgtOnlyAppInstalled, the value "empty" and a missing key are treated
                // alike.
                if (!listAppId.equals("empty")) {
                    result = true;
                } else {
                    result = false;
                }
            } else {
                Log.d(TAG, "packageName is null.");
            }
        } else {
            Log.d(TAG, "HMApplication context is null.");
        }
        Log.d(TAG, "isWgtOnlyApp result(" + result + ")");
        return result;
    }

    // Copies the file into the temp data dir, named after the part following its last '_'.
    @Override
    public String getTemporaryPath(String deployID, String srcPath, String appId) {
        Log.d(TAG, "getTemporaryPath(" + deployID + ", " + srcPath + ", " + appId + ")");
        String tizenFilePath = null;
        // A null deployID becomes empty, which puts the copy directly under "temp" instead of a
        // per-deploy subdirectory.
        if (deployID == null) {
            deployID = "";
        }
        if (srcPath != null) {
            deployID = deployID.trim();
            srcPath = srcPath.trim();
            if (!srcPath.isEmpty()) {
                File srcFile = new File(srcPath);
                if (srcFile.exists()) {
                    String tempPath = null;

                    if (deployID.isEmpty()) {
                        tempPath = getInternalPathToDataDir("temp");
                    } else {
                        tempPath = getInternalPathToDataDir("temp" + File.separator + deployID);
                    }
                    if (tempPath != null) {
                        File tempFile = new File(tempPath);

                        boolean isDirectoryExists = tempFile.exists();
                        if (!isDirectoryExists) {
                            // mkdirs also creates "temp" itself when a deployID subdirectory is
                            // requested.
                            isDirectoryExists = tempFile.mkdirs();
                            if (!isDirectoryExists) {
                                Log.d(TAG, "Unable to create directory: " + tempPath);
                            }
                        }
                        if (isDirectoryExists) {

                            tempFile.setReadable(true);

                            String fileName = srcFile.getName();
                            int position = fileName.lastIndexOf("_");

                            // This requires a '_' that is not the last character. "pkg_app.wgt"
                            // becomes "app.wgt". With no usable '_', appId is used if given,
                            // otherwise the full name.
                            if ((position + 1) > 0 && (position + 1) < fileName.length()) {
                                fileName = fileName.substring(position + 1);
                            } else if (appId != null) {
                                fileName = appId.trim();
                            }
                            String outputPath = tempPath + File.separator + fileName;

                            File destFile = new File(outputPath);

                            destFile.setReadable(true);

                            FileInputStream inputStream = null;
                            FileOutputStream outputStream = null;
                            FileChannel sourceChannel = null;
                            FileChannel destinationChannel = null;
                            try {
                                inputStream = new FileInputStream(srcFile);
                                // Opening the output creates the destination or truncates an
                                // existing one, so repeated calls with the same name overwrite
                                // earlier copies.
                                outputStream = new FileOutputStream(destFile);
                                long size = inputStream.available();
                                // For an empty source nothing is copied and null is returned, but
                                // the truncated destination file is left behind.
                                if (size > 0) {
                                    sourceChannel = inputStream.getChannel();
                                    destinationChannel = outputStream.getChannel();
                                    // The path is returned only if this single transfer moved at
                                    // least one byte.
                                    if (sourceChannel.transferTo(0, sourceChannel.size(), destinationChannel) > 0) {
                                        tizenFilePath = outputPath;
                                        Log.d(TAG, "Tizen file size: " + destFile.length());
                                        Log.d(TAG, "Tizen file saved at: " + tizenFilePath);
                                    }
                                    outputStream.flush();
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
                                // Closing a stream also closes its channel, so the channel closes
                                // below have no further effect when a stream was opened.
                                if (inputStream != null) {
                                    try {
                                        inputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (outputStream != null) {
                                    try {
                                        outputStream.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (destinationChannel != null) {
                                    try {
                                        destinationChannel.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (sourceChannel != null) {
                                    try {
                                        sourceChannel.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        Log.d(TAG, "parentDir is null.");
                    }
                } else {
                    Log.d(TAG, "No such file exists: " + srcPath);
                }
            }
        }
        return tizenFilePath;
    }
}
