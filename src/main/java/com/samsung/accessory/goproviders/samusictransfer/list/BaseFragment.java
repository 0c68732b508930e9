/*
 * Base fragment for the transfer list screens that logs each lifecycle step and can bind to
 * SAMusicTransferService. A subclass opts in by overriding isServiceConnectionEnabled to return
 * true. Binding then starts in onActivityCreated, onServiceConnected stores the service instance
 * for getService, and onDestroy unbinds. Until the connection callback runs, and whenever binding
 * is disabled, getService returns null.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.samsung.accessory.goproviders.samusictransfer.service.SAMusicTransferService;
import com.samsung.accessory.goproviders.samusictransfer.utils.log.iLog;

public abstract class BaseFragment extends Fragment implements ServiceConnection {
    /**
     * Not final, so a subclass can reassign it to give its lifecycle logs its own name.
     */
    protected String mBaseTag = BaseFragment.class.getSimpleName();
    /**
     * Set only in onServiceConnected and cleared in onDestroy. onDestroy unbinds only while this
     * is non-null.
     */
    private SAMusicTransferService mService;

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        iLog.d(mBaseTag, this + " onServiceConnected() - service: " + service + " activity " + getActivity());
        // The cast assumes the binder is the service's in-process LocalBinder. That holds for a
        // local bind to this app's own service.
        SAMusicTransferService.LocalBinder binder = (SAMusicTransferService.LocalBinder) service;
        mService = binder.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Only logs; mService keeps its last value until onDestroy clears it.
        iLog.d(mBaseTag, this + " onServiceDisconnected()");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        iLog.d(mBaseTag, this + " onAttach() - activity: " + (activity != null));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        iLog.d(mBaseTag, this + " onCreate() - savedInstanceState: " + (savedInstanceState != null));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        iLog.d(mBaseTag, this + " onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iLog.d(mBaseTag, this + " onViewCreated view " + view + " savedInstanceState " + savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        iLog.d(mBaseTag, this + " onActivityCreated() - savedInstanceState: " + savedInstanceState);

        // The bind needs the hosting activity as its Context, so it waits until the activity
        // exists. BIND_AUTO_CREATE creates the service if it is not already running.
        if (isServiceConnectionEnabled()) {
            final Activity activity = getActivity();
            activity.bindService(new Intent(activity, SAMusicTransferService.class), this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        iLog.d(mBaseTag, this + " onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        iLog.d(mBaseTag, this + " onResume()");
    }

    @Override
    public void onPause() {
        iLog.d(mBaseTag, this + " onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        iLog.d(mBaseTag, this + " onStop()");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        iLog.d(mBaseTag, this + " onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        iLog.d(mBaseTag, this + "onDestroy() mService " + mService);
        // Unbinds only after the connection callback has delivered a service, then clears the
        // reference so getService returns null afterwards.
        if (isServiceConnectionEnabled() && mService != null) {
            iLog.d(mBaseTag, this + "unbindservice baselistfragment ");
            getActivity().unbindService(this);
            mService = null;
        }
        // super.onDestroy runs after the unbind, while getActivity still returns the host, since
        // it becomes null only after onDetach.
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        iLog.d(mBaseTag, this + " onDetach()");
        super.onDetach();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        iLog.d(mBaseTag, this + " onCreateOptionsMenu menu : " + menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        iLog.d(mBaseTag, this + " onPrepareOptionsMenu menu : " + menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        iLog.d(mBaseTag, this + " onOptionsItemSelected item : " + item);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        iLog.d(mBaseTag, this + " onSaveInstanceState outState : " + outState);
        super.onSaveInstanceState(outState);
    }

    /**
     * final, so every subclass reaches the bound service through this getter. It returns null
     * before the connection arrives and after onDestroy.
     */
    protected final SAMusicTransferService getService() {
        return mService;
    }

    /**
     * Defaults to false, so a subclass that does not override it never binds, and getService
     * always returns null for it.
     */
    protected boolean isServiceConnectionEnabled() {
        return false;
    }
}
