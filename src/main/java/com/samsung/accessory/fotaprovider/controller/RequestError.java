package com.samsung.accessory.fotaprovider.controller;

/**
 * Why a request to the watch gave no usable answer.
 */
public enum RequestError {
    /** The reply was not the answer to this request. */
    ERROR_WRONG_MSGID,
    /** The reply could not be read. */
    ERROR_JSON_EXCEPTION,
    /** The watch answered with a failure code. */
    ERROR_CONSUMER_RESULT,
    /** The watch is not the one the update was prepared for. */
    ERROR_DIFFERENT_DEVICE,
    /** The watch has not finished checking itself. */
    ERROR_CONSUMER_SCANNING,
    /** The watch's software was modified. */
    ERROR_CONSUMER_MODIFIED,
    /** A device policy on the watch blocks updates. */
    ERROR_CONSUMER_MDM_BLOCKED,
    /** No connection to the watch could be made, or it was lost before the answer. */
    ERROR_CONNECTION,
    /** The request could not be sent. */
    ERROR_SEND,
    /** The file was not transferred. */
    ERROR_FILE_TRANSFER,
    /** Another request is still waiting for its answer. */
    ERROR_BUSY,
    /** The watch did not answer in time. */
    ERROR_TIMEOUT
}
