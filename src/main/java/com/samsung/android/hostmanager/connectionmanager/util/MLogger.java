/*
 * Keeps the most recent log lines in memory and writes them out on request. `info` stamps each
 * message with the time and stores it as UTF-8 in a fixed ring of slots. `dumpLog` appends the
 * lines, oldest first, to a log file in the app's private files directory, then empties the ring.
 * `copyToSdcard` copies that file to external storage, and `print` sends the same lines to a
 * writer without emptying the ring. The public and package entry points are synchronized on the
 * class, so each one works on a consistent counter and wrap flag.
 */
package com.samsung.android.hostmanager.connectionmanager.util;

import android.content.ComponentName;
import android.os.Environment;

import com.samsung.android.hostmanager.connectionmanager.ConnectionManager;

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

	/**
	 * Number of slots in the ring; when the write index reaches it, writing wraps to slot 0 and
	 * `mbRingBuffStart` is set.
	 */
	private static int MAX_ARRAY_BUFF = 3072;
	/**
	 * Limit of 2 MiB (2,097,152 bytes); `createLogFile` deletes a file at or over this size before
	 * the next dump appends.
	 */
	private static int MAX_FILE_SIZE = (2 * 1024 * 1024) ; 
	/**
	 * Index of the next slot `fillBuff` writes, which is also the count of filled slots until the
	 * ring first wraps.
	 */
	private static int mbCounter = 0;
	private static boolean mbRingBuffStart = false;
	/**
	 * One encoded line per slot; slots at or past the counter are read only while
	 * `mbRingBuffStart` is set.
	 */
	private static byte[][] mMsgLog = null;
	private static String mInternalDir;
	private static String mExportDir = "/log/GearLog/";
	private static String mFileName = "dumpState-CM.log";
				
	static{
		init();
	}
	
	private static void init(){
		initializeBuff();
	}

	private static void initializeBuff(){
		mMsgLog = new byte[MAX_ARRAY_BUFF][];
	}
	
	/**
	 * Resolves the log path under the app's private files directory and starts a new file when the
	 * old one has reached `MAX_FILE_SIZE` or the ring has wrapped; returns null if the file cannot
	 * be created.
	 */
	private static File createLogFile(){
		ComponentName packageName = new ComponentName(ConnectionManager.getContext().getPackageName(),
														ConnectionManager.class.getName());
		
		mInternalDir = "/data/data/" + packageName.getPackageName() + "/files/";
		File logfile = new File(mInternalDir, mFileName);

		if(logfile != null) {
			try {
				if(logfile.length() >= MAX_FILE_SIZE || mbRingBuffStart){
					logfile.delete();
				}
				if(!logfile.exists()){
					logfile.createNewFile();
				}
			} catch (IOException e) {
				e.printStackTrace();
				logfile = null;
			}
		}
		return logfile;
	}

	/**
	 * Empties the ring after a dump; clearing slot 0 is what makes `getCounter` report 0 until
	 * `fillBuff` writes slot 0 again.
	 */
	private static void initializeCounter(){
		mbCounter = 0;
		mbRingBuffStart = false;
		mMsgLog[0] = null;
	}
	
	/**
	 * Returns 0 when slot 0 is empty, as after startup or a reset, which makes `dumpLog` write
	 * nothing.
	 */
	private static int getCounter(){
		int iCounter = 0;
		if (mMsgLog[0] != null) {
			iCounter = mbCounter;
		}
		
		return iCounter;
	}
	
	/**
	 * Writes slots `start` through `end`-1 in index order at the channel's current position; write
	 * errors are printed and the loop continues.
	 */
	private static void writeBuffToFile(ByteBuffer memBuf, FileChannel mChannel, int start, int end){
		int iTer=0;
		for ( iTer = start; iTer < end; iTer++) {
			
			if ( mMsgLog[iTer] != null) {
				memBuf = ByteBuffer.wrap(mMsgLog[iTer]);
			}
			
			if(memBuf != null){
				try {
					mChannel.write(memBuf);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			
		}
	}
	
	/**
	 * Copies the whole private log file into `/log/GearLog/` on external storage, truncating any
	 * earlier copy there; I/O errors are printed and both streams closed.
	 */
	public static synchronized void copyToSdcard(){
		String exportDir = Environment.getExternalStorageDirectory().toString() +
				 mExportDir;

		File exportPath = new File(exportDir);
		// The boolean result is ignored; if the directory cannot be made, opening the output
		// stream throws and the catch handles it.
		exportPath.mkdirs();

		String filePath = exportDir + mFileName;
		File exportFile = new File(filePath);

		if(exportFile != null){
			FileInputStream inStream = null;
			FileOutputStream outStream = null;

			ComponentName packageName = new ComponentName(ConnectionManager.getContext().getPackageName(),
									 ConnectionManager.class.getName());
			mInternalDir = "/data/data/" + packageName.getPackageName() + "/files/";
			File srcFile = new File(mInternalDir, mFileName);

			try {
				inStream = new FileInputStream(srcFile);
				outStream = new FileOutputStream(exportFile);
				FileChannel inChannel = inStream.getChannel();
				FileChannel outChannel = outStream.getChannel();
				inChannel.transferTo(0, inChannel.size(), outChannel);
				if(inStream != null){
					inStream.close();
				}
				if(outStream != null){
					outStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				try {
					if(inStream != null){
						inStream.close();
					}
					if(outStream != null){
						outStream.close();
					}
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}
	
	/**
	 * Appends the buffered lines, oldest first, to the private log file and empties the ring;
	 * returns false when nothing is buffered, and an I/O error while writing also empties the
	 * ring.
	 */
	public static synchronized boolean dumpLog(){
		boolean result = false;
		FileChannel mChannel = null;
		ByteBuffer memBuf = null;
		RandomAccessFile raFile = null;
		long fileSize;

		int iCounter = getCounter();
		
		if (0 == iCounter) 
			return result;
		
		// Runs before `initializeCounter`, so `createLogFile` still sees `mbRingBuffStart` set
		// after a wrap.
		File logfile = createLogFile();
		
        try {
        	if (logfile != null) {
        		raFile = new RandomAccessFile(logfile, "rw");
        	}
			
			if (raFile != null) {
				mChannel = raFile.getChannel(); 
			}
			
			if (mChannel != null) {
				fileSize = mChannel.size();
				// Moving to the end makes the writes append to whatever the file already holds.
				mChannel.position(fileSize);
				
				// Once the ring buffer has wrapped, the oldest entries start at the current counter
				if(mbRingBuffStart){
					writeBuffToFile(memBuf, mChannel, iCounter, MAX_ARRAY_BUFF);
				}
				// Example: after 3,073 `info` calls, the last call wrapped to slot 0 and left the
				// counter at 1, so slots 1 to 3071 are written first, then slot 0.
				writeBuffToFile(memBuf, mChannel, 0, iCounter);
				
				initializeCounter();
				
				if (mChannel != null) {
					mChannel.close();
				}
				if (raFile != null) {
					raFile.close();
				}
			}
		} catch (IOException e) {
			initializeCounter();
			try {
				if (mChannel != null) {
					mChannel.close();
				}
				if (raFile != null) {
					raFile.close();
				}
				return result;
			} catch (IOException ex) {
				ex.printStackTrace();
				e.printStackTrace();
			}
		}
		result = true;
		return result;
	}

	/**
	 * Prefixes the message with a local time in `MM-dd HH:mm:ss.SSS` form and a tab, then stores
	 * it as UTF-8 in the next slot; if encoding fails, the message is dropped.
	 */
	private static synchronized void fillBuff(String LogMsg){
		long curTime = System.currentTimeMillis();
		Date date = new Date(curTime);
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");

		String s = LogMsg;

		if(sdf != null){
			s = sdf.format(date) + "\t" + LogMsg;
		}

		try {
			byte[] msgBuff = s.getBytes("UTF-8");
			// The wrap check comes before the store, so the index written always stays within 0 to
			// `MAX_ARRAY_BUFF`-1.
			if(mbCounter >= MAX_ARRAY_BUFF){
				mbRingBuffStart = true;
				mbCounter = 0;
			}
			mMsgLog[mbCounter] = msgBuff;
			mbCounter++;

		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The added newline makes each entry its own line in dump and print output.
	 */
	public static final void info(String message){
		fillBuff(message+"\n");
	}

	/**
	 * Writes the buffered lines to the writer, oldest first, without clearing them.
	 */
	static synchronized void print(java.io.PrintWriter writer){
		if(mbRingBuffStart){
			printBuff(writer, mbCounter, MAX_ARRAY_BUFF);
		}
		printBuff(writer, 0, mbCounter);
	}

	/**
	 * Decodes slots `start` through `end`-1 from UTF-8 and prints them in order, skipping empty
	 * slots.
	 */
	private static void printBuff(java.io.PrintWriter writer, int start, int end){
		for (int iTer = start; iTer < end; iTer++) {
			if (mMsgLog[iTer] != null) {
				try {
					writer.print(new String(mMsgLog[iTer], "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
