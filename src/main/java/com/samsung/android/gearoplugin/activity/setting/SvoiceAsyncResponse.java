package com.samsung.android.gearoplugin.activity.setting;

/**
 * Receives the address of the voice input privacy policy found by SvoiceLegalAsyncHttpRequest
 * ("" when none was found).
 */
public interface SvoiceAsyncResponse {
    void processFinish(String output);
}
