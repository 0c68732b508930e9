/*
 * Keeps recent eSIM log lines in memory in a fixed ring of 3072 byte arrays and appends them to a
 * dump file in the GearLog folder on demand. info adds a newline, and fillBuff stamps, encodes and
 * stores each line, wrapping to slot 0 when the ring is full. filedump writes the ring oldest
 * first and then resets it. Before a dump the file is deleted when it has reached 3 MiB or when
 * the ring wrapped since the last reset. fillBuff and filedump both lock the class, so a dump and
 * an append never interleave.
 */
package com.samsung.android.hostmanager.eSimManager.log;

import android.os.Environment;

import com.samsung.android.hostmanager.log.FileDeleteLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.Date;
import java.text.SimpleDateFormat;

class MLogger {

    private static String mlogDir = "/log/GearLog/";

    /**
     * 3 * 1024 * 1024 = 3,145,728 bytes; a file at or above this size is deleted before the next
     * dump.
     */
    private static int MAX_FILE_SIZE = 3 * 1024 * 1024; // 3Mbyte
    /**
     * Ring capacity of 3,072 entries; once the ring is full, new lines overwrite the oldest slots.
     */
    private static int MAX_ARRAY_BUFF = 3 * 1024;

    private static byte[][] mMsgLog = null;
    /**
     * Next slot to fill; after a wrap it is also where the oldest kept entry begins.
     */
    private static int mbCounter;
    private static boolean mbRingBuffStart;

    static {
        init();
    }

    private static void init() {
        initializeBuff();
    }

    private static synchronized void initializeBuff() {
        mMsgLog = new byte[MAX_ARRAY_BUFF][];
    }

    private static File createDirandFile() {
        String path_external = Environment.getExternalStorageDirectory().toString();
        String directory_name = path_external + mlogDir;
        File new_directory = new File(directory_name);
        new_directory.mkdirs();

        String fname = "dumpState-eSIM.log";

        String fullLogFile = directory_name + fname;
        File myFile = new File(fullLogFile);
        try {

            long fileSize = myFile.length();
            if (fileSize >= MAX_FILE_SIZE
                    || mbRingBuffStart) {
                myFile.delete();
                FileDeleteLog.d(MLogger.class.getSimpleName(),"logfile deleted: " + fullLogFile);
            }

            if (!myFile.exists()) {
                myFile.createNewFile();
            }
        } catch (IOException exception) {
            // A failed create returns null, and filedump then writes nothing and keeps the buffer
            // for a later try.
            myFile = null;
            FileDeleteLog.d(MLogger.class.getSimpleName(),"Exception: " + exception.getMessage());
        }

        return myFile;
    }

    private static void initializeCounter() {
        mbCounter = 0;
        mbRingBuffStart = false;
        // Only slot 0 is cleared, because getCounter reads it as the empty mark. With the wrap
        // flag off, later dumps write only slots below the counter, and those are all freshly
        // filled.
        mMsgLog[0] = null;
    }

    public static int getCounter() {
        // An empty slot 0 means nothing was logged since the last reset; after a wrap, slot 0 is
        // always filled.
        if (mMsgLog[0] == null) {
            return 0;
        }
        return mbCounter;
    }

    private static void writeBuffToFile(ByteBuffer logBuff,
            FileChannel logFileChannel, int arrayStart, int arrayFin) {

        int idx;
        for (idx = arrayStart; idx < arrayFin; idx++) {
            // A null slot leaves logBuff on the previous buffer, which has already been written,
            // so normally nothing more is written for it. A null in the first slot visited is
            // skipped because logBuff starts null.
            if (mMsgLog[idx] != null) {
                logBuff = ByteBuffer.wrap(mMsgLog[idx]);
            }

            if (logBuff != null) {
                try {
                    logFileChannel.write(logBuff);
                } catch (IOException exception) {
                    FileDeleteLog.d(MLogger.class.getSimpleName(),"Exception: " + exception.getMessage());
                }
            }
        }
    }

    public static synchronized boolean filedump() {
        int loopCount = getCounter();

        if (loopCount == 0) {
            return false;
        }

        File myFile = createDirandFile();

        RandomAccessFile raf = null;
        FileChannel logFileChannel = null;

        try {
            if (myFile != null) {
                raf = new RandomAccessFile(myFile, "rw");
            }

            if (raf != null) {
                logFileChannel = raf.getChannel();
            }

            if (logFileChannel != null) {
                // Writing starts at the current end, so the dump appends to any file that
                // createDirandFile kept.
                logFileChannel.position(logFileChannel.size());
                ByteBuffer logBuff = null;

                // after a wrap-around the older entries start at loopCount
                if (mbRingBuffStart) {
                    writeBuffToFile(logBuff, logFileChannel,
                            loopCount, MAX_ARRAY_BUFF);
                }

                writeBuffToFile(logBuff, logFileChannel, 0, loopCount);
                initializeCounter();
            }
        } catch (IOException exception) {
            // The ring is reset on a write failure too, so lines that did not reach the file are
            // dropped.
            initializeCounter();
            FileDeleteLog.d(MLogger.class.getSimpleName(),"Exception: " + exception.getMessage());
        } finally {
            try {
                if (logFileChannel != null) {
                    logFileChannel.close();
                }

                if (raf != null) {
                    raf.close();
                }
                return false;
            } catch (IOException exception) {
                FileDeleteLog.d(MLogger.class.getSimpleName(),"Exception: " + exception.getMessage());
            }
        }

        return true;
    }

    private static synchronized void fillBuff(String msg) {

        // Current time
        long time = System.currentTimeMillis();
        Date date = new Date(time);
        // format
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        String dateStr = format.format(date);
        dateStr += "\t";
        dateStr += msg;

        try {
            byte[] str = dateStr.getBytes("UTF-8");
            // The wrap check runs before storing, so after a store the counter is in 1–3072, and
            // slot 0 is filled right after a wrap.
            if (mbCounter >= MAX_ARRAY_BUFF) {
                mbRingBuffStart = true;
                mbCounter = 0;
            }
            mMsgLog[mbCounter] = str;
            mbCounter++;
        } catch (UnsupportedEncodingException exception) {
            FileDeleteLog.d(MLogger.class.getSimpleName(),"Exception: " + exception.getMessage());
        }
    }

    public static void info(String msg) {
        try {
            // The newline added here separates lines in the dump, since writeBuffToFile adds none.
            msg += "\n";
            fillBuff(msg);
        } catch (Exception exception) {
            FileDeleteLog.d(MLogger.class.getSimpleName(),"Exception: " + exception.getMessage());
        }
    }
}
