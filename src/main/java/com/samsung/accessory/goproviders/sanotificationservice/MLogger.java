/*
 * Keeps recent log lines for each category in a fixed-size in-memory ring of timestamped strings,
 * and on demand appends them to a per-category file in the app's internal files directory. Callers
 * use static methods that look up the category's LoggerItem in loggerMap. info adds a line, dump
 * adds an end marker and writes the ring to disk, and copyToSdcard copies that file to a GearLog
 * folder on external storage. The public methods of LoggerItem are synchronized, so adding lines
 * and writing the ring do not interleave.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.os.Environment;
import android.text.TextUtils;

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
import java.util.EnumMap;
import java.util.Map;
import java.util.regex.Pattern;

public class MLogger {
	public static final String TAG = MLogger.class.getSimpleName();
	private static final String mInternalDir = "/data/data/com.samsung.android.gearoplugin/files/";
	private static final String mExportDir = "/log/GearLog/";
	/**
	 * Holds one LoggerItem per category and is filled once by the static block; for a category
	 * with no entry, every public method does nothing.
	 */
	private static Map<Category, LoggerItem> loggerMap = new EnumMap<Category, LoggerItem>(Category.class);

	private MLogger() {}
	public enum Category {
		NS,
	}

	static {
		// NS keeps up to 3 * 1024 = 3072 lines in memory, and its file is started again once it
		// reaches 2 * 1024 * 1024 = 2097152 bytes.
		loggerMap.put(Category.NS, new LoggerItem(Category.NS, 3 * 1024, 2 * 1024 * 1024));
	}

	public static final void info(Category category, String LogMsg) {

		LoggerItem item = loggerMap.get(category);
		if (item != null) {
			// The newline is added here because the ring stores lines and writes them to the file
			// as they are, with no separator.
			item.fillBuff(LogMsg + "\n");
		}
		return;
	}

	public static final void copyToSdcard(Category category) {
		LoggerItem item = loggerMap.get(category);
		if (item != null) {
			item.copyToSdcard();
		}
	}

	public static final void dump(Category category) {
		LoggerItem item = loggerMap.get(category);
		if (item != null) {
			// The marker goes into the ring before the write, so it is the last line this dump
			// writes.
			item.fillBuff(TAG + ".[END_TAG] dump() is done." + "\n");
			item.dumpLog();
		}
	}

	public static final void copyToSdcardAllCategories() {
		for (Category category : Category.values()) {
			copyToSdcard(category);
		}
	}

	public static final void dumpAllCategories() {
		for (Category category : Category.values()) {
			dump(category);
		}
	}

	private static class LoggerItem {
		private int mMaxArrayLines = 0;
		private int mMaxFileSize = 0;
		/**
		 * Index of the next slot to fill; after a wrap it also points at the oldest stored line.
		 */
		private int mbCounter = 0;
		/**
		 * Set once the ring has wrapped, meaning the slots from mbCounter to the end hold older
		 * lines that must be written first.
		 */
		private boolean mbRingBuffStart = false;
		private String[] mMsgLog = null;
		private String mFileName = null;
		/**
		 * Matches four groups of two hex digits, each followed by ':' or '-', so the leading part
		 * of Bluetooth-style addresses is masked before lines reach the file.
		 */
		private Pattern btAddressPattern = Pattern.compile("([0-9A-Fa-f]{2}[:-]){4}");

		private LoggerItem() {
		}

		public LoggerItem(Category key, int arrayLines, int fileSize) {
			mMaxArrayLines = arrayLines;
			mMaxFileSize = fileSize;
			mMsgLog = new String[mMaxArrayLines];
			mFileName = "GearO_dumpState-" + key.toString() + ".log";
		}


		public synchronized void fillBuff(String LogMsg) {
			long curTime = System.currentTimeMillis();
			Date date = new Date(curTime);
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

			if (sdf != null) {
				LogMsg = sdf.format(date) + "\t" + LogMsg;
			}

			// Wraps the ring: with 3072 slots, the 3073rd line lands in slot 0 and overwrites the
			// oldest line.
			if (mbCounter >= mMaxArrayLines) {
				mbRingBuffStart = true;
				mbCounter = 0;
			}

			mMsgLog[mbCounter] = LogMsg;

			mbCounter++;
		}

		public synchronized boolean dumpLog() {
			boolean bDumped = false;
			File logfile = null;
			FileChannel mChannel = null;
			ByteBuffer memBuf = null;
			RandomAccessFile raFile = null;
			// A zero index means no line has been added yet, so no file is created and false is
			// returned.
			int iCounter = mbCounter;

			if (0 != iCounter) {
				logfile = createLogFile();
			} else {
				return false;
			}

			try {
				if (logfile != null) {
					raFile = new RandomAccessFile(logfile, "rw");
				}
				if (raFile != null) {
					mChannel = raFile.getChannel();
				}
				if (mChannel != null) {
					long fileSize = mChannel.size();
					// Writes are appended after any existing content; createLogFile has already
					// deleted the file if it was too large or the ring has wrapped.
					mChannel.position(fileSize);

					// After a wrap, slots from the index to the end are written first and then
					// slots 0 up to the index, so lines come out oldest first. For example, after
					// 3100 lines with 3072 slots the index is 28, giving slots 28..3071 and then
					// 0..27.
					if (mbRingBuffStart == true) {
						writeBuffToFile(memBuf, mChannel, iCounter, mMaxArrayLines);
					}

					writeBuffToFile(memBuf, mChannel, 0, iCounter);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (mChannel != null) {
						mChannel.close();
					}
					if (raFile != null) {
						raFile.close();
					}
					return bDumped;
				} catch (IOException e) {
					e.printStackTrace();
					mbCounter = 0;
					mbRingBuffStart = false;
				}
			}
			bDumped = true;
			return bDumped;
		}

		public synchronized void copyToSdcard() {
			FileInputStream inStream = null;
			FileOutputStream outStream = null;
			File srcFile = null;
			File exportFile = null;
			File exportPath = null;
			// The export folder is created if it is absent, and the file there is overwritten with
			// the whole internal log.
			String exportDir = Environment.getExternalStorageDirectory().toString() + mExportDir;
			String filePath = exportDir + mFileName;

			exportPath = new File(exportDir);
			exportPath.mkdirs();
			exportFile = new File(filePath);

			if (exportFile != null) {
				srcFile = new File(mInternalDir, mFileName);
				try {
					inStream = new FileInputStream(srcFile);
					outStream = new FileOutputStream(exportFile);

					FileChannel inChannel = inStream.getChannel();
					FileChannel outChannel = outStream.getChannel();
					inChannel.transferTo(0, inChannel.size(), outChannel);
					if (inStream != null) {
						inStream.close();
					}
					if (outStream != null) {
						outStream.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
					try {
						if (inStream != null) {
							inStream.close();
						}
						if (outStream != null) {
							outStream.close();
						}
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}

		private File createLogFile() {

			File internalPath = new File(mInternalDir);
			internalPath.mkdirs();

			File logfile = new File(mInternalDir, mFileName);

			if (logfile != null) {
				try {
					// A file at or over the size limit, or any existing file once the ring has
					// wrapped, is deleted so that the dump starts a fresh file.
					if (logfile.length() >= mMaxFileSize || mbRingBuffStart == true) {
						logfile.delete();
					}
					if (logfile.exists() == false) {
						logfile.createNewFile();
					}
					return logfile;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			return null;
		}

		private void writeBuffToFile(ByteBuffer memBuf, FileChannel mChannel, int start, int end) {
			int iTer = 0;

			// Each written slot is masked, encoded as UTF-8 and then set to null, so a later pass
			// does not encode that line again.
			for (iTer = start; iTer < end; iTer++) {
				if (TextUtils.isEmpty(mMsgLog[iTer]) == false) {
					mMsgLog[iTer] = btAddressPattern.matcher(mMsgLog[iTer]).replaceAll("##:##:##:##:");
					try {
						memBuf = ByteBuffer.wrap(mMsgLog[iTer].getBytes("UTF-8"));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}

				if (memBuf != null) {
					try {
						mChannel.write(memBuf);
						mMsgLog[iTer] = null;
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}

	}
}
