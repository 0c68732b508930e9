package com.samsung.android.bixbywatch.entity;

/**
 * The watch's PrivacyPolicy as its assistant reports it; read from the watch's JSON answer by field name.
 */
public class PrivacyPolicy {
    @Override
    public String toString() {
        return "PrivacyPolicy";
    }
}
