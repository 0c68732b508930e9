package com.samsung.accessory.goproviders.sanotificationservice.others;

import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.ImageUtil;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;

import com.samsung.accessory.goproviders.sanotificationservice.util.ConvertUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;

import android.app.Notification;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.RemoteInput;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the JSON strings that describe a notification's wearable actions, pages and extras.
 * Images are not embedded. Each one is stored in the image cache and referred to by a content URI,
 * and the URIs used are collected in static lists that the caller reads after buildJson.
 */
class WearableJsonBuilder {

    private static final String TAG = WearableJsonBuilder.class.getSimpleName();


    /**
     * URIs of images first cached during the current buildJson call. Cleared at the start of each
     * call.
     */
    private static final List<Uri> imageUris = new ArrayList<>(100);
    /**
     * URIs of every image referenced by the current buildJson call, whether new or already cached,
     * with no duplicates.
     */
    private static final ArrayList<Uri> allImageUris = new ArrayList<>(100);

    private static final String ACTION_ICON_URI  = "icon_uri";
    private static final String ACTION_TITLE = "title";
    private static final String ACTION_ID = "action_id";
    private static final String ACTION_REMOTEINPUTS = "remote_inputs";

    private static final String REMOTEINPUT_LABEL = "label";
    private static final String REMOTEINPUT_KEY = "key";
    private static final String REMOTEINPUT_ALLOW_FREE_INPUT = "allow_free_input";
    private static final String REMOTEINPUT_CHOICES = "choices";

    private static final String ACTIONS = "actions";
    private static final String PAGE = "page";
    private static final String START_SCROLL_BOTTOM = "start_scroll_bottom";
    private static final String CONTENT_ACTION = "content_action";
    private static final String CONTENT_ICON_URI = "content_icon_uri";
    private static final String HINT_HIDE_ICON = "hint_hide_icon";
    private static final String WEARABLE_BACKGROUND_URI = "background_uri";

    private static final String EXTRA_TEXT = "extra_content_text";
    private static final String EXTRA_TITLE_BIG = "extra_title_big";
    private static final String EXTRA_BIG_TEXT = "big_text";
    private static final String EXTRA_PICTURE_URI = "extra_picture_uri";
    private static final String EXTRA_LARGE_ICON_URI = "extra_large_icon_uri";
    private static final String EXTRA_LARGE_ICON_BIG_URI = "extra_big_large_icon_uri";
    private static final String EXTRA_SMALL_ICON_URI = "extra_small_icon_uri";
    private static final String EXTRA_TITLE = "hint_hide_icon";


    private static final String PRIORITY = "priority";
    private static final String VISIBILITY = "visibility";

    private static final String STYLE = "style";

    /**
     * The result always contains "hint_hide_icon". "actions", "content_icon_uri", "background_uri"
     * and "page" are optional. A null or empty action or page list leaves its key out.
     */
    public static String buildJson(String packageName, List<WearableAction> wearableActions, List<Notification> wearablePages, Bitmap backGround, Bitmap contentIcon, boolean isHintHideIcon) throws JSONException {
        // Both lists are static and shared by every call, so they are emptied first. After this
        // call the getters report only the images referenced by this one notification.
        if (!imageUris.isEmpty() || !allImageUris.isEmpty()) {
            imageUris.clear();
            allImageUris.clear();
        }
        JSONObject json = new JSONObject();

        if(wearableActions != null && wearableActions.size() > 0) {

            JSONArray actionsArray = new JSONArray();
            for (WearableAction anAction : wearableActions) {
                JSONObject actionJson = new JSONObject();
                // If an action's icon cannot be cached, the action gets no icon_uri but is still
                // sent.
                byte[] iconImage = ImageUtil.getPackageResource(NotificationData.getInstance().getContext(), packageName, anAction.getIcon());
                String resultURI = getCachedImageUri(iconImage);
                if (resultURI != null) {
                    actionJson.put(ACTION_ICON_URI, resultURI);
                }
                actionJson.put(ACTION_TITLE, anAction.getTitle());
                actionJson.put(ACTION_ID, anAction.getId());
                NSLog.d(TAG,"action_id : " + anAction.getId()   +  " getIcon :" + anAction.getIcon());
                if (anAction.hasRemoteInputs()) {
                    actionJson.put(ACTION_REMOTEINPUTS,
                            buildRemoteInputArray(anAction.getRemoteInputs()));
                }
                actionsArray.put(actionJson);
            }
            json.put(ACTIONS, actionsArray);

        }

        if (contentIcon != null) {
            String resultURI = getCachedImageUri(ImageUtil.convertBitmapToByte(contentIcon));
            if (resultURI != null) {
                json.put(CONTENT_ICON_URI, resultURI);
            }
        }

        json.put(HINT_HIDE_ICON, isHintHideIcon);

        if (backGround != null) {
            String resultURI = getCachedImageUri(ImageUtil.convertBitmapToByte(backGround));
            if (resultURI != null) {
                json.put(WEARABLE_BACKGROUND_URI, resultURI);
            }
        }

        pagesToJson(wearablePages, json, packageName);
        return json.toString();
    }

    /**
     * Builds the metadata JSON sent alongside the notification. "priority", "visibility" and
     * "version" are always present. Style, app-specific ids and the content action appear only
     * when available.
     */
    static String buildExtraJson(final Notification notification) throws JSONException {
        JSONObject extraJson = new JSONObject();
        extraJson.put(PRIORITY, notification.priority);
        // Visibility exists only from Lollipop on. Older platforms always send 0, so the key is
        // present either way. Template and app-specific extras are read only on Lollipop and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            extraJson.put(VISIBILITY, notification.visibility);

            Bundle extras = NotificationCompat.getExtras(notification);
            if (extras != null) {
                String extra_template = extras.getString(Notification.EXTRA_TEMPLATE);
                String mIndexForKakao = extras.getString("mIndex");
                if (extra_template != null) {
                    // Keeps the segment after the first '$' of the template class name. For
                    // example, "android.app.Notification$BigTextStyle" becomes "BigTextStyle".
                    extra_template = extra_template.split("\\$")[1];
                }
                if (extra_template != null && extra_template.length() > 0) {
                    extraJson.put(STYLE, extra_template);
                }

                if (mIndexForKakao != null) {
                    // Passed through unchanged under the same key when the notification carries
                    // it.
                    extraJson.put("mIndex", mIndexForKakao);
                }

                // Notification from the LINE application carries its chat id.
                if (extras.containsKey("line.chat.id")) {
                    extraJson.put("chatId", extras.get("line.chat.id"));
                }
            }
        } else {
            extraJson.put(VISIBILITY, 0);
        }

        NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender(notification);
        int contentAction = wearableExtender.getContentAction();

        // -1 means no content action is set, so the key is left out rather than sent as -1.
        if (contentAction != -1) {
            extraJson.put(CONTENT_ACTION, contentAction);
        }

        // Format version of this extra JSON, always written.
        extraJson.put("version", 1);

        return extraJson.toString();
    }

    /**
     * Images are deduplicated by a hash of their bytes, so identical images across actions and
     * pages map to one cache row and one content URI. Returns null when the image is not cached
     * and adding it fails; every caller then leaves the URI key out of the JSON.
     */
    static String getCachedImageUri(final byte[] byteImage) {
        final String imageHash = CommonUtil.generateHash(byteImage);
        long uriId = NotificationData.getInstance().getDBProvider().isImageCached("", imageHash, 5, "", -1);
        String resultUri = null;
        // -1 from the lookup means no cached row matches this hash.
        if (uriId == -1) {
            uriId = NotificationData.getInstance().getDBProvider().addImageToCache(-1, "", 5, imageHash, byteImage, "");
            // -1 from the insert means the image could not be stored.
            if (uriId == -1) {
                return null;
            } else {
                NSLog.d(TAG, "image cached add both uri list, uriID=" + uriId);
                // Images newly added to the cache are recorded in both lists. imageUris only ever
                // receives these freshly cached images.
                imageUris.add(Uri.parse("content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + uriId));
                allImageUris.add(Uri.parse("content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + uriId));

                resultUri = "content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + uriId;
            }

        } else {
            NSLog.v(TAG, "already cached add one uri list, uriID=" + uriId);
            Uri nUri = Uri.parse("content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + uriId);
            // An image that was already cached is recorded only in allImageUris, and only once
            // even when several parts of the notification share it.
            if (!allImageUris.contains(nUri)) {
                allImageUris.add(nUri);
            }
            resultUri = "content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + uriId;
        }
        return resultUri;
    }

    private static JSONArray buildRemoteInputArray(RemoteInput[] remoteInputs) throws JSONException {
        JSONArray remoteInputArray = new JSONArray();
        for (RemoteInput aRemoteInput : remoteInputs) {
            remoteInputArray.put(buildRemoteInput(aRemoteInput));
        }
        return remoteInputArray;
    }

    private static JSONObject buildRemoteInput(RemoteInput remoteInput) throws JSONException  {
        JSONObject remoteInputJson = new JSONObject();
        remoteInputJson.put(REMOTEINPUT_LABEL, remoteInput.getLabel().toString());
        remoteInputJson.put(REMOTEINPUT_KEY, remoteInput.getResultKey());
        // Sent as 1 or 0 rather than as a JSON boolean.
        remoteInputJson.put(REMOTEINPUT_ALLOW_FREE_INPUT, remoteInput.getAllowFreeFormInput() ? 1 : 0);
        CharSequence [] choices = remoteInput.getChoices();
        // The choices key is left out when the input offers no fixed choices.
        if (choices != null) {
            JSONArray choiceArray = new JSONArray();
            for (CharSequence aChoice : choices) {
                choiceArray.put(aChoice.toString());
            }
            remoteInputJson.put(REMOTEINPUT_CHOICES, choiceArray);
        }
        return remoteInputJson;
    }

    private static String encodeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            NSLog.e(TAG, "decoding bitmap failed.");
            return null;
        }

        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            return Base64.encodeToString(baos.toByteArray(), 0);
        } finally {
            bitmap.recycle();
            try {
                baos.close();
            } catch (IOException ie) {
                // Nothing to do;
            }
        }
    }


    private static void pagesToJson(List<Notification> wearablePages, JSONObject json, String packageName) throws  JSONException{

        // Builds one JSON object per page notification, in list order. A page without extras still
        // gets start_scroll_bottom and hint_hide_icon.
        if(wearablePages != null && wearablePages.size() > 0) {

            JSONArray pagesArray = new JSONArray();
            for (Notification noti : wearablePages) {

                NSLog.d(TAG, "[Page TO JSON ]#n");
                Bundle extras = NotificationCompat.getExtras(noti);
                JSONObject pageJson = new JSONObject();
                if (extras != null) {


                    if (extras.containsKey(Notification.EXTRA_TITLE)) {
                        NSLog.d(TAG, "EXTRA_TITLE exist");
                        Object stringObj = extras.get(Notification.EXTRA_TITLE);

                        if (stringObj != null) {
                            String title = CommonUtil.makeHtmlString(stringObj, true);
                            pageJson.put(HINT_HIDE_ICON, title);
                        }
                    }
                    if (extras.containsKey(Notification.EXTRA_TITLE_BIG)) {
                        NSLog.d(TAG, "EXTRA_TITLE_BIG exist");
                        Object stringObj = extras.get(Notification.EXTRA_TITLE_BIG);
                        if (stringObj != null) {
                            String big_title = CommonUtil.makeHtmlString(stringObj, true);
                            pageJson.put(EXTRA_TITLE_BIG, big_title);
                        }
                    }

                    if (extras.containsKey(Notification.EXTRA_TEXT) && extras.get(Notification.EXTRA_TEXT) != null) {
                        NSLog.d(TAG, "EXTRA_TEXT exist");
                        Object stringObj = extras.get(Notification.EXTRA_TEXT);
                        if (stringObj != null) {
                            String text = CommonUtil.makeHtmlString(stringObj, true);
                            pageJson.put(EXTRA_TEXT, text);
                        }
                    }

                    if (extras.containsKey(Notification.EXTRA_BIG_TEXT) && extras.get(Notification.EXTRA_BIG_TEXT) != null) {
                        NSLog.d(TAG, "EXTRA_BIG_TEXT exist");
                        Object stringObj = extras.get(Notification.EXTRA_BIG_TEXT);
                        if (stringObj != null) {
                            String big_text = CommonUtil.makeHtmlString(stringObj, true);
                            pageJson.put(EXTRA_BIG_TEXT, big_text);
                            NSLog.d(TAG, "[Extra big Text : ] length:" + big_text.length() );
                        }
                    }

                    if (extras.containsKey(Notification.EXTRA_PICTURE)) {
                        NSLog.d(TAG, "EXTRA_PICTURE exist");
                        byte[] reg = ImageUtil.convertBitmapToByte((Bitmap) extras.getParcelable(Notification.EXTRA_PICTURE));
                        String resultURI = getCachedImageUri(reg);
                        if (resultURI != null) {
                            pageJson.put(EXTRA_PICTURE_URI, resultURI);
                        }
                    }

                    if (extras.containsKey(Notification.EXTRA_LARGE_ICON_BIG)) {
                        NSLog.d(TAG, "EXTRA_LARGE_ICON_BIG exist");
                        byte[] reg = ImageUtil.convertBitmapToByte((Bitmap) extras.getParcelable(Notification.EXTRA_LARGE_ICON_BIG));
                        String resultURI = getCachedImageUri(reg);
                        if (resultURI != null) {
                            pageJson.put(EXTRA_LARGE_ICON_BIG_URI, resultURI);
                        }
                    }

                    if (extras.containsKey(Notification.EXTRA_LARGE_ICON)) {
                        NSLog.d(TAG, "EXTRA_LARGE_ICON exist");

                        byte[] reg = ImageUtil.convertBitmapToByte((Bitmap) extras.getParcelable(Notification.EXTRA_LARGE_ICON));
                        String resultURI = getCachedImageUri(reg);
                        NSLog.d(TAG, "EXTRA_SMALL_ICON from parcelable -> Bitmap");
                        if (resultURI != null) {
                            pageJson.put(EXTRA_LARGE_ICON_URI, resultURI);
                        }
                    }

                    if (extras.containsKey(Notification.EXTRA_SMALL_ICON)) {
                        NSLog.d(TAG, "EXTRA_SMALL_ICON exist");

                        int resId = extras.getInt(Notification.EXTRA_SMALL_ICON);
                        // Resource id 0 means no small icon, so no resource lookup is made.
                        if( resId != 0 ) {
                            byte[] extraSmIcon = ImageUtil.getPackageResource(NotificationData.getInstance().getContext(), packageName, extras.getInt(Notification.EXTRA_SMALL_ICON));
                            if (extraSmIcon != null) {
                                String resultURI = getCachedImageUri(extraSmIcon);
                                if (resultURI != null) {
                                    pageJson.put(EXTRA_SMALL_ICON_URI, resultURI);
                                }
                            } else {
                                NSLog.e(TAG, "EXTRA_SMALL_ICON is null");
                            }
                        }else{
                            NSLog.d(TAG, "EXTRA_SMALL_ICON is 0");
                        }
                    }


                }

                NotificationCompat.WearableExtender wearableExtender = new NotificationCompat.WearableExtender(noti);

                NSLog.d(TAG, "getStartScrollBottom() : " + wearableExtender.getStartScrollBottom());

                pageJson.put(START_SCROLL_BOTTOM, wearableExtender.getStartScrollBottom());

                if (wearableExtender.getBackground() != null) {
                    NSLog.d(TAG, "background exist");
                    byte[] reg = ImageUtil.convertBitmapToByte(wearableExtender.getBackground());
                    String resultURI = getCachedImageUri(reg);
                    if (resultURI != null) {
                        pageJson.put(WEARABLE_BACKGROUND_URI, resultURI);
                    }
                }

                // 0 means no content icon is set.
                if (wearableExtender.getContentIcon() != 0) {

                    NSLog.d(TAG, "getContentIcon exist" + wearableExtender.getContentIcon());

                    byte[] extraContentIcon = ImageUtil.getPackageResource(NotificationData.getInstance().getContext(), packageName, wearableExtender.getContentIcon());
                    String resultURI = getCachedImageUri(extraContentIcon);
                    if (resultURI != null) {
                        pageJson.put(CONTENT_ICON_URI, resultURI);
                    }
                }

                NSLog.d(TAG, "getHintHideIcon exist" + wearableExtender.getHintHideIcon());
                pageJson.put(HINT_HIDE_ICON, wearableExtender.getHintHideIcon());


                // -1 means no content action, the same convention used in buildExtraJson.
                if (wearableExtender.getContentAction() != -1) {
                    NSLog.d(TAG, "getContentAction exist" + wearableExtender.getContentAction());
                    pageJson.put(CONTENT_ACTION, wearableExtender.getContentAction());
                }

                pagesArray.put(pageJson);
            }

            json.put(PAGE, pagesArray);
            NSLog.v(TAG, "[Page TO JSON ]# END");
        }
    }

    /**
     * Returns the live static list, not a copy, so its contents change on the next buildJson call.
     */
    public static List<Uri> getImageForSendUris() {
        return imageUris;
    }

    /**
     * Returns the live static list, not a copy, so its contents change on the next buildJson call.
     */
    public static ArrayList<Uri> getAllImageUris(){
        return allImageUris;
    }
}
