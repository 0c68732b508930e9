/*
 * Joins byte chunks pushed by one thread into a blocking stream that another thread reads in
 * fixed-length pieces. addbyteStream queues each chunk as a ByteArrayInputStream and wakes a
 * waiting reader. readByte drains the current chunk and pulls the next one through getData, which
 * waits on this object while the queue is empty. The partly read chunk stays in inputStream
 * between calls, so one piece can span several chunks.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.LinkedList;

public class SANotificationServiceBufferStream {

    private ByteArrayInputStream inputStream = null;
    private LinkedList<ByteArrayInputStream> bufferStreamQueue = null;
    private static final String TAG = "SANotificationServiceBufferStream";
    /**
     * Static, so setting it affects every instance; it is checked only after a waiting reader
     * wakes up.
     */
    static boolean exitFlag = false;
    /**
     * Length of the most recently added chunk, used by the no-argument readByte.
     */
    private int dataLen;


    public SANotificationServiceBufferStream() {
        bufferStreamQueue = new LinkedList<ByteArrayInputStream>();
    }

    public void addbyteStream(byte[] receiveByte) {
        synchronized (this) {
            if (bufferStreamQueue != null) {
                bufferStreamQueue.offer(new ByteArrayInputStream(receiveByte));
                dataLen = receiveByte.length;
                this.notify();
            } else {
                SANotificationServiceLogger.e(TAG, "bufferStreamQueue == null");
            }

        }
    }

    private ByteArrayInputStream getData() throws InterruptedException {
        if (bufferStreamQueue != null) {
            while (true) {
                synchronized (this) {
                    if (bufferStreamQueue.peek() == null) {
                        // Releases the lock while waiting, so addbyteStream can enqueue a chunk
                        // and notify.
                        this.wait();
                    } else {
                        return bufferStreamQueue.poll();
                    }
                }

                // Once the flag is set, the head chunk is closed, removed and replaced by null,
                // which makes readByte return null; if the queue is empty, the loop goes back to
                // waiting.
                if (exitFlag) {
                    SANotificationServiceLogger.d(TAG, "exitflag true ");
                    while ((inputStream = bufferStreamQueue.peek()) != null) {
                        SANotificationServiceLogger.d(TAG, "peek != null");
                        try {
                            if (inputStream != null) {
                                inputStream.close();
                                inputStream = null;
                                bufferStreamQueue.poll();
                                SANotificationServiceLogger.d(TAG, "inputStream not null");
                            } else {
                                SANotificationServiceLogger.d(TAG, "inputStream null");
                            }
                            return null;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } else {
            SANotificationServiceLogger.e(TAG, "bufferStreamQueue == null");
            return null;
        }
    }

    public byte[] readByte(int length) throws InterruptedException {
        int readCount = 0;
        byte[] returnByte = new byte[length];
        int allReadCount = length;
        int curSeek = 0;
        while (true) {

            Thread.yield();
            if (this.inputStream == null)
                inputStream = getData();
            if (inputStream == null) {
                break;
            }

            while (inputStream != null) {
                // Reads at most the bytes still needed; -1 means this chunk is used up, so the
                // outer loop fetches the next one.
                readCount = inputStream.read(returnByte, curSeek, allReadCount);
                if (readCount == -1) {
                    break;
                }
                curSeek += readCount;
                allReadCount = allReadCount - readCount;
                if (allReadCount == 0) {
                    try {
                        // The chunk stays in inputStream, and closing a ByteArrayInputStream has
                        // no effect, so the next call continues with its remaining bytes.
                        inputStream.close();
                        return returnByte;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return returnByte;
                    }
                }
            }
            inputStream = null;
        }

        SANotificationServiceLogger.d(TAG, "inputStream is null ");
        return null;
    }

    public byte[] readByte() throws InterruptedException {
        // Reads one byte less than the last chunk's length and also lowers dataLen for the next
        // call; for example, after a 10-byte chunk, two calls read 9 and then 8 bytes.
        dataLen = dataLen -1;
        return readByte(dataLen);
    }

  }
