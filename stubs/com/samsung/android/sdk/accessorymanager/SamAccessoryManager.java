// Stand-in for the accessory SDK, which is not in the tree. It plays the link to a watch.
package com.samsung.android.sdk.accessorymanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SAPeerAccessory;
import com.samsung.android.sdk.accessory.WatchLink;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The link's transport connections to watches. connect reaches a watch only if it is attached to
 * the link (WatchLink.attachPeer); events go to every listener of a manager not yet released, on
 * the main looper.
 */
public class SamAccessoryManager {
    private static final int ERROR_SOCKET_CONNECT_FAILED = -1610612729;
    private static final int DISCONNECTED_BY_REQUEST = 0;

    public interface AccessoryEventListener {
        void onAccessoryConnected(SamDevice device);

        void onAccessoryDisconnected(SamDevice device, int reason);

        void onAccountLoggedIn(SamDevice device);

        void onAccountLoggedOut(SamDevice device);

        void onError(SamDevice device, int errorCode);
    }

    private static final List<SamAccessoryManager> MANAGERS = new ArrayList<>();
    private static final List<SamDevice> CONNECTED = new ArrayList<>();

    static {
        WatchLink.addResetHook(new Runnable() {
            @Override
            public void run() {
                synchronized (MANAGERS) {
                    MANAGERS.clear();
                }
                synchronized (CONNECTED) {
                    CONNECTED.clear();
                }
            }
        });
    }

    private final AccessoryEventListener mListener;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private SamAccessoryManager(AccessoryEventListener listener) {
        mListener = listener;
    }

    public static SamAccessoryManager getInstance(Context context, AccessoryEventListener listener)
            throws SsdkUnsupportedException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        SamAccessoryManager manager = new SamAccessoryManager(listener);
        synchronized (MANAGERS) {
            MANAGERS.add(manager);
        }
        return manager;
    }

    public void release() {
        synchronized (MANAGERS) {
            MANAGERS.remove(this);
        }
    }

    public List<SamDevice> getConnectedAccessories() {
        synchronized (CONNECTED) {
            return new ArrayList<>(CONNECTED);
        }
    }

    /** The stand-in link has one network; the preference changes nothing. */
    public void setNetworkPreference(int preference) {
    }

    public void connect(String address, int transportType) throws IOException {
        SAPeerAccessory watch = null;
        for (SAPeerAccessory a : WatchLink.attachedAccessories()) {
            if (a.getAddress().equals(address)) {
                watch = a;
            }
        }
        if (watch == null) {
            report(new SamDevice(address, null, null, transportType), 0,
                    ERROR_SOCKET_CONNECT_FAILED);
            return;
        }
        linkUp(new SamDevice(address, watch.getName(), watch.getProductId(), transportType));
    }

    public void disconnect(String address, int transportType) throws IOException {
        linkDown(address, transportType, DISCONNECTED_BY_REQUEST);
    }

    /**
     * The watch brought the link up from its side (the first WatchLink.attachPeer of its address):
     * it counts as connected, and listeners hear it as they hear a connect.
     */
    public static void attached(SAPeerAccessory watch) {
        linkUp(new SamDevice(watch.getAddress(), watch.getName(), watch.getProductId(),
                watch.getTransportType()));
    }

    /** The watch's last service went away (WatchLink.detachPeer): its link is lost. */
    public static void detached(SAPeerAccessory watch, int reason) {
        linkDown(watch.getAddress(), watch.getTransportType(), reason);
    }

    /** A device not yet connected on its transport counts as connected; listeners hear it. */
    private static void linkUp(SamDevice device) {
        synchronized (CONNECTED) {
            if (find(device.getAddress(), device.getTransportType()) != null) {
                return;
            }
            CONNECTED.add(device);
        }
        report(device, 1, 0);
    }

    /** A connected device's link goes down with the given reason; listeners hear it. */
    private static void linkDown(String address, int transportType, int reason) {
        SamDevice device;
        synchronized (CONNECTED) {
            device = find(address, transportType);
            if (device == null) {
                return;
            }
            CONNECTED.remove(device);
        }
        report(device, 2, reason);
    }

    private static SamDevice find(String address, int transportType) {
        for (SamDevice d : CONNECTED) {
            if (d.getAddress().equals(address) && d.getTransportType() == transportType) {
                return d;
            }
        }
        return null;
    }

    // event 0: error, 1: connected, 2: disconnected
    private static void report(final SamDevice device, final int event, final int code) {
        final List<SamAccessoryManager> managers;
        synchronized (MANAGERS) {
            managers = new ArrayList<>(MANAGERS);
        }
        for (final SamAccessoryManager m : managers) {
            if (m.mListener == null) {
                continue;
            }
            m.mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (event == 0) {
                        m.mListener.onError(device, code);
                    } else if (event == 1) {
                        m.mListener.onAccessoryConnected(device);
                    } else {
                        m.mListener.onAccessoryDisconnected(device, code);
                    }
                }
            });
        }
    }
}
