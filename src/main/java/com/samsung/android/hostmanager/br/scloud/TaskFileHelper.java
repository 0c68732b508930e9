package com.samsung.android.hostmanager.br.scloud;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.br.BackupRestoreUtils;
import com.samsung.android.hostmanager.log.Log;
import com.samsung.android.hostmanager.manager.WearableDeviceFactory;
import com.samsung.android.hostmanager.status.StatusUtils;
import com.samsung.android.hostmanager.utils.CommonUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * The one file that goes to and comes from the cloud: the local backup folder of the watch type
 * zipped into "<files>/<address>/my_backup.data", and "my_restore.data" unzipped into it. The end
 * is told by the local broadcasts BACKUP_FILE_READY / _FAILURE and RESTORE_FILE_READY / _FAILURE.
 * The work runs on its own thread.
 */
public class TaskFileHelper {
    private static final String TAG = TaskFileHelper.class.getSimpleName();

    private static TaskFileHelper sInstance;

    private TaskFileHelper() {
    }

    public static synchronized TaskFileHelper getInstance() {
        if (sInstance == null) {
            sInstance = new TaskFileHelper();
        }
        return sInstance;
    }

    private static String getFolder(Context context) {
        return FileEncryptionUtils.getEncryptionContext(context).getFilesDir().toString() + File.separator
                + CommonUtils.getAddressPath(context, true);
    }

    private static File getBackupRoot(Context context, String deviceType) {
        return new File(BackupRestoreUtils.getInternalPathForDeviceTypeBackupNew(context) + deviceType);
    }

    private static void send(Context context, String action) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
    }

    public void prepareBackupFile(final Context context) {
        final String deviceType = StatusUtils.getDeviceType(
                WearableDeviceFactory.getInstance().getConnectedDeviceIdByType("Gear"));
        new Thread("THR:BNR:backupFile") {
            @Override
            public void run() {
                File root = getBackupRoot(context, deviceType);
                File out = new File(getFolder(context), "my_backup.data");
                boolean ok = false;
                if (root.isDirectory()) {
                    try (ZipOutputStream zos = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(out)))) {
                        zip(root, "", zos);
                        ok = true;
                    } catch (IOException e) {
                        Log.e(TAG, "prepareBackupFile() " + e);
                    }
                } else {
                    Log.e(TAG, "prepareBackupFile() no backup in " + root);
                }
                send(context, ok ? "com.samsung.android.hostmanager.BACKUP_FILE_READY"
                        : "com.samsung.android.hostmanager.BACKUP_FILE_FAILURE");
            }
        }.start();
    }

    private static void zip(File dir, String prefix, ZipOutputStream zos) throws IOException {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        byte[] buf = new byte[8192];
        for (File child : children) {
            String name = prefix + child.getName();
            if (child.isDirectory()) {
                zos.putNextEntry(new ZipEntry(name + "/"));
                zos.closeEntry();
                zip(child, name + "/", zos);
            } else {
                zos.putNextEntry(new ZipEntry(name));
                try (InputStream in = new BufferedInputStream(new FileInputStream(child))) {
                    int len;
                    while ((len = in.read(buf)) > 0) {
                        zos.write(buf, 0, len);
                    }
                }
                zos.closeEntry();
            }
        }
    }

    public void restoreBackupFile(final Context context, final String deviceType) {
        new Thread("THR:BNR:restoreFile") {
            @Override
            public void run() {
                File in = new File(getFolder(context), "my_restore.data");
                File root = getBackupRoot(context, deviceType);
                boolean ok = false;
                BackupRestoreUtils.recursiveDelete(root, false);
                try (ZipInputStream zis = new ZipInputStream(new BufferedInputStream(new FileInputStream(in)))) {
                    String rootPath = root.getCanonicalPath() + File.separator;
                    byte[] buf = new byte[8192];
                    ZipEntry entry;
                    while ((entry = zis.getNextEntry()) != null) {
                        File dest = new File(root, entry.getName());
                        // An entry may not leave the backup folder.
                        if (!dest.getCanonicalPath().startsWith(rootPath)) {
                            throw new IOException("bad entry " + entry.getName());
                        }
                        if (entry.isDirectory()) {
                            dest.mkdirs();
                            continue;
                        }
                        dest.getParentFile().mkdirs();
                        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(dest))) {
                            int len;
                            while ((len = zis.read(buf)) > 0) {
                                out.write(buf, 0, len);
                            }
                        }
                    }
                    ok = true;
                } catch (IOException e) {
                    Log.e(TAG, "restoreBackupFile() " + e);
                }
                if (!in.delete()) {
                    Log.i(TAG, "restoreBackupFile() " + in + " not deleted");
                }
                send(context, ok ? "com.samsung.android.hostmanager.RESTORE_FILE_READY"
                        : "com.samsung.android.hostmanager.RESTORE_FILE_FAILURE");
            }
        }.start();
    }
}
