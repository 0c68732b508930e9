package com.samsung.android.bixbywatch.entity;

/**
 * The audio recording review agreement as the watch reports it; version is "" until loaded.
 */
public class AudioRecordingReview {
    private String version = "";

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        return "AudioRecordingReview{version=" + version + "}";
    }
}
