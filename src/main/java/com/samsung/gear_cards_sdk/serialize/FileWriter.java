/*
 * Reads and writes whole text files in the app's private storage, appending ".json" to each given
 * name. A write failure is reported as false and a read failure as an empty string, with the error
 * only logged, so callers don't receive I/O exceptions.
 */
package com.samsung.gear_cards_sdk.serialize;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * A class which manage all operation IO with local files
 */
public class FileWriter {
    private final static String TAG = "GearCards_SDK:" + FileWriter.class.getSimpleName();

    private Context mContext;

    public FileWriter(Context context) {
        mContext = context;
    }

    public boolean writeToFile(String filename, String data) {
        Log.d(TAG, "writeToFile, filename [" + filename + "], data [" + data + "]");

        boolean res = true;
        OutputStreamWriter outputStreamWriter = null;
        FileOutputStream fileOutputStream = null;

        try {
            // MODE_PRIVATE replaces any existing content; a failure to open, including
            // FileNotFoundException, lands in the IOException handler.
            fileOutputStream = mContext.openFileOutput(filename + getFileExt(), Context.MODE_PRIVATE);
            outputStreamWriter = new OutputStreamWriter(fileOutputStream);
            outputStreamWriter.write(data);
        } catch (IOException e) {
            Log.e(TAG, "File write failed: " + e.toString());
            res = false;
        } finally {
            // The writer is closed first so its buffered characters reach the stream; the stream
            // is then closed as well, and a failing close is only logged.
            if (outputStreamWriter != null) {
                try {
                    outputStreamWriter.close();
                } catch (IOException exp)  {
                    Log.w(TAG, "IOException", exp);
                }
            }
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException exp)  {
                    Log.w(TAG, "IOException", exp);
                }
            }
        }

        Log.d(TAG, "writeToFile, res [" + res + "]");
        return res;
    }

    public String readFromFile(String filename) {
        Log.d(TAG, "readFromFile, filename [" + filename + "]");

        // Stays empty when the file is missing or unreadable, which Serializator.load treats as no
        // saved data.
        String ret = "";
        InputStream inputStream = null;
        try {
            inputStream = mContext.openFileInput(filename + getFileExt());
            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString;
                StringBuilder stringBuilder = new StringBuilder();

                while ((receiveString = bufferedReader.readLine()) != null) {
                    // readLine drops line terminators, so the lines are joined with no separator.
                    stringBuilder.append(receiveString);
                }

                ret = stringBuilder.toString();
            }
        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found: " + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "Can not read file: " + e.toString());
        } finally {
            // Closing the underlying stream is enough here, because the readers only wrap it and
            // hold no output to flush.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exp)  {
                    Log.w(TAG, "IOException", exp);
                }
            }
        }

        return ret;
    }

    /**
     * Shared by both methods, so a name saved by writeToFile is found again by readFromFile.
     */
    private String getFileExt() {
        return ".json";
    }

}
