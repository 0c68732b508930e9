// Stand-in for the accessory SDK, which is not in the tree. It plays the link to a watch.
package com.samsung.android.sdk.accessoryfiletransfer;

import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.WatchLink;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Files between an agent and the watch. send() copies the file to the watch's side (read back
 * with FileLink.pollSentFile); a file the watch offers (FileLink.offerFile) reaches
 * onTransferRequested, and receive() copies it to the path the phone names. Events come on the
 * main looper.
 */
public class SAFileTransfer {
    // Result codes as the phone's code reads them.
    private static final int ERROR_NONE = 0;
    private static final int ERROR_FILE_IO = 2;
    private static final int ERROR_PEER_AGENT_NO_RESPONSE = 4;

    public interface EventListener {
        void onProgressChanged(int id, int progress);

        void onTransferCompleted(int id, String fileName, int errorCode);

        void onTransferRequested(int id, String fileName);

        void onCancelAllCompleted(int errorCode);
    }

    static final List<SAFileTransfer> TRANSFERS = new ArrayList<>();
    private static int sNextId = 1;
    private static File sWatchDir;

    static {
        WatchLink.addResetHook(new Runnable() {
            @Override
            public void run() {
                synchronized (TRANSFERS) {
                    TRANSFERS.clear();
                }
            }
        });
    }

    final Object mAgent;
    final ArrayDeque<File> mSent = new ArrayDeque<>();
    private final EventListener mListener;
    /** Sends not yet done, and files the watch offered (by id) until received or rejected. */
    private final List<Integer> mPending = new ArrayList<>();
    private final Map<Integer, File> mOffered = new HashMap<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    public SAFileTransfer(SAAgent agent, EventListener listener) {
        this((Object) agent, listener);
    }

    public SAFileTransfer(SAAgentV2 agent, EventListener listener) {
        this((Object) agent, listener);
    }

    private SAFileTransfer(Object agent, EventListener listener) {
        if (agent == null || listener == null) {
            throw new IllegalArgumentException("agent or listener is null");
        }
        mAgent = agent;
        mListener = listener;
        synchronized (TRANSFERS) {
            TRANSFERS.add(this);
        }
    }

    static synchronized int nextId() {
        return sNextId++;
    }

    /** Queues the file for the peer and returns the transaction id. */
    public synchronized int send(final SAPeerAgent peerAgent, final String path) {
        if (peerAgent == null || path == null) {
            throw new IllegalArgumentException("peer agent or path is null");
        }
        final int id = nextId();
        mPending.add(id);
        final Runnable transfer = new Runnable() {
            @Override
            public void run() {
                synchronized (SAFileTransfer.this) {
                    if (!mPending.remove((Integer) id)) {
                        return;
                    }
                }
                if (!WatchLink.isAttached(peerAgent)) {
                    mListener.onTransferCompleted(id, path, ERROR_PEER_AGENT_NO_RESPONSE);
                    return;
                }
                File source = new File(path);
                copy(id, source, new File(watchDir(), id + "-" + source.getName()), path, true);
            }
        };
        // As over a real link, the transfer starts only after the sender's current task, which
        // keeps the returned id first.
        Looper caller = Looper.myLooper();
        if (caller != null && caller != mHandler.getLooper()) {
            new Handler(caller).post(new Runnable() {
                @Override
                public void run() {
                    mHandler.post(transfer);
                }
            });
        } else {
            mHandler.post(transfer);
        }
        return id;
    }

    /** Takes the file the watch offered under this id and writes it to path. */
    public synchronized void receive(final int id, final String path) {
        final File source = mOffered.remove(id);
        if (source == null || path == null) {
            throw new IllegalArgumentException("no file offered under id " + id);
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                copy(id, source, new File(path), path, false);
            }
        });
    }

    public synchronized void reject(int id) {
        mOffered.remove(id);
    }

    /** Drops a queued send or an offered file; nothing follows. */
    public synchronized void cancel(int id) {
        mPending.remove((Integer) id);
        mOffered.remove(id);
    }

    public synchronized void cancelAll() {
        mPending.clear();
        mOffered.clear();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onCancelAllCompleted(ERROR_NONE);
            }
        });
    }

    synchronized void offer(final int id, File source) {
        mOffered.put(id, source);
        final String name = source.getAbsolutePath();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mListener.onTransferRequested(id, name);
            }
        });
    }

    // Copies, then reports progress and completion under the name the phone gave.
    private void copy(int id, File from, File to, String reported, boolean toWatch) {
        try {
            File parent = to.getParentFile();
            if (parent != null) {
                Files.createDirectories(parent.toPath());
            }
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            mListener.onTransferCompleted(id, reported, ERROR_FILE_IO);
            return;
        }
        if (toWatch) {
            synchronized (mSent) {
                mSent.add(to);
            }
        }
        mListener.onProgressChanged(id, 100);
        mListener.onTransferCompleted(id, reported, ERROR_NONE);
    }

    private static synchronized File watchDir() {
        if (sWatchDir == null) {
            try {
                sWatchDir = Files.createTempDirectory("watch").toFile();
            } catch (IOException e) {
                throw new IllegalStateException("no room for the watch's files", e);
            }
        }
        return sWatchDir;
    }
}
