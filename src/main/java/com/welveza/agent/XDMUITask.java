package com.welveza.agent;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welveza.XDMService;
import com.samsung.android.fotaprovider.log.Log;

/**
 * The UI task: takes the UI messages and events on the main thread and hands each to the DM
 * service's handler, which shows the screen of that number.
 */
public class XDMUITask {
	private final Handler mHandler;

	public XDMUITask() {
		mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				Log.I("UI event : " + msg.what);
				XDMService.xdmSendMessageDmHandler(msg.what);
				return true;
			}
		});
	}

	public void xdmUITaskSendMessage(int type, Object obj) {
		mHandler.sendMessage(mHandler.obtainMessage(type, obj));
	}
}
