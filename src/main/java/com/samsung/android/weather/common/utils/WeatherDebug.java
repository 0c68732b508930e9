/*
 * Reads developer debug options from a JSON file at the external storage root and keeps them in a
 * lazily created singleton. The first getInstance call builds the instance, whose constructor
 * loads the file; later calls reuse it, and passing true reloads the file. When the file exists,
 * debug mode turns on and its text is parsed into mDebugOptions, which the public static methods
 * query by key through get. A separate folder of files can supply canned network responses when
 * the fake-network option is "true".
 */
package com.samsung.android.weather.common.utils;

import android.os.Environment;
import android.text.TextUtils;

import com.samsung.android.weather.common.slog.SLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class WeatherDebug {
    private static volatile WeatherDebug instance = null;
    private static final Object LOCK = new Object();

    // Debug options file
    private static final String WEATHER_DEBUB_JSON       = "weatherdebug.json";

    // CP
    private static final String OPT_CP                   = "W01";

    // Location1
    private static final String OPT_LOC1                 = "W02";

    // Location2
    private static final String OPT_LOC2                 = "W03";

    // Config CP Type
    private static final String OPT_CONFIGCPTYPE= "W04";

    // CP Type
    private static final String OPT_CP_TYPE = "W05";

    // Answer network requests from JSON files on external storage ("true" turns it on)
    private static final String OPT_FAKE_NETWORK_JSON = "W06";

    // Folder of those files, one per request, named after its URL
    private static final String FAKE_NETWORK_JSON_DIR = "weatherfakejson";

    /**
     * Set only by loadOptions: true once the file is found, and false again if opening or reading
     * it fails.
     */
    private boolean mDebugEnabled;
    private JSONObject mDebugOptions;

    private static final String LATTITUDE   = "lat";
    private static final String LONGITUDE   = "lon";

    private WeatherDebug() {
        mDebugEnabled = false;
        loadOptions();
    }

    private static synchronized WeatherDebug getInstance() {
        synchronized (LOCK) {
            return getInstance(false);
        }
    }

    /**
     * Creation and reloading happen under LOCK, so concurrent first calls build only one instance.
     */
    private static synchronized WeatherDebug getInstance(boolean reload) {
        synchronized (LOCK) {
            if (instance == null) {
                instance = new WeatherDebug();
            } else {
                if (reload == true) {
                    instance.loadOptions();
                }
            }

            return instance;
        }
    }

    private boolean isDebugEnabled() {
        return mDebugEnabled;
    }

    private void setDebugMode(boolean bValue) {
        mDebugEnabled = bValue;
    }

    /**
     * When the file is missing, the current flag is returned and the options are not touched, so a
     * reload keeps the earlier values. When the file is present, a single read of at most 1024
     * bytes is parsed.
     */
    private synchronized boolean loadOptions() {
        FileInputStream input = null;
        byte[] buffer = new byte[1024];

        File config = new File(Environment.getExternalStorageDirectory(), WEATHER_DEBUB_JSON);

        if (!config.exists()) {
            return isDebugEnabled();
        }

        setDebugMode(true);

        try {
            input = new FileInputStream(config);

            if (-1 != input.read(buffer)) {
                String strBuffer = new String(buffer);
                parseOptions(strBuffer);
            }
        } catch (FileNotFoundException e) {
            setDebugMode(false);
        } catch (IOException e) {
            setDebugMode(false);
        } finally {
            if (null != input) {
                try {
                    input.close();
                } catch (IOException ioe) {
                    ioe.printStackTrace();
                }
            }
        }

        return isDebugEnabled();
    }

    private void parseOptions(String jsonString) {
        try {
            // Invalid JSON leaves an empty object, so every later lookup returns an empty string.
            mDebugOptions = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
            mDebugOptions = new JSONObject();
        }
    }
    private String get(String path) {
        String val = "";
        if (mDebugOptions != null){
            try{
                // A missing key makes getString throw, and the catch leaves the result as "".
                // Callers therefore get an empty string rather than null.
                val = mDebugOptions.getString(path);
                val.length();
            } catch (JSONException | NullPointerException ne){}

        }
        return val;
    }

    private String get(String path, String defaultValue){
        String result = get(path);

        // An empty or missing option falls back to defaultValue, which may itself be null.
        if (TextUtils.isEmpty(result)){
            result = defaultValue;
        }
        if (result!=null && defaultValue!=null){
            SLog.d("", path + " : " + result + " / " +defaultValue);
        } else if (result==null) {
            SLog.d("", "value is null");
        } else {
            SLog.d("", "initial is null");
        }

        if(result==null || "".equals(result))
            result = defaultValue;

        return result;
    }

    public static String getDebugConfigCpType(){
        // Empty when the file or the key is absent.
        String strCpType = getInstance().get(OPT_CONFIGCPTYPE);
        return strCpType;
    }

    /**
     * True only when the debug file sets the fake network option to "true".
     */
    public static boolean isFakeNetworkJson() {
        return "true".equalsIgnoreCase(getInstance().get(OPT_FAKE_NETWORK_JSON));
    }

    /**
     * The content of the fake answer file of that name, or null when there is none or it can't be
     * read, so that the request goes to the network.
     */
    public static String getFakeNetworkJson(String fileName) {
        File file = new File(new File(Environment.getExternalStorageDirectory(), FAKE_NETWORK_JSON_DIR), fileName);
        if (!file.exists()) {
            return null;
        }
        // Reads the whole file by its length and loops because one read may return fewer bytes.
        // The bytes are decoded as UTF-8, and if the stream ends early only the bytes read are
        // kept.
        try (FileInputStream input = new FileInputStream(file)) {
            byte[] buffer = new byte[(int) file.length()];
            int read = 0;
            while (read < buffer.length) {
                int n = input.read(buffer, read, buffer.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return new String(buffer, 0, read, "UTF-8");
        } catch (IOException e) {
            SLog.e("", "fake json : " + e.getLocalizedMessage());
            return null;
        }
    }

}
