/*
 * Queues incoming byte chunks and serves them as one continuous byte sequence to blocking readers.
 * addbyteStream wraps each chunk in a stream, enqueues it under the object's monitor and wakes
 * waiting readers. readByte(length) takes chunks in arrival order through getData, which waits
 * while the queue is empty. It copies across chunk boundaries until the requested count is filled.
 * The chunk being read is kept in inputStream between calls, and the static exitFlag is shared by
 * every instance.
 */
package com.samsung.accessory.goproviders.sanotificationservice.sap;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import java.io.IOException;
import java.util.LinkedList;

public class BufferStream {

    private static final String TAG = "BufferStream";
    /**
     * Chunks waiting to be read, in arrival order. Offers and the blocking peek/poll in getData
     * are done while holding this object's monitor.
     */
    private LinkedList<NSByteArrayInputStream> bufferStreamQueue = null;
    /**
     * Chunk currently being read. It is kept across readByte calls so a chunk's unread bytes are
     * not lost between reads.
     */
    private NSByteArrayInputStream inputStream = null;
    /**
     * Static and volatile, so one write is seen by every instance and thread. getData reads it
     * only after a wait returns.
     */
    public static volatile boolean exitFlag = false;

    public BufferStream() {
        bufferStreamQueue = new LinkedList<NSByteArrayInputStream>();
    }

    public void addbyteStream(byte[] currentByte) {
        synchronized (this) {
            if (bufferStreamQueue != null) {
                NSByteArrayInputStream inputByteArrayStream = new NSByteArrayInputStream(
                        currentByte);
                bufferStreamQueue.offer(inputByteArrayStream);
                // Wakes every thread blocked in getData so one of them can take the new chunk.
                notifyAll();
            } else {
                NSLog.e(TAG, "bufferStreamQueue == null");
            }
        }
    }

    /**
     * Returns the head chunk, waiting on the monitor while the queue is empty. After each wait, if
     * exitFlag is set and a chunk is queued, that chunk is closed and dropped and null is
     * returned. With an empty queue the loop simply waits again.
     */
    private NSByteArrayInputStream getData() throws InterruptedException {
        if (bufferStreamQueue != null) {
            while (true) {
                synchronized (this) {
                    if (bufferStreamQueue.peek() == null) {
                        // wait releases the monitor until notifyAll. An interrupt ends the wait
                        // with InterruptedException, which propagates to the caller.
                        wait();
                    } else {
                        return bufferStreamQueue.poll();
                    }
                }
                if (exitFlag == true) {
                    NSLog.d(TAG, "exitflag true ");
                    while ((inputStream = bufferStreamQueue.peek()) != null) {
                        NSLog.d(TAG, "peek != null");
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                                inputStream = null;
                                bufferStreamQueue.poll();
                                NSLog.d(TAG, "inputStream not null");
                            } else
                                NSLog.d(TAG, "inputStream null");
                            return null;
                        } catch (IOException e) {
                            NSLog.d(TAG, e.getMessage());
                        }
                    }
                }
            }

        } else {
            NSLog.e(TAG, "bufferStreamQueue == null");
        }
        return null;
    }

    /**
     * Fills a new array of exactly length bytes across chunks. For example, with chunks of 3 and 5
     * bytes and length 6, the first read gives 3 bytes and then -1. The next chunk is fetched and
     * supplies the remaining 3. Null is returned when getData yields no chunk.
     */
    public byte[] readByte(int length) throws InterruptedException {

        byte byteData[] = new byte[length];

        int readLen;
        int currentPos = 0;
        int readLength = length;
        while (true) {
            Thread.yield();
            if (inputStream == null) {
                inputStream = getData();
            }
            if(inputStream == null){
                NSLog.d(TAG,"inputStream is null ");
                return null;
            }
            try {
                while (inputStream != null) {
                    if ((readLen = inputStream.read(byteData, currentPos, readLength)) != -1) {
                        currentPos += readLen;
                        readLength -= readLen;
                        if (readLength == 0) {
                            try {
                                inputStream.close();
                            } catch (IOException e) {
                                NSLog.d(TAG, "readByte: " + e.getMessage());
                            }
                            return byteData;
                        }
                    } else {
                        // The chunk is used up, so it is cleared and the outer loop fetches the
                        // next one.
                        inputStream = null;
                        break;
                    }
                }
            } catch (Exception e) {
                NSLog.d(TAG, "readByte: " + e.getMessage());
                // On an exception the partly filled array is returned, and unread positions stay
                // zero.
                return byteData;
            }
        }
    }


    /**
     * Sizes the read from the current chunk's length() minus one, and returns null when no chunk
     * is current.
     */
    public byte[] readByte() throws InterruptedException {
        if (inputStream != null) {
            return readByte(inputStream.length() - 1);
        } else {
            return null;
        }
    }

}
