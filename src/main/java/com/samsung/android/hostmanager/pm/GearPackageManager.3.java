package com.samsung.android.hostmanager.pm;
import android.content.Context;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Log;

import com.samsung.android.app.watchmanager.plugin.libfactory.pm.PackageInstallerFactory;
import com.samsung.android.app.watchmanager.plugin.libinterface.pm.OnstatusReturned;
import com.samsung.android.app.watchmanager.plugin.libinterface.pm.PackageInstallerInterface;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.hostmanager.utils.PrefUtils;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.channels.ClosedChannelException;
import java.nio.channels.FileChannel;
import java.nio.channels.NonReadableChannelException;
import java.nio.channels.NonWritableChannelException;

public class GearPackageManager extends PackageManager {
    private static final String TAG = "PM:" + GearPackageManager.class.getSimpleName();

    private Context mContext;
    private String mDeviceId = null;

    /**
     * Installs a downloaded companion APK when resultValue is true; when it is false the download
     * is reported as failed through the notification.
     */
    @Override
    public void installCompannionAPK(final String filePath, boolean resultValue, final String appName, final String mPackageName) {

        final File file = new File(filePath);
        // Sets permissions on the APK before either install path reads it.
        CommonUtils.changeFilePermission(filePath, 0775);
        try {
            final PackageInstallerInterface mController = PackageInstallerFactory.get(mContext);
            if (resultValue) {
                try {
                    Log.d(TAG, "installCompannionAPK : start install...");

                    if (CommonUtils.isSamsungDevice()) {
                        Log.d(TAG, "installCompannionAPK : isSamsungDevice, so Call installPackage");
                        Thread installThread = new Thread("THR:GearPM") {

                            @Override
                            public void run() {
                                // The listener is set before installPackage so the result callback
                                // has a receiver.
                                mController.SetOnStatusReturned(new OnstatusReturned() {

                                    @Override
                                    public void packageInstalled(String packagename, int returnCode) {
                                        Log.d(TAG, "installCompannionAPK : packageInstalled - " + returnCode);
                                        // Success requires both the expected package name and
                                        // return code 1; any other result is reported as a
                                        // failure. The APK file is deleted in both cases.
                                        if (mPackageName.equals(packagename) && returnCode == 1) {
                                            setNotificationForApkInstallResult(appName, true);
                                        } else {
                                            setNotificationForApkInstallResult(appName, false);
                                        }
                                        if (file.exists()) {
                                            file.delete();
                                        }
                                    }

                                    @Override
                                    public void packageUninstalled(String packageName, int returnCode) {
                                        if (returnCode == 1) {
                                            Log.d(TAG, "Companion apk uninstalled.");
                                        } else {
                                            Log.d(TAG, "Companion apk uninstalled failed.");
                                        }
                                    }
                                });
                                try {
                                    mController.installPackage(filePath, HMApplication.getAppContext().getPackageName(), mPackageName);
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                }
                            }
                        };
                        installThread.start();
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Log.d(TAG, "installCompannionAPK : isnonSamsungDevice, so Start installProviderApk");
                        // With unknown sources disabled the user is prompted and the method
                        // returns without installing or recording anything.
                        if (!checkUnknownSourceInDevice(mContext)) {
                            Log.d(TAG, "installCompannionAPK : unknown source is disabled. shown alarm pop up.");
                            shownUnknownSourcePopupForApk(filePath, mPackageName, appName);
                            return;
                        }
                        installProviderApk(filePath);
                        // Stores the package and app name in the preference file for mDeviceId
                        // after the provider install is started.
                        PrefUtils.setPreferenceWithFilename(HMApplication.getAppContext(), mDeviceId,
                                "tempFileForGearCompanionApp", mPackageName, appName);
                    }
                    Log.d(TAG, "installCompannionAPK : end install...resultValue is " + resultValue);
                } catch (Exception e) {
                    Log.d(TAG, "installCompannionAPK :  install exception "+e);
                    e.printStackTrace();
                }
            } else {
                Log.d(TAG, "installCompannionAPK :  download failed ");
                setNotificationForApkInstallResult(appName, resultValue);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the content at fileUri into the app data directory under tizen, or under
     * tizen/deviceType when deviceType is given. Returns the saved path, or null when the inputs
     * are invalid, the directory cannot be used or nothing was copied.
     */
    private String getSavedTizenFilePath(String packageName, String deviceType, Uri fileUri, String tizen) {

        Log.d(TAG, "getSavedTizenFilePath(" + packageName +
                ", " + deviceType +
                ", " + fileUri.getPath() +
                ", " + tizen + ")");
        
		String consumerPackageName = null;
		String appId = null;

        // A null deviceType is treated as "no device subdirectory" so the later trim and isEmpty
        // calls cannot throw.
        if (deviceType == null) {
            deviceType = "";
        }

        String savedFileName = null;
        ParcelFileDescriptor pfd = null;
        try {
            pfd = mContext.getContentResolver().openFileDescriptor(fileUri, "r");
            FileDescriptor fd = pfd.getFileDescriptor();
            String fileName = getFileNameFromUri(fileUri);
            if (fileName == null) {
                Log.d(TAG, "fileName is null.");

                // Used when the URI yields no name, giving "tempfileName<current millis>.wgt" so
                // repeated calls get distinct names.
                long timestamp = System.currentTimeMillis();
                String timestampStr = String.valueOf(timestamp);
                fileName = "tempfileName" + timestampStr + ".wgt";
            }

			try {
				// Any failure here, including a shorter array than the four indices read, is
				// caught and logged and does not stop the copy.
				String[] aRequestIdList = createRequestIdInfo();
				if (aRequestIdList != null) {
					consumerPackageName = aRequestIdList[0];
					appId = aRequestIdList[1];
					String appVersion = aRequestIdList[2];
					String requestId = aRequestIdList[3];
					Log.d(TAG, "handleWappsInstallResultResponse() : consumerPackageName = " + consumerPackageName
							+ ", appId = " + appId
							+ ", appVersion = " + appVersion 
							+ ", requestId = " + requestId);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (appId == null && consumerPackageName != null) {
				Log.d(TAG, "appId not present in config.xml, so creating custom appId.");
				appId = "http://yourdomain/" + consumerPackageName;
			}

            if (packageName != null && fd != null && tizen != null) {
                // Trimming comes before the emptiness checks, so a whitespace-only packageName or
                // deviceType counts as empty.
                packageName = packageName.trim();
                deviceType = deviceType.trim();
                if (!packageName.isEmpty() && fd.valid() && !tizen.isEmpty()) {
                    String parentDir = null;
                    if (deviceType.isEmpty()) {
                        parentDir = getInternalPathToDataDir(tizen);
                    } else {
                        parentDir = getInternalPathToDataDir(tizen + File.separator + deviceType);
                        String baseDir = getInternalPathToDataDir(tizen);
                        // deviceType comes from the caller and may hold ".." or separators. The
                        // resolved subdirectory is accepted only when it lies under the base tizen
                        // directory; otherwise parentDir is cleared and nothing is written.
                        if (parentDir != null
                                && (baseDir == null || !isInsideDirectory(new File(baseDir), new File(parentDir)))) {
                            Log.d(TAG, "Invalid directory for device type: " + deviceType);
                            parentDir = null;
                        }
                    }
                    if (parentDir != null) {
                        File parent = new File(parentDir);
                        boolean dirAvailable = parent.exists();
                        if (!dirAvailable) {
                            dirAvailable = parent.mkdirs();
                            if (!dirAvailable) {
                                Log.d(TAG, "Unable to create directory: " + parentDir);
                            }
                        }
                        if (dirAvailable) {
                            parent.setReadable(true);
                            String destinationPath = parentDir + File.separator + packageName + "_" + fileName;
                            File destination = new File(destinationPath);
                            FileInputStream fis = null;
                            FileOutputStream fos = null;
                            FileChannel src = null;
                            FileChannel dst = null;
                            try {
                                // packageName and the URI file name are joined into the path, so
                                // this check runs before any output stream is opened. Example:
                                // parentDir "/d/tizen/w", packageName "abc", fileName "x.wgt"
                                // gives "/d/tizen/w/abc_x.wgt".
                                if (!isInsideDirectory(parent, destination)) {
                                    throw new IOException("Invalid destination path: " + destinationPath);
                                }
                                destination.setReadable(true);
                                fis = new FileInputStream(fd);
                                fos = new FileOutputStream(destination);
                                if (fis != null && fis.available() > 0) {
                                    src = fis.getChannel();
                                    dst = fos.getChannel();
                                    // savedFileName is set only when at least one byte was
                                    // transferred. An empty source, where available() is 0, leaves
                                    // it null.
                                    if (src.transferTo(0, src.size(), dst) > 0) {
                                        savedFileName = destinationPath;
                                        if (savedFileName != null) {
                                            Log.d(TAG, "Tizen file size: " + destination.length());
                                            Log.d(TAG, "Tizen file saved at: " + savedFileName);
                                        }
                                    }
                                    fos.flush();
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
                                if (dst != null) {
                                    try {
                                        dst.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                if (src != null) {
                                    try {
                                        src.close();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    } else {
                        Log.d(TAG, "parentDir is null.");
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            // The descriptor is closed last because fis reads from the descriptor it holds.
            if (pfd != null) {
                try {
                    pfd.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return savedFileName;
    }

    /**
     * Canonical paths resolve "..", "." and symbolic links, so the check compares real locations.
     * The trailing separator keeps a sibling with a shared prefix out: "/d/tizen2/a" is not inside
     * "/d/tizen". If either path cannot be resolved the answer is false, which callers treat as
     * rejection.
     */
    private static boolean isInsideDirectory(File parent, File child) {
        try {
            String parentPath = parent.getCanonicalPath();
            String childPath = child.getCanonicalPath();
            return childPath.startsWith(parentPath.endsWith(File.separator) ? parentPath : parentPath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
