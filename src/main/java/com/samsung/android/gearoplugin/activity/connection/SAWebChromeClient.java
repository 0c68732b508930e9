/*
 * Passes WebView events to a Handler. Console messages are stripped of HTML tags, and if the rest
 * parses as JSON they are sent as message 101 with the JSONObject attached. Page progress is
 * reduced to two message codes: 50 while loading and 100 when finished.
 */
package com.samsung.android.gearoplugin.activity.connection;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback for WebChromeClient
 */
public class SAWebChromeClient extends WebChromeClient {
    private static final String TAG = SAWebChromeClient.class.getSimpleName();

    public static final int WEBPAGE_LOADING_PROGRESSING = 50;
    public static final int WEBPAGE_LOADING_FINISHED = 100;

    private Handler mHandler = null;

    public SAWebChromeClient(Handler handler) {
        mHandler = handler;
    }

    /**
     * Always returns false, so the default console handling still runs; messages that are not JSON
     * are only logged.
     */
    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        String msg = consoleMessage.message();
        if(SharedCommonUtils.DEBUGGABLE())
            HostManagerInterface.getInstance().logging(TAG, "RL::SCS::chrome::onConsoleMsg : " +msg);
        else
            HostManagerInterface.getInstance().logging(TAG, "RL::SCS::chrome::onConsoleMsg()");

        if(TextUtils.isEmpty(msg)) {
            return false;
        }

        try {
            JSONObject response;
            msg = extractTextMsgfromHTML(msg);
            // With no handler, nothing is parsed or sent. A parse failure is caught below, so no
            // message 101 is sent for that line.
            if(mHandler != null) {
                Message message = new Message();
                response = new JSONObject(msg);    // if it's not JSON format, it'll throw exception
                message.obj = response;
                HostManagerInterface.getInstance().logging(TAG, "RL::SCS::chrome::onConsoleMsg : SA Information exists!");
                message.what = 101;
                mHandler.sendMessage(message);
            }
        } catch (JSONException e) {
            HostManagerInterface.getInstance().logging(TAG, "RL::SCS::chrome::onConsoleMsg : can't parse the console msg to JSONObject, can't set the token data");
            e.printStackTrace();
        }

        return false;
    }

    @Override
    public void onProgressChanged(WebView view, int progress) {
        super.onProgressChanged(view, progress);
        int prg;

        // Any progress below 100 becomes 50, so 10 and 99 both send 50 and the handler may get 50
        // many times before 100.
        if (progress < 100) {
        	prg = WEBPAGE_LOADING_PROGRESSING;
        } else {
        	prg = WEBPAGE_LOADING_FINISHED;
        }

        mHandler.sendEmptyMessage(prg);
    }

    /**
     * The non-greedy pattern removes each <...> tag separately, so "<b>{\"a\":1}</b>" becomes
     * "{\"a\":1}". A null input returns null.
     */
    public String extractTextMsgfromHTML(String htmlMsg) {
        return htmlMsg == null ? null : htmlMsg.replaceAll("\\<.*?>","");
    }
}
