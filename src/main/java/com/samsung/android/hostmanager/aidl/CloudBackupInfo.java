/*
 * Describes either one cloud backup (ids, hash, path, size, time, gear model, version strings,
 * reinstall count, source device) or an error result, and moves it across Android IPC as a
 * Parcelable. Instances come from the metadata constructor, which splits a combined version
 * string, from the error constructor, from the copy constructor, or from a Parcel via CREATOR.
 * getFileForRestore scans a list and uses isHMVersionValid to pick the newest entry whose model
 * and version match. writeToParcel and the Parcel constructor share one fixed order of all
 * fourteen fields.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

import com.samsung.android.uhm.framework.appregistry.Log;

import java.util.ArrayList;
import java.util.Date;

public class CloudBackupInfo implements Parcelable {
	private static final String TAG = "CloudBackupInfo";

	private String deviceModel = null;
	private String deviceName = null;
	private String deviceId = null;
	private String id = null;
	private String hash = null;
	private String path = null;
	private long size = -1;
	private String gearModel = null;
	private String gearVersion = null;
    private String hmVersion  = null;
	private long time = -1;
	/**
	 * Stays 0 in the metadata constructor when the version string has no third part or that part
	 * fails to parse.
	 */
	private int reinstallApps = 0;
    private String errorMessage = null;
    /**
     * Zero means no error; toString uses it to choose between printing backup details and printing
     * the error.
     */
    private int errorCode = 0;

	public static final Parcelable.Creator<CloudBackupInfo> CREATOR = new Parcelable.Creator<CloudBackupInfo>() {
		public CloudBackupInfo createFromParcel(Parcel in) {
			return new CloudBackupInfo(in);
		}

		public CloudBackupInfo[] newArray(int size) {
			return new CloudBackupInfo[size];
        }
    };

    /**
     * Reads in exactly the order writeToParcel writes; errorMessage and errorCode come before
     * reinstallApps in both.
     */
    private CloudBackupInfo(Parcel in) {
        deviceModel = in.readString();
        deviceName = in.readString();
        deviceId = in.readString();
        id = in.readString();
        hash = in.readString();
        path = in.readString();
        size = in.readLong();
        gearModel = in.readString();
        gearVersion = in.readString();
        hmVersion = in.readString();
        time = in.readLong();
        errorMessage = in.readString();
        errorCode = in.readInt();
        reinstallApps = in.readInt();
    }

    /**
     * Copies each of the fourteen fields; getFileForRestore returns such a copy rather than the
     * list's own element.
     */
    public CloudBackupInfo(CloudBackupInfo old) {
        this.id  = old.id;
        this.hash  = old.hash;
        this.path  = old.path;
        this.size  = old.size;
        this.time  = old.time;
        this.gearModel  = old.gearModel;
        this.gearVersion  = old.gearVersion;
        this.hmVersion  = old.hmVersion;
        this.deviceModel  = old.deviceModel;
        this.deviceName  = old.deviceName;
        this.deviceId  = old.deviceId;
        this.errorMessage  = old.errorMessage;
        this.errorCode  = old.errorCode;
        this.reinstallApps  = old.reinstallApps;
    }

    /**
     * Builds an error result: size and time become 0 rather than the -1 field defaults, and every
     * field other than the message and code is null or 0.
     */
    public CloudBackupInfo(String errorMessage, int code) {
        this.id  = null;
        this.hash  = null;
        this.path  = null;
        this.size  = 0;
        this.time  = 0;
        this.gearModel  = null;
        this.gearVersion  = null;
        this.hmVersion  = null;
        this.deviceModel  = null;
        this.deviceName  = null;
        this.deviceId  = null;
        this.errorMessage = errorMessage;
        this.errorCode = code;
        this.reinstallApps = 0;
    }

    public CloudBackupInfo(String id, String hash, String path, long size, long time, String gearModel, String version) {
        this.id = id;
        this.hash = hash;
        this.path = path;
        this.size = size;
        this.time = time;
        this.gearModel = gearModel;

        // These locals shadow the fields of the same name and are copied into them only at the
        // end, so a version string that matches neither split leaves both version fields null.
        String hmVersion = null;
        String gearVersion = null;
        String reinstallApps = null;

        // version is "hmVersion%gearVersion" or "hmVersion%gearVersion%reinstallApps"
        if (version != null && !version.isEmpty()) {
            // Example: "1.2.3%4.5%2" gives hmVersion 1.2.3, gearVersion 4.5 and reinstallApps 2;
            // "1.2.3%4.5" leaves reinstallApps at 0; a version with one part, or more than three,
            // sets nothing.
            String [] versionElements = version.split("%");
            if (versionElements.length == 2) {
                hmVersion = versionElements[0];
                gearVersion = versionElements[1];
            } else if (versionElements.length == 3) {
                hmVersion = versionElements[0];
                gearVersion = versionElements[1];
                reinstallApps = versionElements[2];
            }
        }

        if (reinstallApps != null) {
            try {
                this.reinstallApps = Integer.parseInt(reinstallApps);
            } catch (NumberFormatException ex) {
                // A non-numeric third part is only printed as a stack trace, and reinstallApps
                // keeps its default of 0.
                ex.printStackTrace();
            }
        }

        this.gearVersion = gearVersion;
        this.hmVersion = hmVersion;
        this.errorMessage = null;
        this.errorCode = 0;
	}

    /**
     * Returns this so the call can be chained after a constructor.
     */
    public CloudBackupInfo setDeviceParams(String deviceModel, String deviceName, String deviceId) {
        this.deviceModel = deviceModel;
        this.deviceName = deviceName;
        this.deviceId = deviceId;
		return this;
	}

	public String getId() {
		return id;
	}

	public String getHash() {
		return hash;
	}

	public String getPath() {
		return path;
	}

	public long getSize() {
		return size;
	}

	public String getGearModel() {
		return gearModel;
	}

    public String getGearVersion() {
        return gearVersion;
    }

    public String getHmVersion() {
        return hmVersion;
    }

	public long getTime() {
		return time;
	}

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public int getErrorCode() { return errorCode; }

	public int getReinstallAppsCount() {
        return reinstallApps;
    }

    public void setReinstallAppsCount(int reinstallAppsCount) {
        reinstallApps = reinstallAppsCount;
    }

    /**
     * Returns null if the list, model or version argument is null, or if no entry matches. Among
     * entries whose gear model equals gearModel and whose stored version passes
     * isHMVersionValid(hmVersion), it keeps the one with the largest time; because the test is a
     * strict <, the first of several equal times wins.
     */
    public static CloudBackupInfo getFileForRestore(ArrayList<CloudBackupInfo> backupInfo, String gearModel,
                                                    String hmVersion) {
        Log.i(TAG, "backupInfo: " + backupInfo + "gearModel: " + gearModel + "hmVersion: " + hmVersion);
        if(backupInfo != null && gearModel != null && hmVersion != null) {
            CloudBackupInfo cloudFile = null;

            // pick the newest matching backup
            for (CloudBackupInfo info : backupInfo) {
                if (info.getGearModel() != null && info.getGearModel().equals(gearModel) &&
                    info.isHMVersionValid(hmVersion)) {
                    if(cloudFile == null || cloudFile.getTime() < info.getTime()) {
                        cloudFile = new CloudBackupInfo(info);
                    }
                }
            }

            Log.i(TAG, "CloudBackupInfo: " + cloudFile);
            return cloudFile;
        }
        return null;
    }

    /**
     * Checks the argument against this object's stored hmVersion. Both must split on dots into the
     * same number of parts, at least two. In each, the last part first loses a trailing _ENG or
     * _USR and then a trailing N. Example: argument 1.2.10_ENG against stored 1.2.9N compares 1
     * with 1, 2 with 2 and 10 with 9, and returns true.
     */
    public boolean isHMVersionValid(String currentHMVersion) {
        if (currentHMVersion != null && this.hmVersion != null) {
            String [] cloudHMVersionNums = currentHMVersion.split("\\.");
            int cloudHmVersionNumsLen  = cloudHMVersionNums.length;
            if(cloudHmVersionNumsLen <= 1) {
                return false;
            }
            int cloudPatchLabelIndex = cloudHmVersionNumsLen - 1;
            // _ENG and _USR are both four characters long, hence the fixed length - 4.
            if(cloudHMVersionNums[cloudPatchLabelIndex].endsWith("_ENG") || cloudHMVersionNums[cloudPatchLabelIndex].endsWith("_USR")) {
                cloudHMVersionNums[cloudPatchLabelIndex] = cloudHMVersionNums[cloudPatchLabelIndex].substring(0,cloudHMVersionNums[cloudPatchLabelIndex].length() - 4);
            }

            // N is stripped after the suffix, so a last part of 9N_ENG becomes 9.
            if(cloudHMVersionNums[cloudPatchLabelIndex].endsWith("N")) {
                cloudHMVersionNums[cloudPatchLabelIndex] = cloudHMVersionNums[cloudPatchLabelIndex].substring(0,cloudHMVersionNums[cloudPatchLabelIndex].length() - 1);
            }

            String [] deviceHMVersionNums = this.hmVersion.split("\\.");
            int deviceHmVersionNumsLen = deviceHMVersionNums.length;
            // Different part counts never match, e.g. 1.2 against 1.2.3 returns false.
            if(deviceHmVersionNumsLen != cloudHmVersionNumsLen) {
                return false;
            }
            int deviceHmPatchLabelIndex = deviceHmVersionNumsLen - 1;
            if(deviceHMVersionNums[deviceHmPatchLabelIndex].endsWith("_ENG") || deviceHMVersionNums[deviceHmPatchLabelIndex].endsWith("_USR")) {
                deviceHMVersionNums[deviceHmPatchLabelIndex] = deviceHMVersionNums[deviceHmPatchLabelIndex].substring(0,deviceHMVersionNums[deviceHmPatchLabelIndex].length() - 4);
            }

            if(deviceHMVersionNums[deviceHmPatchLabelIndex].endsWith("N")) {
                deviceHMVersionNums[deviceHmPatchLabelIndex] = deviceHMVersionNums[deviceHmPatchLabelIndex].substring(0,deviceHMVersionNums[deviceHmPatchLabelIndex].length() - 1);
            }

            // Compares part by part with no early true: a larger earlier part does not excuse a
            // smaller later one, so argument 2.0.5 against stored 1.3.0 returns false at the
            // second part.
            for (int i = 0; i < deviceHmVersionNumsLen; ++i) {
                long cloudHmVerNum = 0;
                long deviceHmVerNum = 0;
                try {
                    cloudHmVerNum = Long.parseLong(cloudHMVersionNums[i]);
                    deviceHmVerNum = Long.parseLong(deviceHMVersionNums[i]);
                } catch (NumberFormatException e) {
                    return  false;
                }
                if(cloudHmVerNum < deviceHmVerNum) {
                    return false;
                }
            }

            return true;
        }
        return false;
    }

    @Override
	public String toString() {
        StringBuilder sb = new StringBuilder();
        // A non-zero errorCode prints only the message and code; otherwise time is passed to
        // java.util.Date as epoch milliseconds for display.
        if(errorCode == 0) {
            Date dtime = new Date(time);
            sb.append("[" + size + " " + gearModel + " " + hmVersion + " " + deviceModel + " " + deviceId + " " + dtime.toString() + "]");
        } else {
            sb.append("[" + errorMessage + " " + errorCode + "]");
        }
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
        // This order is the parcel wire format and must match the Parcel constructor; a new field
        // has to be added at the same position in both.
        out.writeString(deviceModel);
        out.writeString(deviceName);
        out.writeString(deviceId);
		out.writeString(id);
		out.writeString(hash);
		out.writeString(path);
		out.writeLong(size);
		out.writeString(gearModel);
        out.writeString(gearVersion);
        out.writeString(hmVersion);
		out.writeLong(time);
        out.writeString(errorMessage);
        out.writeInt(errorCode);
        out.writeInt(reinstallApps);
	}
}
