/*
 * Defines a Binder contract of 24 camera-control calls, together with both ends of it. A caller
 * holding an IBinder passes it to Stub.asInterface. That returns the receiver's own object when it
 * lives in the same process, or else a Proxy that packs each call into a Parcel. Each Proxy method
 * writes the interface token and its arguments, sends them under a fixed transaction code and
 * waits for the reply. The receiving Stub's onTransact checks the token, reads the arguments back
 * in the same order and calls the matching method on its subclass. A process-wide fallback set
 * through setDefaultImpl takes over when the receiver does not handle a code, and Default supplies
 * empty bodies.
 */
package com.samsung.accessory.saproviders.sacameracontrolprovider.aidl;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Every method returns void and may throw RemoteException, because a cross-process call can fail
 * in transport or carry back an exception from the receiver; callers must handle it even when the
 * object turns out to be local.
 */
public interface ICameraControlAidlCallback extends IInterface {
    void notifyControllerAppLaunched() throws RemoteException;

    void notifyControllerAppTerminated() throws RemoteException;

    void notifyControllerWidgetLaunched() throws RemoteException;

    void notifyControllerWidgetTerminated() throws RemoteException;

    void notifyProviderLaunched() throws RemoteException;

    void notifyProviderTerminated() throws RemoteException;

    /**
     * The version text crosses the process boundary as a Parcel string, so a null argument arrives
     * as null rather than failing.
     */
    void notifyProviderVersion(String version) throws RemoteException;

    void notifySuccessMirroring(String result) throws RemoteException;

    void requestBurstModeStart() throws RemoteException;

    void requestBurstModeStop() throws RemoteException;

    void requestCameraTerminate() throws RemoteException;

    void requestCancelTimer() throws RemoteException;

    void requestCurrentStates() throws RemoteException;

    void requestPauseRecording() throws RemoteException;

    void requestResumeRecording() throws RemoteException;

    void requestStartRecording() throws RemoteException;

    void requestStopRecording() throws RemoteException;

    void requestSwitchToPhoto() throws RemoteException;

    void requestTakePicture() throws RemoteException;

    /**
     * The flash, lens and timer settings are plain strings; nothing in this contract limits their
     * values, so both sides must agree on the accepted spellings.
     */
    void setFlashState(String flashState) throws RemoteException;

    void setLensState(String lensState) throws RemoteException;

    void setTimerState(String timerState) throws RemoteException;

    /**
     * The two coordinates travel as 32-bit floats, x first and then y; the Stub reads them back in
     * that same order.
     */
    void setTouchFocus(float x, float y) throws RemoteException;

    /**
     * The zoom level is the only double in the contract, so it is written and read as 64 bits; a
     * float read on either side would misalign the Parcel.
     */
    void setZoomLevel(double zoomLevel) throws RemoteException;

    /**
     * Receiving end: a subclass implements the 24 methods, and Binder delivers incoming
     * transactions to onTransact, which decodes them and calls those methods.
     */
    public static abstract class Stub extends Binder implements ICameraControlAidlCallback {
        /**
         * Written as the first item of every request and checked on arrival, so both ends must use
         * exactly this string or every call is rejected before it reaches a method.
         */
        private static final String DESCRIPTOR = "com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback";
        /**
         * These codes are the wire identity of each method and do not follow declaration order;
         * the 24 values cover 1 through 24 with no gaps or repeats. Renumbering one breaks any
         * peer built with the old numbers.
         */
        static final int TRANSACTION_notifyControllerAppLaunched = 18;
        static final int TRANSACTION_notifyControllerAppTerminated = 19;
        static final int TRANSACTION_notifyControllerWidgetLaunched = 20;
        static final int TRANSACTION_notifyControllerWidgetTerminated = 21;
        static final int TRANSACTION_notifyProviderLaunched = 16;
        static final int TRANSACTION_notifyProviderTerminated = 17;
        static final int TRANSACTION_notifyProviderVersion = 22;
        static final int TRANSACTION_notifySuccessMirroring = 15;
        static final int TRANSACTION_requestBurstModeStart = 23;
        static final int TRANSACTION_requestBurstModeStop = 24;
        /**
         * Code 1 is the lowest value in the table, consistent with Binder reserving codes below
         * FIRST_CALL_TRANSACTION, which equals 1.
         */
        static final int TRANSACTION_requestCameraTerminate = 1;
        static final int TRANSACTION_requestCancelTimer = 13;
        static final int TRANSACTION_requestCurrentStates = 8;
        static final int TRANSACTION_requestPauseRecording = 4;
        static final int TRANSACTION_requestResumeRecording = 5;
        static final int TRANSACTION_requestStartRecording = 3;
        static final int TRANSACTION_requestStopRecording = 6;
        static final int TRANSACTION_requestSwitchToPhoto = 9;
        static final int TRANSACTION_requestTakePicture = 2;
        static final int TRANSACTION_setFlashState = 11;
        static final int TRANSACTION_setLensState = 10;
        static final int TRANSACTION_setTimerState = 12;
        static final int TRANSACTION_setTouchFocus = 7;
        static final int TRANSACTION_setZoomLevel = 14;

        /**
         * Registering this object under DESCRIPTOR lets queryLocalInterface find it later, so
         * same-process callers get the object itself instead of a Proxy.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Converts a raw binder into something callable. A null binder yields null, a binder
         * backed by a local Stub yields that Stub with no marshalling, and any other binder is
         * wrapped in a new Proxy on each call.
         */
        public static ICameraControlAidlCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // Returns the object registered by attachInterface only if the binder belongs to this
            // process and the descriptor matches; for a remote binder it returns null.
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // The instanceof test guards against an object registered under the same descriptor
            // that does not implement this interface; such an object is treated like a remote one.
            if (localInterface == null || !(localInterface instanceof ICameraControlAidlCallback)) {
                return new Proxy(binder);
            }
            return (ICameraControlAidlCallback) localInterface;
        }

        /**
         * The Stub is itself the Binder, so handing this out lets another process reach this
         * object through a Proxy.
         */
        @Override // android.os.IInterface
        public IBinder asBinder() {
            return this;
        }

        @Override // android.os.Binder
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Answers the framework's descriptor query before any token check, because that query
            // carries no interface token.
            if (code == IBinder.INTERFACE_TRANSACTION) {
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // The case labels are bare numbers and must stay equal to the TRANSACTION_ constants
            // above, since the Proxy sends those constants.
            switch (code) {
                case 1:
                    // Reads the token written by the Proxy and throws SecurityException if it is
                    // absent or different, so a method never runs for a Parcel meant for another
                    // interface.
                    data.enforceInterface(DESCRIPTOR);
                    requestCameraTerminate();
                    // Writes the "no exception" marker that the caller's readException consumes;
                    // without it the caller would misread the reply.
                    reply.writeNoException();
                    return true;
                case 2:
                    data.enforceInterface(DESCRIPTOR);
                    requestTakePicture();
                    reply.writeNoException();
                    return true;
                case 3:
                    data.enforceInterface(DESCRIPTOR);
                    requestStartRecording();
                    reply.writeNoException();
                    return true;
                case 4:
                    data.enforceInterface(DESCRIPTOR);
                    requestPauseRecording();
                    reply.writeNoException();
                    return true;
                case 5:
                    data.enforceInterface(DESCRIPTOR);
                    requestResumeRecording();
                    reply.writeNoException();
                    return true;
                case 6:
                    data.enforceInterface(DESCRIPTOR);
                    requestStopRecording();
                    reply.writeNoException();
                    return true;
                case 7:
                    data.enforceInterface(DESCRIPTOR);
                    // Java evaluates arguments left to right, so the first readFloat supplies x
                    // and the second y. Swapping the two writes in Proxy.setTouchFocus would swap
                    // the axes silently, with no error.
                    setTouchFocus(data.readFloat(), data.readFloat());
                    reply.writeNoException();
                    return true;
                case 8:
                    data.enforceInterface(DESCRIPTOR);
                    requestCurrentStates();
                    reply.writeNoException();
                    return true;
                case 9:
                    data.enforceInterface(DESCRIPTOR);
                    requestSwitchToPhoto();
                    reply.writeNoException();
                    return true;
                case 10:
                    data.enforceInterface(DESCRIPTOR);
                    // readString returns null when the sender wrote a null string, so
                    // implementations of setLensState, setFlashState and setTimerState can receive
                    // null.
                    setLensState(data.readString());
                    reply.writeNoException();
                    return true;
                case 11:
                    data.enforceInterface(DESCRIPTOR);
                    setFlashState(data.readString());
                    reply.writeNoException();
                    return true;
                case 12:
                    data.enforceInterface(DESCRIPTOR);
                    setTimerState(data.readString());
                    reply.writeNoException();
                    return true;
                case 13:
                    data.enforceInterface(DESCRIPTOR);
                    requestCancelTimer();
                    reply.writeNoException();
                    return true;
                case 14:
                    data.enforceInterface(DESCRIPTOR);
                    // Must match the writeDouble in Proxy.setZoomLevel; reading any other width
                    // would shift every later value in the Parcel.
                    setZoomLevel(data.readDouble());
                    reply.writeNoException();
                    return true;
                case 15:
                    data.enforceInterface(DESCRIPTOR);
                    // The mirroring result string is passed through without any parsing at this
                    // layer.
                    notifySuccessMirroring(data.readString());
                    reply.writeNoException();
                    return true;
                case 16:
                    data.enforceInterface(DESCRIPTOR);
                    notifyProviderLaunched();
                    reply.writeNoException();
                    return true;
                case 17:
                    data.enforceInterface(DESCRIPTOR);
                    notifyProviderTerminated();
                    reply.writeNoException();
                    return true;
                case 18:
                    data.enforceInterface(DESCRIPTOR);
                    notifyControllerAppLaunched();
                    reply.writeNoException();
                    return true;
                case 19:
                    data.enforceInterface(DESCRIPTOR);
                    notifyControllerAppTerminated();
                    reply.writeNoException();
                    return true;
                case 20:
                    data.enforceInterface(DESCRIPTOR);
                    notifyControllerWidgetLaunched();
                    reply.writeNoException();
                    return true;
                case 21:
                    data.enforceInterface(DESCRIPTOR);
                    notifyControllerWidgetTerminated();
                    reply.writeNoException();
                    return true;
                case 22:
                    data.enforceInterface(DESCRIPTOR);
                    // The version string is passed on unchanged; any comparison is left to the
                    // implementation.
                    notifyProviderVersion(data.readString());
                    reply.writeNoException();
                    return true;
                case 23:
                    data.enforceInterface(DESCRIPTOR);
                    requestBurstModeStart();
                    reply.writeNoException();
                    return true;
                case 24:
                    data.enforceInterface(DESCRIPTOR);
                    requestBurstModeStop();
                    reply.writeNoException();
                    return true;
                default:
                    // Codes outside 1 to 24 go to Binder's own handling, which serves framework
                    // codes such as dump and ping, and returns false for anything else.
                    return super.onTransact(code, data, reply, flags);
            }
        }

        /**
         * Installs the process-wide fallback used by every Proxy when a remote transact reports an
         * unhandled code. Passing null returns false and leaves nothing installed; once a non-null
         * fallback is set, any further call throws, even one passing null.
         */
        public static boolean setDefaultImpl(ICameraControlAidlCallback impl) {
            // The check reads the same static field that Proxy consults, so a value set here is
            // seen by all Proxy instances in the process.
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            }
            if (impl != null) {
                Proxy.sDefaultImpl = impl;
                return true;
            }
            return false;
        }

        /**
         * Returns null until setDefaultImpl has succeeded; every Proxy method checks for null
         * before delegating.
         */
        public static ICameraControlAidlCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Sending end, returned by asInterface for binders from other processes. Each method
         * follows the same pattern: borrow two Parcels, write token and arguments, transact
         * synchronously, then either delegate to the fallback or check the reply for a remote
         * exception.
         */
        private static class Proxy implements ICameraControlAidlCallback {
            /**
             * A single static slot shared by every Proxy; it is normally filled through
             * Stub.setDefaultImpl so the set-once check applies.
             */
            public static ICameraControlAidlCallback sDefaultImpl;
            /**
             * The binder that requests are sent through; it is fixed for the life of this Proxy.
             */
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            @Override // android.os.IInterface
            public IBinder asBinder() {
                // Returns the wrapped remote binder, not this Proxy, so passing the result back to
                // asInterface produces an equivalent Proxy.
                return this.mRemote;
            }

            /**
             * Reports the same descriptor the Stub checks, letting code that holds a Proxy confirm
             * which contract it speaks.
             */
            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void requestCameraTerminate() throws RemoteException {
                // Parcels come from a shared pool; both must go back through recycle, which the
                // finally block guarantees on every path.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // Must be the first write so the receiver's enforceInterface finds it at the
                    // start of the Parcel.
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean useDefault = false;
                    // transact returns false only when the receiver did not handle the code. In
                    // that case, and only when a fallback is installed, the call is routed
                    // locally. A dead receiver throws RemoteException here instead, which
                    // propagates after the Parcels are recycled.
                    if (!this.mRemote.transact(1, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        // The fallback runs in this process with the original arguments; the reply
                        // Parcel is left unread on this path.
                        Stub.getDefaultImpl().requestCameraTerminate();
                        return;
                    }
                    // Consumes the marker written by writeNoException. If the receiver sent back
                    // an exception instead, it is rethrown here in the caller's thread.
                    reply.readException();
                } finally {
                    // Runs after readException throws, after the fallback returns or throws, and
                    // after an early return alike; after recycle neither Parcel may be touched.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void requestTakePicture() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean useDefault = false;
                    if (!this.mRemote.transact(2, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().requestTakePicture();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void requestStartRecording() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean useDefault = false;
                    if (!this.mRemote.transact(3, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().requestStartRecording();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void requestPauseRecording() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean useDefault = false;
                    if (!this.mRemote.transact(4, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().requestPauseRecording();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void requestResumeRecording() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean useDefault = false;
                    if (!this.mRemote.transact(5, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().requestResumeRecording();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void requestStopRecording() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean useDefault = false;
                    if (!this.mRemote.transact(6, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().requestStopRecording();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void setTouchFocus(float x, float y) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                // Declaring the flag outside the try changes nothing; it behaves the same as the
                // argument-free methods, which use an early return instead of this else branch.
                boolean useDefault = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeFloat(x);
                    data.writeFloat(y);
                    if (!this.mRemote.transact(7, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        // The fallback receives the caller's own float values, not values read
                        // back from the Parcel.
                        Stub.getDefaultImpl().setTouchFocus(x, y);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void requestCurrentStates() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean useDefault = false;
                    if (!this.mRemote.transact(8, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().requestCurrentStates();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void requestSwitchToPhoto() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean useDefault = false;
                    if (!this.mRemote.transact(9, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().requestSwitchToPhoto();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void setLensState(String lensState) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean useDefault = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(lensState);
                    if (!this.mRemote.transact(10, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().setLensState(lensState);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void setFlashState(String flashState) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean useDefault = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(flashState);
                    if (!this.mRemote.transact(11, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().setFlashState(flashState);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void setTimerState(String timerState) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean useDefault = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(timerState);
                    if (!this.mRemote.transact(12, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().setTimerState(timerState);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void requestCancelTimer() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean useDefault = false;
                    if (!this.mRemote.transact(13, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().requestCancelTimer();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void setZoomLevel(double zoomLevel) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean useDefault = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Eight bytes follow the token; the Stub's readDouble consumes exactly these.
                    data.writeDouble(zoomLevel);
                    if (!this.mRemote.transact(14, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().setZoomLevel(zoomLevel);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void notifySuccessMirroring(String result) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean useDefault = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(result);
                    if (!this.mRemote.transact(15, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().notifySuccessMirroring(result);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void notifyProviderLaunched() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean useDefault = false;
                    if (!this.mRemote.transact(16, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().notifyProviderLaunched();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void notifyProviderTerminated() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean useDefault = false;
                    if (!this.mRemote.transact(17, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().notifyProviderTerminated();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void notifyControllerAppLaunched() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean useDefault = false;
                    if (!this.mRemote.transact(18, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().notifyControllerAppLaunched();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void notifyControllerAppTerminated() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean useDefault = false;
                    if (!this.mRemote.transact(19, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().notifyControllerAppTerminated();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void notifyControllerWidgetLaunched() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean useDefault = false;
                    if (!this.mRemote.transact(20, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().notifyControllerWidgetLaunched();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void notifyControllerWidgetTerminated() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean useDefault = false;
                    if (!this.mRemote.transact(21, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().notifyControllerWidgetTerminated();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void notifyProviderVersion(String version) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                boolean useDefault = false;
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    data.writeString(version);
                    if (!this.mRemote.transact(22, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().notifyProviderVersion(version);
                    } else {
                        reply.readException();
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void requestBurstModeStart() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean useDefault = false;
                    if (!this.mRemote.transact(23, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().requestBurstModeStart();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
            public void requestBurstModeStop() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(Stub.DESCRIPTOR);
                    boolean useDefault = false;
                    if (!this.mRemote.transact(24, data, reply, 0) && Stub.getDefaultImpl() != null) {
                        useDefault = true;
                    }
                    if (useDefault) {
                        Stub.getDefaultImpl().requestBurstModeStop();
                        return;
                    }
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    /**
     * Implementation in which every method returns at once without doing anything, so a subclass
     * can override only the calls it needs. It suits use as the fallback passed to setDefaultImpl.
     */
    public static class Default implements ICameraControlAidlCallback {
        @Override // android.os.IInterface
        public IBinder asBinder() {
            // Returns null because this object is not backed by any binder; it cannot be handed to
            // another process through asBinder.
            return null;
        }

        /**
         * Empty, like every method of Default: notices and requests routed here have no effect and
         * raise no exception.
         */
        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void notifyControllerAppLaunched() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void notifyControllerAppTerminated() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void notifyControllerWidgetLaunched() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void notifyControllerWidgetTerminated() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void notifyProviderLaunched() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void notifyProviderTerminated() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void notifyProviderVersion(String version) throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void notifySuccessMirroring(String result) throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestBurstModeStart() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestBurstModeStop() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestCameraTerminate() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestCancelTimer() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestCurrentStates() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestPauseRecording() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestResumeRecording() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestStartRecording() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestStopRecording() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestSwitchToPhoto() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void requestTakePicture() throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void setFlashState(String flashState) throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void setLensState(String lensState) throws RemoteException {
        }

        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void setTimerState(String timerState) throws RemoteException {
        }

        /**
         * Ignores both coordinates; no range check happens at this layer.
         */
        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void setTouchFocus(float x, float y) throws RemoteException {
        }

        /**
         * Ignores the zoom value, including NaN or negative values, since nothing in this class
         * validates it.
         */
        @Override // com.samsung.accessory.saproviders.sacameracontrolprovider.aidl.ICameraControlAidlCallback
        public void setZoomLevel(double zoomLevel) throws RemoteException {
        }
    }
}
