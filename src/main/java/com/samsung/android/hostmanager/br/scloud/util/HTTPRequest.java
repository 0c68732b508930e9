/*
 * Builds one HTTP request to the cloud backup service and hands the response to a callback.
 * Callers chain the setters, each of which returns this, to set a query string, extra headers, a
 * JSON or file body and callbacks. They then call execute(), which joins the base URL, the API
 * path and the query, writes the body, and passes the response to the JSON callback or the file
 * callback chosen by its Content-Type. setFileDownloadParams installs FileDownlodCallback, which
 * saves a 200 response to disk through writeToFile. execute() clears bodies and callbacks when it
 * finishes, while the path, method, query string and extra headers stay set.
 */
package com.samsung.android.hostmanager.br.scloud.util;

import com.samsung.android.hostmanager.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HTTPRequest {

    private static final String TAG = HTTPRequest.class.getSimpleName();
    private static final String DEBUG_TAG = TAG + "[BackupRestore]";

    //default url
    public static final String BASE_URL = "https://api.samsungcloud.com";
    //commmon
    private static final int TIMEOUT = 30 * 1000;
    private static final String CONTENT_TYPE_HEADER = "Content-Type";
    private static final String CONTENT_LENGTH_HEADER = "Content-Length";
    /**
     * Set on every request before the entries from addRequestProperty, so an entry with this same
     * key replaces the value.
     */
    private static final String APP_ID_HEADER = "x-sc-appid";
    private static final String APP_ID_VALUE = "YOUR_APP_ID";

    public static final String GET = "GET";
    public static final String POST = "POST";

    /**
     * Sets the size of the download buffer in writeToFile (128 KiB) and the number of bytes that
     * must build up before each download progress report.
     */
    private static final long TRANSFFERED = 128 * 1024;

    public static final String TYPE_JSON = "application/json";
    public static final String TYPE_OCTET_STREAM = "application/octet-stream";

    //links
    public static final String BACKUP_LIST = "/backup/v1/list/gear";
    public static final String BACKUP_SETITEMS = "/backup/v1/set/gear/items";
    public static final String BACKUP_UPLOAD = "/backup/v1/upload";
    public static final String BACKUP_UPLOAD_CHECK = "/backup/v1/upload_check";
    public static final String BACKUP_DOWNLAOD = "/backup/v1/download";
    public static final String BACKUP_COMMIT = "/backup/v2/commit/gear";
    public static final String BACKUP_RESTORE = "/backup/v1/restore/gear";

    private String mAPIUrl = null; // API url for api
    /**
     * Stays null until the first addURLParam call; after that it holds "?" followed by the pairs
     * joined with "&".
     */
    private StringBuilder mUrl = null; //Aruguments for setting up parameter

    private String mJSONPayload = null; //payload for setting json body
    private String mFilePayload = null; //payload for seting file path for uploading
    private String mFileToDownload = null; //payload for setting file path to downolad
    private String mMethod = null; //GET or POST

    private ProgressCallback mFileProgressCallback = null;
    private JsonResultCallback mCallback = null;
    private FileResultCallback mFileCallback = null;

    /**
     * Entries are applied in the order they were added; for a repeated key the last value wins,
     * because setRequestProperty replaces.
     */
    private LinkedList<SettingEntry> mRequestProp = new LinkedList<SettingEntry>();

    public interface ProgressCallback {
        /**
         * For uploads the arguments are the chunk size, the running total and the estimated total;
         * for downloads they are the bytes since the last report, the running total and the
         * Content-Length.
         */
        void onProgress(long currentTransferred ,long transferred, long total);
        void onComplete(String filePath, long fileSize);
    }

    public interface FileResultCallback {
        /**
         * The stream is closed by execute() once onResult returns, so it must be read completely
         * inside the call.
         */
        void onResult(int rcode, long contentLen, InputStream responseStream);
    }

    public interface JsonResultCallback {
        /**
         * Receives the body with its line breaks removed; on an IOException it receives rcode
         * 33000 and a generated JSON error body.
         */
        void onResult(int rcode, String responseBody);
    }

    public HTTPRequest(String apiUrl, String method) {
        Log.i(DEBUG_TAG, "HTTPRequest Constructor is called.");
        Log.i(DEBUG_TAG, "APIUrl = " + apiUrl + " method = " + method);
        mAPIUrl = apiUrl;
        mMethod = method;
    }

    //apply map for URL parameter
    public HTTPRequest addURLParams(Map<String, String> params) {
        Log.i(DEBUG_TAG, "addURLParams Map method is called.");
        // Pairs are appended as given, in the map's iteration order; a null map throws
        // NullPointerException.
        Iterator iter = params.keySet().iterator();
        for (; iter.hasNext(); ) {
            String key = (String) iter.next();
            Log.i(DEBUG_TAG, "URL params key = " + key + ", URL paaram value = " + params.get(key));
            addURLParam(key, params.get(key));
        }
        Log.i(DEBUG_TAG, "addURLParams Map method is ended.");
        return this;
    }

    //apply key/value for URL parameter
    public HTTPRequest addURLParam(String key, String value) {
        // For example, addURLParam("a","1") followed by addURLParam("b","2") leaves mUrl as
        // "?a=1&b=2".
        boolean isFirst = false;
        if (mUrl == null) {
            isFirst = true;
            mUrl = new StringBuilder("?");
        }
        if (!isFirst) {
            mUrl.append("&");
        }
        mUrl.append(key).append("=").append(value);
        Log.i(DEBUG_TAG, "mUrl = " + mUrl);

        return this;
    }

    //apply json object to body
    public HTTPRequest setJSONPayload(String payload) {
        Log.i(DEBUG_TAG, "setJSONPayload() > payload: " + payload);
        mJSONPayload = payload;
        return this;
    }

    //applay file object to body
    public HTTPRequest setFilePayload(String filePath, ProgressCallback callback) {
        // The file body is sent only when no JSON payload is set, because execute() checks for
        // JSON first.
        mFilePayload = filePath;
        mFileProgressCallback = callback;
        return this;
    }

    public HTTPRequest setJsonCallback( JsonResultCallback callback){
        mCallback = callback;
        return this;
    }

    public HTTPRequest setFileCallback( FileResultCallback callback){
        mFileCallback = callback;
        return this;
    }

    public HTTPRequest addRequestProperty(String key, String value) {
        mRequestProp.add(new SettingEntry(key, value));
        return this;
    }

    // sets file path, response callback, progress callback
    public HTTPRequest setFileDownloadParams(String fileToDownload, ProgressCallback callback) {
        mFileToDownload = fileToDownload;
        mFileProgressCallback = callback;
        // Replaces any file callback set earlier, so a download request always routes an
        // octet-stream response to writeToFile.
        setFileCallback(new FileDownlodCallback());
        return this;
    }

    //making connection with web server over HttpUrlConnection
    public void execute() {
        Log.i(DEBUG_TAG, "execute() is called.");

        // The system property "hostmanager.scloud.server" (scheme://host:port) points a run at
        // this machine instead of BASE_URL.
        String baseUrl = System.getProperty("hostmanager.scloud.server", BASE_URL);
        // For example, BACKUP_LIST with uid=u1 added gives the base, then "/backup/v1/list/gear",
        // then "?uid=u1".
        String strUrl = baseUrl + mAPIUrl + ( mUrl != null ? mUrl.toString() : "");
        Log.i(DEBUG_TAG, "strUrl = " + strUrl);
        Log.i(DEBUG_TAG, BASE_URL + mAPIUrl);

        URL url = null;

        try {
            // A malformed URL leaves url null, and execute() then returns without calling any
            // callback and without clearing the stored payloads.
            url = new URL(strUrl);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        Log.i(DEBUG_TAG, "url = " + url);

        if (url != null) {
            HttpURLConnection urlConnection = null;
            InputStream resStream = null;
            OutputStream outStream = null;

            try {
                urlConnection = (HttpURLConnection) url.openConnection();
                // Set before the custom entries so that an entry with this key can replace it.
                urlConnection.setRequestProperty(APP_ID_HEADER, APP_ID_VALUE);
                Iterator<SettingEntry> iter = mRequestProp.iterator();
                while (iter.hasNext()) {
                    SettingEntry setting = iter.next();
                    urlConnection.setRequestProperty(setting.getKey(), setting.getValue());
                }

                //setting some params for http sending.
                urlConnection.setRequestMethod(mMethod);
                urlConnection.setReadTimeout(TIMEOUT);
                urlConnection.setConnectTimeout(TIMEOUT);

                if (mJSONPayload != null) {
                    urlConnection.setRequestProperty(CONTENT_TYPE_HEADER, TYPE_JSON);
                    // Content-Length counts UTF-8 bytes, not characters: "é" adds 2 bytes.
                    urlConnection.setRequestProperty(CONTENT_LENGTH_HEADER, Integer.toString(mJSONPayload.getBytes("UTF-8").length));
                    Log.i(DEBUG_TAG, "CONTENT_TYPE_JSON " + mMethod);
                    urlConnection.setDoOutput(true);
                    // getOutputStream opens the connection, so every header has to be set before
                    // this call.
                    outStream = urlConnection.getOutputStream();
                    writeBody(outStream, mJSONPayload, null);
                } else if (mFilePayload != null) {
                    File fileToUpload = new File(mFilePayload);
                    urlConnection.setRequestProperty(CONTENT_TYPE_HEADER, TYPE_OCTET_STREAM);
                    // File.length() is 0 for a missing file.
                    urlConnection.setRequestProperty(CONTENT_LENGTH_HEADER, Long.toString(fileToUpload.length()));
                    Log.i(DEBUG_TAG, "TYPE_OCTET_STREAM " + mMethod);
                    urlConnection.setDoOutput(true);
                    outStream = urlConnection.getOutputStream();
                    writeBody(outStream, new File(mFilePayload),mFileProgressCallback);
                }

                //  sending/response.
                // Print response from server
                int responseCode = urlConnection.getResponseCode();
                Map<String, List<String>> header = urlConnection.getHeaderFields();
                Log.i(DEBUG_TAG, "header " + header);
                Log.i(DEBUG_TAG, "responseCode " + responseCode);

                String contentType = getContentType(header);

                // For status 400 and above getInputStream throws, so the error stream is read
                // instead; it can be null, and a null stream gives the JSON callback a null body.
                if (responseCode >= 400) {
                    resStream = urlConnection.getErrorStream();
                } else {
                    resStream = urlConnection.getInputStream();
                }

                // Each callback fires only when the normalised content type matches it; any other
                // type, such as text/html, reaches neither callback.
                if (mCallback != null && TYPE_JSON.equals(contentType)) {
                    String json = getStringFromInputStream(resStream);
                    mCallback.onResult(responseCode, json);
                }

                if (mFileCallback != null && TYPE_OCTET_STREAM.equals(contentType)) {
                    // getContentLength returns -1 when the server gives no length.
                    mFileCallback.onResult(responseCode, urlConnection.getContentLength(), resStream);
                }

            } catch (IOException e) {
                e.printStackTrace();

                // Any IOException during setup, sending or reading reaches the callbacks as rcode
                // 33000.
                if (mCallback != null) {
                    mCallback.onResult(33000, "{\"rcode\":33000,\"rmsg\":\"IOException\"}");
                }

                if (mFileCallback != null) {
                    mFileCallback.onResult(33000, 0, null);
                }
            } finally {
                if (resStream != null) {
                    try {
                        resStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (outStream != null) {
                    try {
                        outStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (urlConnection != null) {
                    urlConnection.disconnect();
                }

                // Clearing the bodies and callbacks means a later execute() needs them set again;
                // mUrl and mRequestProp stay as they are.
                mJSONPayload = null;
                mFilePayload = null;
                mFileToDownload = null;
                mFileCallback = null;
                mFileProgressCallback = null;
                mCallback = null;
            }
        }
    }

    //convert a raw stream input to string
    private static String getStringFromInputStream(InputStream is) {
        if (is == null){
            // Returns null rather than an empty string, so callers can tell a missing body from an
            // empty one.
            return null;
        }

        BufferedReader br = null;
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            br = new BufferedReader(new InputStreamReader(is, "UTF-8"));
            // readLine drops the line terminators, so a multi-line body comes back as a single
            // line.
            while ((line = br.readLine()) != null) {
                sb.append(line);
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // After a read error this returns whatever was read before the failure.
        return sb.toString();
    }

    //writeing data to server.
    private void writeBody(OutputStream outStream, Object content, ProgressCallback callback) {
        if (content instanceof String) {
            BufferedWriter writer = null;
            try {
                // The writer uses the platform default charset, and it is flushed but never
                // closed, so the stream stays open for execute() to close.
                writer = new BufferedWriter(new OutputStreamWriter(outStream));
                writer.write((String) content);
                writer.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }else if (content instanceof File){
            File file = (File) content;
            // The file stream is closed automatically when the try block ends.
            try (FileInputStream is = new FileInputStream(file)){
                streaming(is,outStream,callback);
            }catch(IOException e){
                e.printStackTrace();
            }
        }
    }

    //streaming data to server.
    private static void streaming(InputStream input, OutputStream output, ProgressCallback callback) {
        byte[] bytes = new byte[4096];
        BufferedInputStream fis = null;
        BufferedOutputStream fos = null;
        long total = 0;
        long currentTransffered = 0;
        try {
            // available() returns an int estimate, so total is the number of bytes the file stream
            // reports as readable at the start.
            total = input.available();
            int size = 0;
            fis = new BufferedInputStream(input);
            fos = new BufferedOutputStream(output);
            while ((size = fis.read(bytes, 0, bytes.length)) > 0) {
                fos.write(bytes, 0, size);
                if(callback != null) {
                    currentTransffered += size;
                    // For a 10000-byte file this reports (4096,4096,10000), then
                    // (4096,8192,10000), then (1808,10000,10000).
                    callback.onProgress(size, currentTransffered, total);
                }
            }
            // Flushing pushes out the buffered bytes; the buffered stream is not closed, so the
            // underlying output stays open.
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // onComplete runs only after the whole stream was written, with the fixed label
        // "upload-file" instead of a path.
        if(callback != null) {
            callback.onComplete("upload-file",total);
        }
    }

    //write a file
    public static void writeToFile(InputStream input, long contentLength, String fileToDownload, ProgressCallback callback) throws IOException {
        byte[] writtenByte = new byte[(int) TRANSFFERED];
        OutputStream output;

        Log.i(TAG, "writeToFile - start Write with stream : " + fileToDownload);

        // For example, "/data/bk/a.bin" gives fileName "a.bin" and folderPath "/data/bk/".
        String[] fileParts = fileToDownload.split("/");
        String fileName = fileParts[fileParts.length - 1];

        String folderPath = fileToDownload.substring(0, fileToDownload.length() - fileName.length());
        File folder = new File(folderPath);
        if (!folder.exists()) {
            // couldn't find the folder so lets try to create it.
            Log.i(TAG, "Creating folder : " + folderPath);
            if (!folder.mkdirs()) {
                // Cannot create directory
                Log.e(TAG, "ORSMetaResponse.fromBinaryFile(): Can not create directory. ");
                // As after a failed write below, onComplete lets the caller find the file missing.
                if (callback != null) callback.onComplete(fileToDownload, contentLength);
                throw new IOException();
            }
        }
        // The file is opened before the null check on input, so a null input still leaves an empty
        // file.
        output = new FileOutputStream(fileToDownload, false);

        if (input != null) {
            int byteRead = 0;
            long totalRead = 0;
            long currentRead = 0;
            try {
                while ((byteRead = input.read(writtenByte)) > 0) {
                    currentRead += byteRead;
                    totalRead += byteRead;
                    // A report is sent only once more than 128 KiB has built up; two full
                    // 131072-byte reads give one onProgress(262144,262144,len), and a smaller
                    // final remainder is reported only through onComplete.
                    if (callback != null && currentRead > TRANSFFERED) {
                        callback.onProgress(currentRead, totalRead, contentLength);
                        currentRead = 0;
                    }
                    output.write(writtenByte, 0, byteRead);
                }
            } catch (IOException e) {
                // The finally block still closes both streams and calls onComplete, so onComplete
                // does not mean the write succeeded.
                throw e;
            } finally {
                if (input != null) input.close();
                output.close();
                if (callback != null) {
                    callback.onComplete(fileToDownload, contentLength);
                }
            }
        } else {
            if (input != null) input.close();
            output.close();
        }
    }

    //call back for downloading
    private class FileDownlodCallback implements FileResultCallback {

        @Override
        public void onResult(int rcode, long contentLen, InputStream responseStream) {
            // As an inner class it reads the enclosing request's mFileToDownload and
            // mFileProgressCallback, which execute() clears only after this runs. Responses other
            // than 200 write nothing and call no progress callback, and write errors are only
            // printed.
            if (rcode == 200) {
                try {
                    writeToFile(responseStream, contentLen, mFileToDownload , mFileProgressCallback);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Holds one header pair; a list of these keeps the order in which they were added.
     */
    private class SettingEntry {
        String key;
        String value;

        public SettingEntry(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    //return the content type of response.
    private String getContentType(Map<String, List<String>> header) {

        String contentType = null;
        List<String> values = null;

        if (header != null) {
            // Looks up the exact key "Content-Type" and uses only the first value.
            values = header.get("Content-Type");
        }

        if (values != null) {
            contentType = values.get(0);
        }

        String retType[] = {
                null,
                null
        };

        if (contentType != null && contentType.startsWith(TYPE_JSON)) {
            retType[0] = TYPE_JSON;
        }

        if (contentType != null && contentType.startsWith(TYPE_OCTET_STREAM)) {
            retType[1] = TYPE_OCTET_STREAM;
        }


        // JSON takes priority, then octet-stream, otherwise null; "application/json;
        // charset=UTF-8" gives TYPE_JSON because the check is a prefix match.
        return retType[0] != null ? retType[0] : retType[1];
    }
}
