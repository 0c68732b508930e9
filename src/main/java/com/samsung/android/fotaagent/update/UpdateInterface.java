/*
 * Update handling constants: a state key, the DM push type, the message extra name, and holding
 * delays in milliseconds.
 */
package com.samsung.android.fotaagent.update;

public interface UpdateInterface {
    String UPDATE_STATE = "update_state";
    String PUSH_TYPE_DM = "DM";
    String EXTRA_PUSH_MSG = "msg";

    long HOLDING_AFTER_BT_CONNECTED = 3000; //3 sec
    long HOLDING_CHECK_CORRECT_CONSUMER = 90000; //90sec
    long HOLDING_DO_POLLING = 1000; //1 sec
}
