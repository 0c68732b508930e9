/*
 * Records one notification event for a user and package: whether it was sent, a reason string and
 * a long timestamp. The same five fields travel in a fixed order through the Parcelable methods.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationHistory implements Parcelable {

	private int userId;
	private String packageName;
	private boolean isSend;
	private String reason;
    private long timestamp;

	/**
	 * Starts as not sent with an empty reason.
	 */
	public NotificationHistory(int userId, String packageName, long timestamp) {
		this.userId = userId;
		this.packageName = packageName;
		this.isSend = false;
		this.reason = "";
        this.timestamp = timestamp;
	}

	public NotificationHistory(int userId, String packageName,
			boolean isSend, String reason, long timestamp) {
		this.userId = userId;
		this.packageName = packageName;
		this.isSend = isSend;
		this.reason = reason;
        this.timestamp = timestamp;
	}

	protected NotificationHistory(Parcel in) {
        readFromParcel(in);
    }

	public int getUserId() {
		return userId;
	}

	public String getPackageName() {
		return packageName;
	}

	public boolean getIsSend() {
		return isSend;
	}

	public String getReason() {
		return reason;
	}

    public long getTimestamp() {
        return timestamp;
    }

	public String toString() {
		return "{userId: " + userId + ", packageName: " + packageName +
				", isSend: " + isSend + ", reason: " + reason +
                ", timestamp: " + timestamp + "}";
	}

	/**
	 * User id must match exactly, but the package name is compared ignoring case.
	 */
	public boolean isSamePackage(int userId, String packageName) {
		return this.userId == userId && this.packageName.equalsIgnoreCase(packageName);
	}

	@Override
	public int describeContents() {
        return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
        // Order must match readFromParcel: user, package, sent flag, reason, timestamp.
        dest.writeInt(userId);
		dest.writeString(packageName);
		dest.writeByte((byte) (isSend ? 1:0));
        dest.writeString(reason);
        dest.writeLong(timestamp);
	}

    public void readFromParcel(Parcel source) {
        this.userId = source.readInt();
        this.packageName = source.readString();
        // Any nonzero byte reads as true, though writeToParcel only writes 1 or 0.
        this.isSend = source.readByte() != 0;
        this.reason = source.readString();
        this.timestamp = source.readLong();
    }

    public static final Parcelable.Creator<NotificationHistory> CREATOR = new Parcelable.Creator<NotificationHistory>() {
		public NotificationHistory createFromParcel(Parcel source) {
            return new NotificationHistory(source);
        }

		public NotificationHistory[] newArray(int size) {
            return new NotificationHistory[size];
        }
    };
}
