/*
 * Wraps a native library that opens an audio file and measures its tempo in beats per minute. The
 * library is loaded once, when the class is loaded. open must succeed before getBpm, which queries
 * the native code on a worker thread and posts the result to a Handler. close ends the native
 * session. Load and open state live in static flags shared by every instance.
 */
package com.samsung.audio;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class Smirb {
    public static final int SMIRB_PROCESS_DONE = 17;
    public static final int SMIRB_SUCCESS = 16;
    private static boolean SMIRB_LOAD_LIBRARY = false;
    private static final int SMIRB_NATIVE_ERR_INSUFF_MEM = -2;
    private static final int SMIRB_NATIVE_ERR_INVALID_ARG = -4;
    private static final int SMIRB_NATIVE_ERR_NOT_OPEN_FILE = -7;
    private static final int SMIRB_NATIVE_ERR_UNSUPPORT = -3;
    private static final int SMIRB_NATIVE_OK = 0;
    /**
     * Equals -16. open and close return this or SMIRB_SUCCESS, and raw native codes are only
     * logged.
     */
    public static final int SMIRB_ERROR = (0 - 0x10);
    private static String TAG = "smirb";
    private static boolean SMIRB_INIT = false;
    private Handler mListener = null;

    private native int init(String filename);
    private native int deinit();
    private native double getBpm();

    static {
        // A load failure is recorded instead of thrown, so later calls report SMIRB_ERROR rather
        // than failing class loading.
        try {
            System.loadLibrary("smirb");
            SMIRB_LOAD_LIBRARY = true;
        } catch (UnsatisfiedLinkError ex) {
            SMIRB_LOAD_LIBRARY = false;
        }
    }

    public int open(String filepathname) {
        int ResultExOpen = SMIRB_ERROR;

        // A null path returns SMIRB_ERROR and leaves SMIRB_INIT as it was.
        if (filepathname != null) {
            if (SMIRB_LOAD_LIBRARY) {
                ResultExOpen = init(filepathname);
                if (ResultExOpen < SMIRB_NATIVE_OK) {
                    Log.e(TAG, "Open fail(error:" + ResultExOpen + ")");
                    ResultExOpen = SMIRB_ERROR;
                    SMIRB_INIT = false;
                } else {
                    SMIRB_INIT = true;
                    ResultExOpen = SMIRB_SUCCESS;
                }
            } else {
                Log.e(TAG, "loadlibrary fail(libsmirb.so)");
                SMIRB_INIT = false;
            }
        }

        return ResultExOpen;
    }

    public int close() {
        int ResultExClose = SMIRB_ERROR;

        // Without a successful open this skips deinit and returns SMIRB_ERROR. A failed deinit
        // keeps SMIRB_INIT set.
        if (SMIRB_LOAD_LIBRARY && SMIRB_INIT) {
            ResultExClose = deinit();
            if (ResultExClose < SMIRB_NATIVE_OK) {
                Log.e(TAG, "Close fail(error:" + ResultExClose + ")");
                ResultExClose = SMIRB_ERROR;
            } else {
                ResultExClose = SMIRB_SUCCESS;
                SMIRB_INIT = false;
            }
        }

        return ResultExClose;
    }

    public boolean getBpm(final Handler listener, final String filePath) {
        boolean ResultExgetBpm = false;
        mListener = listener;

        // True only means the query thread started. The result comes later as a SMIRB_PROCESS_DONE
        // message.
        if (SMIRB_LOAD_LIBRARY && SMIRB_INIT && mListener != null) {
            Thread bpmGetter = new Thread("Smirb getBPM thread") {
                @Override
                public void run() {
                    double bpm = getBpm();
                    if (mListener != null) {
                        Message msg = Message.obtain();
                        msg.what = SMIRB_PROCESS_DONE;
                        // The cast drops the fraction, so 127.9 BPM arrives as 127.
                        msg.arg1 = (int) bpm;
                        Bundle data = new Bundle();
                        // filePath never reaches native code. It is only echoed back in the
                        // message data.
                        data.putString("filePath", filePath);
                        msg.setData(data);
                        mListener.sendMessage(msg);
                    }
                }
            };
            bpmGetter.start();
            ResultExgetBpm = true;
        }
        return ResultExgetBpm;
    }
}
