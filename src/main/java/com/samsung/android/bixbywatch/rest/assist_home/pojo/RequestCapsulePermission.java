package com.samsung.android.bixbywatch.rest.assist_home.pojo;

/**
 * Request body of the assistant home server's CapsulePermission call.
 */
public class RequestCapsulePermission {
}
