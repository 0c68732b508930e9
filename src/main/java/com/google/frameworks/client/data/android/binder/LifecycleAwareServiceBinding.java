/*
 * Manages one Android bound-service connection whose lifetime follows a client Lifecycle, and
 * reports the outcome through a BindingCallback. bind() starts the connection under the object
 * lock. The ServiceConnection callbacks, lifecycle destruction and unbind() all go through
 * releaseBinding, which marks the connection UNBOUND and posts the unbound notification to the
 * main looper. Two state fields are kept: state tracks the connection, and notifiedState tracks
 * what the callback has been told, so that onBound and onUnbound each fire at most once.
 */
package com.google.frameworks.client.data.android.binder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.Lifecycle.State;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.base.Optional;
import com.google.common.flogger.GoogleLogger;
import com.google.common.flogger.StackSize;

import javax.annotation.Nullable;

/** A handle to an Android bound service that unbinds when the client {@link Lifecycle} is destroyed. */
final class LifecycleAwareServiceBinding implements DefaultLifecycleObserver, ServiceConnection, ServiceBinding {
    private static final GoogleLogger logger = GoogleLogger.forInjectedClassName("com/google/frameworks/client/data/android/binder/LifecycleAwareServiceBinding");
    private final ComponentName component;
    private final String action;
    private final BindingCallback callback;
    private final Handler handler;
    @Nullable private Context context;
    @Nullable private Lifecycle lifecycle;

    /**
     * Connection progress, read and written only while holding the object lock: NOT_BINDING before
     * bind(), BINDING while waiting for onServiceConnected, BOUND after it, and UNBOUND once
     * released.
     */
    private BindingState state;
    /**
     * Set only in the notify methods, outside the lock; NOT_BINDING means the callback has not
     * been told anything yet.
     */
    private BindingState notifiedState;

    LifecycleAwareServiceBinding(Context context, Optional<Lifecycle> lifecycle, ComponentName component, String action,
    BindingCallback callback) {
        synchronized (this) {
            this.component = component;
            this.action = action;
            this.callback = callback;
            this.context = context;
            // When no lifecycle is given, a StubLifecycle is used, so bind() and notifyBound can
            // read a current state without a null check.
            this.lifecycle = lifecycle.or(LifecycleAwareServiceBinding::createStubLifecycle);
            // Unbound notifications are posted here, so onUnbound runs on the main thread
            // whichever thread released the binding.
            this.handler = new Handler(Looper.getMainLooper());
            this.state = BindingState.NOT_BINDING;
            this.notifiedState = BindingState.NOT_BINDING;
        }
    }

    /**
     * Notify on a main thread the {@code onBound} callback.
     * Only the first call will be notified. Further calls are ignored.
     */
    private void notifyBound(IBinder binder) {
        boolean shouldBeNotified = false;

        if (notifiedState == BindingState.NOT_BINDING) {
            // If the client's lifecycle is destroyed just unbind and do not notify.
            if (lifecycle.getCurrentState() == State.DESTROYED) {
            // A client destroyed before the connection arrived gets no onBound; passing true
            // reports the release as caused by destruction.
            releaseBinding(true);
            } else {
            // Bind the lifecycle and update state before calling out the callback.
            lifecycle.addObserver(this);
            notifiedState = BindingState.BOUND;
                shouldBeNotified = true;
            }
        }
        if (shouldBeNotified) {
            logger.atFine().withInjectedLogSite("com/google/frameworks/client/data/android/binder/LifecycleAwareServiceBinding", "notifyBound", 100, "LifecycleAwareServiceBinding.java").log("notify bound - notifying");
            callback.onBound(binder);
        }
    }

    /**
     * Notify on a main thread the {@code onUnbound} callback.
     * Only the first call will be notified. Further calls are ignored.
     * It also detaches the client lifecycle and clears the context.
     */
    private void notifyUnbound(boolean removeUnbindOnDestroy) {

        logger.atFine().withStackTrace(StackSize.MEDIUM).withInjectedLogSite("com/google/frameworks/client/data/android/binder/LifecycleAwareServiceBinding", "notifyUnbound", 107, "LifecycleAwareServiceBinding.java").log("notify unbound");

        boolean shouldBeNotified = false;

        // Runs on every call, even repeated ones, so the observer and context are always dropped
        // once an unbound notification is processed.
        detachLifecycle();

        // If unbind() and then onServiceDisconnected both release, two notifications are posted,
        // but the second finds UNBOUND and does not call onUnbound again.
        if (notifiedState != BindingState.UNBOUND) {
            notifiedState = BindingState.UNBOUND;
            shouldBeNotified = true;
        }

        if (shouldBeNotified) {
            logger.atFine().withInjectedLogSite("com/google/frameworks/client/data/android/binder/LifecycleAwareServiceBinding", "notifyUnbound", 111, "LifecycleAwareServiceBinding.java").log("notify unbound - notifying");
            callback.onUnbound(removeUnbindOnDestroy);
        }
    }

    private void detachLifecycle() {
        if (lifecycle != null) {
            lifecycle.removeObserver(this);
        }
        lifecycle = null;
        context = null;
    }

    private void notifyUnboundOnMain(boolean removeUnbindOnDestroy) {
        notifyUnbound(removeUnbindOnDestroy);
    }

    private void notifyUnboundFailed() {
        notifyUnbound(false);
    }

    private void notifyUnboundDestroyed() {
        notifyUnbound(true);
    }

    private static Lifecycle createStubLifecycle() {
        return new StubLifecycle();
    }

    @Override
    public synchronized void bind() {
        if (state == BindingState.NOT_BINDING) {
            state = BindingState.BINDING;

            Lifecycle lc = lifecycle;
            State deprecatedClientLifecycleState = lc.getCurrentState();
            // An already destroyed client gets no bindService call; it goes straight to UNBOUND
            // and gets onUnbound(true).
            if (deprecatedClientLifecycleState == State.DESTROYED) {
                state = BindingState.UNBOUND;
                handler.post(this::notifyUnboundDestroyed);
                return;
            }

            Intent bindingIntent = new Intent(action);
            bindingIntent.setComponent(component);

            // BIND_AUTO_CREATE starts the service if needed. A false return means no connection
            // will come, so the failure is reported as onUnbound(false).
            if (!context.bindService(bindingIntent, this, Context.BIND_AUTO_CREATE)) {
                state = BindingState.UNBOUND;
                handler.post(this::notifyUnboundFailed);
            }
        }
    }

    @Override
    public void unbind() {
        releaseBinding(false);
    }

    @Override
    public void onBindingDied(ComponentName componentName) {
        releaseBinding(false);
    }

    @Override
    public void onDestroy(LifecycleOwner lifecycleOwner) {
        releaseBinding(true);
    }

    @Override
    public void onNullBinding(ComponentName componentName) {
        releaseBinding(false);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        releaseBinding(false);
    }

    /**
     * removeUnbindOnDestroy is passed unchanged to onUnbound and is true only on lifecycle
     * destruction paths.
     */
    void releaseBinding(boolean removeUnbindOnDestroy) {
        Context toUnbind = null;
        synchronized (this) {
            // Only BINDING or BOUND has a bindService registration to undo; from NOT_BINDING or
            // UNBOUND, no unbindService call is made, but the notification is still posted.
            if (state == BindingState.BINDING || state == BindingState.BOUND) {
                toUnbind = context;
            }
            state = BindingState.UNBOUND;
        }
        handler.post(() -> notifyUnboundOnMain(removeUnbindOnDestroy));
        // The context field may be cleared by detachLifecycle. Therefore, a local variable is used.
        if (toUnbind != null) {
            toUnbind.unbindService(this);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        boolean transitionedToBound = false;
        synchronized (this) {
            // A connection that arrives after a release finds UNBOUND and is ignored, so onBound
            // never follows onUnbound.
            if (state == BindingState.BINDING) {
                state = BindingState.BOUND;
                transitionedToBound = true;
            }

        }

        if (transitionedToBound) {
            // Called after the lock is released, so the client callback does not run while holding
            // this object's monitor.
            notifyBound(binder);
        }
    }

}
