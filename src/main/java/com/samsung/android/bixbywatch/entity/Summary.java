package com.samsung.android.bixbywatch.entity;

/**
 * The watch's Summary as its assistant reports it; read from the watch's JSON answer by field name.
 */
public class Summary {
    @Override
    public String toString() {
        return "Summary";
    }
}
