package com.samsung.android.bixbywatch.rest.assist_home.pojo;

/**
 * Request body of the assistant home server's AudioDataRevoke call.
 */
public class RequestAudioDataRevoke {
}
