package com.samsung.android.gearoplugin.activity.clocks.watchfacecategory;

import java.util.concurrent.ConcurrentLinkedQueue;

/** The packages of category watch faces waiting to be downloaded, in order. */
public class WatchfaceCategoryQueue {
    private static final ConcurrentLinkedQueue<String> sQueue = new ConcurrentLinkedQueue<>();

    public static ConcurrentLinkedQueue<String> getQueue() {
        return sQueue;
    }
}
