/*
 * Copies the app's connection databases to a GearLog folder on external storage. Each Category is
 * bound to one database file name in a static EnumMap. copyToSdCardAllDatabase walks every
 * Category, looks up its DatabaseItem and lets that item copy its own file. The source path comes
 * from the context returned by FileEncryptionUtils, and the target keeps the same file name under
 * the GearLog folder.
 */
package com.samsung.android.hostmanager.database;

import android.content.Context;
import android.os.Environment;

import com.samsung.android.app.watchmanager.plugin.libfactory.util.FileEncryptionUtils;
import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.EnumMap;
import java.util.Map;

public class DatabaseHelper {
    public static final String TAG = DatabaseHelper.class.getSimpleName();
    public enum Category {
        CM_BASIC,
        CM_AUTO_SWITCH
    }

    private static final String GEARLOG_FOLDER_NAME = "/log/GearLog/";
    /**
     * Filled once in the static block below; copyToSdcard skips a Category that has no entry here
     * rather than failing.
     */
    private static Map<Category,DatabaseItem> mDatabaseItemMap = new EnumMap<Category,DatabaseItem>(Category.class);
    static {
        mDatabaseItemMap.put(Category.CM_BASIC, new DatabaseItem("basic_connection.db"));
        mDatabaseItemMap.put(Category.CM_AUTO_SWITCH, new DatabaseItem("auto_switch.db"));
    }

    DatabaseHelper() {
    }

    /**
     * Copies run one after another in enum order, and a failed copy only prints its stack trace,
     * so the databases after it are still copied.
     */
    public static void copyToSdCardAllDatabase(Context context) {
        for (Category category : Category.values()) {
            copyToSdcard(context, category);
        }
    }

    private static void copyToSdcard(Context context, Category category) {
        DatabaseItem database = mDatabaseItemMap.get(category);
        if (database == null) {
            return;
        }
        database.copyToSdcard(context);
    }

    private static class DatabaseItem {
        private String mFileName = null;
        DatabaseItem() {
        }
        DatabaseItem(String fileName) {
            mFileName = fileName;
        }

        /**
         * Synchronized on the item, so two callers copying the same database cannot write its
         * target file at once, while copies of different databases may overlap. mkdirs returns
         * false when the folder already exists, and the copy goes ahead either way.
         */
        private synchronized void copyToSdcard(Context context) {
            String path_external = Environment.getExternalStorageDirectory().toString();
            String directory_name = path_external + GEARLOG_FOLDER_NAME;
            File new_directory = new File(directory_name);
            new_directory.mkdirs();
            String CopyFileName = directory_name + mFileName;
            File CopyFile = new File(CopyFileName);
            File DbFile = FileEncryptionUtils.getEncryptionContext(context).getDatabasePath(mFileName);
            DLog.d(TAG, "copyToSdcard - getDatabasePath : "
                    + DbFile.getPath());

            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                // The input opens before the output, so a missing database raises
                // FileNotFoundException here and leaves any earlier copy on external storage
                // untouched.
                fis = new FileInputStream(DbFile);
                // FileOutputStream truncates the target, so a new copy replaces an older one
                // instead of appending to it.
                fos = new FileOutputStream(CopyFile);
                FileChannel inputChannel = fis.getChannel();
                FileChannel outputChannel = fos.getChannel();
                inputChannel.transferTo(0, inputChannel.size(), outputChannel);
            } catch (IOException exception) {
                exception.printStackTrace();
            } finally {
                // Each stream closes in its own try, so a failure closing the input still lets the
                // output close.
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }
}
