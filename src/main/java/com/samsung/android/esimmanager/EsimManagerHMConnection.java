/*
 * Carries eSIM subscription requests between a host service reached over a bound AIDL interface
 * and the local UIMediator layer, in both directions. bindHMService binds the service, and once
 * onServiceConnected runs, the listener is registered under a key made from its hash code. The
 * host then calls the listener's methods; each one rebuilds the request as a mediator message and
 * hands UIMediator a callback. That callback passes the mediator response to a matching send
 * method, which flattens it into the AIDL response type and pushes it back through the same remote
 * interface. The singleton's context, remote proxy and bound/connected flags are shared by every
 * path, so bindHMService must run before any request can arrive, and responses are dropped with a
 * log line whenever the proxy is null.
 */
package com.samsung.android.esimmanager;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.samsung.android.esimmanager.subscription.uimediator.UIMediator;
import com.samsung.android.esimmanager.subscription.uimediator.message.CallbackResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CancelSubscriptionRequest;
import com.samsung.android.esimmanager.subscription.uimediator.message.CancelSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.GetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionResponse;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ChangeSubscriptionType;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceType;
import com.samsung.android.esimmanager.subscription.uimediator.message.data.ScenarioType;
import com.samsung.android.hostmanager.aidl.ChangeSubscriptionRequest;
import com.samsung.android.hostmanager.aidl.CheckEligibleOnlyRequest;
import com.samsung.android.hostmanager.aidl.CheckServiceData;
import com.samsung.android.hostmanager.aidl.CheckServiceStatusRequest;
import com.samsung.android.hostmanager.aidl.GetOperatorInfoRequest;
import com.samsung.android.hostmanager.aidl.ICHostManagerInterface;
import com.samsung.android.hostmanager.aidl.ICHostManagerListener;
import com.samsung.android.hostmanager.aidl.RefreshPushTokenRequest;
import com.samsung.android.hostmanager.aidl.SetOperatorInfoRequest;
import com.samsung.android.hostmanager.aidl.StartSubscriptionRequest;
import com.samsung.android.hostmanager.aidl.WebviewDataHeaders;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Only one instance exists, created through the holder below. The ServiceConnection, the listener
 * and every UIMediator callback reach shared state either directly through the outer fields or
 * through getInstance(), and both resolve to the same object.
 */
public class EsimManagerHMConnection {
    private static final String TAG = EsimManagerHMConnection.class.getSimpleName();
    /**
     * Application context stored by bindHMService. Every listener method passes it to
     * UIMediator.getInstance, so it must be set before the listener is registered. The
     * bind-then-connect order makes sure of this, because registration happens only inside
     * onServiceConnected.
     */
    private Context mContext;
    /**
     * Holds the return value of the last bindService call. unBindHMService and
     * onServiceDisconnected clear it. bindHMService reads it together with mICHostManager to
     * decide whether to bind again.
     */
    private boolean mIsHMBound = false;
    /**
     * Remote proxy. It is non-null only from onServiceConnected until onServiceDisconnected or
     * unBindHMService. Every outgoing call checks it first: eSIMlogging falls back to the local
     * log, and each send method logs and drops its response.
     */
    private ICHostManagerInterface mICHostManager = null;
    /**
     * Set true in onServiceConnected after the registration attempt, and false again in
     * onServiceDisconnected. The remote side reads this value through the listener's
     * getEsimManagerConnected.
     */
    private boolean mEsimManagerConnected = false;

    /**
     * Initialization-on-demand holder. The JVM initializes this nested class, and so builds the
     * single instance, only on the first getInstance call. The language serializes class
     * initialization, so no explicit locking is needed to keep it to one instance.
     */
    private static class InstanceHolder {
        private static final EsimManagerHMConnection instance =
                new EsimManagerHMConnection();
    }

    /**
     * Returns the one shared instance. The first call triggers construction through
     * InstanceHolder, and later calls return the same object.
     */
    public static EsimManagerHMConnection getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Private, so InstanceHolder is the only place an instance is created.
     */
    private EsimManagerHMConnection() {
    }

    /**
     * Routes a log line to the remote service once it is connected, passing logLevel along. Before
     * a connection exists, or after it is lost, the line goes to the local log at debug level and
     * logLevel is ignored. If the remote call fails with a RemoteException, for example because
     * the host process died, the stack trace is printed and the line is lost.
     */
    public void eSIMlogging(String logLevel, String tag, String s) {
        try {
            if (mICHostManager == null) {
                Log.d(tag, s);
            } else {
                mICHostManager.eSIMlogging(logLevel, tag, s);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    // Keeps credentials out of the log output
    private static String maskSecret(String value) {
        // A null value prints as "null" and any non-null value prints as "***". The log therefore
        // shows whether a credential was supplied but never its content.
        return value == null ? "null" : "***";
    }

    /**
     * Platform callbacks for the bind started in bindHMService. unBindHMService passes this same
     * object to unbindService, and the platform matches bindings by that object. The field is
     * final and created once with the singleton, so both calls always refer to the same
     * connection.
     */
    private final ServiceConnection mConnetionHMServiceConn = new ServiceConnection() {

        // The platform calls this when the hosting process is lost, not after an ordinary
        // unbindService. The unregister call goes to a proxy whose process has gone away, so a
        // RemoteException here is printed and otherwise ignored. Afterwards the three fields are
        // reset, so the next bindHMService call binds again and getEsimManagerConnected reports
        // false.
        public void onServiceDisconnected(ComponentName componentName) {
            EsimManagerHMConnection.getInstance().eSIMlogging("debug",
                    TAG, "mConnetionHMServiceConn::onServiceDisconnected()");
            try {
                if (null != mICHostManager) {
                    mICHostManager.unRegisterListenerEsim(String.valueOf(
                            mICHMListener.hashCode()));
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Cleared only after the unregister attempt above, because that attempt needs the
            // proxy.
            mICHostManager = null;
            mIsHMBound = false;
            mEsimManagerConnected = false;
        }

        // Called when the connection with the service is established
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            EsimManagerHMConnection.getInstance().eSIMlogging("debug",
                    TAG, "mConnetionHMServiceConn::onServiceConnected()");
            // asInterface wraps the raw binder in a typed proxy, or returns the local object when
            // the service runs in the same process. A null binder yields null, which the following
            // check guards against.
            mICHostManager = ICHostManagerInterface.Stub.asInterface(iBinder);
            try {
                if (null != mICHostManager) {
                    // The listener is registered under its hash code written as a decimal string.
                    // onServiceDisconnected and unBindHMService recompute the key from the same
                    // listener object when they unregister. The hash code contract keeps the value
                    // stable for an unchanged object, so both sides arrive at the same key.
                    mICHostManager.registerListenerEsim(String.valueOf(mICHMListener.hashCode()),
                            mICHMListener);
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // Set after the registration attempt, whether it succeeded or threw.
            mEsimManagerConnected = true;
            // Notifies the remote side by sending message ID 6100. mICHostManager was assigned
            // above, so the null check in sendEsimDataToApp passes unless asInterface returned
            // null.
            sendEsimDataToApp(6100);
        }
    };

    /**
     * Methods the host service calls over binder. Each request method logs its input with authCode
     * and acToken masked, then copies the fields into the mediator's own message type. It passes a
     * callback whose onResponse forwards the result through one of the send methods below. The
     * cancelSubscription response is the exception: it is only logged and never forwarded.
     */
    private ICHostManagerListener mICHMListener = new ICHostManagerListener.Stub() {
        // Lets the remote side ask whether onServiceConnected has completed for the current
        // connection. The answer is the shared flag as it stands at call time.
        @Override
        public boolean getEsimManagerConnected() {
            EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG,
                    "getEsimManagerConnected() - mEsimManagerConnected : "
                            + mEsimManagerConnected);
            return mEsimManagerConnected;
        }

        @Override
        public void getOperatorInfo(GetOperatorInfoRequest data) {
            EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG,
                    "getOperatorInfo() - slotIndex : " + data.getSlotIndex()
                    + ", primaryMcc : " + data.getPrimaryMcc()
                    + ", primaryMnc : " + data.getPrimaryMnc());

            // Copies the slot index and the primary MCC and MNC into the mediator request. The
            // response goes to sendOperatorInfoToAppForTest, not sendOperatorInfoToApp. It
            // therefore reaches the remote side as the narrower GetOperatorInfoResponse, which has
            // no SM-DS addresses or extended-auth flag.
            UIMediator.getInstance(mContext).getOperatorInfo(
                    new com.samsung.android.esimmanager.subscription.uimediator.message.GetOperatorInfoRequest(
                            data.getSlotIndex(), data.getPrimaryMcc(), data.getPrimaryMnc()),
                    new CallbackResponse<GetOperatorInfoResponse>() {
                        @Override
                        public void onResponse(GetOperatorInfoResponse response) {
                            EsimManagerHMConnection.getInstance().eSIMlogging("debug",
                                    TAG, "getOperatorInfo::onResponse()"
                                    + " - result : " + response.getResult()
                                    + ", resultCode : " + response.getResultCode()
                                    + ", esSupport : " + response.isEsSupport()
                                    + ", onlineSupport : " + response.isOnlineSupport()
                                    + ", qrSupport : " + response.isQrSupport()
                                    + ", offlineSupport : " + response.isOfflineSupport()
                                    + ", smdpAddress : " + response.getSmdpAddress()
                                    + ", callforking : " + response.isCallforking()
                                    + ", esAddress : " + response.getEsAddress());
                            EsimManagerHMConnection.getInstance().sendOperatorInfoToAppForTest(response);

                        }
                    });

        }

        @Override
        public void setOperatorInfo(SetOperatorInfoRequest data) {
            EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG,
                    "setOperatorInfo() - slotIndex : " + data.getSlotIndex()
                    + ", primaryMCC : " + data.getPrimaryMcc()
                    + ", primaryMNC : " + data.getPrimaryMnc()
                    + ", OperatorData : " + data.getOperatorData()
                    + ", GMAppName : " + data.getGMAppName()
                    + ", GMVersion : " + data.getGMVersion()
                    + ", secondaryDeviceNickName : " + data.getSecondaryDeviceNickName());

            // Passes all seven request fields through unchanged, in constructor order. Several of
            // them are plain strings, such as the GM app name, GM version and nickname. Reordering
            // these arguments would still compile but would swap their meaning.
            UIMediator.getInstance(mContext).setOperatorInfo(
                    new com.samsung.android.esimmanager.subscription.uimediator.message.SetOperatorInfoRequest(
                            data.getSlotIndex(), data.getPrimaryMcc(), data.getPrimaryMnc(),
                            data.getOperatorData(), data.getGMAppName(), data.getGMVersion(),
                            data.getSecondaryDeviceNickName()),
                    new CallbackResponse<SetOperatorInfoResponse>() {
                        @Override
                        public void onResponse(SetOperatorInfoResponse response) {
                            EsimManagerHMConnection.getInstance().eSIMlogging("debug",
                                    TAG, "setOperatorInfo::onResponse()"
                                    + " - result : " + response.getResult()
                                    + ", resultCode : " + response.getResultCode()
                                    + ", esSupport : " + response.isEsSupport()
                                    + ", onlineSupport : " + response.isOnlineSupport()
                                    + ", qrSupport : " + response.isQrSupport()
                                    + ", offlineSupport : " + response.isOfflineSupport()
                                    + ", smdpAddress : " + response.getSmdpAddress()
                                    + ", smdsAddress : " + response.getSmdsAddress()
                                    + ", callforking : " + response.isCallforking()
                                    + ", esAddress : " + response.getEsAddress()
                                    + ", extendedAuthSupport : " + response.isExtendedAuthSupport());
                            // return SetOperatorInfoResponse to App
                            EsimManagerHMConnection.getInstance().sendOperatorInfoToApp(response);
                        }
                    });
        }

        @Override
        public void startSubscription(final StartSubscriptionRequest data) {
            EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG,
                    "startSubscription() - secondaryICCID : " + data.getSecondaryICCID()
                    + ", secondaryDeviceIMSI : " + data.getSecondaryDeviceIMSI()
                    + ", secondaryDeviceIMEI : " + data.getSecondaryDeviceIMEI()
                    + ", secondaryDeviceModel : " + data.getSecondaryDeviceModel()
                    + ", secondaryDeviceSwVersion : " + data.getSecondaryDeviceSwVersion()
                    + ", secondaryDeviceEID : " + data.getSecondaryDeviceEID()
                    + ", authCode : " + maskSecret(data.getAuthCode())
                    + ", acToken : " + maskSecret(data.getAcToken())
                    + ", opendIDState : " + data.getOpenIDState()
                    + ", esAddress : " + data.getEsAddress()
                    + ", redirectURL : " + data.getRedirectURL()
                    + ", MSISDN : " + data.getMSISDN()
                    + ", optCode : " + data.getOptCode());

            // The ICCID list is passed on exactly as received. Every start request arriving
            // through this listener uses the ON_DEVICE scenario.
            List<String> secondaryIccid = data.getSecondaryICCID();

            // The EID is passed before model and software version here, unlike the order logged
            // above. Read the constructor's parameters, not the log line, when changing these
            // arguments.
            UIMediator.getInstance(mContext).startSubscription(
                    new com.samsung.android.esimmanager.subscription.uimediator.message.StartSubscriptionRequest(
                            ScenarioType.ON_DEVICE,
                            secondaryIccid,
                            data.getSecondaryDeviceIMSI(),
                            data.getSecondaryDeviceIMEI(),
                            data.getSecondaryDeviceEID(),
                            data.getSecondaryDeviceModel(),
                            data.getSecondaryDeviceSwVersion(),
                            data.getAuthCode(),
                            data.getAcToken(),
                            data.getOpenIDState(),
                            data.getEsAddress(),
                            data.getRedirectURL(),
                            data.getMSISDN(),
                            data.getOptCode()),
                    new CallbackResponse<StartSubscriptionResponse>() {
                        @Override
                        public void onResponse(StartSubscriptionResponse response) {
                            EsimManagerHMConnection.getInstance().eSIMlogging("debug",
                                    TAG, "startSubscription::onResponse()"
                                    + " - result : " + response.getResult()
                                    + ", resultCode : " + response.getResultCode());
                            // return startSubscriptionResponse to App
                            EsimManagerHMConnection.getInstance().sendStartSubscriptionToApp(response);
                        }
                    });
        }

        @Override
        public void cancelSubscription() {
            EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG,
                    "cancelSubscription()");

            // Sends an empty cancel request. The response is only logged and nothing goes back to
            // the remote side, so the caller gets no completion message through this class.
            UIMediator.getInstance(mContext).cancelSubscription(
                    new CancelSubscriptionRequest(),
                    new CallbackResponse<CancelSubscriptionResponse>() {
                        @Override
                        public void onResponse(CancelSubscriptionResponse response) {
                            // Only the fact that the mediator answered is logged. No response
                            // field is read.
                            EsimManagerHMConnection.getInstance().eSIMlogging("debug",
                                    TAG, "cancelSubscription::onResponse()");
                        }
                    });
        }

        @Override
        public void checkServiceStatus(CheckServiceStatusRequest statusRequest) {
            EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG,
                    "checkServiceStatus() - secondaryDeviceIMEI : " + statusRequest.getSecondaryDeviceIMEI()
                    + ", secondaryDeviceICCID : " + statusRequest.getSecondaryICCID()
                    + ", secondaryDeviceEID : " + statusRequest.getSecondaryDeviceEID()
                    + ", secondaryDeviceModel : " + statusRequest.getSecondaryDeviceModel()
                    + ", secondaryDeviceSwVersion : " + statusRequest.getSecondaryDeviceSwVersion()
                    + ", type : " + statusRequest.getType()
                    + ", authCode : " + maskSecret(statusRequest.getAuthCode())
                    + ", acToken : " + maskSecret(statusRequest.getAcToken())
                    + ", openIDState : " + statusRequest.getOpenIDState()
                    + ", esAddress : " + statusRequest.getEsAddress()
                    + ", redirectURL : " + statusRequest.getRedirectURL());


            List<String> secondaryIccid = statusRequest.getSecondaryICCID();
            // valueOf matches the type string exactly against the CheckServiceType constant names.
            // An unknown name throws IllegalArgumentException and a null one throws
            // NullPointerException. In either case no request reaches the mediator and no response
            // is sent back.
            CheckServiceType type = CheckServiceType.valueOf(statusRequest.getType());
            // The IMEI and EID come before the ICCID list in this constructor. The two trailing
            // nulls fill the last two parameters, which this listener never supplies.
            UIMediator.getInstance(mContext).checkServiceStatus(
                    new com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest(
                            type,
                            statusRequest.getSecondaryDeviceIMEI(),
                            statusRequest.getSecondaryDeviceEID(),
                            secondaryIccid,
                            statusRequest.getSecondaryDeviceModel(),
                            statusRequest.getSecondaryDeviceSwVersion(),
                            statusRequest.getAuthCode(),
                            statusRequest.getAcToken(),
                            statusRequest.getOpenIDState(),
                            statusRequest.getEsAddress(),
                            statusRequest.getRedirectURL(),
                            null,
                            null),
                    new CallbackResponse<CheckServiceStatusResponse>() {
                        @Override
                        public void onResponse(CheckServiceStatusResponse response) {
                            EsimManagerHMConnection.getInstance().eSIMlogging("debug",
                                    TAG, "CheckServiceStatusResponse::onResponse()"
                                    + " - result : " + response.getResult()
                                    + ", resultCode : " + response.getResultCode());
                            // return checkServiceStatusResponse to App
                            EsimManagerHMConnection.getInstance().sendCheckServiceStatusToApp(response);
                        }
                    });
        }

        // Builds the same mediator request as checkServiceStatus, including the strict valueOf
        // conversion of the type. The only difference is where the response goes:
        // sendCheckServiceStatusForPolling, which never forwards ES error details.
        @Override
        public void checkServiceStatusForPolling(CheckServiceStatusRequest statusRequest) {
            EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG,
                    "checkServiceStatusForPolling() - secondaryDeviceIMEI : " + statusRequest.getSecondaryDeviceIMEI()
                    + ", secondaryICCID : " + statusRequest.getSecondaryICCID()
                    + ", secondaryEID : " + statusRequest.getSecondaryDeviceEID()
                    + ", secondaryDeviceModel : " + statusRequest.getSecondaryDeviceModel()
                    + ", secondaryDeviceSwVersion : " + statusRequest.getSecondaryDeviceSwVersion()
                    + ", type : " + statusRequest.getType()
                    + ", authCode : " + maskSecret(statusRequest.getAuthCode())
                    + ", acToken : " + maskSecret(statusRequest.getAcToken())
                    + ", openIDState : " + statusRequest.getOpenIDState()
                    + ", esAddress : " + statusRequest.getEsAddress()
                    + ", redirectURL : " + statusRequest.getRedirectURL());

            List<String> secondaryIccid = statusRequest.getSecondaryICCID();

            CheckServiceType type = CheckServiceType.valueOf(statusRequest.getType());

            UIMediator.getInstance(mContext).checkServiceStatus(
                    new com.samsung.android.esimmanager.subscription.uimediator.message.CheckServiceStatusRequest(
                            type,
                            statusRequest.getSecondaryDeviceIMEI(),
                            statusRequest.getSecondaryDeviceEID(),
                            secondaryIccid,
                            statusRequest.getSecondaryDeviceModel(),
                            statusRequest.getSecondaryDeviceSwVersion(),
                            statusRequest.getAuthCode(),
                            statusRequest.getAcToken(),
                            statusRequest.getOpenIDState(),
                            statusRequest.getEsAddress(),
                            statusRequest.getRedirectURL(),
                            null,
                            null),
                    new CallbackResponse<CheckServiceStatusResponse>() {
                        @Override
                        public void onResponse(CheckServiceStatusResponse response) {
                            EsimManagerHMConnection.getInstance().eSIMlogging("debug",
                                    TAG, "CheckServiceStatusResponse::onResponse()"
                                    + " - result : " + response.getResult()
                                    + ", resultCode : " + response.getResultCode());
                            // return checkServiceStatusResponse to App
                            EsimManagerHMConnection.getInstance().sendCheckServiceStatusForPolling(response);
                        }
                    });
        }

        @Override
        public void checkEligibleOnly(CheckEligibleOnlyRequest data) {
            EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG,
                    "checkEligibleOnly() - secondaryDeviceIMEI : " + data.getSecondaryDeviceIMEI()
                    + ", secondaryDeviceModel : " + data.getSecondaryDeviceModel()
                    + ", secondaryDeviceSwVersion : " + data.getSecondaryDeviceSwVersion()
                    + ", authCode : " + maskSecret(data.getAuthCode())
                    + ", acToken : " + maskSecret(data.getAcToken())
                    + ", openIDState : " + data.getOpenIDState()
                    + ", esAddress : " + data.getESAddress()
                    + ", redirectURL : " + data.getRedirectURL());

            // The address comes from getESAddress, a getter spelled differently from the other
            // request types. The two trailing nulls fill parameters that this path never supplies.
            UIMediator.getInstance(mContext).checkEligibleOnly(
                    new com.samsung.android.esimmanager.subscription.uimediator.message.CheckEligibleOnlyRequest(
                            data.getSecondaryDeviceIMEI(),
                            data.getSecondaryDeviceModel(),
                            data.getSecondaryDeviceSwVersion(),
                            data.getAuthCode(),
                            data.getAcToken(),
                            data.getOpenIDState(),
                            data.getESAddress(),
                            data.getRedirectURL(),
                            null,
                            null),
                    new CallbackResponse<CheckEligibleOnlyResponse>() {
                        @Override
                        public void onResponse(CheckEligibleOnlyResponse response) {
                            EsimManagerHMConnection.getInstance().eSIMlogging("debug",
                                    TAG, "checkEligibleOnly::onResponse()"
                                    + " - result : " + response.getResult()
                                    + ", resultCode : " + response.getResultCode());
                            // return CheckEligibleOnlyResponse to App
                            EsimManagerHMConnection.getInstance().sendCheckEligibleOnlyToApp(response);
                        }
                    });
        }

        @Override
        public void requestChangeSubscription(ChangeSubscriptionRequest changeSubscriptionRequest,
                int manageSubscriptionType) {
            EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG,
                    "requestChangeSubscription()");
            // A null request is logged and ignored. No mediator call is made, so the remote side
            // receives no ChangeSubscriptionResponse for it.
            if (changeSubscriptionRequest == null) {
                EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG,
                        "requestChangeSubscription() changeSubscriptionRequest is NULL");
            } else {

                // CHANGE_SUBSCRIPTION is the default. For example, manageSubscriptionType 1
                // switches it to UNSUBSCRIBE, while 0, 2 or any other value keeps
                // CHANGE_SUBSCRIPTION.
                ChangeSubscriptionType eSubscriptionType = ChangeSubscriptionType.CHANGE_SUBSCRIPTION;

                // 1 requests an unsubscribe
                if (manageSubscriptionType == 1) {
                    eSubscriptionType = ChangeSubscriptionType.UNSUBSCRIBE;
                }

                // Fields are copied in this order: ICCID, IMSI, IMEI, EID, model and software
                // version, then credentials, OpenID state, ES address and redirect URL, and
                // finally two nulls.
                UIMediator.getInstance(mContext).changeSubscription(
                        new com.samsung.android.esimmanager.subscription.uimediator.message.ChangeSubscriptionRequest(
                                eSubscriptionType,
                                changeSubscriptionRequest.getSecondaryDeviceIccid(),
                                changeSubscriptionRequest.getSecondaryDeviceImsi(),
                                changeSubscriptionRequest.getSecondaryDeviceImei(),
                                changeSubscriptionRequest.getSecondaryDeviceEID(),
                                changeSubscriptionRequest.getSecondaryDeviceModel(),
                                changeSubscriptionRequest.getSecondaryDeviceSwVersion(),
                                changeSubscriptionRequest.getAuthCode(),
                                changeSubscriptionRequest.getAcToken(),
                                changeSubscriptionRequest.getOpenIDState(),
                                changeSubscriptionRequest.getEsAddress(),
                                changeSubscriptionRequest.getRedirectURL(),
                                null,
                                null),
                        new CallbackResponse<ChangeSubscriptionResponse>() {
                            @Override
                            public void onResponse(ChangeSubscriptionResponse response) {
                                // Only a fixed label is logged here. The result and result code
                                // are not logged before sendChangeSubscriptionToApp forwards them.
                                EsimManagerHMConnection.getInstance().eSIMlogging("debug",
                                        TAG, "ChangeSubscriptionResponse");
                                EsimManagerHMConnection.getInstance()
                                        .sendChangeSubscriptionToApp(response);
                            }
                        });
            }
        }

        @Override
        public void requestPushTokenRefresh(RefreshPushTokenRequest refreshPushTokenRequest) {
            EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG,
                    "requestPushTokenRefresh()");
            // A null request is logged and ignored. The remote side receives no
            // RefreshPushTokenResponse for it.
            if (refreshPushTokenRequest == null) {
                EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG,
                        "requestPushTokenRefresh() refreshPushTokenRequest is NULL");
            } else {

                // The getters getScondaryDeviceModel, getScondaryDeviceSwVersion and getAthCode
                // are called under the names the AIDL type declares. The last three constructor
                // arguments are always null on this path.
                UIMediator.getInstance(mContext).refreshPushToken(
                        new com.samsung.android.esimmanager.subscription.uimediator.message.RefreshPushTokenRequest(
                                refreshPushTokenRequest.getSecondaryDeviceImei(),
                                refreshPushTokenRequest.getScondaryDeviceModel(),
                                refreshPushTokenRequest.getScondaryDeviceSwVersion(),
                                refreshPushTokenRequest.getAthCode(),
                                refreshPushTokenRequest.getAcToken(),
                                refreshPushTokenRequest.getOpenIdState(),
                                refreshPushTokenRequest.getEsAddress(),
                                null,
                                null,
                                null),
                        new CallbackResponse<RefreshPushTokenResponse>() {
                            @Override
                            public void onResponse(RefreshPushTokenResponse response) {
                                EsimManagerHMConnection.getInstance().eSIMlogging("debug",
                                        TAG, "requestPushTokenRefresh::onResponse()"
                                                + " - result : " + response.getResult()
                                                + ", resultCode : " + response.getResultCode());
                                // return RefreshPushTokenResponse to App
                                EsimManagerHMConnection.getInstance()
                                        .sendRefreshPushTokenResponseToApp(response);
                            }
                        });
            }
        }
    };

    /**
     * Stores the application context rather than the caller's, so the long-lived singleton holds
     * no reference to a shorter-lived component. setPackage limits the intent to a service in this
     * app's own package. With flags 0, bindService does not create the service itself, so the
     * connection callbacks arrive only once the service is running. mIsHMBound takes the
     * bindService result, so a false return leaves a later call free to try again.
     */
    public void bindHMService(Context context) {
        mContext = context.getApplicationContext();
        getInstance().eSIMlogging("debug", TAG, "mIsCHMBound = "
                + mIsHMBound);
        // The method binds when nothing is bound, or when a bind is recorded but no proxy has
        // arrived. For example, after unBindHMService the flag is false and the proxy null, so the
        // next call binds again. While connected, both checks fail and the call only logs.
        if ((null != mContext) && ((!mIsHMBound) || (null == mICHostManager))) {
            getInstance().eSIMlogging("debug", TAG, "do ICHostManager bind service");
            Intent intentConnectHost = new Intent("com.samsung.android.hostmanager.service.ICHostManager");
            intentConnectHost.setPackage(mContext.getPackageName());
            mIsHMBound =
                    mContext.bindService(intentConnectHost, mConnetionHMServiceConn,
                            0);
        }
    }

    /**
     * Acts only when a context is given and a bind is recorded. The flag is cleared before
     * unbindService, so if unbindService throws (it does when the connection is not registered
     * with this context), the flag still ends up false. The exception message goes through
     * eSIMlogging, which still uses the remote proxy at that point. The platform does not call
     * onServiceDisconnected for an explicit unbind, so the listener is unregistered and the proxy
     * cleared here instead.
     */
    public void unBindHMService(Context context) {
        getInstance().eSIMlogging("debug", TAG, "ICHostManager unbind called");
        if (context != null) {
            if (mIsHMBound) {
                try {
                    mIsHMBound = false;
                    getInstance().eSIMlogging("debug", TAG,
                            "do ICHostManager unbind");
                    context.unbindService(mConnetionHMServiceConn);
                } catch (Exception e) {
                    getInstance().eSIMlogging("debug", TAG, e.getMessage());
                }
                try {
                    if (null != mICHostManager) {
                        mICHostManager.unRegisterListenerEsim(String.valueOf(
                                mICHMListener.hashCode()));
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
                // Cleared last, so that the unregister call just above still has a proxy to use.
                mICHostManager = null;
            }
        }
    }

    /**
     * Forwards a bare message ID to the remote side. Without a proxy nothing is sent, and only the
     * entry log line records the attempt.
     */
    private void sendEsimDataToApp(int messageID) {
        getInstance().eSIMlogging("debug", TAG,
                "sendEsimDataToApp() - messageID: " + messageID);
        try {
            if (null != mICHostManager) {
                mICHostManager.sendEsimDataToApp(messageID);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a mediator GetOperatorInfoResponse into the AIDL type. Null address lists become
     * empty ArrayLists, so the remote side receives an empty list rather than null. The result is
     * sent in its string form. If no proxy is set, the response is logged as dropped and is not
     * retried.
     */
    private void sendOperatorInfoToAppForTest(GetOperatorInfoResponse infoResponse) {
        getInstance().eSIMlogging("debug", TAG,
                "sendOperatorInfoToAppForTest()");
        try {
            if (null == mICHostManager) {
                getInstance().eSIMlogging("debug", TAG,
                        "sendOperatorInfoToAppForTest() - mICHostManager is null.");
            } else {
                ArrayList<String> smdpAddressArrayList = new ArrayList<>();
                if (infoResponse.getSmdpAddress() != null) {
                    smdpAddressArrayList.addAll(infoResponse.getSmdpAddress());
                }

                ArrayList<String> esAddressArrayList = new ArrayList<>();
                if (infoResponse.getEsAddress() != null) {
                    esAddressArrayList.addAll(infoResponse.getEsAddress());
                }

                // The constructor arguments are positional: the four support flags go in the order
                // ES, online, QR, offline, and the OpenID support flag and operator name come
                // last. Several neighbouring arguments share a type, so a reordering would compile
                // and silently swap values.
                com.samsung.android.hostmanager.aidl.GetOperatorInfoResponse response =
                        new com.samsung.android.hostmanager.aidl.GetOperatorInfoResponse(
                        infoResponse.getResult().toString(),
                        infoResponse.getResultCode(),
                        infoResponse.isEsSupport(),
                        infoResponse.isOnlineSupport(),
                        infoResponse.isQrSupport(),
                        infoResponse.isOfflineSupport(),
                        smdpAddressArrayList,
                        infoResponse.isCallforking(),
                        esAddressArrayList,
                        infoResponse.isOpenIdSupport(),
                        infoResponse.getOperatorName());

                mICHostManager.sendOperatorInfoToAppForTest(response);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same conversion as sendOperatorInfoToAppForTest but with the fuller field set.
     * The extra fields are SM-DS addresses, extended auth, one-number query, manage and
     * unsubscribe support, the GM feature and the offline service-config flag. The entry log reads
     * the operator name before the proxy check, so that read happens even when the response is
     * then dropped.
     */
    public void sendOperatorInfoToApp(SetOperatorInfoResponse infoResponse) {
        getInstance().eSIMlogging("debug", TAG,
                "sendOperatorInfoToApp() : operator name: " + infoResponse.getOperatorName());
        try {
            if (null == mICHostManager) {
                getInstance().eSIMlogging("debug", TAG,
                        "sendOperatorInfoToApp() - mICHostManager is null.");
            } else {
                ArrayList<String> smdpAddressArrayList = new ArrayList<>();
                if (infoResponse.getSmdpAddress() != null) {
                    smdpAddressArrayList.addAll(infoResponse.getSmdpAddress());
                }

                ArrayList<String> smdsAddressArrayList = new ArrayList<>();
                if (infoResponse.getSmdsAddress() != null) {
                    smdsAddressArrayList.addAll(infoResponse.getSmdsAddress());
                }

                ArrayList<String> esAddressArrayList = new ArrayList<>();
                if (infoResponse.getEsAddress() != null) {
                    esAddressArrayList.addAll(infoResponse.getEsAddress());
                }

                // Seventeen positional arguments. Each of the three address lists is a fresh
                // ArrayList, empty when the mediator returned null, and the result enum is sent as
                // a string.
                com.samsung.android.hostmanager.aidl.SetOperatorInfoResponse response =
                        new com.samsung.android.hostmanager.aidl.SetOperatorInfoResponse(
                        infoResponse.getResult().toString(),
                        infoResponse.getResultCode(),
                        infoResponse.isEsSupport(),
                        infoResponse.isOnlineSupport(),
                        infoResponse.isQrSupport(),
                        infoResponse.isOfflineSupport(),
                        smdpAddressArrayList,
                        smdsAddressArrayList,
                        infoResponse.isCallforking(),
                        esAddressArrayList,
                        infoResponse.isExtendedAuthSupport(),
                        infoResponse.getOperatorName(),
                        infoResponse.isOneNumberQueryAllowed(),
                        infoResponse.isManageSubscriptionSupport(),
                        infoResponse.isUnSubscribeSupport(),
                        infoResponse.getGmFeature(),
                        infoResponse.isServiceConfigOfflineSupport());

                mICHostManager.sendOperatorInfoToApp(response);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Flattens the nested parts of a StartSubscriptionResponse into flat AIDL arguments. There are
     * three optional parts: web-view data, download info and the ES error code. Each is read only
     * when non-null; otherwise its fields keep the defaults declared just before it.
     */
    private void sendStartSubscriptionToApp(StartSubscriptionResponse subscriptionResponse) {
        getInstance().eSIMlogging("debug", TAG,
                "sendStartSubscriptionToApp()");
        try {
            if (null == mICHostManager) {
                getInstance().eSIMlogging("debug", TAG,
                        "sendStartSubscriptionToApp() - mICHostManager is null.");
            } else {
                // These defaults apply when the response has no web-view data: no URL, method GET,
                // an empty header list and no body.
                String url = null;
                String httpMethod = "GET";
                ArrayList<WebviewDataHeaders> headersList = new ArrayList<>();
                String body = null;

                if (subscriptionResponse.getWebViewData() != null) {
                    url = subscriptionResponse.getWebViewData().getUrl();

                    // A web-view block without a method type still sends GET. Otherwise the string
                    // form of the method enum is used.
                    if (subscriptionResponse.getWebViewData().getMethodType() != null) {
                        httpMethod = subscriptionResponse.getWebViewData().getMethodType()
                                .toString();
                    }

                    // Replaces the empty default list with the converted header map. The list
                    // order follows the map's iteration order.
                    headersList = convertHashMap(subscriptionResponse.getWebViewData().getHeaders());

                    body = subscriptionResponse.getWebViewData().getBody();

                    getInstance().eSIMlogging("debug", TAG,
                            "sendStartSubscriptionToApp() - httpMethod : " + httpMethod
                                    + ", url : " + url + ", body : " + body);
                }

                String profileSmdpAddress = null;
                String activationCode = null;

                // Download info supplies the profile's SM-DP address and the activation code. Only
                // the activation code is masked in the log.
                if (subscriptionResponse.getDownloadInfo() != null) {
                    profileSmdpAddress = subscriptionResponse.getDownloadInfo()
                            .getProfileSmdpAddress();
                    activationCode = subscriptionResponse.getDownloadInfo().getActivationCode();

                    getInstance().eSIMlogging("debug", TAG,
                            "sendStartSubscriptionToApp() - profileSmdpAddress : "
                                    + profileSmdpAddress + ", activationCode : " + maskSecret(activationCode));
                }

                // A primitive flag, so it is always forwarded, including when the download info is
                // absent.
                boolean provisioningRequired = subscriptionResponse.isProvisioningRequired();
                getInstance().eSIMlogging("debug", TAG,
                        "sendStartSubscriptionToApp() - provisioningRequired : "
                                + provisioningRequired);

                String errApiName = null;
                String errCode = null;
                String errMessage = null;

                // Splits the ES error code object into API name, code and message. All three stay
                // null when the response carries no error code.
                if (subscriptionResponse.getEsErrorCode() != null) {
                    errApiName = subscriptionResponse.getEsErrorCode().getApiName();
                    errCode = subscriptionResponse.getEsErrorCode().getErrCode();
                    errMessage = subscriptionResponse.getEsErrorCode().getErrString();
                }

                // Twelve positional arguments: result and code, then the four web-view fields,
                // then the download fields, the provisioning flag and the three error fields.
                com.samsung.android.hostmanager.aidl.StartSubscriptionResponse response =
                        new com.samsung.android.hostmanager.aidl.StartSubscriptionResponse(
                        subscriptionResponse.getResult().toString(),
                        subscriptionResponse.getResultCode(),
                        httpMethod,
                        url,
                        headersList,
                        body,
                        profileSmdpAddress,
                        activationCode,
                        provisioningRequired,
                        errApiName,
                        errCode,
                        errMessage);

                mICHostManager.sendStartSubscriptionToApp(response);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps one mediator CheckServiceData to its AIDL counterpart. The ICCID and each status enum
     * become strings. A null field becomes an empty string, except a null subscription status,
     * which becomes "NOT_USED". Example: an entry with an ICCID set and null subscription and
     * call-fork statuses yields that ICCID, "NOT_USED" and an empty call-fork status.
     */
    private CheckServiceData convertCheckServiceData(
            com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceData checkServiceData) {
        CheckServiceData data = new CheckServiceData();

        if (checkServiceData.getSecondaryDeviceIccid() != null) {
            data.setSecondaryDeviceIccid(checkServiceData.getSecondaryDeviceIccid());
        } else {
            data.setSecondaryDeviceIccid("");
        }

        if (checkServiceData.getSubscriptionStatus() != null) {
            data.setSubscriptionStatus(checkServiceData.getSubscriptionStatus().toString());
        } else {
            //default
            data.setSubscriptionStatus("NOT_USED");
        }

        if (checkServiceData.getServiceStatus() != null) {
            data.setServiceStatus(
                    checkServiceData.getServiceStatus().toString());
        } else {
            data.setServiceStatus("");
        }

        if (checkServiceData.getCallForkStatus() != null) {
            data.setCallForkStatus(
                    checkServiceData.getCallForkStatus().toString());
        } else {
            data.setCallForkStatus("");
        }

        if (checkServiceData.getMsgSyncStatus() != null) {
            data.setMsgSyncStatus(
                    checkServiceData.getMsgSyncStatus().toString());
        } else {
            data.setMsgSyncStatus("");
        }

        if (checkServiceData.getLogSyncStatus() != null) {
            data.setLogSyncStatus(
                    checkServiceData.getLogSyncStatus().toString());
        } else {
            data.setLogSyncStatus("");
        }

        return data;
    }

    /**
     * Converts each status entry with convertCheckServiceData, keeping the list order. A null or
     * empty list is sent as an empty list. Web-view data and the ES error code follow the same
     * null-default rules as sendStartSubscriptionToApp. The request type is echoed back in its
     * string form.
     */
    private void sendCheckServiceStatusToApp(
            CheckServiceStatusResponse serviceStatusResponse) {
        getInstance().eSIMlogging("debug", TAG,
                "sendCheckServiceStatusToApp()");
        try {
            if (null == mICHostManager) {
                getInstance().eSIMlogging("debug", TAG,
                        "sendCheckServiceStatusToApp() - mICHostManager is null.");
            } else {
                ArrayList<CheckServiceData> checkServiceDataArrayList = new ArrayList<>();
                List<com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceData>
                        checkServiceDataList = serviceStatusResponse.getCheckServiceData();

                if (checkServiceDataList != null
                        && checkServiceDataList.size() > 0) {
                    for (com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceData checkServiceData : checkServiceDataList) {
                        CheckServiceData data = convertCheckServiceData(
                                checkServiceData);

                        checkServiceDataArrayList.add(data);
                    }
                }

                String url = null;
                String httpMethod = "GET";
                ArrayList<WebviewDataHeaders> headersList = new ArrayList<>();
                String body = null;

                if (serviceStatusResponse.getWebViewData() != null) {
                    url = serviceStatusResponse.getWebViewData().getUrl();

                    if (serviceStatusResponse.getWebViewData().getMethodType() != null) {
                        httpMethod = serviceStatusResponse.getWebViewData().getMethodType()
                                .toString();
                    }

                    headersList = convertHashMap(
                            serviceStatusResponse.getWebViewData().getHeaders());

                    body = serviceStatusResponse.getWebViewData().getBody();
                    getInstance().eSIMlogging("debug", TAG,
                            "sendCheckServiceStatusToApp() - httpMethod : " + httpMethod
                                    + ", url : " + url + ", body : " + body);
                }

                String errApiName = null;
                String errCode = null;
                String errMessage = null;

                if (serviceStatusResponse.getEsErrorCode() != null) {
                    errApiName = serviceStatusResponse.getEsErrorCode().getApiName();
                    errCode = serviceStatusResponse.getEsErrorCode().getErrCode();
                    errMessage = serviceStatusResponse.getEsErrorCode().getErrString();
                }

                // Eleven positional arguments: result, code and type, then the entry list, the
                // four web-view fields and the three error fields.
                com.samsung.android.hostmanager.aidl.CheckServiceStatusResponse response =
                        new com.samsung.android.hostmanager.aidl.CheckServiceStatusResponse(
                        serviceStatusResponse.getResult().toString(),
                        serviceStatusResponse.getResultCode(),
                        serviceStatusResponse.getType().toString(),
                        checkServiceDataArrayList,
                        httpMethod, url, headersList, body, errApiName, errCode, errMessage);

                mICHostManager.sendCheckServiceStatusToApp(response);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Performs the same conversion as sendCheckServiceStatusToApp, but passes null for all three
     * error fields without reading the mediator's ES error code. The result goes to the remote
     * polling entry point instead of the ordinary status one.
     */
    public void sendCheckServiceStatusForPolling(
            CheckServiceStatusResponse serviceStatusResponse) {
        getInstance().eSIMlogging("debug", TAG,
                "sendCheckServiceStatusForPolling()");
        try {
            if (null == mICHostManager) {
                getInstance().eSIMlogging("debug", TAG,
                        "sendCheckServiceStatusForPolling() - mICHostManager is null.");
            } else {
                ArrayList<CheckServiceData> checkServiceDataArrayList = new ArrayList<>();
                List<com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceData>
                        checkServiceDataList = serviceStatusResponse.getCheckServiceData();

                if (checkServiceDataList != null
                        && checkServiceDataList.size() > 0) {
                    for (com.samsung.android.esimmanager.subscription.uimediator.message.data.CheckServiceData checkServiceData : checkServiceDataList) {
                        CheckServiceData data = convertCheckServiceData(
                                checkServiceData);

                        checkServiceDataArrayList.add(data);
                    }
                }

                String url = null;
                String httpMethod = "GET";
                ArrayList<WebviewDataHeaders> headersList = new ArrayList<>();
                String body = null;

                if (serviceStatusResponse.getWebViewData() != null) {
                    url = serviceStatusResponse.getWebViewData().getUrl();

                    if (serviceStatusResponse.getWebViewData().getMethodType() != null) {
                        httpMethod = serviceStatusResponse.getWebViewData().getMethodType()
                                .toString();
                    }

                    headersList = convertHashMap(
                            serviceStatusResponse.getWebViewData().getHeaders());

                    body = serviceStatusResponse.getWebViewData().getBody();
                    getInstance().eSIMlogging("debug", TAG,
                            "sendOneNumberServiceStatusForPolling() - httpMethod : " + httpMethod
                                    + ", url : " + url + ", body : " + body);
                }

                com.samsung.android.hostmanager.aidl.CheckServiceStatusResponse response =
                        new com.samsung.android.hostmanager.aidl.CheckServiceStatusResponse(
                        serviceStatusResponse.getResult().toString(),
                        serviceStatusResponse.getResultCode(),
                        serviceStatusResponse.getType().toString(),
                        checkServiceDataArrayList,
                        httpMethod, url, headersList, body, null, null, null);

                mICHostManager.sendCheckServiceStatusForPolling(response);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Forwards a change or unsubscribe result with web-view data and ES error details, using the
     * same null defaults as the other send methods. It writes no entry log line, so a dropped
     * response shows up only as the null-proxy line.
     */
    private void sendChangeSubscriptionToApp(
            ChangeSubscriptionResponse changeSubscriptionResponse) {
        try {
            if (null == mICHostManager) {
                getInstance().eSIMlogging("debug", TAG,
                        "sendChangeSubscriptionToApp() - mICHostManager is null.");
            } else {
                String url = null;
                String httpMethod = "GET";
                ArrayList<WebviewDataHeaders> headersList = new ArrayList<>();
                String body = null;

                if (changeSubscriptionResponse.getWebViewData() != null) {
                    url = changeSubscriptionResponse.getWebViewData().getUrl();

                    if (changeSubscriptionResponse.getWebViewData().getMethodType() != null) {
                        httpMethod = changeSubscriptionResponse.getWebViewData().getMethodType()
                                .toString();
                    }

                    headersList = convertHashMap(
                            changeSubscriptionResponse.getWebViewData().getHeaders());

                    body = changeSubscriptionResponse.getWebViewData().getBody();
                    getInstance().eSIMlogging("debug", TAG,
                            "sendCheckEligibleOnlyToApp() - httpMethod : " + httpMethod
                                    + ", url : " + url + ", body : " + body);
                }

                String errApiName = null;
                String errCode = null;
                String errMessage = null;

                if (changeSubscriptionResponse.getEsErrorCode() != null) {
                    errApiName = changeSubscriptionResponse.getEsErrorCode().getApiName();
                    errCode = changeSubscriptionResponse.getEsErrorCode().getErrCode();
                    errMessage = changeSubscriptionResponse.getEsErrorCode().getErrString();
                }

                // Nine positional arguments: result and code, the four web-view fields and the
                // three error fields.
                com.samsung.android.hostmanager.aidl.ChangeSubscriptionResponse response =
                        new com.samsung.android.hostmanager.aidl.ChangeSubscriptionResponse(
                        changeSubscriptionResponse.getResult().toString(),
                        changeSubscriptionResponse.getResultCode(),
                        httpMethod,
                        url,
                        headersList,
                        body,
                        errApiName,
                        errCode,
                        errMessage
                );

                mICHostManager.sendChangeSubscriptionToApp(response);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends only the result, the result code and the four web-view fields, six positional
     * arguments in all. The same GET and empty-header defaults apply when there is no web-view
     * data.
     */
    private void sendCheckEligibleOnlyToApp(CheckEligibleOnlyResponse eligibleOnlyResponse) {
        getInstance().eSIMlogging("debug", TAG,
                "sendCheckEligibleOnlyToApp()");
        try {
            if (null == mICHostManager) {
                getInstance().eSIMlogging("debug", TAG,
                        "sendCheckEligibleOnlyToApp() - mICHostManager is null.");
            } else {
                String url = null;
                String httpMethod = "GET";
                ArrayList<WebviewDataHeaders> headersList = new ArrayList<>();
                String body = null;

                if (eligibleOnlyResponse.getWebViewData() != null) {
                    url = eligibleOnlyResponse.getWebViewData().getUrl();

                    if (eligibleOnlyResponse.getWebViewData().getMethodType() != null) {
                        httpMethod = eligibleOnlyResponse.getWebViewData().getMethodType()
                                .toString();
                    }

                    headersList = convertHashMap(
                            eligibleOnlyResponse.getWebViewData().getHeaders());

                    body = eligibleOnlyResponse.getWebViewData().getBody();
                    getInstance().eSIMlogging("debug", TAG,
                            "sendCheckEligibleOnlyToApp() - httpMethod : " + httpMethod
                                    + ", url : " + url + ", body : " + body);
                }

                com.samsung.android.hostmanager.aidl.CheckEligibleOnlyResponse response =
                        new com.samsung.android.hostmanager.aidl.CheckEligibleOnlyResponse(
                        eligibleOnlyResponse.getResult().toString(),
                        eligibleOnlyResponse.getResultCode(),
                        httpMethod,
                        url,
                        headersList,
                        body
                );

                mICHostManager.sendCheckEligibleOnlyToApp(response);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds its response like sendCheckEligibleOnlyToApp, but the AIDL constructor takes a
     * seventh argument, which is always null here. No entry log line is written before the proxy
     * check.
     */
    private void sendRefreshPushTokenResponseToApp(
            RefreshPushTokenResponse refreshPushTokenResponse) {
        try {
            if (null == mICHostManager) {
                getInstance().eSIMlogging("debug", TAG,
                        "sendRefreshPushTokenResponseToApp() - mICHostManager is null.");
            } else {
                String url = null;
                String httpMethod = "GET";
                ArrayList<WebviewDataHeaders> headersList = new ArrayList<>();
                String body = null;

                if (refreshPushTokenResponse.getWebViewData() != null) {
                    url = refreshPushTokenResponse.getWebViewData().getUrl();

                    if (refreshPushTokenResponse.getWebViewData().getMethodType() != null) {
                        httpMethod = refreshPushTokenResponse.getWebViewData().getMethodType()
                                .toString();
                    }

                    headersList = convertHashMap(
                            refreshPushTokenResponse.getWebViewData().getHeaders());

                    body = refreshPushTokenResponse.getWebViewData().getBody();
                    getInstance().eSIMlogging("debug", TAG,
                            "sendRefreshPushTokenResponseToApp() - httpMethod : " + httpMethod
                                    + ", url : " + url + ", body : " + body);
                }

                com.samsung.android.hostmanager.aidl.RefreshPushTokenResponse response =
                        new com.samsung.android.hostmanager.aidl.RefreshPushTokenResponse(
                        refreshPushTokenResponse.getResult().toString(),
                        refreshPushTokenResponse.getResultCode(),
                        httpMethod,
                        url,
                        headersList,
                        body,
                        null
                );

                mICHostManager.sendRefreshPushTokenResponseToApp(response);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each header map entry into a WebviewDataHeaders pair. The list follows HashMap
     * iteration order, which is unspecified, so the remote side cannot rely on header order.
     * Example: a map with two entries produces a list of two pairs in whatever order keySet
     * yields. An empty map gives an empty list, and a null value is handed to the pair constructor
     * unchanged.
     */
    private ArrayList<WebviewDataHeaders> convertHashMap(HashMap<String, String> hashMap) {
        ArrayList<WebviewDataHeaders> headersList = new ArrayList<>();

        for (String key : hashMap.keySet()) {
            String value = hashMap.get(key);
            WebviewDataHeaders headers = new WebviewDataHeaders(key, value);
            headersList.add(headers);
        }

        return headersList;
    }

}
