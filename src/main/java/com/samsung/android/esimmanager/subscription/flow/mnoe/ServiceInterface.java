/*
 * Binds to an external provisioning service chosen from the carrier config, forwards JSON requests
 * to it, and reports outcomes as empty messages to the execution handler. The constructor picks
 * the first configured component whose package is installed. init() then validates that choice and
 * starts an asynchronous bind, whose result arrives in the ServiceConnection callbacks that store
 * the binder interface. request() can only reach the service after the connected callback has set
 * that interface, and cleanup() releases the binding. init, request, cleanup and both callbacks
 * synchronize on this instance, so the binder field and bound flag change under one lock.
 */
package com.samsung.android.esimmanager.subscription.flow.mnoe;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.symelio.entitlement.IEuiccProvisioningService;
import com.symelio.entitlement.IResponseCallback;
import com.samsung.android.esimmanager.EsimManagerHMConnection;

import lombok.NonNull;

public class ServiceInterface {
    private static final String TAG = "MNOE: ServiceInterface";
    private Context mContext;
    /**
     * Binder proxy set in onServiceConnected and cleared on disconnect or cleanup; while it is
     * null, request() reports MESSAGE_REQUEST_FAILED.
     */
    private IEuiccProvisioningService mEuiccProvisioningService;
    private Handler mExecutionHandler;
    private CarrierConfig mCarrierConfig;
    /**
     * Chosen once at construction and null when no configured package is installed, which makes
     * init() fail.
     */
    private EpsComponent mEpsComponent;
    /**
     * True from a successful bindService until unbind(), so cleanup() unbinds only while a binding
     * is held.
     */
    private boolean mIsBound;

    ServiceInterface(@NonNull Context context, @NonNull Handler executionHandler, @NonNull CarrierConfig carrierConfig) {
        if (context == null)
            throw new NullPointerException("context");
        if (executionHandler == null)
            throw new NullPointerException("executionHandler");
        if (carrierConfig == null)
            throw new NullPointerException("carrierConfig");

        mContext = context;
        mExecutionHandler = executionHandler;
        mCarrierConfig = carrierConfig;
        mEpsComponent = fetchEpsComponent();
    }

    /**
     * Returns the first component in config order whose package the PackageManager finds. For
     * example, with components [A, B] where only B is installed, A is logged as missing and B is
     * returned; null comes back when none is installed.
     */
    private EpsComponent fetchEpsComponent() {
        if (mCarrierConfig != null) {
            EpsComponent[] mEpsComponents = mCarrierConfig.getEpsComponents();
            PackageManager pm = mContext.getPackageManager();
            for (EpsComponent epsComponent : mEpsComponents) {
                try {
                    pm.getPackageInfo(epsComponent.getEpsPackageName(), 0);
                    return epsComponent;
                } catch (PackageManager.NameNotFoundException e) {
                    EsimManagerHMConnection.getInstance().eSIMlogging(
                            "error", TAG, "Package:" + epsComponent.getEpsPackageName() + " does not not exist");
                }
            }
        }
        return null;
    }

    /**
     * Checks run in order and the first failure sends its message and stops: config missing, no
     * installed package, service class not declared, then the package not being a system app, a
     * check skipped for the MOCK carrier. On success the bind is only started;
     * MESSAGE_INIT_SUCCESSFUL comes later from onServiceConnected. A call while the binder is
     * already set only logs.
     */
    public synchronized void init() {
        if (mEuiccProvisioningService != null)
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Already bound to service");
        else {
            if (mCarrierConfig == null) {
                EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Invalid carrier config");
                mExecutionHandler.sendEmptyMessage(ExecutionHandler.MESSAGE_INIT_FAILED_INVALID_CARRIER_CONFIG);
            } else if (mEpsComponent == null) {
                EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "No EPS Package exists on Device");
                mExecutionHandler.sendEmptyMessage(ExecutionHandler.MESSAGE_INIT_FAILED_MVS_NOT_UP_TO_DATE);
            } else if (!doesEpsServiceExists()) {
                EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Class '" + mEpsComponent.getEpsClassName() + "' does not exist");
                mExecutionHandler.sendEmptyMessage(ExecutionHandler.MESSAGE_INIT_FAILED_MVS_NOT_UP_TO_DATE);
            } else if (mCarrierConfig.getCarrier() != Carrier.MOCK && !isSystemApp()) {
                EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Package '" + mEpsComponent.getEpsPackageName() + "' is not a system app");
                mExecutionHandler.sendEmptyMessage(ExecutionHandler.MESSAGE_INIT_FAILED);
            } else {
                Intent intent = getEpsIntent();
                // For the MOCK carrier the intent carries a request-type extra taken from the
                // handler's concrete class; any other handler type adds no extra.
                if(mCarrierConfig.getCarrier() == Carrier.MOCK) {
                    if (mExecutionHandler instanceof StartSubscriptionExecutionHandler) {
                        intent.putExtra("serviceRequestType", "START_SUBSCRIPTION");
                    } else if (mExecutionHandler instanceof CheckServiceStatusExecutionHandler) {
                        intent.putExtra("serviceRequestType", "CHECK_SERVICE_STATUS");
                    } else if (mExecutionHandler instanceof CheckEligibleOnlyExecutionHandler) {
                        intent.putExtra("serviceRequestType", "CHECK_ELIGIBLE_ONLY");
                    }
                }
                EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, "Binding to service...");
                // A false return means no connection callback will follow, so failure is reported
                // here and mIsBound stays false.
                if (!mContext.bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE)) {
                    EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Failed to bind to service");
                    mExecutionHandler.sendEmptyMessage(ExecutionHandler.MESSAGE_INIT_FAILED);
                } else {
                    mIsBound = true;
                }
            }
        }
    }

    public EpsComponent getEpsComponent() {
        return mEpsComponent;
    }

    private Intent getEpsIntent() {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(mEpsComponent.getEpsPackageName(), mEpsComponent.getEpsClassName()));
        return intent;
    }

    /**
     * When not bound this only logs, so a call after the disconnect callback, which has already
     * unbound, does not unbind twice.
     */
    public synchronized void cleanup() {
        if (mIsBound) {
            unbind();
            mEuiccProvisioningService = null;
        } else
            EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Already unbounded from service");
    }

    /**
     * Passes the JSON to the remote service together with the callback that will receive its
     * answer. A missing binder or a RemoteException is reported as MESSAGE_REQUEST_FAILED instead
     * of being thrown, while null arguments throw NullPointerException.
     */
    public synchronized void request(@NonNull String requestJSON, @NonNull IResponseCallback.Stub epsCallback) {
        if (requestJSON == null)
            throw new NullPointerException("requestJSON");
        if (epsCallback == null)
            throw new NullPointerException("epsCallback");

        try {
            if (mEuiccProvisioningService == null) {
                EsimManagerHMConnection.getInstance().eSIMlogging("error", TAG, "Binder service is null (Request failed)");
                mExecutionHandler.sendEmptyMessage(ExecutionHandler.MESSAGE_REQUEST_FAILED);
            } else
                mEuiccProvisioningService.request(requestJSON, epsCallback);
        } catch (RemoteException e) {
            EsimManagerHMConnection.getInstance().eSIMlogging("debug", TAG, "Remote exception occured (Request failed)" + Log.getStackTraceString(e));
            mExecutionHandler.sendEmptyMessage(ExecutionHandler.MESSAGE_REQUEST_FAILED);
        }
    }

    /**
     * True when the package declares a service with the configured class name; a failed lookup
     * means the component is absent.
     */
    private boolean doesEpsServiceExists() {
        PackageManager pm = mContext.getPackageManager();
        try {
            pm.getServiceInfo(new ComponentName(mEpsComponent.getEpsPackageName(),
                    mEpsComponent.getEpsClassName()), 131072);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return false;
    }

    /**
     * Accepts apps in the system image, including ones updated since, by testing either flag bit;
     * a package that cannot be found counts as not a system app.
     */
    private boolean isSystemApp() {
        try {
            ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(mEpsComponent.getEpsPackageName(), 0);
            return (ai.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_UPDATED_SYSTEM_APP)) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void unbind() {
        EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, "Unbinding from service...");
        mContext.unbindService(mServiceConnection);
        mIsBound = false;
    }

    /**
     * Android delivers these callbacks on the main thread after bindService; each takes the same
     * lock as the public methods before touching the shared fields.
     */
    private ServiceConnection mServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            synchronized (ServiceInterface.this) {
                EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, "Connected to service");
                mEuiccProvisioningService = IEuiccProvisioningService.Stub.asInterface(binder);
                mExecutionHandler.sendEmptyMessage(ExecutionHandler.MESSAGE_INIT_SUCCESSFUL);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            synchronized (ServiceInterface.this) {
                EsimManagerHMConnection.getInstance().eSIMlogging("info", TAG, "Disconnected from service");
                // Unbinds before clearing the binder so mIsBound becomes false and a later
                // cleanup() only logs, then reports MESSAGE_CONNECTION_FAILED to the handler.
                unbind();
                mEuiccProvisioningService = null;
                mExecutionHandler.sendEmptyMessage(ExecutionHandler.MESSAGE_CONNECTION_FAILED);
            }
        }
    };
}
