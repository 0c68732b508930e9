package com.samsung.accessory.saproviders.samessage.transaction;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.google.android.apps.messaging.externalapi.sdk.Attachment;
import com.google.common.collect.ImmutableList;
import com.samsung.accessory.saproviders.SAProvidersApp;
import com.samsung.accessory.saproviders.samessage.debug.Log;

import java.util.ArrayList;
import java.util.UUID;

/**
 * Hands an MMS that the watch wrote to the messages app (Android Messages) to send: the
 * recipient, text, subject and attachments go to the app's send activity, with the thread,
 * subscription and the draft id the message was stored under.
 */
public class SAMessagingServiceClientExecutor {
    private static final String TAG = "GM/MessagingServiceClient";
    static final String MESSAGES_PACKAGE = "com.google.android.apps.messaging";

    public static final String EXTRA_THREAD_ID = "thread_id";
    public static final String EXTRA_SUBSCRIPTION = "subscription";
    public static final String EXTRA_DRAFT_ID = "draft_id";

    private SAMessagingServiceClientExecutor() {
    }

    /** False when the messages app can't take the message. */
    public static boolean sendMessage(long threadId, String recipient, int subscriptionId, String body,
                                      String subject, ImmutableList<Attachment> attachments, UUID draftId) {
        Context context = SAProvidersApp.getContext();
        ArrayList<Uri> uris = new ArrayList<Uri>();
        String type = "text/plain";
        for (Attachment attachment : attachments) {
            uris.add(attachment.getUri());
            type = attachment.getMimeType();
        }
        Intent intent = new Intent(uris.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND)
                .setPackage(MESSAGES_PACKAGE)
                .setType(uris.size() > 1 ? "*/*" : type)
                .putExtra("address", recipient)
                .putExtra("sms_body", body)
                .putExtra(Intent.EXTRA_TEXT, body)
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(EXTRA_THREAD_ID, threadId)
                .putExtra(EXTRA_SUBSCRIPTION, subscriptionId)
                .putExtra(EXTRA_DRAFT_ID, draftId == null ? null : draftId.toString())
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        if (uris.size() == 1) {
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else if (uris.size() > 1) {
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        try {
            context.startActivity(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, "messages app not found : " + e.getMessage());
            return false;
        }
    }
}
