/*
 * Opens a binding to the connection-manager service and passes the resulting controller to the
 * caller through ConnectorListener. createController keeps a weak reference to the context, builds
 * one connector and one ScmControllerImpl, and installs a Handler.Callback that turns
 * ConnectorState messages into onCreated or onDeleted calls on that controller before it calls
 * connect. deleteController undoes this through the connector held by the controller.
 * getMainLooper reads the shared context reference.
 */
package com.samsung.android.hostmanager.connectionmanager.iface;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.samsung.android.hostmanager.connectionmanager.util.DLog;

import java.lang.ref.WeakReference;

public abstract class ScmConnector {
    private static String TAG = ScmConnector.class.getSimpleName();
    /**
     * Every createController call replaces this reference, so getMainLooper follows the most
     * recent context; the weak reference lets that context still be collected.
     */
    private static WeakReference<Context> mContextRef = null;

    ScmConnector() {
    }

    public interface ConnectorListener {
        void onCreated(final ScmController scmController);
        void onDeleted(final ScmController scmController);
    }

    enum ConnectorState {
        SERVICE_CONNECTED,
        SERVICE_DISCONNECTED
    };

    /**
     * Returns false and does nothing if either argument is null; otherwise it returns true once
     * connect has been requested, and the controller itself arrives later through onCreated.
     */
    public static boolean createController(final Context context, final ConnectorListener listener) {
        if (context == null || listener == null) {
            return false;
        }

        DLog.setVersion(getVersion(context));

        mContextRef = new WeakReference<>(context);

        final ConnectionManagerConnector connector = new ConnectionManagerConnector(context);

        connector.setCallback(new Handler.Callback() {
            private ConnectorListener mListener = listener;
            // Created once per createController call, so onCreated and onDeleted for this
            // connector receive the same controller object.
            private ScmControllerImpl mServiceProvider = new ScmControllerImpl(context, connector);
            @Override
            public boolean handleMessage(Message msg) {
                // Returning false leaves other messages unhandled; handled states return true even
                // when the listener throws, since Exception and Error are caught and only printed.
                if (!(msg.obj instanceof ConnectorState)) {
                    return false;
                }

                ConnectorState state = (ConnectorState) msg.obj;
                switch (state) {
                    case SERVICE_CONNECTED:
                        try {
                            mListener.onCreated(mServiceProvider);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error e) {
                            e.printStackTrace();
                        }
                        break;
                    case SERVICE_DISCONNECTED:
                        try {
                            mListener.onDeleted(mServiceProvider);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } catch (Error e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        break;
                }

                return true;
            }
        });

        connector.connect();
        return true;
    }

    public static boolean deleteController(ScmController scmController) {
        if (scmController == null) {
            return false;
        }

        // The cast expects the instance handed out through onCreated; the connector is
        // disconnected before its instance is destroyed.
        ScmControllerImpl scmControllerImpl = (ScmControllerImpl)scmController;
        IConnector connector = scmControllerImpl.getConnector();
        connector.disconnect();
        connector.destroyInstance();
        return true;
    }

    /**
     * Returns null before any createController call, or after the stored context has been
     * collected.
     */
    static Looper getMainLooper() {
        if (mContextRef == null) {
            return null;
        }
        Context context = mContextRef.get();
        if (context == null) {
            return null;
        }
        return context.getMainLooper();
    }

    private static String getVersion(final Context context) {
        String versionName = "";
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // For example, versionName 3.1 with versionCode 31 gives 3.1[31]; any lookup failure
            // gives unknown.
            versionName = info.versionName + "[" + info.versionCode + "]";
        } catch (PackageManager.NameNotFoundException e) {
            DLog.w(TAG, "Couldn't find Connection Manager!!");
            versionName = "unknown";
        } catch (Exception e) {
            DLog.w(TAG, "Couldn't find Connection Manager!!");
            versionName = "unknown";
        }
        return versionName;
    }

}
