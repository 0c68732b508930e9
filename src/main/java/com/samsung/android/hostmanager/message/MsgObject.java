package com.samsung.android.hostmanager.message;

/**
 * Base of the message modules (PMMessage, Watchfaces, ...): each declares the messages it
 * exchanges with the watch as Msg constants, which MsgUtil turns into and out of JSON.
 */
public abstract class MsgObject {
}
