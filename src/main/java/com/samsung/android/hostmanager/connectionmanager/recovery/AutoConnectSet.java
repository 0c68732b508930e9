/*
 * Holds the mutable per-device state that the recovery code keeps while it tries to re-establish a
 * link: the GATT object, the auto-connection, remote and found flags, retry counters for GATT,
 * recovery and scan failures, an RSSI checker state, a static address, a status pair and the
 * RecoveryHandler in charge. Every member is a plain getter or setter with no checks or
 * synchronization, so callers set the ranges and must confine an instance to one thread or guard
 * it themselves. ReConnectHandler reads the auto-connection flag to skip new SPP retries while it
 * is set.
 */
package com.samsung.android.hostmanager.connectionmanager.recovery;

import android.bluetooth.BluetoothGatt;

public class AutoConnectSet{
    private BluetoothGatt mBluetoothGatt;
    private boolean mIsAutoConnection;
    private int     mGattObjectTry;
    private boolean mIsRemoteFlag;
    private int     mRSSICheckerState;
    private boolean mIsFoundDevice;
    /**
     * Stays null until setAutoConnector is called.
     */
    private RecoveryHandler mAutoConnector;     // autoconector class..
    private int		mRecoveryTryCnt;
    private int		mBLEScanFailRetryCnt;
    private String mStaticAddress;
    private int		mCurrentStatus;
    private int		mCheckPassed;
    /**
     * Starting value for mGattObjectTry, so a fresh set counts GATT attempts from zero.
     */
    private final static int	RECOVERY_FIRST_CONNECTION_RETRY = 0;

    public AutoConnectSet() {
        mBluetoothGatt = null;
        mIsAutoConnection = false;
        mGattObjectTry = RECOVERY_FIRST_CONNECTION_RETRY;
        mIsRemoteFlag = false;
        mRSSICheckerState = 0;
        mIsFoundDevice = false;
        mAutoConnector = null;
        mRecoveryTryCnt = 0;
        mBLEScanFailRetryCnt = 0;
        mStaticAddress = null;
        // The status pair starts at -1, unlike the counters, which start at 0; reading back -1
        // means the setter has not run, unless a caller stored -1 itself.
        mCurrentStatus = -1;
        mCheckPassed = -1;
    }

    public BluetoothGatt getBluetoothGatt() {
        return mBluetoothGatt;
    }

    public void setBluetoothGatt(BluetoothGatt btGatt) {
        mBluetoothGatt = btGatt;
    }

    public boolean getAutoConnectionFlag() {
        return mIsAutoConnection;
    }

    public void setAutoConnectionFlag(boolean isAutoConnection) {
        mIsAutoConnection = isAutoConnection;
    }

    public int getGattObjectTryCnt() {
        return mGattObjectTry;
    }

    public void setGattObjectTryCnt(int gattTry) {
        mGattObjectTry = gattTry;
    }

    public int getRecoveryTryCnt() {
        return mRecoveryTryCnt;
    }

    public void setRecoveryTryCnt(int cnt) {
        mRecoveryTryCnt = cnt;
    }


    public int getBLEScanFailRetryCnt () {
        return this.mBLEScanFailRetryCnt;
    }

    public void setBLEScanFailRetryCnt(int cnt) {
        mBLEScanFailRetryCnt = cnt;
    }

    public boolean getRemoteFlag() {
        return mIsRemoteFlag;
    }

    public void setRemoteFlag(boolean remoteFlag) {
        mIsRemoteFlag = remoteFlag;
    }

    public int getRSSICheckerState() {
        return mRSSICheckerState;
    }
    public void setRSSICheckerState(int state) {
        mRSSICheckerState = state;
    }
    public String getStaticAddress() {
        return mStaticAddress;
    }

    public void setStaticAddress(String addr) {
        this.mStaticAddress = addr;
    }

    public RecoveryHandler getAutoConnector() {
        return mAutoConnector;
    }

    public void setAutoConnector(RecoveryHandler autoConnector) {
        this.mAutoConnector = autoConnector;
    }

    public void setIsFoundDevice(boolean found) {
        mIsFoundDevice = found;
    }

    public boolean isFoundDevice() {
        return mIsFoundDevice;
    }

    public int getCheckPassed() {
        return mCheckPassed;
    }

    public void setCheckPassed(int checkpassed) {
        this.mCheckPassed = checkpassed;
    }

    public int getCurrentStatus(){
        return mCurrentStatus;
    }

    public void setCurrentStatus(int stat) {
        this.mCurrentStatus = stat;
    }
}
