/*
 * Serializable result callback taking a request code, result code and Intent, plus extra keys for
 * the target and request code.
 */
package com.samsung.accessory.goproviders.samusictransfer.widget;

import android.content.Intent;

import java.io.Serializable;

public interface TargetFrament extends Serializable {
    String EXTRA_TARGET = "target";
    String EXTRA_REQUEST_CODE = "request_code";

    void onResult(int requestCode, int resultCode, Intent data);
}
