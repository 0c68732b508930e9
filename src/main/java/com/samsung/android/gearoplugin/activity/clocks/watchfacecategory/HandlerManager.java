package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

/** The handlers of the watch-face screens that want to hear of category and install events. */
public class HandlerManager {
    private static final HandlerManager sInstance = new HandlerManager();
    private final ArrayList<Handler> mHandlers = new ArrayList<>();

    public static HandlerManager getInstance() {
        return sInstance;
    }

    public synchronized void addHandler(Handler handler) {
        if (handler != null && !mHandlers.contains(handler)) {
            mHandlers.add(handler);
        }
    }

    public synchronized void removeHandler(Handler handler) {
        mHandlers.remove(handler);
    }

    /** Sends what, arg1 and obj to every registered handler. */
    public synchronized void sendAllHandler(int what, int arg1, Object obj) {
        for (Handler handler : new ArrayList<>(mHandlers)) {
            Message message = Message.obtain(handler, what, arg1, 0, obj);
            handler.sendMessage(message);
        }
    }
}
