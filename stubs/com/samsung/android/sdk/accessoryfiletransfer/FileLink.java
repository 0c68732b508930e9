// Stand-in for the accessory SDK, which is not in the tree. It plays the link to a watch.
package com.samsung.android.sdk.accessoryfiletransfer;

import java.io.File;

/**
 * The caller plays the watch's side of file transfer: offer a file to an agent and read the files
 * the agent sent.
 */
public final class FileLink {
    private FileLink() {
    }

    /**
     * The watch offers a file to the agent's latest SAFileTransfer: its listener's
     * onTransferRequested(id, source path) runs on the main looper. Returns the id, or -1 if the
     * agent has no SAFileTransfer.
     */
    public static int offerFile(Object agent, File source) {
        SAFileTransfer transfer = transferOf(agent);
        if (transfer == null) {
            return -1;
        }
        int id = SAFileTransfer.nextId();
        transfer.offer(id, source);
        return id;
    }

    /** The watch's copy of the oldest file the agent sent and nobody read yet; null if none. */
    public static File pollSentFile(Object agent) {
        synchronized (SAFileTransfer.TRANSFERS) {
            for (SAFileTransfer t : SAFileTransfer.TRANSFERS) {
                if (t.mAgent == agent) {
                    synchronized (t.mSent) {
                        if (!t.mSent.isEmpty()) {
                            return t.mSent.poll();
                        }
                    }
                }
            }
        }
        return null;
    }

    private static SAFileTransfer transferOf(Object agent) {
        SAFileTransfer found = null;
        synchronized (SAFileTransfer.TRANSFERS) {
            for (SAFileTransfer t : SAFileTransfer.TRANSFERS) {
                if (t.mAgent == agent) {
                    found = t;
                }
            }
        }
        return found;
    }
}
