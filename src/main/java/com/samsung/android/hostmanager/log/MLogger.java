/*
 * Buffers up to 3072 timestamped lines, stored as UTF-8 bytes, in one static ring that the whole
 * process shares. dumpLog appends the ring to GearO_dumpState-HM.log in the external storage root,
 * and copyToSdcard then copies that file into the log/GearLog folder. Call dumpLog first, so the
 * copy includes the latest lines. The static methods are synchronized on the class, so fillBuff
 * and dumpLog cannot run at the same time.
 */
package com.samsung.android.hostmanager.log;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.Date;
import java.text.SimpleDateFormat;

class MLogger {
    private static int MAX_ARRAY_BUFF = 3072;
    private static int MAX_FILE_SIZE = 3 * 1024 * 1024;
    private static int mbCounter = 0;
    private static boolean mbRingBuffStart = false;

    /**
     * Each slot holds one encoded line. Only slot 0 is cleared on reset, so older slots keep their
     * bytes until the ring overwrites them.
     */
    private static byte[][] mMsgLog = null;
    private static String mExportDir = "/log/GearLog/";
    private static String mInternalDir = "/data/data/com.samsung.android.gearoplugin/files/";
    private static String mFileName = "GearO_dumpState-HM.log";

    private static void init() {
        mMsgLog = new byte[MAX_ARRAY_BUFF][];
    }

    static {
        init();
    }

    private static File createLogFile() {
        File fLog;

        // From here on mInternalDir points at the external storage root. copyToSdcard always
        // reads the log from the external storage root.
        mInternalDir = Environment.getExternalStorageDirectory().toString();
        fLog = new File(mInternalDir, mFileName);

        try {
            long file_size = fLog.length();
            // The file is replaced once it reaches 3 MiB, or after a wrap, when the ring already
            // holds the most recent 3072 lines.
            if (file_size >= MAX_FILE_SIZE || mbRingBuffStart) {
                fLog.delete();
                FileDeleteLog.d(MLogger.class.getSimpleName(), "logfile deleted:" + mFileName);
            }
            if (!fLog.exists()) {
                fLog.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return fLog;
    }

    /**
     * Clearing slot 0 makes dumpLog's guard return false until fillBuff stores a new line at index
     * 0.
     */
    private static void initializeCounter() {
        mbCounter = 0;
        mbRingBuffStart = false;
        mMsgLog[0] = null;
    }

    /**
     * Writes slots i..limit-1 in order. A null slot reuses the previous slot's buffer, which the
     * earlier write has already consumed.
     */
    private static void writeBuffToFile(ByteBuffer bb, FileChannel fc, int i, int limit) {
        for (; i < limit; i++) {
            if (mMsgLog[i] != null) {
                bb = ByteBuffer.wrap(mMsgLog[i]);
            }
            if (bb != null) {
                try {
                    fc.write(bb);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static synchronized void copyToSdcard() {

        String externalDir = Environment.getExternalStorageDirectory().toString() + mExportDir;
        File dir = new File(externalDir);
        dir.mkdirs();
        String source = externalDir + mFileName;
        File external_file = new File(source);

        // Reads from the external storage root because that is where createLogFile places the
        // file.
        File internal_file = new File(Environment.getExternalStorageDirectory().toString(), mFileName);

        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;
        FileChannel inChannel;
        FileChannel outChannel;
        try {
            inputStream = new FileInputStream(internal_file);
            outputStream = new FileOutputStream(external_file);
            inChannel = inputStream.getChannel();
            outChannel = outputStream.getChannel();
            inChannel.transferTo(0, inChannel.size(), outChannel);
            inputStream.close();
            outputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputStream != null)
                    inputStream.close();
                if (outputStream != null)
                    outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static synchronized boolean dumpLog() {
        // Returns false when nothing is buffered. Otherwise it returns true after a successful
        // write, and also when no file could be created. When opening or writing fails, it returns
        // false, unless closing also fails, in which case it returns true.
        if (mMsgLog[0] == null || mbCounter == 0)
            return false;

        File file = createLogFile();
        RandomAccessFile raf = null;
        FileChannel channel = null;

        if (file != null) {
            try {
                raf = new RandomAccessFile(file, "rw");
            } catch (IOException e) {
                // A failure to open the file clears the buffer, so those lines are dropped rather
                // than kept for a later attempt.
                initializeCounter();
                try {
                    if (channel != null)
                        channel.close();
                    if (raf != null)
                        raf.close();
                } catch (IOException ee) {
                    ee.printStackTrace();
                    e.printStackTrace();
                    return true;
                }
                return false;
            }
        }

        if (raf != null) {
            channel = raf.getChannel();
        }

        if (channel == null)
            return true;

        try {
            channel.position(channel.size());
            // After a wrap, the oldest lines (from mbCounter to the end) are written before slots
            // 0..mbCounter-1.
            if (mbRingBuffStart) {
                writeBuffToFile(null, channel, mbCounter, MAX_ARRAY_BUFF);
            }
            writeBuffToFile(null, channel, 0, mbCounter);
            // On a successful write the ring is reset, so the next dump writes only lines added
            // after this one.
            initializeCounter();
            if (channel != null)
                channel.close();
            if (raf != null)
                raf.close();
        } catch (IOException e) {
            initializeCounter();
            try {
                if (channel != null)
                    channel.close();
                if (raf != null)
                    raf.close();
            } catch (IOException ee) {
                ee.printStackTrace();
                e.printStackTrace();
                return true;
            }
            return false;
        }

        return true;
    }

    private static synchronized void fillBuff(String msg) {
        long timeMillis = System.currentTimeMillis();
        Date date = new Date(timeMillis);
        // Lines are "MM-dd HH:mm:ss.SSS<TAB>msg", encoded once here so dumpLog can write the raw
        // bytes directly.
        String printLine = new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(date) + "\t" + msg;
        try {
            byte[] buff = printLine.getBytes("UTF-8");
            // As in LongLifeLogger, the 3073rd line wraps the counter to 0 and overwrites the
            // oldest slot.
            if (mbCounter >= MAX_ARRAY_BUFF) {
                mbRingBuffStart = true;
                mbCounter = 0;
            }

            mMsgLog[mbCounter] = buff;
            mbCounter++;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    /**
     * Any exception is caught and printed, so a logging failure never reaches the caller.
     */
    public static void info(String msg) {
        try {
            StringBuilder builder = new StringBuilder();
            builder.append(msg);
            builder.append("\n");

            String log = builder.toString();
            fillBuff(log);
        } catch (Exception xe) {
            xe.printStackTrace();
        }
    }
}
