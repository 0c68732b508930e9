package com.samsung.accessory.saproviders.sagearseinterface.common.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteCallbackList;
import android.os.RemoteException;
import android.util.Pair;

import com.samsung.accessory.saproviders.sagearseinterface.common.internal.Util;
import com.samsung.accessory.saproviders.sagearseinterface.sapterminal.JsonDataFormat;
import com.samsung.accessory.saproviders.sagearseinterface.sapterminal.SapTransceiver;

import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.NoSuchElementException;

/**
 * The secure element interface that client apps bind. Readers, sessions and channels live in the
 * watch: each call goes to it as one JSON request through SapTransceiver, and its reply is the
 * call's result. A call that fails reports the exception the client should raise through its
 * GearSeIfError argument.
 */
public class GearSeIfService extends Service {
    private static final String TAG = "GearSEIF_Service";
    /** The newest client interface version this service serves. */
    private static final int COMPATIBLE_VERSION = 1;

    private final RemoteCallbackList<ISapConnectionCallback> mCallbacks = new RemoteCallbackList<ISapConnectionCallback>();
    private SapTransceiver mTransceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        mTransceiver = new SapTransceiver(this, new SapTransceiver.CallBack() {
            @Override
            public void sapConnected(boolean isConnected) {
                for (int i = mCallbacks.beginBroadcast() - 1; i >= 0; i--) {
                    try {
                        mCallbacks.getBroadcastItem(i).sapServiceConnected(isConnected);
                    } catch (RemoteException e) {
                        Util.Log.e(TAG, "sapServiceConnected : " + e);
                    }
                }
                mCallbacks.finishBroadcast();
            }
        });
    }

    @Override
    public void onDestroy() {
        mTransceiver.disconnectSap();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private byte[] exchange(byte[] request) throws IOException {
        try {
            return mTransceiver.transmit(request);
        } catch (InterruptedException e) {
            throw new IOException(e.toString());
        }
    }

    /** The hashes of the calling package's signing certificates, which the watch checks access by. */
    private ArrayList<byte[]> certHashes(String pkgName) {
        ArrayList<byte[]> hashes = new ArrayList<byte[]>();
        String[] callerPackages = getPackageManager().getPackagesForUid(Binder.getCallingUid());
        if (callerPackages == null || !Arrays.asList(callerPackages).contains(pkgName)) {
            throw new SecurityException(pkgName + " is not a package of the caller");
        }
        try {
            for (Signature signature : getPackageManager().getPackageInfo(pkgName, PackageManager.GET_SIGNATURES).signatures) {
                hashes.add(MessageDigest.getInstance("SHA-1").digest(signature.toByteArray()));
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            throw new SecurityException(e.toString());
        }
        return hashes;
    }

    private final IGearSeIfService.Stub mBinder = new IGearSeIfService.Stub() {
        @Override
        public String[] getReaders() {
            try {
                return JsonDataFormat.responseGetResders(exchange(JsonDataFormat.requestGetReaders())).toArray(new String[0]);
            } catch (IOException e) {
                Util.Log.e(TAG, "getReaders : " + e);
                return new String[0];
            }
        }

        @Override
        public IGearSeIfServiceReader getReader(String readerName, GearSeIfError outError) {
            return new Reader(readerName);
        }

        @Override
        public boolean isSapConnected() {
            return mTransceiver.isSapConnected();
        }

        @Override
        public boolean registerCallback(ISapConnectionCallback callback) {
            return mCallbacks.register(callback);
        }

        @Override
        public void connectSap() {
            mTransceiver.connectSap();
        }

        @Override
        public boolean isCompatible(int compat, GearSeIfError outError) {
            if (compat > COMPATIBLE_VERSION) {
                outError.set(UnsupportedOperationException.class, "version " + compat + " is newer than " + COMPATIBLE_VERSION);
                return false;
            }
            return true;
        }
    };

    private class Reader extends IGearSeIfServiceReader.Stub {
        private final String mName;
        private final ArrayList<Session> mSessions = new ArrayList<Session>();

        Reader(String name) {
            mName = name;
        }

        @Override
        public boolean isSecureElementPresent() throws RemoteException {
            return Arrays.asList(mBinder.getReaders()).contains(mName);
        }

        @Override
        public synchronized IGearSeIfServiceSession openSession(GearSeIfError outError) {
            Session session = new Session(mName);
            mSessions.add(session);
            return session;
        }

        @Override
        public synchronized void closeSessions(GearSeIfError outError) {
            for (Session session : mSessions) {
                session.close(outError);
            }
            mSessions.clear();
        }
    }

    private class Session extends IGearSeIfServiceSession.Stub {
        private final String mReader;
        /** The numbers the watch gave the channels opened in this session. */
        private final ArrayList<Integer> mChannels = new ArrayList<Integer>();
        private boolean mClosed = false;

        Session(String reader) {
            mReader = reader;
        }

        @Override
        public byte[] getAtr() {
            try {
                return JsonDataFormat.responseGetAtr(exchange(JsonDataFormat.requestGetAtr(mReader)));
            } catch (IOException e) {
                Util.Log.e(TAG, "getAtr : " + e);
                return null;
            }
        }

        @Override
        public synchronized void close(GearSeIfError error) {
            closeChannels(error);
            mClosed = true;
        }

        @Override
        public synchronized void closeChannels(GearSeIfError error) {
            for (int channel : mChannels) {
                try {
                    JsonDataFormat.responseCloseChannel(exchange(JsonDataFormat.requestCloseChannel(mReader, channel)));
                } catch (IOException e) {
                    error.set(e.getClass(), e.getMessage());
                }
            }
            mChannels.clear();
        }

        @Override
        public boolean isClosed() {
            return mClosed;
        }

        @Override
        public IGearSeIfServiceChannel openBasicChannel(byte[] aid, byte p2, String pkgName, IGearSeIfServiceCallback callback, GearSeIfError error) {
            return openChannel(true, aid, p2, pkgName, error);
        }

        @Override
        public IGearSeIfServiceChannel openLogicalChannel(byte[] aid, byte p2, String pkgName, IGearSeIfServiceCallback callback, GearSeIfError error) {
            return openChannel(false, aid, p2, pkgName, error);
        }

        private synchronized IGearSeIfServiceChannel openChannel(boolean basic, byte[] aid, byte p2, String pkgName, GearSeIfError error) {
            try {
                Pair<Integer, byte[]> opened = JsonDataFormat.responseOpenChannel(
                        exchange(JsonDataFormat.requestOpenChannel(mReader, basic, aid, p2, certHashes(pkgName))));
                final int channel = opened.first;
                mChannels.add(channel);
                return new IGearSeIfServiceChannel.Stub() {
                    @Override
                    public byte[] transmit(byte[] command, GearSeIfError outError) {
                        try {
                            return JsonDataFormat.responseTransmit(exchange(JsonDataFormat.requestTransmit(mReader, channel, command)));
                        } catch (IOException e) {
                            outError.set(e.getClass(), e.getMessage());
                            return null;
                        }
                    }
                };
            } catch (IOException | SecurityException | NoSuchElementException e) {
                error.set(e.getClass(), e.getMessage());
                return null;
            }
        }
    }
}
