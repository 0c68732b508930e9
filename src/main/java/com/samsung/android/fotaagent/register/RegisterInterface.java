/*
 * Shared registration constants: a retry limit of 5, preference keys for register state, error and
 * type, and delay timings.
 */
package com.samsung.android.fotaagent.register;

public interface RegisterInterface {
    int MAX_RETRY_COUNT = 5;
    String REGISTER_STATE = "register_state";
    String REGISTER_ERROR = "register_error";
    String REGISTER_TYPE = "registerType";
    long DELAY_PERIOD_FOR_BACKGROUND_REGISTER = 20000; // 20sec

    int DELAY_TIME = 500;
    int PERIOD_TIME = 500;
}
