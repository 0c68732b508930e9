package com.welveza.ui;

import android.app.Activity;
import android.os.Bundle;

import com.welveza.eng.core.XDMEvent;
import com.samsung.android.fotaprovider.log.Log;

/**
 * Opened from a tapped update notification; the notification's state is the intent action. It
 * opens the screen of that state and closes.
 */
public class XUINotificationConnectActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int nState = 0;
		try {
			nState = Integer.parseInt(getIntent().getAction());
		} catch (NumberFormatException e) {
			Log.E(e.toString());
		}
		Log.I("state : " + nState);
		switch (nState) {
		case 3:
		case 4:
			// update ready or postponed: install confirm
			XDMEvent.XDMSetEvent(null, 213);
			break;
		case 6:
			// downloading: download progress
			XDMEvent.XDMSetEvent(null, 202);
			break;
		case 8:
			// download confirm
			XDMEvent.XDMSetEvent(null, 204);
			break;
		case 12:
			// sending to the watch: copy progress
			XDMEvent.XDMSetEvent(null, 226);
			break;
		default:
			// a result: the notification has been seen
			XUINotificationManager.xuiSetIndicator(15);
			break;
		}
		finish();
	}
}
