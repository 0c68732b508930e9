/*
 * Manages one app-wide Bluetooth headset audio link on top of a Bluetooth object and reports each
 * outcome to a single BluetoothListener. Callers run initialize, wait for onBluetoothInitialized
 * with status 0, since only that service callback sets the initialized flag, then pair
 * connectAudio with disconnectAudio and finish with release. The audioState field cycles through
 * idle, connecting, connected and disconnecting, driven by these calls and by onAudioStateChanged.
 * Delayed runnables on the handler turn a missing callback into a TIMEOUT report.
 */
package com.ixnotec.dragon.toolkit.audio.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.ixnotec.dragon.toolkit.audio.bluetooth.impl.Bluetooth;

public class BluetoothManager implements Bluetooth.HeadsetStateListener {
    /**
     * The methods below pass these values as int literals, so notifyAudioConnected(1) means
     * TIMEOUT and 4 means ABORTED_BY_CALLER.
     */
    public class Status {
        public static final int ABORTED_BY_CALLER = 4;
        public static final int DEVICE_NOT_CONNECTED = 3;
        public static final int SUCCESS = 0;
        public static final int TIMEOUT = 1;
        public static final int UNSPECIFIED_REASON = 2;
    }

    /**
     * 0 idle, 1 connect requested and waiting for the audio callback, 2 connected, 3 disconnect
     * requested and waiting for its acknowledgement.
     */
    private int audioState;
    private int connectionTimeout;
    private Handler handler;
    /**
     * Set true only by onServiceConnected(true), not by initialize. It is cleared by
     * onServiceDisconnected and release.
     */
    private boolean initialized;
    private BluetoothListener listener;

    private Runnable connectTimeoutRunnable;
    private Runnable disconnectTimeoutRunnable;
    private Runnable releaseRunnable;
    private Bluetooth bluetooth;

    private static final BluetoothManager instance;

    static {
        instance = new BluetoothManager();
    }

    private BluetoothManager() {
        this.audioState = 0;
        // Fires once the connect timeout has elapsed, or at once if startBluetoothSco returned
        // false. It stops SCO, returns to idle and reports TIMEOUT, and it does nothing once
        // release has cleared the flag.
        this.connectTimeoutRunnable = new Runnable() {
            @Override
            public final void run() {
                if (BluetoothManager.this.initialized) {
                    BluetoothManager.this.bluetooth.stopBluetoothSco();
                    BluetoothManager.this.audioState = 0;
                    BluetoothManager.this.notifyAudioConnected(1);
                }
            }
        };
        // Fires one second after disconnectAudio if no audio-state 0 callback has arrived, forcing
        // idle and reporting TIMEOUT.
        this.disconnectTimeoutRunnable = new Runnable() {
            @Override
            public final void run() {
                BluetoothManager.this.audioState = 0;
                BluetoothManager.this.notifyAudioDisconnected(1);
            }
        };
        // Runs 500 ms after release and drops the listener, Bluetooth object and handler, so a
        // later initialize starts from scratch.
        this.releaseRunnable = new Runnable() {
            @Override
            public final void run() {
                if (BluetoothManager.this.listener != null) {
                    BluetoothManager.this.listener.onBluetoothReleased(0);
                }
                BluetoothManager.this.listener = null;
                BluetoothManager.this.bluetooth = null;
                BluetoothManager.this.handler = null;
            }
        };
    }

    private void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("Attempt at using uninitialized BluetoothManager");
        }
    }

    private void notifyAudioDisconnected(int status) {
        if (listener != null) {
            listener.onAudioDisconnected(status);
        }
    }

    private void notifyAudioConnected(int status) {
        if (listener != null) {
            listener.onAudioConnected(status);
        }
    }

    public static BluetoothManager getInstance() {
        return instance;
    }

    public static boolean isAdapterEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null ? adapter.isEnabled() : false;
    }

    /**
     * Uses a 5-second timeout, which puts the connect timer 5000 ms out.
     */
    public void connectAudio() {
        connectAudio(5);

    }

    /**
     * Valid only from idle. Without a headset it reports DEVICE_NOT_CONNECTED and leaves the state
     * unchanged; in states 1 to 3 it throws. The result arrives later through onAudioConnected.
     */
    public void connectAudio(int timeout) {
        boolean connected = false;
        Log.d("DMT-BluetoothManager", "connectAudio()");
        this.checkInitialized();
        if (timeout <= 0) {
            throw new IllegalArgumentException("Connection timeout cannot be 0 or negative");
        } else {
            this.connectionTimeout = timeout;
            connected = this.isDeviceConnected();
            Log.d("DMT-BluetoothManager", "connectAudio(), deviceConnected = <" + connected + ">, audioConnected = <"
                    + this.isAudioConnected() + ">");
            if (!connected) {
                this.notifyAudioConnected(3);
            } else {
                switch (this.audioState) {
                    case 0:
                        this.audioState = 1;
                        // The state is already 1 here, and that is the only state the link-up
                        // callback promotes to connected. A false return posts the timeout
                        // runnable immediately, so the failure is reported asynchronously as
                        // TIMEOUT.
                        if (this.bluetooth.startBluetoothSco()) {
                            this.handler.postDelayed(this.connectTimeoutRunnable, (long) (this.connectionTimeout * 1000));
                        } else {
                            this.handler.post(this.connectTimeoutRunnable);
                        }
                        break;
                    case 1:
                        throw new IllegalStateException("connectAudio() called twice");
                    case 2:
                        throw new IllegalStateException("connectAudio() called twice, already connected");
                    case 3:
                        throw new IllegalStateException(
                                "connectAudio() should not be called until the disconnectAudio() has been acknowledged");
                    default:
                        throw new IllegalStateException("connectAudio() - illegal audio state, mAudioState = "
                                + this.audioState);
                }
            }
        }
    }

    /**
     * While connecting, it cancels the connect timer and reports the pending connect as
     * ABORTED_BY_CALLER. In both valid states it then moves to 3, stops SCO and arms the
     * one-second disconnect timer.
     */
    public void disconnectAudio() {
        Log.d("DMT-BluetoothManager", "disconnectAudio()");
        this.checkInitialized();
        switch (this.audioState) {
            case 0:
                throw new IllegalStateException("disconnectAudio() - audio already disconnected");
            case 1:
                this.handler.removeCallbacks(this.connectTimeoutRunnable);
                this.notifyAudioConnected(4);
                this.audioState = 3;
                break;
            case 2:
                this.audioState = 3;
                break;
            case 3:
                throw new IllegalStateException("calling disconnectAudio() twice");
            default:
                throw new IllegalStateException("disconnectAudio() - illegal audio state, mAudioState = "
                        + this.audioState);
        }

        this.bluetooth.stopBluetoothSco();
        this.handler.postDelayed(this.disconnectTimeoutRunnable, 1000);
    }

    public int getPlaybackStream() {
        Log.d("DMT-BluetoothManager", "getPlaybackStream(), mBluetoothImpl = " + this.bluetooth);
        this.checkInitialized();
        return this.bluetooth.getPlaybackStream();
    }

    /**
     * Call this on a thread with a Looper: new Handler() binds to the calling thread, and every
     * timer and the release step run there. The manager stays unusable until
     * onServiceConnected(true) arrives.
     */
    public void initialize(Context context, BluetoothListener listener) {
        Log.d("DMT-BluetoothManager", "init(), context = " + context);
        if (context == null) {
            throw new IllegalArgumentException("The context argument is null");
        } else if (listener == null) {
            throw new IllegalArgumentException("The listener argument is null");
        } else if (!this.initialized) {
            this.listener = listener;
            this.handler = new Handler();
            this.bluetooth = Bluetooth.createInstance(context);
            this.bluetooth.setHeadsetStateListener(this);
            this.audioState = 0;
            Log.d("DMT-BluetoothManager", "init(), returning mBluetoothImpl = " + this.bluetooth);
        } else {
            throw new IllegalStateException(
                    "Attempt at double-initialization of Bluetooth manager, it has been already initialized");
        }
    }

    /**
     * Reads the Bluetooth object's audio state rather than the audioState field, so the two can
     * differ mid-connect or mid-disconnect.
     */
    public boolean isAudioConnected() {
        Log.d("DMT-BluetoothManager", "isAudioConnected(), mBluetoothImpl = " + this.bluetooth);
        this.checkInitialized();
        boolean audioConnected = this.bluetooth.getAudioState() == 1;
        Log.d("DMT-BluetoothManager", "isAudioConnected() returning " + audioConnected);
        return audioConnected;
    }

    public boolean isDeviceConnected() {
        this.checkInitialized();
        boolean connected = this.bluetooth.getHeadsetState() == 1;
        Log.d("DMT-BluetoothManager", "isDeviceConnected() returning " + connected);
        return connected;
    }

    @Override
    public void onAudioStateChanged(int state) {
        Log.d("DMT-BluetoothManager", "onAudioStateChanged(), state = " + state + ", mListener = " + this.listener);
        // Any link-up cancels the connect timer. Only a pending connect (state 1) becomes
        // connected and reports SUCCESS; in other states the event is just logged.
        if (state == 1) {
            this.handler.removeCallbacks(this.connectTimeoutRunnable);
            switch (this.audioState) {
                case 0:
                case 2:
                case 3:
                    Log.w("DMT-BluetoothManager", "onAudioStateChanged(), possible state error, mAudioState = "
                            + this.audioState);
                    break;
                case 1:
                    this.audioState = 2;
                    this.notifyAudioConnected(0);
                    break;
                default:
                    throw new IllegalStateException("onAudioConnected() - illegal audio state, mAudioState = "
                            + this.audioState);
            }
        }

        // A link-down cancels the disconnect timer. In state 3 it is the expected acknowledgement
        // and reports SUCCESS. In states 1 and 2 the link dropped unasked, so SCO is stopped and
        // UNSPECIFIED_REASON is reported.
        if (state == 0) {
            this.handler.removeCallbacks(this.disconnectTimeoutRunnable);
            switch (this.audioState) {
                case 0:
                    break;
                case 1:
                case 2:
                    this.bluetooth.stopBluetoothSco();
                    this.audioState = 0;
                    this.notifyAudioDisconnected(2);
                    break;
                case 3:
                    this.audioState = 0;
                    this.notifyAudioDisconnected(0);
                    break;
                default:
                    throw new IllegalStateException("onAudioDisconnected() - illegal audio state, mAudioState = "
                            + this.audioState);
            }
        }

    }

    /**
     * Forwards headset state 1 with SUCCESS and state 0 with UNSPECIFIED_REASON. Other values are
     * ignored, and audioState is never touched.
     */
    @Override
    public void onConnectionStateChanged(int state) {
        Log.d("DMT-BluetoothManager", "onConnectionStateChanged(), state = " + state);
        if (state == 1 && this.listener != null) {
            this.listener.onDeviceConnected(0);
        }

        if (state == 0 && this.listener != null) {
            this.listener.onDeviceDisconnected(2);
        }

    }

    @Override
    public void onServiceConnected(boolean success) {
        if (success) {
            this.initialized = true;
            if (this.listener != null) {
                this.listener.onBluetoothInitialized(0);
            }
        } else {
            this.initialized = false;
            if (this.listener != null) {
                this.listener.onBluetoothInitialized(2);
            }
        }

    }

    /**
     * Clears the flag and reports the release, but keeps the listener, handler and Bluetooth
     * object, unlike the delayed step in release.
     */
    @Override
    public void onServiceDisconnected() {
        this.initialized = false;
        if (this.listener != null) {
            this.listener.onBluetoothReleased(0);
        }

    }

    /**
     * Clears the flag first, which turns any still-pending connect timer into a no-op. It then
     * stops live audio, closes the Bluetooth object and leaves the final report to
     * releaseRunnable.
     */
    public void release() {
        Log.d("DMT-BluetoothManager", "release()");
        if (!this.initialized) {
            throw new IllegalStateException("release() - BluetoothManager is not active.");
        } else {
            this.initialized = false;
            if (this.audioState == 2 || this.audioState == 1) {
                Log.w("DMT-BluetoothManager",
                        "release(), disconnecting audio: recommended to disconnect BT audio before calling release()");
                this.bluetooth.stopBluetoothSco();
            }

            this.audioState = 0;
            this.bluetooth.close();
            this.handler.postDelayed(this.releaseRunnable, 500);
        }
    }
}
