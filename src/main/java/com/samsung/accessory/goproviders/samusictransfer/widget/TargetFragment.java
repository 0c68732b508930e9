/*
 * A serializable callback contract in which an implementer receives a request's result through
 * onResult; the EXTRA_ constants are key names for intent extras.
 */
package com.samsung.accessory.goproviders.samusictransfer.widget;

import android.content.Intent;

import java.io.Serializable;

public interface TargetFragment extends Serializable {

    public static final String EXTRA_TARGET = "target";
    public static final String EXTRA_REQUEST_CODE = "request_code";
    public static final String EXTRA_UNSUPPORT_FILE_COUNT = "unsupport_file_count";

    void onResult(int requestCode, int resultCode, Intent data);
}
