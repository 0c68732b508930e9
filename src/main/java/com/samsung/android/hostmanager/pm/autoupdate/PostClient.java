/*
 * Sends a POST request whose body comes from an IContent callback, given the MCC and MNC that
 * POSTContentBuilder reports, and returns a buffered stream of the reply when the final status is
 * 200. Redirects are handled by hand, once: on a 302 or 301 the body is posted again to the
 * Location header, rebuilt from the server's Vas-Fixed-Mcc and Vas-Fixed-Mnc headers when the
 * first MCC was empty. The connection and the reply stream are kept in fields, so connect() must
 * run before the caller reads the stream and close() releases both afterwards. Private helpers
 * save a copy of a reply to, or delete, the file whose path the callback names.
 */
package com.samsung.android.hostmanager.pm.autoupdate;

import android.text.TextUtils;

import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.log.FileDeleteLog;
import com.samsung.android.hostmanager.pm.log.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

public class PostClient {
    private static final String TAG = "PM:"+ PostClient.class.getSimpleName();

    /**
     * When a redirect occurs this is replaced by the redirect target's connection, so close()
     * disconnects only the last connection opened.
     */
    private HttpURLConnection conn = null;
    private String urlString;
    /**
     * Set only on a final 200 reply; otherwise it keeps its earlier value, which is null on a
     * first connect.
     */
    private InputStream inputStream = null;
    private IContent contentProvider;
    
    /**
     * Supplies the request body for an MCC/MNC pair and the path of the file that holds a copy of
     * the reply; after a redirect either code may be null if the server omitted its header.
     */
    public interface IContent {
        String getContent(String mcc, String mnc);
        String getResponseFilename();
    }

    public PostClient(String urlString, IContent contentProvider) {
        // The override is applied once here, so every later connect() uses the rewritten url.
        this.urlString = serverUrl(urlString);
        this.contentProvider = contentProvider;
    }

    /**
     * The store server's url, or the same path on the server that the system property
     * "hostmanager.pm.server" names (scheme://host:port), which points a run at this machine.
     */
    public static String serverUrl(String urlString) {
        String server = System.getProperty("hostmanager.pm.server");
        if (server == null || server.isEmpty() || urlString == null) {
            return urlString;
        }
        int pathStart = urlString.indexOf('/', urlString.indexOf("://") + 3);
        return server + (pathStart < 0 ? "" : urlString.substring(pathStart));
    }

    /**
     * Returns the buffered reply on a final 200, and null for any other status or any exception
     * caught below.
     */
    public InputStream connect() {
        Log.i(TAG, "connect starts");
        BufferedWriter writer1 = null;
        BufferedWriter writer2 = null;
        OutputStream postStream1 = null;
        OutputStream postStream2 = null;
     try {
            URL url = new URL(urlString);

            conn = (HttpURLConnection) url.openConnection();
            Log.i(TAG, "Original URL: " + conn.getURL());

            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000); // 10s
            conn.setReadTimeout(10000); // 10s
            // Automatic redirects are off so a 301/302 reaches the code below, which reads its
            // headers and posts the body again.
            conn.setInstanceFollowRedirects(false);
            int responseCode;
            POSTContentBuilder postContent = new POSTContentBuilder(HMApplication.getAppContext());
            // An empty MCC at this point is what makes the redirect branch rebuild the body from
            // the server's headers.
            String oldMcc = postContent.getMCC();
            String oldMnc = postContent.getMNC();
            String content = contentProvider.getContent(oldMcc, oldMnc);
            
            
            Log.i(TAG, "Opening output stream...");
            postStream1 = conn.getOutputStream();
            Log.i(TAG, "Uploading to URL: " +conn.getURL());
            writer1 = new BufferedWriter(new OutputStreamWriter(postStream1, "UTF-8"));

            Log.i(TAG, "Uploading data [" + content + "]");
            writer1.write(content);
            Log.i(TAG, "Uploaded_1");
            writer1.flush();
            Log.i(TAG, "flushed_1");

            // getResponseCode completes the request and waits for the status line; a slow server
            // raises SocketTimeoutException, caught below.
            responseCode = conn.getResponseCode();
            Log.i(TAG, "responseCode [" + responseCode + "]");

             if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                 String location = conn.getHeaderField("Location");
                 Log.i(TAG, "Redirect to URL : " + location);
                 // With a known MCC the first body is reused unchanged; only an empty one is
                 // replaced.
                 if(TextUtils.isEmpty(oldMcc)){
                     String newMcc = conn.getHeaderField("Vas-Fixed-Mcc");
                     Log.i(TAG, "Redirect newMCC : " + newMcc);
                     String newMnc = conn.getHeaderField("Vas-Fixed-Mnc");
                     Log.i(TAG, "Redirect newMNC : " + newMnc);
             
                     content = contentProvider.getContent(newMcc, newMnc);
                 }else{
                     //use the same content after changing the URL
                     Log.i(TAG, "do not need to re-create data for uploading");
                 }
                 
                 
                 // A missing Location header makes new URL(null) throw MalformedURLException, an
                 // IOException, so connect() returns null; this second connection does not turn
                 // off redirect following, unlike the first.
                 conn = (HttpURLConnection) new URL(location).openConnection();
                 conn.setRequestMethod("POST");
                 conn.setDoOutput(true);
                 conn.setConnectTimeout(10000);
                 conn.setReadTimeout(10000);
                 Log.i(TAG, "Opening output stream...");
                 postStream2 = conn.getOutputStream();
                 Log.i(TAG, "Uploading to URL: " +conn.getURL());
    
                 writer2 = new BufferedWriter(new OutputStreamWriter(postStream2, "UTF-8"));
             
                 Log.i(TAG, "Uploading data [" + content + "]");
                 writer2.write(content);
                 Log.i(TAG, "Uploaded_2");
                 writer2.flush();
                 Log.i(TAG, "flushed_2");
    
                 responseCode = conn.getResponseCode();
             }
             Log.i(TAG, "responseCode2 [" + responseCode + "]");
            // Any other status, such as a second redirect from the new location, leaves
            // inputStream as it was.
            if (responseCode == 200) {
                Log.i(TAG, "update request is sent successfully");
                Log.i(TAG, "Redirected URL: " +conn.getURL());
                inputStream = new BufferedInputStream(conn.getInputStream());
            }
             // Returning here still runs the finally block, which closes the request writers and
             // output streams while the reply stream stays open for the caller.
             InputStream in = inputStream;
             return in;
     }catch (UnsupportedEncodingException e) {
         Log.e(TAG, "doConnection :: UnsupportedEncodingException");
         e.printStackTrace();
     } catch (SocketTimeoutException e) {
         Log.e(TAG, "More than " + 10000 + " elapsed.");
         e.printStackTrace();
     } catch (IOException e) {
         Log.e(TAG, "doConnection :: IOException");
         e.printStackTrace();
     } catch (IndexOutOfBoundsException ex) {
         Log.e(TAG, "doConnection :: IndexOutOfBoundsException");
         ex.printStackTrace();
     } finally {
            // Closing a writer also closes the stream it wraps, so the later closes of postStream1
            // and postStream2 repeat that close.
            if (writer1 != null) {
                try {
                    writer1.close();
                    Log.i(TAG, "closed_1");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (writer2 != null) {
                try {
                    writer2.close();
                    Log.i(TAG, "closed_2");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (postStream1 != null) {
                try {
                    postStream1.close();
                    Log.i(TAG, "closed2_1");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (postStream2 != null) {
                try {
                    postStream2.close();
                    Log.i(TAG, "closed2_2");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /**
     * Deletes the file named by the callback's getResponseFilename when it exists, and logs which
     * path was removed.
     */
    private void deleteResposeFile(){
        File f = getTempResponseFile();
        if(f.exists()){
            f.delete();
            FileDeleteLog.i(TAG, "temp response filed was deleted:" + f.getAbsolutePath());
        }else{
            Log.i(TAG, "there is no temp response file");
        }
    }
    
    private File getTempResponseFile(){
        File f = new File(contentProvider.getResponseFilename());  
        return f;
    }
    
    /**
     * Copies the stream into the response file in 1024-byte chunks until read returns -1,
     * replacing any earlier contents; the input stream itself is left open.
     */
    private void saveResponsetoFile(InputStream inputStream){
        Log.i(TAG, "saveResponsetoFile starts, inputStream [" + inputStream + "]");
        if(inputStream == null){
            Log.e(TAG, "saveResponsetoFile failed because stream is null");
            return;
        }
        // The target file to write the response into
        File target = getTempResponseFile();
        BufferedOutputStream bufferedOutputStream = null;
        try {
            bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(target));

            int read = -1;
            byte[] buffer = new byte[1024];
            while ((read = inputStream.read(buffer)) > 0) {
                Log.i(TAG, "read [" + read + "] bytes");
                bufferedOutputStream.write(buffer, 0, read);
               }
           } catch (IOException e) {
               e.printStackTrace();
           } finally {
               if (bufferedOutputStream != null) {
                   try {
                       bufferedOutputStream.close();
                   } catch (IOException e) {
                       e.printStackTrace();
                   }
               }
           }
           Log.i(TAG, "saveResponsetoFile ends");
    }
    
    /**
     * Fields that are still null are skipped, so this may also be called after a connect() that
     * failed before opening anything.
     */
    public void close() {
        Log.i(TAG, "close starts");
        if (inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (conn != null) {
            conn.disconnect();
        }
    }
}
