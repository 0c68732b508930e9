package com.sec.android.fotaagent;

import android.app.IntentService;
import android.content.Intent;

import com.samsung.android.fotaprovider.log.Log;
import com.welveza.XDMSecBroadcastReceiver;

import java.nio.charset.StandardCharsets;

/**
 * Starts an update check of the watch in the DM client, by the request XDMSecBroadcastReceiver
 * takes for it: 1 the user pressed update (pull), 2 a server push ("msg", Base64), 3 polling time,
 * 4 the watch connected again (device connected).
 */
public class FotaInitUpdateService extends IntentService {
    private static final String EXTRA_UPDATE_TYPE = "upateType";

    public FotaInitUpdateService() {
        super("FotaInitUpdateService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            Log.W("Intent is null");
            return;
        }
        int updateType = intent.getIntExtra(EXTRA_UPDATE_TYPE, 0);
        Log.I("updateType : " + updateType);

        Intent request;
        switch (updateType) {
            case 1:
                request = new Intent("sec.fotaprovider.pull.intent.RECEIVE");
                break;
            case 2:
                String msg = intent.getStringExtra("msg");
                if (msg == null) {
                    Log.W("push without msg");
                    return;
                }
                request = new Intent("sec.fotaprovider.push.intent.RECEIVE");
                request.putExtra("pdus", msg.getBytes(StandardCharsets.US_ASCII));
                break;
            case 3:
                request = new Intent("sec.fotaprovider.polling.intent.RECEIVE");
                break;
            case 4:
                request = new Intent("sec.fotaprovider.device.connected.intent.RECEIVE");
                break;
            default:
                Log.W("unknown updateType");
                return;
        }
        request.setClass(this, XDMSecBroadcastReceiver.class);
        sendBroadcast(request);
    }
}
