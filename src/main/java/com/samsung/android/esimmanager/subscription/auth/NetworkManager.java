/*
 * Steers authentication traffic onto mobile data and reports the outcome as messages on the auth
 * handler. When Wi-Fi is active, isMobileDataOnlyUsed requests a cellular internet network and
 * binds the process to it when it arrives. It also arms a 15-second handler timer that releases
 * the request and reports an error if no callback arrives first. useAllNetworkConnection undoes
 * the binding and releases the request. getIpAddressFromLinkProp reads the addresses of the
 * connected cellular network.
 */
package com.samsung.android.esimmanager.subscription.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.LinkAddress;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.samsung.android.esimmanager.subscription.ITelephonyManagerWrapper;
import com.samsung.android.esimmanager.subscription.util.SubsLog;

import java.util.Collection;
import java.util.concurrent.atomic.AtomicBoolean;

public class NetworkManager {
    private static final int START_TIMER = 1;
    private static final int STOP_TIMER = 2;
    private ConnectivityManager mConnectivityManager;
    private Handler mAuthHandler;
    private Context mContext;
    private ITelephonyManagerWrapper mTelephonyManagerWrapper;
    /**
     * Non-null only while a cellular request is registered; useAllNetworkConnection clears it.
     */
    private ConnectivityManager.NetworkCallback mNetworkCallback;
    private Timer mTimer;

    public NetworkManager(Context context, Handler authHandler,
                          ITelephonyManagerWrapper telephonyManagerWrapper) {
        mContext = context;
        this.mAuthHandler = authHandler;
        this.mTelephonyManagerWrapper = telephonyManagerWrapper;
        this.mConnectivityManager =
                (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The Timer shares the auth handler's looper, so the timer's messages and the auth
        // handler's messages are handled on one thread.
        mTimer = new Timer(authHandler.getLooper());
    }

    public void isMobileDataOnlyUsed(final int SUCCESS_AUTH_EVENT, final int ERROR_AUTH_EVENT,
                                     final int MOBILE_DATA_ON_EVENT) {
        // The three int parameters are message codes sent back to the auth handler. Mobile data
        // off sends MOBILE_DATA_ON_EVENT. Data on without Wi-Fi sends SUCCESS_AUTH_EVENT at once.
        // Data on with Wi-Fi waits for a callback or for the timeout.
        if (!isMobileDataOn()) {
            mAuthHandler.sendEmptyMessage(MOBILE_DATA_ON_EVENT);
        } else if (isWifiConnected()) {
            SubsLog.d("Wifi is connected");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                NetworkRequest.Builder req = new NetworkRequest.Builder();
                req.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                req.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                mNetworkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        // Clearing the flag first keeps a pending STOP_TIMER from also reporting
                        // an error. Binding routes this process's later sockets over the cellular
                        // network.
                        mTimer.releaseTimer();
                        NetworkManager.this.bindProcessToNetwork(network);
                        mAuthHandler.sendEmptyMessage(SUCCESS_AUTH_EVENT);
                    }

                    @Override
                    public void onLost(Network network) {
                        // Clearing the flag here keeps the timeout from sending a second message
                        // after ERROR_AUTH_EVENT.
                        mTimer.releaseTimer();
                        super.onLost(network);
                        mAuthHandler.sendEmptyMessage(ERROR_AUTH_EVENT);
                    }
                };
                // Set before the request, since onAvailable may run before START_TIMER is handled.
                mTimer.setTimer();
                mConnectivityManager.requestNetwork(req.build(), mNetworkCallback);
                // ERROR_AUTH_EVENT rides in arg1, so the timeout can send it back without storing
                // it in a field.
                mTimer.obtainMessage(START_TIMER, ERROR_AUTH_EVENT, 0).sendToTarget();
            }
        } else {
            mAuthHandler.sendEmptyMessage(SUCCESS_AUTH_EVENT);
        }
    }

    /**
     * Restores the process default network and drops the cellular request, after which no further
     * onAvailable or onLost callbacks arrive. Clearing the field makes later calls do nothing.
     */
    public void useAllNetworkConnection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mNetworkCallback != null) {
                bindProcessToNetwork(null);
                mConnectivityManager.unregisterNetworkCallback(mNetworkCallback);
                mNetworkCallback = null;
            }
        }
    }

    /**
     * True only when the active network reports TYPE_WIFI; with no active network it returns
     * false.
     */
    private boolean isWifiConnected() {
        NetworkInfo ni = mConnectivityManager.getActiveNetworkInfo();
        if (ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isMobileDataOn() {
        boolean mobileDataOn = false;
        // Data counts as on only with a ready SIM and the secure setting "mobile_data" equal to 1.
        // A missing setting defaults to 1, and any SIM state other than ready gives false.
        if (mTelephonyManagerWrapper.getSimState() == TelephonyManager.SIM_STATE_READY) {
            if (Settings.Secure.getInt(mContext.getContentResolver(), "mobile_data", 1) == 1) {
                mobileDataOn = true;
            } else {
                mobileDataOn = false;
            }
        }
        SubsLog.d("mobileDataOn : " + mobileDataOn);
        return mobileDataOn;
    }

    private void bindProcessToNetwork(Network network) {
        // API 23 and up use the instance bind call, and API 21–22 use the static
        // setProcessDefaultNetwork; below 21 nothing is bound. Passing null clears the binding.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mConnectivityManager.bindProcessToNetwork(network);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ConnectivityManager.setProcessDefaultNetwork(network);
        }
    }

    /**
     * Runs on the auth handler's looper. The flag is set before the network request, and the network
     * callbacks clear it. START schedules STOP, which fires 15 s later and acts only if the flag is
     * still set.
     */
    private class Timer extends Handler {
        private AtomicBoolean mIsTimerRun = new AtomicBoolean(false);

        Timer(Looper looper) {
            super(looper);
        }

        void setTimer() {
            mIsTimerRun.compareAndSet(false, true);
        }

        void releaseTimer() {
            mIsTimerRun.compareAndSet(true, false);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case START_TIMER:
                    SubsLog.d("START_TIMER");
                    sendMessageDelayed(obtainMessage(STOP_TIMER, msg.arg1, 0), 15 * 1000);
                    break;
                case STOP_TIMER:
                    SubsLog.d("STOP_TIMER");
                    if (mIsTimerRun.get()) {
                        // The flag is still set only if neither callback ran, so the request is
                        // released and the error code from arg1 is sent.
                        useAllNetworkConnection();
                        mAuthHandler.sendEmptyMessage(msg.arg1);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public String getIpAddressFromLinkProp() {
        SubsLog.d("getIpAddressFromLinkProp");
        LinkProperties lp = null;
        // Runs only on API 24 or higher; older versions fall through to return null.
        if (Build.VERSION.SDK_INT >=Build.VERSION_CODES.N) {
            try {
                if (mConnectivityManager != null) {
                    Network[] networks = mConnectivityManager.getAllNetworks();
                    // Takes the first network, in getAllNetworks order, that has cellular
                    // transport and is connected.
                    for(Network network : networks ) {
                        NetworkInfo networkInfo = mConnectivityManager.getNetworkInfo(network);
                        NetworkCapabilities networkCap = mConnectivityManager.getNetworkCapabilities(network);
                        if((networkInfo != null) && (networkCap!=null)) {
                            if(networkCap.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                                if(networkInfo.isConnected()) {
                                    lp = mConnectivityManager.getLinkProperties(network);
                                    break;
                                }
                            }
                        }
                    }
                }
                if(lp != null) {
                    Collection<LinkAddress> collectionsLinkAddr = lp.getLinkAddresses();
                    String ip=null;
                    // Joins every address on the link with commas; for example, an IPv4 and an
                    // IPv6 address give "first,second". A link with no addresses leaves ip null.
                    for (LinkAddress linkAddress : collectionsLinkAddr) {
                        if (ip == null) {
                            ip = linkAddress.getAddress().getHostAddress().toString();
                        } else {
                            ip = ip.concat(","+linkAddress.getAddress().getHostAddress().toString());
                        }
                        SubsLog.d("ip : "+ip);
                    }
                    return ip;
                }
            } catch (Exception e) {
                SubsLog.d(e.toString());
            }
        }
        SubsLog.d("ip address is null");
        return null;
    }
}
