/*
 * Keeps recent log text in memory as a fixed ring of UTF-8 byte arrays and appends it to a file on
 * demand. info adds a newline, and fillBuff timestamps each message and stores it at mbCounter,
 * wrapping to slot 0 and setting mbRingBuffStart once all 3072 slots are used. filedump reads
 * those fields, writes the entries oldest first, then resets them so the next dump contains only
 * newer entries. fillBuff and filedump are both static synchronized, so they lock on the class and
 * a dump never interleaves with a write.
 */
package com.samsung.android.hostmanager.log;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.Date;
import java.text.SimpleDateFormat;

/*
 ********************************************************************************************
 * Methods  : void info (msg)
 *
 * Function : Stores a timestamped log line in a ring buffer of MAX_ARRAY_BUFF entries.
 *            When the buffer is full, writing wraps around to the start.
 *
 * Methods  : void filedump()
 *
 * Function : filedump is to dump stored buffer to File .
 *            File name: "dumpState-fileDelete.log"
 *            File path : <external storage>/log/GearLog/
 *
 *********************************************************************************************
 */

class FileDeleteMLogger {
    /**
     * Allocated once by the static initializer; slots are never freed except slot 0, which
     * initializeCounter nulls to mark the buffer empty.
     */
    private static byte[][] mMsgLog = null;
    /**
     * Index of the next slot to write, which is also the count of entries written since the last
     * reset or wrap.
     */
    private static int mbCounter = 0;
    private static boolean mbRingBuffStart = false;

    private static int MAX_ARRAY_BUFF = 3072;
    /**
     * 300 KiB, i.e. 307200 bytes; the limit is checked only when a dump starts, so one dump can
     * grow the file past it.
     */
    private static int MAX_FILE_SIZE = 300 * (1024);

    private static String mlogDir = "/log/GearLog/";

    static {
        init();
    }

    private static void init () {
        initializeBuff();
    }

    private static void initializeBuff () {
        mMsgLog = new byte[MAX_ARRAY_BUFF][];

    }
    private static File createDirandFile() {

        // create directory
        String fpath = Environment.getExternalStorageDirectory().toString() + mlogDir;
        new File(fpath).mkdirs();
        //log file create
        String LOG_FILENAME = "dumpState-fileDelete.log";
        String filePathName = fpath + LOG_FILENAME;
        File msgLogFile = new File(filePathName);

        try {
            long sizePresent = msgLogFile.length();

            // A file at or over the limit is restarted, and when the ring wrapped the file is also
            // restarted, so it then holds only this dump's entries.
            if(sizePresent >= MAX_FILE_SIZE || mbRingBuffStart == true) {
                    msgLogFile.delete();
            }

            if(!msgLogFile.exists()) {
                msgLogFile.createNewFile();
            }

            return msgLogFile;

        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached only when createNewFile throws; filedump then writes nothing and does not reset,
        // so the buffer is kept for the next attempt.
        return null;
    }

    /*
     *
     * Method     : initializeCounter
     *
     * Functions  : Clear the buffer
     */
    private static void initializeCounter() {
        mbCounter = 0;
        // Clearing slot 0 alone is enough for getCounter to report empty; older slots keep their
        // bytes but are not written again, because the wrap flag is cleared as well.
        mMsgLog[0] = null;
        mbRingBuffStart = false;
    }

    /*
     *
     * Method     : getCounter
     *
     * Functions  : getter function to determine buffer fillup
     */
    public static int getCounter() {
        // Slot 0 is null before the first message and after each reset.
        if(mMsgLog[0] == null)
            return 0;
        else
            return mbCounter;
    }

    private static void writeBuffToFile(ByteBuffer buff, FileChannel outChannel, int start, int end) {


        // Null slots are skipped, and a write failure on one entry is printed while the loop moves
        // on to the next entry.
        for(int i=start ; i< end ;i++) {
            if(mMsgLog[i] != null) {
                buff = ByteBuffer.wrap(mMsgLog[i]);
            }else
                buff = null;

            if (buff != null) {
                try {
                    outChannel.write(buff);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
    }

    public synchronized static boolean filedump() {
        int mBuffCount = getCounter();
        boolean status = false;

        if ( mBuffCount == 0 )
        {
            status = false;
        }else
        {
            File file = createDirandFile();
            RandomAccessFile aFile = null;
            FileChannel outChannel = null;

            try
            {
                if ( file != null )
                {
                    aFile = new RandomAccessFile(file, "rw");
                }

                if( aFile != null )
                {
                    outChannel = aFile.getChannel();
                }

                if ( outChannel != null )
                {
                    // Positioning at the current size appends to whatever the file already holds.
                    outChannel.position( outChannel.size() );
                    ByteBuffer buff = null;
                    if(mbRingBuffStart == true)
                    {
                        // After a wrap the oldest entries sit from mbCounter to the end: after
                        // 3074 messages mbCounter is 2, so slots 2 to 3071 (messages 3 to 3072)
                        // are written first, then slots 0 and 1 (messages 3073 and 3074).
                        writeBuffToFile(buff, outChannel, mBuffCount, MAX_ARRAY_BUFF);
                    }

                    writeBuffToFile(buff, outChannel, 0, mBuffCount);
                    // Clear the buffer counter
                    initializeCounter();
                }

            } catch (IOException e)
            {
                // An I/O failure here, such as failing to open the file, still empties the buffer,
                // so those entries are not written.
                initializeCounter();
                e.printStackTrace();
            } finally
            {
                try {
                    if (outChannel != null) {
                        outChannel.close();
                    }

                    if (aFile != null) {
                        aFile.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                    // status becomes true only when closing fails; a successful dump and an empty
                    // buffer both return false.
                    status = true;
                }
            }
        }

        return status;
    }

    private static synchronized void fillBuff(final String tag) {
        long current = System.currentTimeMillis();
        Date date = new Date(current);
        // The pattern carries no year, and formatting uses the default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
        String outputDateString = dateFormat.format(date);
        String logMsg = outputDateString + "\t" + tag;
        byte[] temp = null;
        try {
            temp = logMsg.getBytes("UTF-8");
            // Wrapping happens on the write after the buffer fills, so slot 0 is overwritten only
            // by the 3073rd message.
            if (mbCounter >= MAX_ARRAY_BUFF) {
                // set it once mbuffer becomes full
                mbRingBuffStart = true;
                mbCounter = 0;
            }

            mMsgLog[mbCounter] = temp;
            mbCounter++;

        } catch (UnsupportedEncodingException e) {
            // On encoding failure the message is dropped and the counter does not move.
            e.printStackTrace();
        }
    }

    /**
     * Sends an Info log message.
     *
     * @param message
     *            The message you would like logged.
     */
    public static void info(final String message) {
        try {
            // The appended newline makes each stored entry one line in the dump file.
            fillBuff(message + "\n");
        } catch (Exception e) {
            e.printStackTrace();

        }
    }
}
