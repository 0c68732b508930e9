/*
 * Provides a Switch that reports its own state changes. Every constructor registers the switch as
 * its own checked-change listener, and each change sends "1" or "0" under the assigned key to
 * SaLogUtil's updateStatusPref. Until setKey supplies a non-empty key, changes are not reported.
 */
package com.samsung.android.bixbywatch.util.preference.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

import com.samsung.android.bixbywatch.util.PLog;
import com.samsung.android.bixbywatch.util.SaLogUtil;

public class PreferenceSwitch extends Switch implements CompoundButton.OnCheckedChangeListener {
    private static final String TAG = PreferenceSwitch.class.getSimpleName();
    private String key;

    public PreferenceSwitch(Context context) {
        super(context);
        init();
    }

    public PreferenceSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PreferenceSwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A CompoundButton keeps a single checked-change listener, so an outside call to
        // setOnCheckedChangeListener replaces this one and stops the reporting.
        setOnCheckedChangeListener(this);
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        // setChecked also fires this callback when the state changes, so once a key is set,
        // programmatic changes are reported as well.
        if (!TextUtils.isEmpty(key)) {
            PLog.v(TAG, "onCheckedChanged", "isChecked: " + isChecked);
            SaLogUtil.getInstance().updateStatusPref(getContext(), key, (isChecked ? "1" : "0"));
        }
    }

    public void setKey(String key) {
        this.key = key;
    }

}
