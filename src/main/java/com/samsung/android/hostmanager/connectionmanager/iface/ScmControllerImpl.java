/*
 * Adapts a connector to the controller API. Each operation first checks that the connector exists
 * and reports its service as connected. It then packs its arguments into a CVMessage bundle under
 * string keys and sends it in one of two ways. A synchronous send returns a value derived from the
 * reply bundle. An asynchronous send has its reply delivered later to mResponseHandler, which
 * decodes the command ID, error type and device bundle and forwards them to the ResponseListener.
 * mEventHandler, subscribed through setEventListener, turns unsolicited events into EventListener
 * callbacks. Enum values travel as constant names and are mapped back to ints, with a fixed
 * default for any missing or unknown name.
 */
package com.samsung.android.hostmanager.connectionmanager.iface;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.util.ArrayList;

/**
 * ScmController implementation class.<br>
 * <p>
 * This class implements API for Application.
 * </p>
 *
 */
final class ScmControllerImpl extends ScmController {
    private static final String TAG = "ScmControllerImpl";

    /**
     * Connector that carries every command and subscription. It is set only by the constructor and
     * may be null, which isServiceConnected treats the same as a disconnected service.
     */
    private IConnector mConnector = null;

    /**
     * Receives the results of asynchronous commands, both decoded replies and immediate failures
     * reported by the public methods. While it is null, all such results are dropped. It changes
     * only through setResponseListener.
     */
    private ScmController.ResponseListener mResponseListener = null;
    /**
     * Receives unsolicited events. It is non-null exactly while mEventHandler is subscribed
     * through setEventListener, and each event method checks it before decoding anything.
     */
    private ScmController.EventListener mEventListener = null;

    /**
     * Dispatches subscribed events by event ID to the decoding methods below. IDs 547, 548 and 578
     * share the error path, and any other ID is ignored without logging.
     */
    private EventHandler mEventHandler = new EventHandler(ScmConnector.getMainLooper()) {
        @Override
        public void handleEventMessage(CVMessage message) {
            int eventID = message.getEventID();
            DLog.v(TAG, "mEventHandler, handleEventMessage : " + eventID);
            switch (eventID) {
                case 533:
                    serviceStateChanged(message);
                    break;
                case 530:
                    scanFinished();
                    break;
                case 534:
                    bondStateChanged(message);
                    break;
                case 531:
                    linkStateChanged(message);
                    break;
                case 529:
                    deviceAdded(message);
                    break;
                case 553:
                    cmStateChanged(message);
                    break;
                case 547:
                case 548:
                case 578:
                    errorEventReceived(message);
                    break;
                default:
                    break;
            }

        }

        // Rebuilds the device from the message's device bundle and maps the error code name to
        // ErrorCode. If the name is missing or is not an ErrorCode constant, valueOf throws and
        // SPP_FATAL is kept. For example, a message without the error code string leaves code
        // null, valueOf(null) throws, and onError receives SPP_FATAL.value().
        private void errorEventReceived(CVMessage message) {
            DLog.v(TAG, "errorEventReceived");
            if (mEventListener != null) {
                Bundle bundle = message.getBundle();
                Bundle deviceBundle = bundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
                ScmWearableDevice device = new ScmWearableDeviceImpl(deviceBundle);

                ScmController.ErrorCode errorType = ScmController.ErrorCode.SPP_FATAL;
                String code = "";
                try {
                    code = message.getBundle().getString("BUNDLE_CMKEY_STRING_ERRORCODE");
                    errorType = ScmController.ErrorCode.valueOf(code);
                    DLog.v(TAG, "errorCode : " + errorType + " str : " + code);
                } catch (Exception e) {
                    DLog.v(TAG, e.toString());
                }
                mEventListener.onError(device, errorType.value());
            }
        }

        // Decodes three independent names, each in its own try block, so one bad field does not
        // discard the others. The fallbacks are SPP, DISCONNECTED and NORMAL. A message carrying
        // only a valid state name is reported as SPP, that state and NORMAL.
        private void serviceStateChanged(CVMessage message) {
            if (mEventListener != null) {
                Bundle bundle = message.getBundle();
                Bundle deviceBundle = bundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
                ScmWearableDevice device = new ScmWearableDeviceImpl(deviceBundle);

                ServiceType serviceType = ServiceType.SPP;
                ServiceState serviceState = ServiceState.DISCONNECTED;
                ReasonType reasonType = ReasonType.NORMAL;
                try {
                    serviceType = ServiceType.valueOf(message.getBundle().getString("BUNDLE_CMKEY_STRING_SERVICETYPE"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    serviceState = ServiceState.valueOf(message.getBundle().getString("BUNDLE_CMKEY_STRING_SERVICESTATE"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    reasonType = ReasonType.valueOf(message.getBundle().getString("BUNDLE_CMKEY_STRING_REASONTYPE"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DLog.v(TAG, "serviceStateChanged : " + serviceType.value() + ", " + serviceState.value() + ", " + reasonType.value());
                mEventListener.onServiceStateChanged(device, serviceType.value(), serviceState.value(), reasonType.value());

            } else {
                DLog.v(TAG, "serviceStateChanged : " + "mEventListener is null" );
            }
        }

        // Reports the link state for the rebuilt device, falling back to DISCONNECTED when the
        // name is missing or unknown.
        private void linkStateChanged(CVMessage message) {
            if (mEventListener != null) {
                Bundle bundle = message.getBundle();
                Bundle deviceBundle = bundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
                ScmWearableDevice device = new ScmWearableDeviceImpl(deviceBundle);

                LinkState linkState = LinkState.DISCONNECTED;
                try {
                    linkState = LinkState.valueOf(message.getBundle().getString("BUNDLE_CMKEY_STRING_LINKSTATE"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mEventListener.onLinkStateChanged(device, linkState.value());
            }
        }

        // Reports the bond state for the rebuilt device, falling back to NONE when the name is
        // missing or unknown.
        private void bondStateChanged(CVMessage message) {
            if (mEventListener != null) {
                Bundle bundle = message.getBundle();
                Bundle deviceBundle = bundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
                ScmWearableDevice device = new ScmWearableDeviceImpl(deviceBundle);

                BondState bondState = BondState.NONE;
                try {
                    bondState = BondState.valueOf(message.getBundle().getString("BUNDLE_CMKEY_STRING_BONDSTATE"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mEventListener.onBondStateChanged(device, bondState.value());
            }
        }

        // This event carries no payload, so the message is not read at all.
        private void scanFinished() {
            if (mEventListener != null) {
                mEventListener.onScanFinished();
            }
        }

        // Passes the device's link feature along with the device; both come from the device bundle
        // in the message.
        private void deviceAdded(CVMessage message) {
            if (mEventListener != null) {
                Bundle bundle = message.getBundle();
                Bundle deviceBundle = bundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
                ScmWearableDevice device = new ScmWearableDeviceImpl(deviceBundle);
                mEventListener.onDeviceAdded(device.getBTLinkFeature(), device);
            }
        }

        // Reports the controller state without any device, falling back to CM_AVAILABLE when the
        // name is missing or unknown.
        private void cmStateChanged(CVMessage message) {
            if (mEventListener != null) {
                State state = State.CM_AVAILABLE;
                try {
                    state = State
                            .valueOf(message.getBundle().getString("BUNDLE_CMKEY_STRING_CM_STATE"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                mEventListener.onStateChanged(state.value());
            }
        }
    };

    /**
     * Dispatches asynchronous replies by command ID. Connect replies are accepted under 25 or 21
     * and disconnect replies under 32 or 22, although the senders in this class use only 25 and
     * 32. Unknown IDs are logged and dropped. Each decoding method computes its error type before
     * it checks mResponseListener, so decoding happens even when no listener is set.
     */
    private ResponseHandler mResponseHandler = new ResponseHandler(ScmConnector.getMainLooper()) {
        @Override
        public void handleResponseMessage(CVMessage message) {
            int cmdID = message.getCmdID();
            DLog.v(TAG, "mResponseHandler, handleEventMessage : " + cmdID);
            switch (cmdID) {
                case 17:
                    responseStartScan(message);
                    break;
                case 18:
                    responseStopScan(message);
                    break;
                case 19:
                    responseCreateBond(message);
                    break;
                case 20:
                    responseUnpairing(message);
                    break;
                case 25:
                case 21:
                    responseConnect(message);
                    break;
                case 36:
                    responseCancel(message);
                    break;
                case 32:
                case 22:
                    responseDisconnect(message);
                    break;
                case 38:
                    responseScsSetAccount(message);
                    break;
                case 39:
                    responseSetAutoConnectMode(message);
                    break;
                case 40:
                    responseSetAutoSwitchOffOn(message);
                    break;

                default:
                    DLog.w(TAG, "mResponseHandler, never come here!!");
            }

        }

        private void responseStartScan(CVMessage message) {
            ErrorType errorType = getErrorType(message);
            if (mResponseListener != null) {
                mResponseListener.onStartScan(errorType.value());
            }
        }

        private void responseStopScan(CVMessage message) {
            ErrorType errorType = getErrorType(message);
            if (mResponseListener != null) {
                mResponseListener.onStopScan(errorType.value());
            }
        }

        // Reports the result with the device rebuilt from the reply bundle, not the object the
        // caller passed to removeBond.
        private void responseUnpairing(CVMessage message) {
            ErrorType errorType = getErrorType(message);
            Bundle bundle = message.getBundle();
            Bundle deviceBundle = bundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
            ScmWearableDevice device = new ScmWearableDeviceImpl(deviceBundle);
            if (mResponseListener != null) {
                mResponseListener.onRemoveBond(device, errorType.value());
            }
        }

        private void responseCreateBond(CVMessage message) {
            ErrorType errorType = getErrorType(message);
            Bundle bundle = message.getBundle();
            Bundle deviceBundle = bundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
            ScmWearableDevice device = new ScmWearableDeviceImpl(deviceBundle);
            if (mResponseListener != null) {
                mResponseListener.onCreateBond(device, errorType.value());
            }
        }

        // The service list holds int values decoded from the reply's service type names. It is
        // empty, never null, when the reply has no list, whereas the immediate-failure path in
        // executeConnect passes null.
        private void responseConnect(CVMessage message) {
            ErrorType errorType = getErrorType(message);
            ArrayList<Integer> serviceTypeList = getServiceTypeList(message);
            Bundle bundle = message.getBundle();
            Bundle deviceBundle = bundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
            ScmWearableDevice device = new ScmWearableDeviceImpl(deviceBundle);
            if (mResponseListener != null) {
                mResponseListener.onConnect(device, serviceTypeList,
                        errorType.value());
            }
        }

        // Decoded the same way as responseConnect, so a reply without service types yields an
        // empty list rather than null.
        private void responseCancel(CVMessage message) {
            ErrorType errorType = getErrorType(message);
            ArrayList<Integer> serviceTypeList = getServiceTypeList(message);
            Bundle bundle = message.getBundle();
            Bundle deviceBundle = bundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
            ScmWearableDevice device = new ScmWearableDeviceImpl(deviceBundle);
            if (mResponseListener != null) {
                mResponseListener.onCancel(device, serviceTypeList,
                        errorType.value());
            }
        }

        private void responseDisconnect(CVMessage message) {
            ErrorType errorType = getErrorType(message);
            ArrayList<Integer> serviceTypeList = getServiceTypeList(message);
            Bundle bundle = message.getBundle();
            Bundle deviceBundle = bundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
            ScmWearableDevice device = new ScmWearableDeviceImpl(deviceBundle);
            if (mResponseListener != null) {
                mResponseListener.onDisconnect(device,
                        serviceTypeList, errorType.value());
            }
        }

        // The account reply carries no device, so only the error type is forwarded.
        private void responseScsSetAccount(CVMessage message) {
            ErrorType errorType = getErrorType(message);
            if (mResponseListener != null) {
                mResponseListener.onSetAccount(errorType.value());
            }
        }

        // The device is rebuilt from the reply bundle, so listeners compare devices by content
        // rather than by object identity.
        private void responseSetAutoConnectMode(CVMessage message) {
            ErrorType errorType = getErrorType(message);
            Bundle bundle = message.getBundle();
            Bundle deviceBundle = bundle.getParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE");
            ScmWearableDevice device = new ScmWearableDeviceImpl(deviceBundle);

            if (mResponseListener != null) {
                mResponseListener.onSetAutoConnectMode(device,
                        errorType.value());
            }
        }

        // Carries no device; only the error type reaches the listener.
        private void responseSetAutoSwitchOffOn(CVMessage message) {
            ErrorType errorType = getErrorType(message);
            if (mResponseListener != null) {
                mResponseListener.onSetAutoSwitchOffOn(errorType.value());
            }
        }

        // Turns the reply's error type name into ErrorType, defaulting to FAIL. A reply lacking
        // the name makes valueOf(null) throw, so it is reported as a failure rather than as
        // success.
        private ErrorType getErrorType(CVMessage message) {
            String errorTypeName = message.getBundle().getString(
                    "BUNDLE_CMKEY_STRING_ERRORTYPE");
            ErrorType errorType = ErrorType.FAIL;
            try {
                errorType = ErrorType.valueOf(errorTypeName);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return errorType;
        }

        // Converts each service type name to its int value, keeping list order and skipping any
        // name that is not a ServiceType constant. For example, a list holding "SPP" and an
        // unrecognised name yields a single entry, SPP.value().
        private ArrayList<Integer> getServiceTypeList(CVMessage message) {
            ArrayList<String> strLists = message
                    .getBundle()
                    .getStringArrayList(
                            "BUNDLE_CMKEY_STRINGLIST_SERVICETYPELIST");
            if (strLists == null) {
                return new ArrayList<Integer>();
            }
            ArrayList<Integer> list = new ArrayList<Integer>();
            for (String serviceTypeName : strLists) {
                try {
                    list.add(ServiceType.valueOf(serviceTypeName).value());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return list;
        }
    };

    /**
     * Constructor
     *
     * @param context
     * @param connector
     */
    ScmControllerImpl(Context context, IConnector connector) {
        mConnector = connector;
    }

    /**
     * Returns the connector given to the constructor, which may be null.
     */
    public IConnector getConnector() {
        return mConnector;
    }

    /**
     * True only when a connector exists and reports its service as connected. Every public
     * operation and both invokers begin with this check.
     */
    private boolean isServiceConnected() {
        if (mConnector == null || mConnector.isServiceConnected() == false) {
            return false;
        }
        return true;
    }

    /**
     * Throws ScmException(1) when the service is not connected, leaving the previous listener in
     * place. A null listener is accepted and stops result delivery.
     */
    @Override
    public void setResponseListener(
            ScmController.ResponseListener responseListener)
            throws ScmException {
        if (!isServiceConnected()) {
            throw new ScmException(1);
        }
        mResponseListener = responseListener;
    }

    /**
     * Subscribes mEventHandler only on the change from no listener to a listener, so replacing a
     * listener keeps a single subscription. Passing null unsubscribes and clears the field. When
     * the service is not connected, it throws ScmException(1) and changes nothing.
     */
    @Override
    public void setEventListener(ScmController.EventListener eventListener)
            throws ScmException {
        if (!isServiceConnected()) {
            throw new ScmException(1);
        }

        if (eventListener == null) {
            DLog.d(TAG, "[MSG] setEventListener - listener is null");
            // This unsubscribe runs even when no listener was set before.
            mConnector.unsubscribeEvent(0, null, mEventHandler);
            mEventListener = null;
        } else {
            if (mEventListener == null) {
                DLog.d(TAG, "[MSG] setEventListener - mEventListener is null");
                mConnector.subscribeEvent(0, null, mEventHandler);
            }
            mEventListener = eventListener;
        }
    }

    /**
     * When the service is not connected, failure is reported through onStartScan(1) instead of by
     * throwing. Otherwise the result arrives later through responseStartScan.
     */
    @Override
    public void startScan() {
        if (!isServiceConnected()) {
            if (mResponseListener != null) {
                mResponseListener.onStartScan(1);
            }
            return;
        }

        AsyncCommandInvoker invoker = new AsyncCommandInvoker(17, mResponseHandler);
        long requestID = invoker.invoke();
        // invoke re-checks the connection, so -1 comes either from a dropped connection or from
        // requestAsync. In both cases the listener is told immediately through the same callback a
        // reply would use.
        if (requestID == -1L) {
            if (mResponseListener != null) {
                mResponseListener
                        .onStartScan(1);
            }
        }
    }

    /**
     * Follows startScan exactly, with results going to onStopScan.
     */
    @Override
    public void stopScan() {
        if (!isServiceConnected()) {
            if (mResponseListener != null) {
                mResponseListener
                        .onStopScan(1);
            }
            return;
        }

        AsyncCommandInvoker invoker = new AsyncCommandInvoker(
                18, mResponseHandler);
        long requestID = invoker.invoke();
        if (requestID == -1L) {
            if (mResponseListener != null) {
                mResponseListener
                        .onStopScan(1);
            }
        }
    }

    /**
     * Checks the connection before the device, so a null device on a disconnected service is
     * reported by the first branch, still carrying that null device. The device bundle is attached
     * only for ScmWearableDeviceImpl instances; other implementations are sent without one.
     */
    @Override
    public void removeBond(ScmWearableDevice device) {
        if (!isServiceConnected()) {
            if (mResponseListener != null) {
                mResponseListener
                        .onRemoveBond(device, 1);
            }
            return;
        }
        if (device == null) {
            if (mResponseListener != null) {
                mResponseListener.onRemoveBond(null, 1);
            }
            return;
        }

        AsyncCommandInvoker invoker = new AsyncCommandInvoker(20, mResponseHandler);
        if (device instanceof ScmWearableDeviceImpl) {
            invoker.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", ((ScmWearableDeviceImpl) device).getDeviceBundle());
        }
        long requestID = invoker.invoke();
        if (requestID == -1L) {
            if (mResponseListener != null) {
                mResponseListener.onRemoveBond(device, 1);
            }
        }
    }

    /**
     * Mirrors removeBond under its own command ID, with every result delivered to onCreateBond.
     */
    @Override
    public void createBond(ScmWearableDevice device) {
        if (!isServiceConnected()) {
            if (mResponseListener != null) {
                mResponseListener.onCreateBond(device, 1);
            }
            return;
        }
        if (device == null) {
            if (mResponseListener != null) {
                mResponseListener.onCreateBond(null, 1);
            }
            return;
        }

        AsyncCommandInvoker invoker = new AsyncCommandInvoker(19, mResponseHandler);
        if (device instanceof  ScmWearableDeviceImpl) {
            invoker.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", ((ScmWearableDeviceImpl) device).getDeviceBundle());
        }
        long requestID = invoker.invoke();
        if (requestID == -1L) {
            if (mResponseListener != null) {
                mResponseListener.onCreateBond(device, 1);
            }
        }
    }

    /**
     * Converts the int service type to its constant name because the message carries names.
     * responseConnect maps the names back to ints.
     */
    @Override
    public void connect(ScmWearableDevice device, int type) {
        String serviceType = ServiceType.forValue(type).name();
        executeConnect(device, serviceType);
    }

    /**
     * Asks for every service by sending the name of ServiceType.ALL.
     */
    @Override
    public void connect(ScmWearableDevice device) {
        String serviceType = ServiceType.ALL.name();
        executeConnect(device, serviceType);
    }

    /**
     * Immediate failures pass a null service list with error value 1. Real replies go through
     * responseConnect, which always supplies a list.
     */
    private void executeConnect(ScmWearableDevice device, String serviceType) {
        if (!isServiceConnected()) {
            if (mResponseListener != null) {
                mResponseListener.onConnect(device, null, 1);
            }
            return;
        }
        if (device == null) {
            if (mResponseListener != null) {
                mResponseListener.onConnect(null, null, 1);
            }
            return;
        }

        AsyncCommandInvoker invoker = new AsyncCommandInvoker(25, mResponseHandler);
        if (device instanceof  ScmWearableDeviceImpl) {
            invoker.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", ((ScmWearableDeviceImpl) device).getDeviceBundle());
        }
        invoker.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", serviceType);
        long requestID = invoker.invoke();
        if (requestID == -1L) {
            if (mResponseListener != null) {
                mResponseListener.onConnect(device, null, 1);
            }
        }
    }

    /**
     * Same int-to-name conversion as connect(device, type).
     */
    @Override
    public void disconnect(ScmWearableDevice device, int type) {
        String serviceType = ServiceType.forValue(type).name();
        executeDisconnect(device, serviceType);
    }

    @Override
    public void disconnect(ScmWearableDevice device) {
        String serviceType = ServiceType.ALL.name();
        executeDisconnect(device, serviceType);
    }

    /**
     * Follows executeConnect with the disconnect command, and every outcome is reported through
     * onDisconnect.
     */
    private void executeDisconnect(ScmWearableDevice device, String serviceType) {
        if (!isServiceConnected()) {
            if (mResponseListener != null) {
                mResponseListener.onDisconnect(device, null, 1);
            }
            return;
        }
        if (device == null) {
            if (mResponseListener != null) {
                mResponseListener.onDisconnect(null, null, 1);
            }
            return;
        }

        AsyncCommandInvoker invoker = new AsyncCommandInvoker(32, mResponseHandler);
        if (device instanceof  ScmWearableDeviceImpl) {
            invoker.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", ((ScmWearableDeviceImpl) device).getDeviceBundle());
        }
        invoker.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", serviceType);
        long requestID = invoker.invoke();
        if (requestID == -1L) {
            if (mResponseListener != null) {
                mResponseListener.onDisconnect(device, null, 1);
            }
        }
    }

    /**
     * Sends only the flag, with no device. The result arrives through responseSetAutoSwitchOffOn,
     * or immediately as onSetAutoSwitchOffOn(1) when the request cannot be issued.
     */
    @Override
    public void setAutoSwitchOffOn(boolean autoSwitchOffOn) {
        if (!isServiceConnected()) {
            if (mResponseListener != null) {
                mResponseListener.onSetAutoSwitchOffOn(1);
            }
            return;
        }

        AsyncCommandInvoker invoker = new AsyncCommandInvoker(40, mResponseHandler);
        invoker.putBoolean("BUNDLE_CMKEY_BOOLEAN_IS_AUTOSWITCH", autoSwitchOffOn);
        long requestID = invoker.invoke();
        if (requestID == -1L) {
            if (mResponseListener != null) {
                mResponseListener.onSetAutoSwitchOffOn(1);
            }
        }
    }

    /**
     * Follows createBond but also carries the mode flag. Immediate failures echo the caller's
     * device, while replies carry the device rebuilt from the reply.
     */
    @Override
    public void setAutoConnectMode(ScmWearableDevice device, boolean autoConnectMode) {
        if (!isServiceConnected()) {
            if (mResponseListener != null) {
                mResponseListener.onSetAutoConnectMode(device, 1);
            }
            return;
        }
        if (device == null) {
            if (mResponseListener != null) {
                mResponseListener.onSetAutoConnectMode(null, 1);
            }
            return;
        }

        AsyncCommandInvoker invoker = new AsyncCommandInvoker(39, mResponseHandler);
        if (device instanceof  ScmWearableDeviceImpl) {
            invoker.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", ((ScmWearableDeviceImpl) device).getDeviceBundle());
        }
        invoker.putBoolean("BUNDLE_CMKEY_BOOLEAN_IS_ACMODE", autoConnectMode);
        long requestID = invoker.invoke();
        if (requestID == -1L) {
            if (mResponseListener != null) {
                mResponseListener.onSetAutoConnectMode(device, 1);
            }
        }
    }

    /**
     * Cancels every service by sending the name of ServiceType.ALL.
     */
    @Override
    public void cancel(ScmWearableDevice device) {
        String serviceType = ServiceType.ALL.name();
        executeCancel(device, serviceType);
    }

    @Override
    public void cancel(ScmWearableDevice device, int type) {
        // Same int-to-name conversion as connect(device, type).
        String serviceType = ServiceType.forValue(type).name();
        executeCancel(device, serviceType);
    }

    /**
     * Follows executeConnect with the cancel command, and every outcome is reported through
     * onCancel.
     */
    private void executeCancel(ScmWearableDevice device, String serviceType) {
        if (!isServiceConnected()) {
            if (mResponseListener != null) {
                mResponseListener.onCancel(device, null, 1);
            }
            return;
        }
        if (device == null) {
            if (mResponseListener != null) {
                mResponseListener.onCancel(null, null, 1);
            }
            return;
        }

        AsyncCommandInvoker invoker = new AsyncCommandInvoker(36, mResponseHandler);
        if (device instanceof  ScmWearableDeviceImpl) {
            invoker.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", ((ScmWearableDeviceImpl) device).getDeviceBundle());
        }
        invoker.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", serviceType);
        long requestID = invoker.invoke();
        if (requestID == -1L) {
            if (mResponseListener != null) {
                mResponseListener.onCancel(device, null, 1);
            }
        }
    }

    /**
     * Returns its answer from a synchronous request and reports DISCONNECTED for every failure.
     * These failures are: no service connection, a null device, no reply bundle, or a missing or
     * unknown state name. For example, a reply without the state string makes valueOf(null) throw,
     * so DISCONNECTED.value() is returned.
     */
    @Override
    public int getServiceState(ScmWearableDevice device, int serviceType) {
        if (!isServiceConnected()) {
            return ServiceState.DISCONNECTED.value();
        }
        if (device == null) {
            return ServiceState.DISCONNECTED.value();
        }

        SyncCommandInvoker invoker = new SyncCommandInvoker(
                274);
        if (device instanceof ScmWearableDeviceImpl) {
            invoker.putParcelable(
                    "BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE",
                    ((ScmWearableDeviceImpl) device).getDeviceBundle());
        }
        invoker.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", ServiceType.forValue(serviceType).name());
        Bundle result = invoker.invoke();
        if (result == null) {
            return ServiceState.DISCONNECTED.value();
        }

        String state = result.getString("BUNDLE_CMKEY_STRING_SERVICESTATE");

        try {
            return ServiceState.valueOf(state).value();
        } catch (Exception e) {
            e.printStackTrace();
            return ServiceState.DISCONNECTED.value();
        }
    }

    /**
     * Never returns null. A disconnected service, a missing reply or a reply without a device list
     * all give an empty list.
     */
    @Override
    public ArrayList<ScmWearableDevice> getBondedDeviceList() {
        if (!isServiceConnected()) {
            return new ArrayList<ScmWearableDevice>();
        }

        SyncCommandInvoker invoker = new SyncCommandInvoker(
                275);
        Bundle result = invoker.invoke();
        if (result == null) {
            return new ArrayList<ScmWearableDevice>();
        }

        ArrayList<Bundle> bundleList = result
                .getParcelableArrayList("BUNDLE_CMKEY_BUNDLELIST_WEARABLEDEVICELIST");
        return createWearableDeviceList(bundleList);
    }

    /**
     * Same flow as getBondedDeviceList, with the service type sent as its constant name so the
     * connector can filter by it.
     */
    @Override
    public ArrayList<ScmWearableDevice> getConnectedDeviceList(int serviceType) {
        if (!isServiceConnected()) {
            return new ArrayList<ScmWearableDevice>();
        }

        SyncCommandInvoker invoker = new SyncCommandInvoker(
                277);
        invoker.putString("BUNDLE_CMKEY_STRING_SERVICETYPE", ServiceType.forValue(serviceType).name());
        Bundle result = invoker.invoke();
        if (result == null) {
            return new ArrayList<ScmWearableDevice>();
        }
        ArrayList<Bundle> bundleList = result
                .getParcelableArrayList("BUNDLE_CMKEY_BUNDLELIST_WEARABLEDEVICELIST");
        return createWearableDeviceList(bundleList);
    }

    /**
     * Returns null when the service is not connected, when no reply bundle comes back, or when the
     * reply lacks the address key.
     */
    @Override
    public String getACmodeDeviceAddress() {
        if (!isServiceConnected()) {
            return null;
        }

        SyncCommandInvoker invoker = new SyncCommandInvoker(280);
        Bundle result = invoker.invoke();
        if (result == null) {
            return null;
        }

        return result.getString("BUNDLE_STRING_ADDRESS");
    }

    /**
     * Returns true whenever a reply bundle came back; the contents of the reply are not read.
     */
    @Override
    public boolean shutDown() {
        if (!isServiceConnected()) {
            return false;
        }

        SyncCommandInvoker invoker = new SyncCommandInvoker(278);
        Bundle result = invoker.invoke();
        if (result == null) {
            return false;
        }
        return true;
    }

    /**
     * As with shutDown, success means only that a reply bundle arrived. The reply contents are
     * ignored.
     */
    @Override
    public boolean setScsPreference(ScmWearableDevice device, boolean scsPreference) {
        if (!isServiceConnected()) {
            return false;
        }
        if (device == null) {
            return false;
        }

        SyncCommandInvoker invoker = new SyncCommandInvoker(279);

        if (device instanceof  ScmWearableDeviceImpl) {
            invoker.putParcelable("BUNDLE_CMKEY_BUNDLE_WEARABLEDEVICE", ((ScmWearableDeviceImpl) device).getDeviceBundle());
        }
        invoker.putBoolean("BUNDLE_CMKEY_BOOLEAN_SCS_PREFERENCE", scsPreference);
        Bundle result = invoker.invoke();
        if (result == null) {
            return false;
        }
        return true;
    }

    /**
     * Sends all account fields as one asynchronous message without checking them; null strings are
     * stored as null entries in the bundle. The result arrives through responseScsSetAccount, or
     * immediately as onSetAccount(1) when the request cannot be issued.
     */
    @Override
    public void setAccount(String sGUID, String sAppId, String sTargetAppId, String sToken,
                           String sCountryCode, String sCSCEmail, String sAppSecret,
                           boolean enableDataNetwork, int nMCC, int nMNC,
                           String sSESTokenSecret) {
        if (!isServiceConnected()) {
            if (mResponseListener != null) {
                mResponseListener.onSetAccount(1);
            }
            return;
        }

        AsyncCommandInvoker invoker = new AsyncCommandInvoker(38, mResponseHandler);
        invoker.putString("BUNDLE_CMKEY_STRING_SCS_GUID", sGUID);
        invoker.putString("BUNDLE_CMKEY_STRING_SCS_APPID", sAppId);
        invoker.putString("BUNDLE_CMKEY_STRING_SCS_TARGETAPPID", sTargetAppId);
        invoker.putString("BUNDLE_CMKEY_STRING_SCS_TOKEN", sToken);
        invoker.putString("BUNDLE_CMKEY_STRING_SCS_CC", sCountryCode);
        invoker.putString("BUNDLE_CMKEY_STRING_SCS_EMAILID", sCSCEmail);
        invoker.putString("BUNDLE_CMKEY_STRING_SCS_APPSECRET", sAppSecret);
        invoker.putBoolean("BUNDLE_CMKEY_BOOLEAN_SCS_DATANETWORK", enableDataNetwork);
        invoker.putInt("BUNDLE_CMKEY_INT_SCS_MCC", nMCC);
        invoker.putInt("BUNDLE_CMKEY_INT_SCS_MNC", nMNC);
        invoker.putString("BUNDLE_CMKEY_SES_TOKENSECRET", sSESTokenSecret);
        long requestID = invoker.invoke();
        if (requestID == -1L) {
            if (mResponseListener != null) {
                mResponseListener.onSetAccount(1);
            }
            return;
        }
    }

    /**
     * A false result covers both a disabled mode and every failure, since Bundle.getBoolean
     * returns false for a missing key.
     */
    @Override
    public boolean getAutoConnectionMode(String address) {
        if (!isServiceConnected()) {
            return false;
        }

        SyncCommandInvoker invoker = new SyncCommandInvoker(281);
        invoker.putString("BUNDLE_STRING_ADDRESS", address);
        Bundle result = invoker.invoke();
        if (result == null) {
            return false;
        }
        return result.getBoolean("BUNDLE_BOOLEAN_RESULT");
    }

    /**
     * Collects arguments into one CVMessage and sends it with requestSync, returning the reply's
     * bundle directly. Each call builds a fresh instance, so arguments never carry over between
     * requests.
     */
    private class SyncCommandInvoker {
        private CVMessage mMessage = new CVMessage();

        @SuppressWarnings("unused")
        private SyncCommandInvoker() {
        }

        private SyncCommandInvoker(int cmdID) {
            mMessage.setCmdID(cmdID);
        }

        void putParcelable(String key, Parcelable parcel) {
            Bundle bundle = mMessage.getBundle();
            bundle.putParcelable(key, parcel);
        }

        void putString(String key, String string) {
            Bundle bundle = mMessage.getBundle();
            bundle.putString(key, string);
        }

        void putBoolean(String key, boolean bool) {
            Bundle bundle = mMessage.getBundle();
            bundle.putBoolean(key, bool);
        }

        /**
         * Re-checks the connection before using mConnector. Returns the reply bundle, or null when
         * the service is not connected or no reply message came back.
         */
        Bundle invoke() {
            if (!isServiceConnected()) {
                return null;
            }
            CVMessage result = mConnector.requestSync(mMessage);

            if (result == null) {
                return null;
            }
            return result.getBundle();
        }
    }

    /**
     * Same argument collection as SyncCommandInvoker, but it sends with requestAsync and hands the
     * stored handler in for the reply. Every caller in this class passes mResponseHandler, so
     * replies reach its command ID dispatch.
     */
    private class AsyncCommandInvoker {
        private CVMessage mMessage = new CVMessage();
        private ResponseHandler handler = null;

        @SuppressWarnings("unused")
        private AsyncCommandInvoker() {
        }

        private AsyncCommandInvoker(int cmdID, ResponseHandler handler) {
            mMessage.setCmdID(cmdID);
            this.handler = handler;
        }

        void putParcelable(String key, Parcelable parcel) {
            Bundle bundle = mMessage.getBundle();
            bundle.putParcelable(key, parcel);
        }

        void putString(String key, String string) {
            Bundle bundle = mMessage.getBundle();
            bundle.putString(key, string);
        }

        void putBoolean(String key, boolean bool) {
            Bundle bundle = mMessage.getBundle();
            bundle.putBoolean(key, bool);
        }

        void putInt(String key, int num) {
            Bundle bundle = mMessage.getBundle();
            bundle.putInt(key, num);
        }

        /**
         * Returns the request ID from requestAsync, or -1 without sending when the service is not
         * connected. Callers treat -1 as an immediate failure.
         */
        long invoke() {
            if (!isServiceConnected()) {
                return -1;
            }
            return mConnector.requestAsync(mMessage, handler);
        }
    }

    /**
     * Wraps each bundle in a ScmWearableDeviceImpl, keeping list order. A null list yields an
     * empty list, so the device list getters never return null.
     */
    private ArrayList<ScmWearableDevice> createWearableDeviceList(
            ArrayList<Bundle> bundleList) {
        if (bundleList == null) {
            return new ArrayList<ScmWearableDevice>();
        }

        ArrayList<ScmWearableDevice> list = new ArrayList<ScmWearableDevice>();
        for (Bundle bundle : bundleList) {
            list.add(new ScmWearableDeviceImpl(bundle));
        }
        return list;
    }
}
