package com.samsung.android.esimmanager.util;

import java.util.ArrayList;
import java.util.List;

/**
 * A dotted version such as "1.13", ordered number by number (1.9 before 1.13); missing numbers
 * count as 0, so "1.13" equals "1.13.0". A part that is not a number counts as 0 too.
 */
public class DefaultArtifactVersion implements Comparable<DefaultArtifactVersion> {
    private final String mVersion;
    private final List<Integer> mParts = new ArrayList<>();

    public DefaultArtifactVersion(String version) {
        mVersion = version == null ? "" : version.trim();
        for (String part : mVersion.split("[.\\-]")) {
            int value = 0;
            try {
                value = Integer.parseInt(part);
            } catch (NumberFormatException e) {
                // not a number: counts as 0
            }
            mParts.add(value);
        }
    }

    private int part(int index) {
        return index < mParts.size() ? mParts.get(index) : 0;
    }

    public int getMajorVersion() {
        return part(0);
    }

    public int getMinorVersion() {
        return part(1);
    }

    @Override
    public int compareTo(DefaultArtifactVersion other) {
        int length = Math.max(mParts.size(), other.mParts.size());
        for (int i = 0; i < length; i++) {
            int diff = Integer.compare(part(i), other.part(i));
            if (diff != 0) {
                return diff;
            }
        }
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof DefaultArtifactVersion && compareTo((DefaultArtifactVersion) other) == 0;
    }

    @Override
    public int hashCode() {
        int last = mParts.size();
        while (last > 0 && mParts.get(last - 1) == 0) {
            last--;
        }
        return mParts.subList(0, last).hashCode();
    }

    @Override
    public String toString() {
        return mVersion;
    }
}
