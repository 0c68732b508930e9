/*
 * Persists a map from Integer keys to PhotoData with Java object serialization in the app-private
 * photo.txt. writeSerializableObject serializes the whole wrapper. readSerializeObject reads it
 * back, or returns null when the file is missing, unreadable or holds an unknown class.
 * deleteDataSerializableFile removes the file. Because PhotoData marks its id, MIME type and bytes
 * transient, a map read back holds only the data version for each key.
 */
package com.samsung.accessory.contactsdk.constants;

import android.content.Context;

import com.samsung.accessory.contactsdk.SecLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

public class PhotoDataSerializable implements Serializable {

	private static final transient String TAG = "PhotoDataSerializable";
	/**
	 * The getter returns this live map and the setter stores the given map itself, so callers
	 * change the state that the next write saves.
	 */
	private HashMap<Integer, PhotoData> mPhotoSyncedMap = new HashMap<Integer, PhotoData>();

	public static final transient String SERIALIZABLE_PHOTO_FILE_NAME = "photo.txt";

	public HashMap<Integer, PhotoData> getPhotoSyncedMap() {
		return mPhotoSyncedMap;
	}

	public void setPhotoSyncedMap(HashMap<Integer, PhotoData> mPhotoSyncedMap) {
		this.mPhotoSyncedMap = mPhotoSyncedMap;
	}

	/**
	 * Method writes Object Data to file.
	 * 
	 * @param context
	 * @param photomap object to write
	 */
	public static void writeSerializableObject(Context context, PhotoDataSerializable photomap) {
		try {
			// MODE_PRIVATE replaces earlier content, so each write stores the full current map
			// rather than adding to the old one.
			FileOutputStream fileOut = context.openFileOutput(SERIALIZABLE_PHOTO_FILE_NAME, Context.MODE_PRIVATE);
			ObjectOutputStream out = new ObjectOutputStream(fileOut);
			out.writeObject(photomap);
			out.close();
			fileOut.close();
			SecLog.i(TAG, "Serializing the Object...");
		} catch (FileNotFoundException file) {
			file.printStackTrace();
		} catch (IOException i) {
			i.printStackTrace();
		}
	}

	/**
	 * Method gets the data from the file
	 * 
	 * @return DataSerializable Object, or null if it could not be read
	 */
	public static PhotoDataSerializable readSerializeObject(Context context) {
		// A null result covers both a missing file and a failed read, so callers handle the two
		// cases the same way.
		PhotoDataSerializable object = null;
		try {
			FileInputStream fileIn = context.openFileInput(SERIALIZABLE_PHOTO_FILE_NAME);
			ObjectInputStream in = new ObjectInputStream(fileIn);
			object = (PhotoDataSerializable) in.readObject();
			in.close();
			fileIn.close();
			SecLog.i(TAG, "Deserializing the Object stored...");

		} catch (FileNotFoundException file) {
			file.printStackTrace();
			object = null;
		} catch (IOException i) {
			i.printStackTrace();
			object = null;
		} catch (ClassNotFoundException c) {
			c.printStackTrace();
			object = null;
		}
		return object;
	}

	// Delete Serializable file content.
	public static void deleteDataSerializableFile(Context context) {

		File file = context.getFileStreamPath(SERIALIZABLE_PHOTO_FILE_NAME);

		// When nothing was saved, the call only logs and deletes nothing.
		if ((file != null) && (file.exists())) {
			file.delete();
			SecLog.i(TAG, "deleteDataSerializableFile() deleting the file");
		} else {
			SecLog.i(TAG, "deleteDataSerializableFile(), Photo data file not present");
		}
	}
}
