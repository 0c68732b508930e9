/*
 * Collects timestamped log lines in an in-memory ring of byte arrays and appends them to a dump
 * file on external storage when asked. info adds a newline and hands the text to fillBuff, which
 * prefixes a "MM-dd HH:mm:ss.SSS" stamp, encodes it as UTF-8 and stores it in the next slot,
 * wrapping to slot 0 after 3072 entries. filedump writes the ring oldest-first into the file and
 * then resets the counter and wrap flag. fillBuff and filedump are both static synchronized, so
 * they share the class lock and a dump never interleaves with a new entry.
 */
package com.samsung.android.hostmanager.pm.log;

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

/**
 * This is a custom logger for dumping the dumpstate log to a file. 
 */

class MLogger {
	
	/**
	 * Size cap in bytes (3,145,728); once the file reaches it, createDirandFile deletes it before
	 * the next dump writes.
	 */
	private static int MAX_FILE_SIZE = 3 * 1024 * 1024; // 3MB
	/**
	 * Number of ring slots, so at most 3072 messages are kept between dumps.
	 */
	private static int MAX_ARRAY_BUFF = 3072;
	/**
	 * Set when fillBuff wraps; tells filedump that the slots from the counter upward hold older
	 * entries, and makes createDirandFile restart the file.
	 */
	private static boolean mbRingBuffStart = false;
	/**
	 * Index of the next slot to fill, which is also the count of filled slots until the ring
	 * wraps.
	 */
	private static int mbCounter = 0;
	private static String mlogDir = "/log/GearLog/";
	private static byte [][] mMsgLog = null;
	
	static{
		// Allocates the ring when the class loads, so fillBuff never indexes a null array.
		init();
	}
	
	private static void init(){
		initializeBuff();
	}
	
	private static void initializeBuff() {
		mMsgLog = new byte [MAX_ARRAY_BUFF][];
	}
	
	private static File createDirandFile(){
		String logdir = Environment.getExternalStorageDirectory().toString() + mlogDir;
		File dir = new File(logdir);
		dir.mkdirs();
		String fileName = logdir + "dumpState-PM.log";
		File destFile = new File(fileName);
		try {
			// The file is restarted when it has reached the cap or when the ring has wrapped since
			// the last dump.
			if (destFile.length() >= MAX_FILE_SIZE || mbRingBuffStart == true) {
				destFile.delete();
				FileDeleteLog.i(MLogger.class.getSimpleName(), "logfile deleted:" + fileName);
			}
			if (!destFile.exists()) destFile.createNewFile();
			return destFile;
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// A null result makes filedump skip writing but still return true.
		return null;
	}
	
	private static void initializeCounter() {
		mbCounter = 0;
		mbRingBuffStart = false;
		// Clearing slot 0 makes getCounter report 0 until the next message arrives; the other
		// slots keep old bytes but are overwritten before they are read again.
		mMsgLog[0] = null;
	}

	public static int getCounter() {
		// A null first slot means nothing has been logged since the last reset.
		if (mMsgLog[0] == null) {
			return 0;
		}
		return mbCounter;
	}
	
	private static void writeBuffToFile(ByteBuffer dst, FileChannel fc, int start, int end) {
		int k = start;
		for (; k < end; k++) {
			if (mMsgLog[k] != null) {
				dst = ByteBuffer.wrap(mMsgLog[k]);
			}
			if (dst != null) {
				try {
					fc.write(dst);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * This method is used to dump the dumpstate log into a File. 
	 */
	public synchronized static boolean filedump() {
		int size = getCounter();
		if (size == 0) {
			return false;
		}
		
		File dest = createDirandFile();
		FileChannel fc = null;
        RandomAccessFile rFile = null;
		try {
			if(dest != null)
				rFile = new RandomAccessFile(dest, "rw");
			if (rFile != null)
				fc = rFile.getChannel();
			if (fc != null) {
				// Appends after any content already in the file.
				fc.position(fc.size());
				ByteBuffer dst = null;
				int index=0;
				int max = MAX_ARRAY_BUFF;
				// Once the ring buffer wrapped, the older entries after the counter come first
				if (mbRingBuffStart) {
					// Example: after 3100 messages the counter is 28 and the ring has wrapped, so
					// slots 28 to 3071 are written first, then 0 to 27.
					writeBuffToFile(dst, fc, size, max);
				}
				writeBuffToFile(dst, fc, index, size);
				// Resetting only after the writes means the next dump holds only newer messages.
				initializeCounter();
				if (fc != null) fc.close();
				if (rFile != null) rFile.close();
				return true;
			} else {
				return true;
			}
		} catch (IOException e) {
			initializeCounter();
			try {
				if (fc != null) fc.close();
				if (rFile != null) rFile.close();
			} catch (IOException ex) {
				ex.printStackTrace();
				e.printStackTrace();
				return true;
			}
			return false;
		}
	}

	private static synchronized void fillBuff(String msg) {
		long time = System.currentTimeMillis();
		Date currentDate = new Date(time);
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
		StringBuilder strMsg = new StringBuilder(formatter.format(currentDate));
		strMsg.append("\t");
		strMsg.append(msg);
		String debugTemp = strMsg.toString();
		byte[] buffMsg = null;
		try {
			buffMsg = debugTemp.getBytes("UTF-8");	
			// When the counter reaches 3072 it goes back to 0 and the oldest slot is overwritten.
			if (mbCounter >= MAX_ARRAY_BUFF) {
				mbRingBuffStart = true;
				mbCounter = 0;
			}
			mMsgLog[mbCounter] = buffMsg;
			mbCounter++;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
	public static void info(String msg) {
		try {
			// The trailing newline puts each message on its own line in the dump file.
			String newMsg = msg+"\n";
			fillBuff(newMsg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
