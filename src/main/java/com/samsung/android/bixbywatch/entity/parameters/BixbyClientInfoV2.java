package com.samsung.android.bixbywatch.entity.parameters;

/**
 * Client parameters of the watch's assistant; read from the watch's JSON answer by field name.
 */
public class BixbyClientInfoV2 {
}
