/*
 * Gives a default repository whose lookup methods return null or false without doing any work, so
 * callers receive null lists and strings and must handle them. Backup-file deletion is the one
 * operation that changes anything.
 */
package com.samsung.android.hostmanager.model;

import android.os.RemoteException;

import com.samsung.android.hostmanager.aidl.BackupInfo;
import com.samsung.android.hostmanager.aidl.HistoryInfo;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.log.Log;

import java.io.File;
import java.util.List;

public class IRepository {

    private static final String TAG = "HostManager/IRepository";
    public String restoreAppData (String deviceID,String appPackageName ){ return null; }
    
    public List<BackupInfo> getBackupList (String deviceId) throws RemoteException  { return null; }
    
    public boolean validateMacAddress(String input){ return false; }
    
    public List<HistoryInfo> requestDBQuery (String deviceID, int dbTypeName) { return null; }
    
    public String getIntentFilter(String packageName, String className) { return null; }
    
    /**
     * Only logs the call; no backup list data is removed.
     */
    public void removeBackupAppListData(String hostManagerId, String backupName) {
        Log.i(TAG , "removeBackupAppListData");

    }
    
    /**
     * File.delete returns false for a missing file, a non-empty directory or a refused delete. A
     * null info or a null path throws inside the try, and false is then returned.
     */
    public boolean removeBackupData(String hostManagerId, BackupInfo info){
        boolean isDeleted = false;
        File file;
        try {
        	file= new File(info.getFilePath());
        	isDeleted = file.delete();
        	if(isDeleted){
        	    FileDeleteLog.d(TAG,"removeBackupData, File Deleted Successfully!!"+info.getFilePath());
        	}else {
        	    Log.d(TAG,"File NOT Deleted - Some Problem");
        	}

        } catch (Exception e) {
            e.printStackTrace();
        }
        return isDeleted;
        
    }
}
