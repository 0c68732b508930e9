// Stand-in for the marketing SDK's database (outside code that is not served): the same tables
// kept in memory for the life of the process, nothing is sent.
package com.samsung.android.sdk.ppmt.storage;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DBHandler {
    private static final List<String[]> sCumulative = new ArrayList<>();
    private static final List<String[]> sCumulativeReg = new ArrayList<>();
    private static final Map<String, String> sTemporary = new HashMap<>();
    private static final Map<String, Map<String, String>> sUpdate = new HashMap<>();

    private DBHandler() {
    }

    public static DBHandler open(Context context) {
        return context == null ? null : new DBHandler();
    }

    public void close() {
    }

    public void addCumulativeData(String type, String value) {
        synchronized (sCumulative) {
            sCumulative.add(new String[] {type, value});
        }
    }

    public long getCumulativeDataCount(String type) {
        return count(sCumulative, type);
    }

    public void deleteOldestCumulativeData(String type) {
        removeFirst(sCumulative, type);
    }

    public void addCumulativeRegData(String type, String value) {
        synchronized (sCumulativeReg) {
            sCumulativeReg.add(new String[] {type, value});
        }
    }

    public long getStartDataCount() {
        return count(sCumulativeReg, "start");
    }

    public void deleteOldestStartData() {
        removeFirst(sCumulativeReg, "start");
    }

    public String getTemporaryData(String type) {
        synchronized (sTemporary) {
            return sTemporary.get(type);
        }
    }

    public void updateTemporaryData(String type, String value) {
        synchronized (sTemporary) {
            sTemporary.put(type, value);
        }
    }

    public void deleteTemporaryData(String type) {
        synchronized (sTemporary) {
            sTemporary.remove(type);
        }
    }

    public void upsertUpdateData(Map<String, String> data, String type) {
        if (data == null) {
            return;
        }
        synchronized (sUpdate) {
            Map<String, String> table = sUpdate.get(type);
            if (table == null) {
                table = new HashMap<>();
                sUpdate.put(type, table);
            }
            table.putAll(data);
        }
    }

    public void deleteDBData() {
        synchronized (sCumulative) {
            sCumulative.clear();
        }
        synchronized (sCumulativeReg) {
            sCumulativeReg.clear();
        }
        synchronized (sTemporary) {
            sTemporary.clear();
        }
        synchronized (sUpdate) {
            sUpdate.clear();
        }
    }

    private static long count(List<String[]> rows, String type) {
        synchronized (rows) {
            long count = 0;
            for (String[] row : rows) {
                if (row[0].equals(type)) {
                    count++;
                }
            }
            return count;
        }
    }

    private static void removeFirst(List<String[]> rows, String type) {
        synchronized (rows) {
            for (Iterator<String[]> it = rows.iterator(); it.hasNext(); ) {
                if (it.next()[0].equals(type)) {
                    it.remove();
                    return;
                }
            }
        }
    }
}
