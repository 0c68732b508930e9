/*
 * Keeps a fixed-size, in-memory ring buffer of timestamped lines for each Category and writes it
 * to per-category files on demand. info() adds a line to the matching LoggerItem. dump() appends
 * that buffer to its file under the app's private dumpstate directory. generateLongLifeLog() runs
 * the full export on a background thread: it dumps every category, may copy each file to external
 * storage, and then copies the whole dumpstate directory into the shared GearLog folder. Runs less
 * than 30 seconds apart are refused.
 */
package com.samsung.android.hostmanager.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LongLifeLogger {
    /**
     * Each constant keys one LoggerItem, and its name becomes part of the file name, for example
     * "GearO_dumpState-HM.log".
     */
    public enum Category {
        CM, HM, PM, NS_HM, ESIM, CS, FILEDELETE, CT,WF
    }
    public static final String TAG = LongLifeLogger.class.getSimpleName();

    /**
     * The static block fills this map with an entry for every Category. Each entry buffers 2048
     * lines; the file cap is 2 MiB (2 * 1024 * 1024 bytes), except FILEDELETE, which is capped at
     * 300 KiB.
     */
    private static Map<Category, LoggerItem> loggerMap = new EnumMap<Category, LoggerItem>(Category.class);
    static {
        loggerMap.put(Category.CM, new LoggerItem(Category.CM, 2048, 2 * 1024 * 1024));
        loggerMap.put(Category.HM, new LoggerItem(Category.HM, 2048, 2 * 1024 * 1024));
        loggerMap.put(Category.PM, new LoggerItem(Category.PM, 2048, 2 * 1024 * 1024));
        loggerMap.put(Category.NS_HM, new LoggerItem(Category.NS_HM, 2048, 2 * 1024 * 1024));
        loggerMap.put(Category.ESIM, new LoggerItem(Category.ESIM, 2048, 2 * 1024 * 1024));
        loggerMap.put(Category.CS, new LoggerItem(Category.CS, 2048, 2 * 1024 * 1024));
        loggerMap.put(Category.FILEDELETE, new LoggerItem(Category.FILEDELETE, 2048, 300 * 1024));
        loggerMap.put(Category.CT, new LoggerItem(Category.CT, 2048, 2 * 1024 * 1024));
        loggerMap.put(Category.WF, new LoggerItem(Category.WF, 2048, 2 * 1024 * 1024));
    }

    /**
     * Holds the package name and the two version-code thresholds that
     * shouldLogCopyToExternalStorage compares against, one for devices before API 28 (P) and one
     * for P and later.
     */
    private abstract static class SAMSUNG_MEMBERS {
        private static final String PACKAGE_NAME = "com.samsung.android.voc";
        private static final int VERSION_SHOULD_COPY_UNDER_P = 247900000;
        private static final int VERSION_SHOULD_COPY_UPPER_P = 360000000;
    }

    private static final int GET_DUMP_MIN_INTERVAL_TIME = 30 * 1000;
    /**
     * Time of the last accepted generateLongLifeLog request. It starts at 0, so the first request
     * is always accepted.
     */
    private static long mLastDumpTime = 0;

    private static String getExternalLogDirectory() {
        return File.separator + "log" + File.separator + "GearLog" + File.separator;
    }
    private static String getInternalPackageLogDirectory() {
        // Private directory where dumpLog writes the per-category files and which
        // copyToInternalStorageLongLifeLog uses as its source.
        return File.separator + "data" + File.separator + "data" + File.separator+ "com.samsung.android.gearoplugin" + File.separator + "files" + File.separator + "dumpstate" + File.separator;
    }
    private static String getInternalDataLogDirectory() {
        return File.separator + "data" + File.separator + "log" + File.separator;
    }
    private static String getInternalGearLogDirectory() {
        return getInternalDataLogDirectory() + "GearLog" + File.separator;
    }

    private LongLifeLogger() {
    }

    /**
     * A newline is appended to each message because LoggerItem writes lines back to back with no
     * separator of its own.
     */
    public static void info(Category category, String msg) {
        LoggerItem item = loggerMap.get(category);
        if (item == null)
            return;
        StringBuilder builder = new StringBuilder();
        builder.append(msg);
        builder.append("\n");

        String log = builder.toString();
        item.fillBuff(log);
    }

    public static void copyToSdcard(Category category) {
        LoggerItem item = loggerMap.get(category);
        if (item == null)
            return;

        item.copyToSdcard();
    }

    /**
     * The end marker is buffered before the write, so each dump ends its file with a line that
     * contains ".[", which printBuff(..., true) selects.
     */
    public static void dump(Category category) {
        LoggerItem item = loggerMap.get(category);
        if (item == null)
            return;
        item.fillBuff(TAG + ".[END_TAG] dump() is done.\n");
        item.dumpLog();
    }

    public static void generateLongLifeLog(Context context) {
        long currentTime = System.currentTimeMillis();
        // Example: an accepted call at 100000 ms blocks a call at 120000 ms (a gap of 20000, which
        // is <= 30000); a call at 131000 ms goes through.
        if (currentTime - mLastDumpTime  <= GET_DUMP_MIN_INTERVAL_TIME) {
            android.util.Log.w(TAG, "generateLongLifeLog() : it was already request get dump. please try again later");
            return;
        }

        mLastDumpTime = currentTime;
        Thread dump = new Thread("THR:plugin_dump") {
            @Override
            public void run() {
                // The order matters: the buffers must be dumped before either copy, or the copied
                // files would lack the newest lines.
                dumpAllCategories();
                copyToSdcardAllCategories(context);
                copyToInternalStorageLongLifeLog();
            }
        };
        dump.start();
    }

    private static void dumpAllCategories() {
        Category[] categories = Category.values();
        for (Category category : categories) {
            dump(category);
        }
    }

    private static void copyToSdcardAllCategories(Context context) {
        // Copies when the device check in SharedCommonUtils fails or when
        // shouldLogCopyToExternalStorage returns true.
        if (!SharedCommonUtils.isSamsungDevice() || shouldLogCopyToExternalStorage(context)) {
            Category[] categories = Category.values();
            for (Category category : categories) {
                copyToSdcard(category);
            }
        }
    }

    /**
     * Returns false when context is null, or when the package is installed with a version code at
     * or above the threshold for the running API level. Every other case, including a missing
     * package or a null PackageManager, falls through to true.
     */
    public static boolean shouldLogCopyToExternalStorage(Context context) {
        if (context == null) {
            android.util.Log.w(TAG, "shouldLogCopyToExternalStorage() : context is null");
            return false;
        }

        PackageManager pm = context.getPackageManager();

        if(pm != null) {
            try {
                // NameNotFoundException means the package is absent; the catch only logs and then
                // reaches the final return true.
                PackageInfo pi = pm.getPackageInfo(SAMSUNG_MEMBERS.PACKAGE_NAME,PackageManager.GET_META_DATA);
                if(pi == null) {
                    android.util.Log.w(TAG, "shouldLogCopyToExternalStorage() : app is not installed");
                    return false;
                }
                long versionCode;
                // getLongVersionCode exists only from API 28. Older releases use the int
                // versionCode field.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    versionCode = pi.getLongVersionCode();
                } else {
                    versionCode = pi.versionCode;
                }
                android.util.Log.d(TAG, "shouldLogCopyToExternalStorage() : Samsung Members app versionCode = " + versionCode);

                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    if(versionCode >= SAMSUNG_MEMBERS.VERSION_SHOULD_COPY_UPPER_P)
                        return false;
                } else {
                    if (versionCode >= SAMSUNG_MEMBERS.VERSION_SHOULD_COPY_UNDER_P)
                        return false;
                }
            } catch (PackageManager.NameNotFoundException e) {
                android.util.Log.w(TAG, "shouldLogCopyToExternalStorage() : NameNotFoundException");
            }
        }
        android.util.Log.d(TAG, "shouldLogCopyToExternalStorage() : LLL should save external storage");
        return true;
    }

    private static void copyToInternalStorageLongLifeLog() {
        // Copies every file from the private dumpstate directory into /data/log/GearLog/.
        copyToInternalDataLogStorage(new File(getInternalPackageLogDirectory()), new File(getInternalGearLogDirectory()));
    }

    private static void copyToInternalDataLogStorage(File sourceLocation , File targetLocation) {

        try {

            byte[] buffer = new byte[1024];
            int length;

            // listFiles returns null when the source is not a directory or cannot be read, so
            // nothing is copied.
            File children[] = sourceLocation.listFiles();

            if(children == null) {
                android.util.Log.w(TAG, "copyToInternalDataLogStorage() : INTERNAL_PACKAGE_LOG_DIRECTORY is null");
                return;
            }

            if (!targetLocation.exists()) {
                android.util.Log.w(TAG, "copyToInternalDataLogStorage() : INTERNAL_GEAR_LOG_DIRECTORY is null." + "make folder = " + targetLocation.mkdirs());
            }

            // The target directory's permissions are set before any file goes in. mkdirs is
            // attempted only when the directory is missing.
            setFilePermissions(targetLocation);

            for(File child : children) {

                File targetFile = new File(targetLocation.getAbsolutePath() + File.separator + child.getName());

                // Each file is copied byte by byte through a 1 KiB buffer and overwrites any file
                // of the same name. The first IOException ends the loop, so the remaining files
                // are not copied.
                FileInputStream fis = new FileInputStream(child);
                FileOutputStream fos = new FileOutputStream(targetFile);

                while ((length = fis.read(buffer)) > 0) {
                    fos.write(buffer, 0, length);
                }

                fis.close();
                fos.close();

                setFilePermissions(targetFile);
            }
        } catch (IOException e) {
            android.util.Log.w(TAG, "copyToInternalDataLogStorage() : error move file = " + e);
        }
    }

    /**
     * Leaves the file readable by everyone and writable only by the owner: write access is cleared
     * for all, then granted to the owner. Directories get execute for everyone so they can be
     * traversed; regular files have execute cleared.
     */
    public static void setFilePermissions(File file) {

        if (file.exists()) {
            if (!file.setReadable(true, false)) {
                android.util.Log.w(TAG, "setPermissions() : setReadable FAIL");
            }
            if (!file.setWritable(false, false) || !file.setWritable(true, true)) {
                android.util.Log.w(TAG, "setPermissions() : setWritable FAIL");
            }
            if (file.isDirectory()) {
                if (!file.setExecutable(true, false)) {
                    android.util.Log.w(TAG, "setPermissions() : setWritable FAIL");
                }
            } else if (!file.setExecutable(false, false)) {
                android.util.Log.w(TAG, "setPermissions() : setWritable FAIL");
            }
        } else {
            android.util.Log.w(TAG, "setPermissions() : file not exist");
        }
    }

    /**
     * Fixed-size ring buffer of formatted lines. mbCounter is the next slot to fill. Once it
     * wraps, mbRingBuffStart is true until the next dump writes the buffer, and the oldest line
     * sits at mbCounter.
     */
    private static class LoggerItem {
        /**
         * Slots hold formatted lines. writeBuffToFile sets a slot to null once it has been
         * written, so a later dump skips it.
         */
        private String[] mMsgLog;
        private int mMaxArrayLines = 0;
        private int mMaxFileSize = 0;
        private int mbCounter = 0;
        private boolean mbRingBuffStart = false;
        private String mFileName;
        // Masks the leading octets of Bluetooth addresses before output
        private Pattern btAddressPattern = Pattern.compile("([0-9A-Fa-f]{2}[:-]){4}");

        public LoggerItem(Category category, int maxArrayLines, int maxFileSize) {
            this.mMaxArrayLines = maxArrayLines;
            this.mMaxFileSize = maxFileSize;
            mMsgLog = new String[mMaxArrayLines];
            mFileName = "GearO_dumpState-" + category.toString() + ".log";
        }

        /**
         * Each line reads "MM-dd HH:mm:ss.SSS  pid  tid msg". Example with 2048 slots: the 2049th
         * call finds mbCounter at 2048, sets mbRingBuffStart, and writes slot 0. After the 2050th
         * call, mbCounter is 2.
         */
        public synchronized void fillBuff(String msg) {
            long timeMillis = System.currentTimeMillis();
            Date date = new Date(timeMillis);
            String printLine = new SimpleDateFormat("MM-dd HH:mm:ss.SSS").format(date) + "  " + android.os.Process.myPid() + "  " + android.os.Process.myTid() + " " + msg;
            if (mbCounter >= mMaxArrayLines) {
                mbRingBuffStart = true;
                mbCounter = 0;
            }

            mMsgLog[mbCounter] = printLine;
            mbCounter++;
        }

        // Returns true only when closing the log file fails; the buffer is reset in that case
        public synchronized boolean dumpLog() {
            // mbCounter is 0 only before the first fillBuff. A successful dump does not reset it,
            // so later dumps find the already written slots null and append only the new ones.
            if (mbCounter == 0)
                return false;

            // If createLogFile fails and returns null, nothing is written and the buffer stays as
            // it is.
            File file = createLogFile();
            RandomAccessFile raf = null;
            FileChannel channel = null;

            if (file != null) {
                try {
                    raf = new RandomAccessFile(file, "rw");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (raf != null) {
                try {
                    channel = raf.getChannel();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (channel != null) {
                try {
                    // Writing starts at the end of the file, so lines are appended to what earlier
                    // dumps wrote.
                    channel.position(channel.size());
                    // After a wrap the oldest lines are in slots mbCounter..end. With mbCounter 2,
                    // slots 2..2047 are written first, then 0..1.
                    if (mbRingBuffStart) {
                        writeBuffToFile(null, channel, mbCounter, mMaxArrayLines);
                    }
                    writeBuffToFile(null, channel, 0, mbCounter);
                    // Only the wrap flag is cleared; mbCounter keeps its position in the ring.
                    mbRingBuffStart = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            try {
                if (channel != null)
                    channel.close();
                if (raf != null)
                    raf.close();
            } catch (IOException e) {
                e.printStackTrace();
                mbCounter = 0;
                mbRingBuffStart = false;
                return true;
            }

            return false;
        }

        /**
         * Iterates only slots 0..mbCounter-1, so slots beyond the counter left over from a wrap
         * are not printed. Addresses are masked in the output only; the stored line is unchanged.
         */
        public synchronized void printBuff(PrintWriter pw, boolean isTag) {
            int i = 0;

            while (i < mbCounter) {
                // With isTag set, only lines containing ".[" are printed, such as the end marker
                // that dump() adds. Without it, every non-null slot is printed.
                if (mMsgLog[i] != null && (isTag && mMsgLog[i].contains(".[") || !isTag)) {
                    Matcher matcher = btAddressPattern.matcher(mMsgLog[i]);
                    pw.print(matcher.replaceAll("##:##:##:##:"));
                }
                i++;
            }
        }

        public synchronized void copyToSdcard() {

            // The external copy goes to <external storage>/log/GearLog/ under the same file name
            // and replaces any earlier copy. A failure is only printed.
            String externalDir = Environment.getExternalStorageDirectory().toString() + getExternalLogDirectory();
            File dir = new File(externalDir);
            dir.mkdirs();
            String source = externalDir + mFileName;
            File external_file = new File(source);
            File internal_file = new File(getInternalPackageLogDirectory(), mFileName);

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
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

                try {
                    if (outputStream != null) {
                        outputStream.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        private File createLogFile() {
            File fLog;
            File fPath = new File(getInternalPackageLogDirectory());
            fPath.mkdirs();
            fLog = new File(getInternalPackageLogDirectory(), mFileName);

            try {
                long fileSize = fLog.length();
                // The file is recreated when it has reached the size cap, or when the buffer has
                // wrapped since the last dump; in the second case the file then holds only the
                // buffer's contents.
                if (fileSize >= mMaxFileSize || mbRingBuffStart) {
                    fLog.delete();
                    FileDeleteLog.d(TAG, "logfile deleted:" + mFileName);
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

        private void writeBuffToFile(ByteBuffer byteBuffer, FileChannel fileChannel, int startIndex, int count) {
            for (int i = startIndex; i < count; i++) {
                // Empty slots produce no new bytes. When a slot is null, the buffer from the
                // previous slot is passed to write again, but that earlier write has already
                // consumed its bytes.
                if (!TextUtils.isEmpty(mMsgLog[i])) {
                    Matcher matcher = btAddressPattern.matcher(mMsgLog[i]);
                    mMsgLog[i] = matcher.replaceAll("##:##:##:##:");
                    byteBuffer = ByteBuffer.wrap(mMsgLog[i].getBytes(StandardCharsets.UTF_8));
                }

                if (byteBuffer != null) {
                    try {
                        fileChannel.write(byteBuffer);
                        // The slot is cleared only after a write that does not throw, so a line
                        // whose write fails stays in the buffer.
                        mMsgLog[i] = null;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public static void printBuff(Category category, PrintWriter pw, boolean isTag) {
        android.util.Log.d(TAG, "printBuff");
        // Every Category has an entry from the static block, so this lookup finds a LoggerItem for
        // any constant.
        loggerMap.get(category).printBuff(pw, isTag);
    }
}
