package com.samsung.android.hostmanager.utils;

import android.content.Context;
import android.content.Intent;

import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The host manager's feature-usage logging: single records go out as the plugin's LoggerUtil
 * sends them; the watch status records of one pass are saved (saveBuilder) and sent together
 * (sendBuilderList), after setAppId has opened the pass.
 */
public class LoggerUtil {
    private static final List<Intent> sSavedLogs = new ArrayList<>();

    public static void insertLog(Context context, String feature, String extra) {
        com.samsung.android.gearoplugin.util.LoggerUtil.insertLog(context, feature, extra);
    }

    public static class Builder {
        private final Context mContext;
        private final com.samsung.android.gearoplugin.util.LoggerUtil.Builder mBuilder;

        /** For the pass itself (setAppId, sendBuilderList), not for a record. */
        public Builder(Context context) {
            this(context, null);
        }

        public Builder(Context context, String feature) {
            mContext = context;
            mBuilder = new com.samsung.android.gearoplugin.util.LoggerUtil.Builder(context, feature);
        }

        public Builder setOnOffValue(boolean isOn) {
            mBuilder.setOnOffValue(isOn);
            return this;
        }

        public Builder setExtra(String extra) {
            mBuilder.setExtra(extra);
            return this;
        }

        public Builder setValue(long value) {
            mBuilder.setValue(value);
            return this;
        }

        public void buildAndSend() {
            mBuilder.buildAndSend();
        }

        /** Keeps the record for sendBuilderList. */
        public void saveBuilder() {
            synchronized (sSavedLogs) {
                sSavedLogs.add(mBuilder.build());
            }
        }

        /** Opens a status pass of this app: records left from an earlier pass are dropped. */
        public void setAppId() {
            synchronized (sSavedLogs) {
                sSavedLogs.clear();
            }
        }

        /** Sends the saved records, when the phone's context provider takes them (version 2 on). */
        public void sendBuilderList() {
            List<Intent> logs;
            synchronized (sSavedLogs) {
                logs = new ArrayList<>(sSavedLogs);
                sSavedLogs.clear();
            }
            if (com.samsung.android.gearoplugin.util.LoggerUtil.getVersionOfContextProviders(mContext) < 2) {
                return;
            }
            for (Intent intent : logs) {
                BroadcastHelper.sendBroadcast(mContext, intent);
            }
        }
    }
}
