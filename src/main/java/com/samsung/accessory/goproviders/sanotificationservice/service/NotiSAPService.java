package com.samsung.accessory.goproviders.sanotificationservice.service;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.service.notification.StatusBarNotification;

import androidx.core.app.NotificationCompat;

import com.samsung.accessory.goproviders.sanotificationservice.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.data.DBProvider;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.define.NotificationAction;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.others.WearableManager;
import com.samsung.accessory.goproviders.sanotificationservice.sap.BufferStream;
import com.samsung.accessory.goproviders.sanotificationservice.sap.ForwardScheduler;
import com.samsung.accessory.goproviders.sanotificationservice.sap.PacketParser;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.ConvertUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.ImageUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.NotiUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.MLogger;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.sdk.accessory.SAAgentV2;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.List;

/**
 * The notification agent: the watch's notification consumer connects to it. It takes the
 * notifications the listener posts or removes (as messages through onBind's Messenger), turns
 * them into NotificationUnits for the ForwardScheduler, and hands what the watch sends to the
 * PacketParser.
 */
public class NotiSAPService extends SAAgentV2 {

    private static final String TAG = "NotiSAPService";

    private static final int MSG_REQUEST_RETRY = 1;

    private PacketParser __packetParser = null;
    private NSSAPSocket __mSocketHandler = null;
    private SAPeerAgent mPeerAgent = null;
    private final Messenger mMessenger;

    public NotiSAPService(Context context) {
        super(TAG, context, NSSAPSocket.class);
        NSLog.d(TAG, "create");
        Context appContext = getApplicationContext();
        NotificationData notiData = NotificationData.getInstance();
        if (notiData.getContext() == null) {
            notiData.setContext(appContext);
        }
        if (notiData.getDBProvider() == null) {
            notiData.setDBProvider(new DBProvider(appContext));
        }
        if (notiData.getWearableManager() == null) {
            notiData.setWearableManager(new WearableManager(appContext));
        }

        __packetParser = new PacketParser(appContext);
        __packetParser.startThread();

        ForwardScheduler.getInstance();
        mMessenger = new Messenger(new IncomingHandler(Looper.getMainLooper()));

        if (!HMinterface.getInstance().isServiceConnected()) {
            HMinterface.getInstance().bindHostManager();
        }
    }

    /**
     * The listener sends its messages through this binder.
     */
    public IBinder onBind() {
        NSLog.d(TAG, "onBind");
        return mMessenger.getBinder();
    }

    @Override
    public void releaseAgent() {
        NSLog.d(TAG, "releaseAgent");
        if (__mSocketHandler != null) {
            __mSocketHandler.close();
        }
        onConnectionClosed();
        if (__packetParser != null) {
            __packetParser.stopThread();
            __packetParser = null;
        }
        super.releaseAgent();
    }

    public void dumpFromOurService(FileDescriptor fd, PrintWriter writer, String[] args) {
        NSLog.d(TAG, "run filedump from dumpstate");
        if (writer != null) {
            writer.println(TAG + " socket : " + (__mSocketHandler != null));
        }
        MLogger.dumpAllCategories();
    }

    @SuppressLint("HandlerLeak")
    private class IncomingHandler extends Handler {

        IncomingHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                NSLog.d(TAG, "handleMessage() : " + msg.what);

                switch (msg.what) {
                    case 1: {
                        NSLog.d(TAG, "MSG_NOTIFICATION_43_FORWARD");
                        StatusBarNotification sbn = (StatusBarNotification) msg.obj;
                        NotificationUnit sNotification = makeNotificationUnit(sbn, msg.arg1);
                        pushSchedulerForParseAndForward(sNotification, sbn.getNotification());
                        break;
                    }
                    case 3: {
                        NSLog.i(TAG, "MSG_NOTIFICATION_SYNC");
                        ForwardScheduler.getInstance().pushScheduler(10, null, (NotificationUnit) msg.obj, null, -1, -1, null);
                        break;
                    }
                    case 4: {
                        // The listener is bound; it resends its notifications next.
                        NSLog.d(TAG, "listener bound");
                        if (!HMinterface.getInstance().isServiceConnected()) {
                            HMinterface.getInstance().bindHostManager();
                        }
                        break;
                    }
                    default:
                        NSLog.d(TAG, "not handled : " + msg.what);
                        super.handleMessage(msg);
                }
            } catch (Exception e) {
                NSLog.d(TAG, "exception NS Main handler");
                e.printStackTrace();
            }
        }
    }

    /**
     * Copies what the watch shows of a posted notification into a unit: its texts, icons,
     * pictures, actions and extenders, and the same values again as the unit's JSON.
     */
    private NotificationUnit makeNotificationUnit(StatusBarNotification sbn, int channelAlertType) throws Exception {
        Context context = getApplicationContext();
        int userId;

        if (sbn.getUserId() >= 195 && sbn.getUserId() <= 199) {
            userId = 0;
        } else {
            userId = sbn.getUserId();

            if (!CommonUtil.isSamsungDevice() && userId <= 0) {
                userId = 0;
            }
        }

        NotificationUnit sNotification = new NotificationUnit(
                sbn.getPackageName(),
                userId,
                sbn.getNotification().when,
                sbn.getId(),
                sbn.getTag(),
                sbn.getNotification().priority == Notification.PRIORITY_HIGH, null);
        sNotification.setWindowID(sbn);
        sNotification.setIsPopUp(true);
        sNotification.setColor(sbn.getNotification().color);
        sNotification.setCategory(sbn.getNotification().category);

        if (sNotification.getTag() == null) {
            sNotification.setTag("#%_VALUE_NULL_%#");
        }

        Notification noti = sbn.getNotification();
        sNotification.setGroupKey(NotificationCompat.getGroup(noti));
        sNotification.setSortKey(NotificationCompat.getSortKey(noti));

        Bundle extras = NotificationCompat.getExtras(noti);

        if (userId >= 100) {
            Boolean isKnoxSanitized = NotificationData.getInstance().getKnoxHash().get(userId);
            if (isKnoxSanitized == null) isKnoxSanitized = false;
            sNotification.setIsKnoxSanitized(isKnoxSanitized);

            NSLog.d(TAG, "Sanitized " + isKnoxSanitized);

            if (sNotification.getPackage().equals("com.samsung.android.email.ui")
                    || sNotification.getPackage().equals("com.android.email")
                    || sNotification.getPackage().equals("com.samsung.android.email.provider")) {
                sNotification.setIsKnoxSanitized(true);
                sNotification.setIsSamsungEmail(true);
            }
        }

        JSONObject jsonObj = new JSONObject();

        if (extras != null && !sNotification.getIsKnoxSanitized()) {
            if (extras.containsKey(NotificationCompat.EXTRA_TITLE)) {
                Object strObj = extras.get(NotificationCompat.EXTRA_TITLE);
                if (strObj != null) {
                    String title = CommonUtil.makeHtmlString(strObj, true);
                    sNotification.setContentTitle(title);
                    jsonObj.put("CONTENT_TITLE", title);
                }
            }
            if (extras.containsKey(NotificationCompat.EXTRA_TEXT)) {
                Object strObj = extras.get(NotificationCompat.EXTRA_TEXT);
                if (strObj != null) {
                    String text = CommonUtil.makeHtmlString(strObj, true);
                    sNotification.setContentText(text);
                    jsonObj.put("CONTENT_TEXT", text);
                }
            }

            if (extras.containsKey(Notification.EXTRA_SMALL_ICON)) {
                int id = extras.getInt(Notification.EXTRA_SMALL_ICON);
                byte[] temp = ImageUtil.getPackageResourceWithBadge(context, sbn.getPackageName(), sNotification.getNotificationUserId(), id);
                sNotification.setSmallIcon(temp);

                if (sbn.getPackageName().equals("com.google.android.googlequicksearchbox")) {
                    Bitmap bitmap = (Bitmap) extras.get(Notification.EXTRA_LARGE_ICON);
                    if (bitmap == null) {
                        Bitmap temp_large_icon = ConvertUtil.byteArrayToBitmap(sNotification.getSmallIcon());
                        byte[] tmp_large = ImageUtil.convertResizeBitmapToByte(temp_large_icon, 100, 100);
                        if (tmp_large != null) {
                            sNotification.setLargeIcon(tmp_large);
                        } else {
                            NSLog.v(TAG, "tmp_large_icon byte is null");
                        }
                    }
                }
            }

            if (extras.containsKey(Notification.EXTRA_LARGE_ICON)) {
                Object icon = extras.get(Notification.EXTRA_LARGE_ICON);
                if (icon instanceof Bitmap) {
                    byte[] tmpArr = ImageUtil.getB3ScaledPNGImage((Bitmap) icon);
                    if (tmpArr != null) {
                        sNotification.setLargeIcon(tmpArr);
                    }
                }
            }

            if (extras.containsKey(NotificationCompat.EXTRA_PICTURE)) {
                Object picture = extras.get(NotificationCompat.EXTRA_PICTURE);
                if (picture instanceof Bitmap) {
                    byte[] tmpArr = ImageUtil.getB3ScaledJpegImage((Bitmap) picture);
                    if (tmpArr != null) {
                        sNotification.setBigpicture(tmpArr);
                    }
                }
            }

            if (extras.containsKey(NotificationCompat.EXTRA_TEXT_LINES)) {
                String contentText = "";
                if (jsonObj.has("CONTENT_TEXT")) {
                    contentText = jsonObj.getString("CONTENT_TEXT");
                }
                Object[] xSeq = (Object[]) extras.get(NotificationCompat.EXTRA_TEXT_LINES);

                if (xSeq != null && xSeq.length > 0) {
                    String line = "";

                    // Spannable lines are converted to HTML with per-line tags
                    if (xSeq[0].getClass().getSimpleName().equals("SpannableString")) {
                        for (int i = 0; i < xSeq.length; i++) {
                            line = line.concat(CommonUtil.makeHtmlStringWithTags(xSeq[i], i == 0, i));
                        }
                        NSLog.d(TAG, "[span] setAddLine : " + line);
                        sNotification.setAddline(line);
                        jsonObj.put("ADD_LINE", line);
                    } else {
                        for (int i = 0; i < xSeq.length; i++) {
                            line = line.concat(xSeq[i] + "\n");
                        }
                        if (line.length() > 2048) {
                            line = line.substring(0, 2047);
                        }
                        if (!contentText.equals(line.substring(0, line.length() - 1))) {
                            sNotification.setAddline(line);
                            jsonObj.put("ADD_LINE", line);
                        } else {
                            NSLog.d(TAG, "Text lines and content text is same. Discard text lines");
                        }
                    }
                }
            }

            if (extras.containsKey(NotificationCompat.EXTRA_SUMMARY_TEXT)) {
                Object strObj = extras.get(NotificationCompat.EXTRA_SUMMARY_TEXT);
                if (strObj != null) {
                    String summaryText = CommonUtil.makeHtmlString(strObj, true);
                    sNotification.setSummaryText(summaryText);
                    jsonObj.put("SUMMARY_TEXT", summaryText);
                }
            }

            if (extras.containsKey(NotificationCompat.EXTRA_BIG_TEXT)) {
                Object strObj = extras.get(NotificationCompat.EXTRA_BIG_TEXT);
                if (strObj != null) {
                    String bigText = CommonUtil.makeHtmlString(strObj, true);
                    sNotification.setBigText(bigText);
                    jsonObj.put("BIG_CONTENT_TEXT", bigText);
                }
            }

            if (extras.containsKey("android.title.big")) {
                Object strObj = extras.get("android.title.big");
                if (strObj != null) {
                    String big_title = CommonUtil.makeHtmlString(strObj, true);
                    sNotification.setBigContentTitle(big_title);
                    jsonObj.put("BIG_CONTENT_TITLE", big_title);
                }
            }

            if (extras.containsKey(NotificationCompat.EXTRA_LARGE_ICON_BIG)) {
                Object icon = extras.get(NotificationCompat.EXTRA_LARGE_ICON_BIG);
                if (icon instanceof Bitmap) {
                    byte[] tmpArr = ImageUtil.getB3ScaledPNGImage((Bitmap) icon);
                    if (tmpArr != null) {
                        sNotification.setBigLargeIcon(tmpArr);
                    }
                }
            }

            if (extras.containsKey(NotificationCompat.EXTRA_INFO_TEXT)) {
                Object strObj = extras.get(NotificationCompat.EXTRA_INFO_TEXT);
                if (strObj != null) {
                    String infoText = CommonUtil.makeHtmlString(strObj, true);
                    sNotification.setInfoText(infoText);
                    jsonObj.put("INFO_TEXT", infoText);
                }
            }

            if (extras.containsKey(NotificationCompat.EXTRA_SUB_TEXT)) {
                Object strObj = extras.get(NotificationCompat.EXTRA_SUB_TEXT);
                if (strObj != null) {
                    String subText = CommonUtil.makeHtmlString(strObj, true);
                    sNotification.setExtraSubText(subText);
                    jsonObj.put("SUB_TEXT", subText);
                }
            }

            if (extras.containsKey("[NS]extra_enable_panel_noti")) {
                int isEnabled = extras.getInt("[NS]extra_enable_panel_noti");
                if (isEnabled == 1) {
                    sNotification.setRoutingCondition(true);
                    jsonObj.put("[NS]extra_enable_panel_noti", 1);
                }
            }
        } else {
            NSLog.i(TAG, "Notification bundle is null or knox sanitized");
        }

        int iAlertType = NotiUtil.getAlertType(sbn, channelAlertType);

        if (NotificationCompat.isGroupSummary(sbn.getNotification())) {
            sbn.getNotification().flags |= 0x200;
        }

        sNotification.setAllFlag(sbn.getNotification().flags);
        jsonObj.put("NOTIFICATION_ALL_FLAG", sbn.getNotification().flags);

        jsonObj.put("NOTIFICATION_ALERT_TYPE", iAlertType);
        sNotification.setAlertType(iAlertType);
        sNotification.setSource(5); // From the notification listener

        if (!sNotification.getIsKnoxSanitized()) {
            WearableManager wearableManager = NotificationData.getInstance().getWearableManager();
            if (wearableManager != null) {
                sNotification.setWearExtender(wearableManager.makeProtocol(sbn.getNotification(), sbn.getPackageName()));
            }

            if (sNotification.getWearExtender() != null && sNotification.getWearExtender().length() > 0) {
                NSLog.d(TAG, "WearExtender action found");
                jsonObj.put("NOTIFICATION_WEARABLE_EXTEND_JSON", sNotification.getWearExtender());
            }

            if (NotificationCompat.getActionCount(noti) > 0) {
                int action_id = 0;
                List<String> tempActionTitleList = new ArrayList<String>();

                for (int index = 0; index < NotificationCompat.getActionCount(noti) && action_id < 3; index++) {
                    NotificationCompat.Action _action = NotificationCompat.getAction(noti, index);
                    if (_action == null || _action.title == null) {
                        continue;
                    }

                    if (!tempActionTitleList.contains(_action.title.toString())) {
                        NotificationAction actionObj = new NotificationAction();
                        actionObj.setId(action_id);
                        actionObj.setPendingIntent(_action.actionIntent);
                        actionObj.setRemoteInputs(_action.getRemoteInputs());
                        actionObj.setThumbNail(ImageUtil.getPackageResource(context, sNotification.getPackage(), _action.icon));
                        actionObj.setTitle(_action.title.toString());
                        sNotification.addAction(actionObj);
                        action_id++;
                        tempActionTitleList.add(_action.title.toString());
                        NSLog.d(TAG, "Added action.title = " + _action.title);
                    } else {
                        NSLog.d(TAG, "Duplicate action.title = " + _action.title);
                    }
                }
                tempActionTitleList.clear();
                jsonObj.put("NOTIFICATION_ACTION_LIST", sNotification.getActionListJSONFormat().toString());
            }

            if (!sNotification.getAllImageUris().isEmpty()) {
                JSONArray arr = new JSONArray();
                for (Uri uri : sNotification.getAllImageUris()) {
                    arr.put(uri.toString());
                }
                jsonObj.put("NOTIFICATION_ALL_IMAGE_LIST", arr);
            }
        }

        jsonObj.put("NOTI_GROUP_KEY", sNotification.getGroupKey());
        jsonObj.put("NOTI_SORT_KEY", sNotification.getSortKey());

        sNotification.setJsonString(jsonObj.toString());
        NSLog.p(TAG, "jsonObj : ", jsonObj.toString());
        return sNotification;
    }

    @Override
    protected void onFindPeerAgentsResponse(SAPeerAgent[] peerAgents, int result) {
        NSLog.d(TAG, "onFindPeerAgentsResponse : " + result);
        if (result == PEER_AGENT_FOUND && peerAgents != null) {
            for (SAPeerAgent peerAgent : peerAgents) {
                requestServiceConnection(peerAgent);
            }
        }
    }

    @Override
    protected void onServiceConnectionRequested(SAPeerAgent peerAgent) {
        NSLog.i(TAG, "onServiceConnectionRequested " + peerAgent.getPeerId());
        acceptServiceConnectionRequest(peerAgent);
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket uThisConnection, int iConnResult) {
        NSLog.d(TAG, "onServiceConnectionResponse : " + iConnResult);

        if (iConnResult == CONNECTION_SUCCESS) {
            if (__mSocketHandler == null && uThisConnection != null) {
                BufferStream.exitFlag = false;
                __mSocketHandler = (NSSAPSocket) uThisConnection;
                String address = peerAgent.getAccessory().getAddress().replace("SAMSUNG_ACCESSARY__", "");
                NSLog.d(TAG, "onServiceConnectionResponse : Success, devID = " + address);

                CommonUtil.gIsInitDone = false;
                NotificationData notiData = NotificationData.getInstance();
                notiData.setLastConnectedDevice(address);
                notiData.setSocketAvailable(true);
                ForwardScheduler.getInstance().setNSSocket(__mSocketHandler);
                // Waits for the watch's init packet, then forwards the phone's active
                // notifications.
                ForwardScheduler.getInstance().pushScheduler(13, null, null, null, -1, -1, null);
                notiData.requestMutePhoneAlert("FROM_CONNECTION_CHANGED");
            }
        } else if (iConnResult == CONNECTION_ALREADY_EXIST) {
            NSLog.d(TAG, "CONNECTION_ALREADY_EXIST");
        } else if (iConnResult == CONNECTION_FAILURE_NETWORK) {
            NSLog.d(TAG, "CONNECTION_FAILURE_NETWORK");
            mPeerAgent = peerAgent;
            mSAConnectionRetryHandler.sendEmptyMessageDelayed(MSG_REQUEST_RETRY, 1000);
        } else {
            NSLog.e(TAG, "Connection failed:" + iConnResult);
        }
    }

    private void onConnectionClosed() {
        __mSocketHandler = null;
        NotificationData notiData = NotificationData.getInstance();
        notiData.setSocketAvailable(false);
        ForwardScheduler.getInstance().setNSSocket(null);
        BufferStream.exitFlag = true;
        notiData.requestHintClear();
    }

    public class NSSAPSocket extends SASocket {

        public static final String TAG = "NSSAPSocket";

        public NSSAPSocket() {
            super(NSSAPSocket.class.getName());
        }

        private String bytesToHexString(byte[] bytes, int length) {
            if (length <= 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder(bytes.length * 2);
            Formatter formatter = new Formatter(sb);
            formatter.format("0x");
            for (int i = 0; i < length; i++) {
                formatter.format(" %02x", bytes[i]);
            }
            formatter.close();
            return sb.toString();
        }

        @Override
        public void onReceive(int channelId, byte[] data) {
            NSLog.d(TAG, "Data received SAP Peer Agent, size : " + data.length);
            NSLog.d(TAG, "Data : " + bytesToHexString(data, Math.min(50, data.length)));
            if (__packetParser != null) {
                __packetParser.receivePacket(data);
            }
        }

        @Override
        protected void onServiceConnectionLost(int reason) {
            NSLog.d(TAG, "onServiceConectionLost  for peer with error code =" + reason);
            NotificationData.getInstance().setLastDisconnectedTime(System.currentTimeMillis());
            onConnectionClosed();
        }

        @Override
        public void onError(int channelId, String errorMessage, int errorCode) {
            NSLog.e(TAG, "Connection is not alive ERROR: " + errorMessage + "  " + errorCode);
        }
    }

    public boolean bIsSocketAvailable() {
        return __mSocketHandler != null;
    }

    public void sendNotification(byte[] data) {
        if (__mSocketHandler != null) {
            NSLog.d(TAG, "sending packet");
            try {
                __mSocketHandler.send(104, data);
            } catch (IOException e) {
                NSLog.d(TAG, "I/O Error occured while send");
                e.printStackTrace();
            }
        } else {
            NSLog.d(TAG, "mSocketHandler is NULL");
        }
    }

    private final Handler mSAConnectionRetryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REQUEST_RETRY && mPeerAgent != null) {
                NSLog.d(TAG, " mSAConnectionRetryHandler retrying");
                requestServiceConnection(mPeerAgent);
            }
        }
    };

    void pushSchedulerForParseAndForward(NotificationUnit sNotification, Notification notification) {
        NSLog.d(TAG, "Group:: pushSchedulerForParseAndForward() noti : " + sNotification.getPackage());
        ForwardScheduler.getInstance().pushScheduler(6, null, sNotification, null, -1, -1, notification);
    }
}
