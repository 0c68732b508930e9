/*
 * Steps of device registration, from consumer connection through device, polling and push
 * registration to completion, including failure states.
 */
package com.samsung.android.fotaagent.register;

public enum RegisterState {
    CHECK_NEXT_STATE,
    CONNECTING_CONSUMER,
    CONSUMER_CONNECTION_FAILED,
    REGISTERING_DEVICE,
    REGISTERING_DEVICE_WITH_DELAY,
    DEVICE_REGISTRATION_FAILED,
    DEVICE_REGISTRATION_SUCCESS,
    REGISTERING_POLLING,
    REGISTERING_PUSH,
    PUSH_REGISTRATION_FAILED,
    REGISTRATION_COMPLETE
}
