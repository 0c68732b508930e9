package com.samsung.android.gearoplugin.esim.android.packagemanager;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.samsung.android.app.watchmanager.plugin.selibrary.pm.PackageInstaller2;
import com.samsung.android.hostmanager.eSimManager.log.EsimLog;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;

/**
 * Installs the carrier apps one after the other without the system's install screen (the app
 * holds the install permission). For each installed app the handler gets 201 with its
 * "packageName" and "package_index", after the last one 202; a failed install stops the run
 * with 317 and an InstallationError.
 */
public class InstallationAsyncTask extends AsyncTask<Void, Void, Void> implements OnstatusReturned {
    private static final String TAG = "tEsim:" + InstallationAsyncTask.class.getSimpleName();
    /** The installer's result code of a successful install. */
    private static final int INSTALL_SUCCEEDED = 1;

    private final Context mContext;
    private final ArrayList<InstallPack> mPacks;
    private Handler mHandler;
    private volatile boolean mExit = false;
    private CountDownLatch mResultLatch;
    private int mLastReturnCode;

    public InstallationAsyncTask(Context context, ArrayList<InstallPack> packs) {
        mContext = context;
        mPacks = packs;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /** Stops after the install that is running. */
    public void exit() {
        mExit = true;
        if (mResultLatch != null) {
            mResultLatch.countDown();
        }
    }

    @Override
    protected Void doInBackground(Void... voids) {
        PackageInstaller2 installer = new PackageInstaller2(mContext);
        installer.SetOnStatusReturned(this);
        for (int i = 0; i < mPacks.size() && !mExit; i++) {
            InstallPack pack = mPacks.get(i);
            EsimLog.d(TAG, "install " + pack.getPackName());
            InstallationUtils.changeFilePermission(pack.getPath(), 0775);
            mResultLatch = new CountDownLatch(1);
            mLastReturnCode = 0;
            try {
                installer.installPackage(pack.getPath(), pack.getInstallerPackage(), pack.getPackName());
                mResultLatch.await();
            } catch (Exception e) {
                EsimLog.e(TAG, "install failed : " + e);
                mLastReturnCode = -1;
            }
            if (mExit) {
                break;
            }
            if (mLastReturnCode != INSTALL_SUCCEEDED) {
                long size = pack.getPath() != null ? new File(pack.getPath()).length() : 0;
                send(Message.obtain(null, 317, new InstallationError(pack.getPackName(), mLastReturnCode, (int) size)));
                return null;
            }
            Bundle data = new Bundle();
            data.putString("packageName", pack.getPackName());
            data.putInt("package_index", i);
            Message msg = Message.obtain(null, 201);
            msg.setData(data);
            send(msg);
        }
        if (!mExit) {
            send(Message.obtain(null, 202));
        }
        return null;
    }

    private void send(Message msg) {
        Handler handler = mHandler;
        if (handler != null) {
            msg.setTarget(handler);
            msg.sendToTarget();
        }
    }

    @Override
    public void packageInstalled(String packageName, int returnCode) {
        EsimLog.d(TAG, "packageInstalled() " + packageName + " returnCode : " + returnCode);
        mLastReturnCode = returnCode;
        if (mResultLatch != null) {
            mResultLatch.countDown();
        }
    }

    @Override
    public void packageUninstalled(String packageName, int returnCode) {
    }
}
