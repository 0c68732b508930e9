package com.samsung.accessory.utils.buffer;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
}
