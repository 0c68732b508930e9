/*
 * Keeps an in-memory ring buffer of timestamped log lines for each category and flushes those
 * lines to a file in the internal files directory. It can also copy that file to external storage
 * or print the buffer to a PrintWriter. Callers add lines with info, usually through NSLog. dump
 * or dumpAllCategories then appends the buffered lines to the category's file, oldest first, and
 * empties the buffer. copyToSdcard copies the file as it stands, so it sees only what an earlier
 * dump wrote. Each category owns one LoggerItem, created once in the static block, and each item's
 * methods lock on that item.
 */
package com.samsung.accessory.goproviders.sanotificationservice.util.log;

import android.os.Environment;
import android.text.TextUtils;

import com.samsung.android.hostmanager.log.FileDeleteLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;

public class MLogger {

    /**
     * Each constant gets its own buffer and file, and the constant's name is part of the file
     * name.
     */
    public enum Category {

        NS,
        NS_INTERNAL,
        NS_MSG,
      
    }

    public static final String TAG = MLogger.class.getSimpleName();

    private static final String mInternalDir = "/data/data/com.samsung.android.gearoplugin/files/";
    private static final String mExportDir = "/log/GearLog/";

    /**
     * Filled once in the static initializer and only read afterwards. A category missing from it
     * turns every public method into a silent no-op, except printLog, which prints a placeholder.
     */
    private  static Map<Category, LoggerItem> loggerMap = new EnumMap<Category, LoggerItem>(Category.class);

    static {
    	// The arguments are the number of buffer lines, then the file size cap in bytes. NS gets
    	// 2048 lines and 2 * 1024 * 1024 = 2097152 bytes; the other two get 50 lines and 100 *
    	// 1024 = 102400 bytes.
    	loggerMap.put(Category.NS, new LoggerItem(Category.NS, 2048, 2 * 1024 * 1024));
        loggerMap.put(Category.NS_INTERNAL, new LoggerItem(Category.NS_INTERNAL, 50,  100 * 1024));
        loggerMap.put(Category.NS_MSG, new LoggerItem(Category.NS_MSG, 50, 100 * 1024));
        
    }
    /**
     * Holds one category's ring buffer and its file. mbCounter is the next slot to write; once the
     * buffer has wrapped, mbRingBuffStart is set and the slots from mbCounter to the end hold the
     * older lines.
     */
    private static class LoggerItem {

        private int mMaxArrayLines = 0;
        private int mMaxFileSize = 0;
        private int mbCounter = 0;
        private boolean mbRingBuffStart = false;
        private String[] mMsgLog = null;
        private String mFileName = null;
        /**
         * Matches four groups of two hex digits, each followed by ':' or '-', so
         * "AA:BB:CC:DD:EE:FF" is written as "##:##:##:##:EE:FF". Masking happens only on the way
         * to the file, not in fillBuff or printLog.
         */
        private Pattern btAddressPattern = Pattern.compile("([0-9A-Fa-f]{2}[:-]){4}");

        private LoggerItem() {

        }

        /**
         * The file name is the fixed prefix, then "_dumpState-", the category name and ".log"; for
         * NS it ends in "_dumpState-NS.log". bufLineNo must be positive, since fillBuff writes
         * slot 0 of an array of that length.
         */
        public LoggerItem(Category category, int bufLineNo, int fileSize) {
            this.mMaxArrayLines = bufLineNo; // default
            this.mMaxFileSize = fileSize;
            mMsgLog = new String[this.mMaxArrayLines];
            this.mFileName = "GearO"; // default

            mFileName += "_dumpState-";
            mFileName += category.toString();
            mFileName += ".log";

        }

        /**
         * Prefixes the message with a month-day time stamp to the millisecond and a tab. When
         * mbCounter reaches the array length, it wraps to 0 and marks the buffer as wrapped, so
         * the oldest line is overwritten; with 50 lines, the 51st message lands in slot 0.
         */
        public synchronized void fillBuff(String msg) {

        	
            long currentTime = System.currentTimeMillis();
            Date dateCurrent = new Date(currentTime);
            SimpleDateFormat formatter = new SimpleDateFormat(
                    "MM-dd HH:mm:ss.SSS");
            String timeStringCurrent = formatter.format(dateCurrent);
            String equip = timeStringCurrent + "\t" + msg;

            // mbCounter 값 초기화
            if (mbCounter >= mMaxArrayLines) {
                mbRingBuffStart = true;
                mbCounter = 0;
            }

            mMsgLog[mbCounter] = equip;
            mbCounter++;

        }

        /**
         * Returns false only when nothing was buffered since the last dump; otherwise it returns
         * true, even if the file could not be opened. If the buffer wrapped, slots mbCounter..end
         * are written before 0..mbCounter so the file reads oldest to newest. With 50 lines and 53
         * messages, mbCounter is 3, so slots 3-49 go first, then 0-2.
         */
        public synchronized boolean dumpLog() {

            if (mbCounter == 0) {
                return false;
            }

            File file = createLogFile();

            RandomAccessFile rafile = null;
            FileChannel filechannel = null;

            try {

                if (file != null)
                    rafile = new RandomAccessFile(file, "rw");

                if (rafile != null) {
                    filechannel = rafile.getChannel();
                }
                if (filechannel != null) {
                    // Positions the channel at the end of the file so new lines are appended after
                    // what earlier dumps wrote.
                    filechannel.position(filechannel.size());

                    if (mbRingBuffStart) {
                        writeBuffToFile(null, filechannel, mbCounter,
                                mMaxArrayLines);
                    }

                    writeBuffToFile(null, filechannel, 0, mbCounter);

                }
            } catch (Exception e) {
                // NSLog.w feeds the NS buffer again. The lock is reentrant, so this does not
                // block, but for the NS item the line is discarded by the reset in finally.
                NSLog.w(TAG, e.getMessage());

            } finally {
                if (filechannel != null) {
                    try {
                        filechannel.close();
                    } catch (IOException e) {
                        NSLog.w(TAG, e.getMessage());
                    }
                }
                if (rafile != null) {
                    try {
                        rafile.close();
                    } catch (IOException e) {
                        NSLog.w(TAG,e.getMessage());
                    }
                }
                // init
                mbCounter = 0;
                mbRingBuffStart = false;
            }
            return true;
        }

        /**
         * Copies the internal log file byte for byte into the export folder, creating the folder
         * if needed and replacing any earlier copy. A missing source file is only logged as a
         * warning.
         */
        public synchronized void copyToSdcard() {
            String sdcard = Environment
                    .getExternalStorageDirectory().toString() + mExportDir;

            File filesDir = new File(sdcard);

            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            File logfile = new File(sdcard + mFileName);
            File imsLog = new File(mInternalDir, mFileName);

            FileInputStream fis = null;
            FileOutputStream fos = null;

            try {
                fis = new FileInputStream(imsLog);
                fos = new FileOutputStream(logfile);

                FileChannel inFileChannel = fis.getChannel();
                FileChannel outFileChannel = fos.getChannel();

                inFileChannel.transferTo(0, inFileChannel.size(),
                        outFileChannel);

            } catch (IOException e) {
                NSLog.w(TAG, e.getMessage());

            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        NSLog.w(TAG, e.getMessage());
                    }
                }
                if (fos != null)
                    try {
                        fos.close();
                    } catch (IOException e) {
                        NSLog.w(TAG, e.getMessage());
                    }
            }
        }

        /**
         * Makes sure the internal directory exists and returns the log file. The file is deleted
         * first when it has reached the size cap or the buffer has wrapped, so in those cases the
         * dump starts a fresh file. Returns null if creating the file throws, which makes dumpLog
         * skip the write.
         */
        private File createLogFile() {
            // init
            File filesDir = new File(mInternalDir);

            if (!filesDir.exists()) {
                filesDir.mkdirs();
            }
            File logfile = new File(mInternalDir, mFileName);

            try {

                if (logfile.length() >= mMaxFileSize || mbRingBuffStart == true) {

                    logfile.delete();
                    FileDeleteLog.d(TAG,"logfile deleted:"+mFileName);
                }

                if (logfile.exists() == false) {
                    logfile.createNewFile();
                }

            } catch (IOException e) {
                NSLog.w(TAG, e.getMessage());
                return null;
            }

            return logfile;
        }

        /**
         * Writes slots [counter_start, counter_end) as UTF-8 and clears each slot after it is
         * written. Callers pass null for byteBuffer, which serves only as a working variable. An
         * empty slot reuses the previous, already drained buffer, so nothing extra is written for
         * it.
         */
        private void writeBuffToFile(ByteBuffer byteBuffer,
                                     FileChannel filechannel, int counter_start, int counter_end) {

            for (int i_loop = counter_start; i_loop < counter_end; i_loop++) {
                if(!TextUtils.isEmpty(mMsgLog[i_loop])){
                    mMsgLog[i_loop] = btAddressPattern.matcher(mMsgLog[i_loop]).replaceAll("##:##:##:##:");
                    try {
                        byteBuffer = ByteBuffer.wrap(mMsgLog[i_loop].getBytes("UTF-8"));
                    }catch (UnsupportedEncodingException e) {
                        NSLog.w(TAG, e.getMessage());
                    }
                }
                

                if (byteBuffer != null) {

                    try {
                        filechannel.write(byteBuffer);
                        mMsgLog[i_loop] = null;
                    } catch (IOException e1) {
                        NSLog.w(TAG,e1.getMessage());
                    }
                }
            }

        }

    }
    private MLogger() {
    }

    /**
     * Appends a newline because lines are written and printed back to back with no separator.
     */
    public static final void info(Category name, String msg) {
        LoggerItem mlogItemArray = loggerMap.get(name);
        if (mlogItemArray == null) {
            return;
        }

        mlogItemArray.fillBuff(msg + "\n");
    }

    public final static void copyToSdcard(Category name) {

        LoggerItem mlogItemArray = loggerMap.get(name);
        if (mlogItemArray == null) {
            return;
        }

        mlogItemArray.copyToSdcard();
    }

    /**
     * Adds an end-marker line before flushing, so the buffer is never empty and the flush always
     * runs.
     */
    public final static void dump(Category name) {

        LoggerItem mlogItemArray = loggerMap.get(name);
        if (mlogItemArray == null) {
            return;
        }

        mlogItemArray.fillBuff(TAG + ".[END_TAG]" + " dump()" + " is done." + "\n");
        mlogItemArray.dumpLog();

    }

    public final static void copyToSdcardAllCategories() {
        Category[] categorys = Category.values();

        for (Category category : categorys) {
            copyToSdcard(category);
        }
    }

    public final static void dumpAllCategories() {

        Category[] categorys = Category.values();

        for (Category category : categorys) {
            dump(category);
        }
    }

    /**
     * Prints only NS_INTERNAL and NS_MSG; NS is left out.
     */
    public final static void printLog(PrintWriter pw) {
        
        pw.println("\n"+"[NS_DUMP goprovider]");        
        
        printLog(pw, Category.NS_INTERNAL);
        printLog(pw, Category.NS_MSG);

    }

    /**
     * Prints slots 0..mbCounter-1 in slot order, without the item's lock and without the address
     * masking. After a wrap, the older lines past mbCounter are not shown. Right after a dump,
     * mbCounter is 0, so only the header with size 0 appears.
     */
    private final static void printLog(PrintWriter pw, Category cat) {
        LoggerItem mlogItemArray = loggerMap.get(cat);
        if (mlogItemArray == null) {
            pw.println("printLog - null");
            return;
        }

        pw.println("\n\n"+"====== " + cat.name() + " - " + "size : " + mlogItemArray.mbCounter + "======"+"\n");

        for (int i = 0; i < mlogItemArray.mbCounter; i++) {
            pw.print(mlogItemArray.mMsgLog[i]);

        }

    }

}
