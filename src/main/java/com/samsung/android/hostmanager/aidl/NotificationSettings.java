/*
 * Holds nine on/off notification settings, each with a field default, and moves them across
 * processes as nine single bytes. The parcel order matches the order of the full constructor's
 * parameters, not the field declaration order. Several getters near the end return the same fields
 * as the main getters under other names.
 */
package com.samsung.android.hostmanager.aidl;

import android.os.Parcel;
import android.os.Parcelable;

public class NotificationSettings implements Parcelable {

	/**
	 * Defaults: on, shown only while wearing, auto show details and indicator on; the other five
	 * off.
	 */
	private boolean isOn = true;
	private boolean showOnlyWhileWearing = true;
	private boolean muteConnectedPhone = false;
	private boolean showWhileUsingPhone = false;
	private boolean autoShowDetails = true;
	private boolean notificationIndicator = true;
	private boolean turnOnScreen = false;
	private boolean smartRelay = false;
    private boolean appsInstalledInTheFuture = false;

	/**
	 * Keeps every field default.
	 */
	public NotificationSettings() {}

	/**
	 * Field initializers run first, then readFromParcel overwrites all nine values.
	 */
	protected NotificationSettings(Parcel in) {
        readFromParcel(in);
    }

	/**
	 * Parameter order is the same as the parcel order, not the field declaration order.
	 */
	public NotificationSettings(boolean isOn, boolean showWhileUsingPhone, 
			boolean turnOnScreen, boolean autoShowDetails, boolean notificationIndicator,
			boolean showOnlyWhileWearing, boolean muteConnectedPhone, boolean smartRelay, 
			boolean appsInstalledInTheFuture) {
    	this.isOn = isOn;
    	this.showWhileUsingPhone = showWhileUsingPhone;
    	this.turnOnScreen = turnOnScreen;
		this.autoShowDetails = autoShowDetails;
		this.notificationIndicator = notificationIndicator;
		this.showOnlyWhileWearing = showOnlyWhileWearing;
		this.muteConnectedPhone = muteConnectedPhone;
		this.smartRelay = smartRelay;
		this.appsInstalledInTheFuture = appsInstalledInTheFuture;
	}

	public String toString() {
		return "isOn: " + isOn +
				", showOnlyWhileWearing: " + showOnlyWhileWearing +
				", muteConnectedPhone: " + muteConnectedPhone +
				", showWhileUsingPhone: " + showWhileUsingPhone +
				", autoShowDetails: " + autoShowDetails +
				", notificationIndicator: " + notificationIndicator +
				", turnOnScreen: " + turnOnScreen +
				", smartRelay: " + smartRelay +
				", appsInstalledInTheFuture: " + appsInstalledInTheFuture;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Nine bytes in a fixed order that readFromParcel must follow exactly.
		parcel.writeByte((byte) (isOn ? 1 : 0));
		parcel.writeByte((byte) (showWhileUsingPhone ? 1 : 0));
		parcel.writeByte((byte) (turnOnScreen ? 1 : 0));
		parcel.writeByte((byte) (autoShowDetails ? 1 : 0));
		parcel.writeByte((byte) (notificationIndicator ? 1 : 0));
		parcel.writeByte((byte) (showOnlyWhileWearing ? 1 : 0));
		parcel.writeByte((byte) (muteConnectedPhone ? 1 : 0));
		parcel.writeByte((byte) (smartRelay ? 1 : 0));
		parcel.writeByte((byte) (appsInstalledInTheFuture ? 1 : 0));
	}

	public void readFromParcel(Parcel source) {
		// Only byte 1 reads as true; any other value gives false.
		this.isOn = (source.readByte() == 1);
		this.showWhileUsingPhone = (source.readByte() == 1);
		this.turnOnScreen = (source.readByte() == 1);
		this.autoShowDetails = (source.readByte() == 1);
		this.notificationIndicator = (source.readByte() == 1);
		this.showOnlyWhileWearing = (source.readByte() == 1);
		this.muteConnectedPhone = (source.readByte() == 1);
		this.smartRelay = (source.readByte() == 1);
		this.appsInstalledInTheFuture = (source.readByte() == 1);
	}

	public static final Parcelable.Creator<NotificationSettings> CREATOR = new Parcelable.Creator<NotificationSettings>() {
		public NotificationSettings createFromParcel(Parcel source) {
			return new NotificationSettings(source);
		}

		public NotificationSettings[] newArray(int size) {
			return new NotificationSettings[size];
		}
	};

	public boolean isOn() {
		return isOn;
	}

	public void setOn(boolean isOn) {
		this.isOn = isOn;
	}

	public boolean getAutoShowDetails() {
		return autoShowDetails;
	}

	/**
	 * Setter for the flag that getAutoShowDetails and getDetailByGesture return.
	 */
	public void setAutoShowDatails(boolean autoShowDetails) {
		this.autoShowDetails = autoShowDetails;
	}

	public boolean getTurnOnScreen() {
		return turnOnScreen;
	}

	public void setTurnOnScreen(boolean turnOnScreen) {
		this.turnOnScreen = turnOnScreen;
	}

	public boolean getNotificationIndicator() {
		return notificationIndicator;
	}

	public void setNotificationIndicator(boolean notificationIndicator) {
		this.notificationIndicator = notificationIndicator;
	}

    public boolean getShowWhileUsingPhone() {
        return showWhileUsingPhone;
    }

    public void setShowWhileUsingPhone(boolean showWhileUsingPhone) {
        this.showWhileUsingPhone = showWhileUsingPhone;
    }

	public boolean getShowOnlyWhileWearing() {
		return this.showOnlyWhileWearing;
	}

	public void setShowOnlyWhileWearing(boolean showOnlyWhileWearing) {
		this.showOnlyWhileWearing = showOnlyWhileWearing;
	}

	public boolean getMuteConnectedPhone() {
		return this.muteConnectedPhone;
	}

	public void setMuteConnectedPhone(boolean muteConnectedPhone) {
		this.muteConnectedPhone = muteConnectedPhone;
	}

	public boolean getSmartRelay() {
		return this.smartRelay;
	}

	public void setSmartRelay(boolean smartRelay) {
		this.smartRelay = smartRelay;
	}

    public boolean getAppsInstalledInTheFuture() {
        return this.appsInstalledInTheFuture;
    }

    public void setAppsInstalledInTheFuture(boolean appsInstalledInTheFuture) {
        this.appsInstalledInTheFuture = appsInstalledInTheFuture;
    }

    /**
     * Returns showOnlyWhileWearing, the same value as getShowOnlyWhileWearing.
     */
    public boolean getShowWhileWearingGear() {
        return this.showOnlyWhileWearing;
    }

    /**
     * Returns turnOnScreen, the same value as getTurnOnScreen.
     */
    public boolean getScreenOnoff() {
        return this.turnOnScreen;
    }

    /**
     * Returns autoShowDetails, the same value as getAutoShowDetails.
     */
    public boolean getDetailByGesture() {
        return this.autoShowDetails;
    }

    /**
     * Returns notificationIndicator, the same value as getNotificationIndicator.
     */
    public boolean getIndicationOnoff() {
        return this.notificationIndicator;
    }
}
