/*
 * Fragment that lists three installed packages with their version names and offers a way to update
 * them: either a store button on each row or one shared update button, never both. onCreateView
 * picks the mode once, wires the click handlers and subscribes to ApplicationUpdateSubscriber.
 * onStart refreshes the version texts each time the fragment starts. The subscriber's onChanged
 * callback and the initial setup both go through updateButtonState, which reads isExistGMUpdate to
 * enable or disable the shared button. onDestroy unsubscribes.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.samsung.android.gearoplugin.ConnectionManager;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithButtonItem;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.util.tUHMUtilities;
import com.samsung.android.hostmanager.utils.CommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class HMUpdateApps extends BaseFragment implements IApplicationUpdateListener {
    private static final String TAG = HMUpdateApps.class.getSimpleName();

    /**
     * Three rows, each showing one package's version name as its sub text, with a button whose
     * visibility depends on the chosen mode.
     */
    private SettingDoubleTextWithButtonItem mUHM, mPlugin, mSAP;
    private Button mUpdateButton;

    /**
     * Set from getActivity in onCreateView and null before that; the version lookups and the
     * plugin package name depend on it.
     */
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        mContext = getActivity();

        View v = inflater.inflate(R.layout.activity_update_application, container, false);

        mUHM = (SettingDoubleTextWithButtonItem) v.findViewById(R.id.uhm_view);
        mPlugin = (SettingDoubleTextWithButtonItem) v.findViewById(R.id.plugin_view);
        mSAP = (SettingDoubleTextWithButtonItem) v.findViewById(R.id.sap_view);

        mUHM.setButtonText(getResources().getString(R.string.update_button_non_samsung));
        mPlugin.setButtonText(getResources().getString(R.string.update_button_non_samsung));
        mSAP.setButtonText(getResources().getString(R.string.update_button_non_samsung));


        mUpdateButton = (Button) v.findViewById(R.id.update_button);

        // Under the new update logic the mode flag is the negation of isInstallFromPlaystore;
        // otherwise it comes from isSamsungDevice.
        boolean samsungModel, iuFileExist;
        if (CommonUtils.istUHMWithNewUpdateLogic(mContext)) {
            iuFileExist = !CommonUtils.isInstallFromPlaystore(mContext);
            Log.i(TAG, "onCreateView(), isInstallFromSamsungServers [" + iuFileExist + "]");

            samsungModel = iuFileExist;
        } else {
            samsungModel = CommonUtils.isSamsungDevice();
            Log.i(TAG, "onCreateView(), samsungModel [" + samsungModel + "]");
        }

        // In the true mode the mSAP row and its divider are removed from layout, not just hidden.
        if (samsungModel) {
                mSAP.setVisibility(View.GONE);
                View divider = (View) v.findViewById(R.id.sap_divider);
                divider.setVisibility(View.GONE);
        }
        // The per-row buttons and the shared update button are mutually exclusive: samsungModel
        // true gives rows without buttons plus a visible update button, false gives three row
        // buttons and no update button.
        mUHM.setButtonVisibility(samsungModel ? View.GONE : View.VISIBLE);
        mPlugin.setButtonVisibility(samsungModel ? View.GONE : View.VISIBLE);
        mSAP.setButtonVisibility(samsungModel ? View.GONE : View.VISIBLE);


        mUpdateButton.setVisibility(samsungModel ? View.VISIBLE : View.GONE);

        // Each row handler catches and logs any exception, so a failing store launch cannot
        // propagate out of the click.
        mUHM.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Log.d(TAG, "mUHM onClick");
                    checkStoreUpdate("com.samsung.android.app.watchmanager");
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        mPlugin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Log.d(TAG, "mPlugin onClick");
                    checkStoreUpdate(mContext.getPackageName());
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        mSAP.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                    Log.d(TAG, "mSAP onClick");
                    checkStoreUpdate("com.samsung.accessory");
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        // Runs before subscribing, so the button reflects the current isExistGMUpdate result even
        // if no change is ever reported.
        updateButtonState();

        mUpdateButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                try {
                        Log.d(TAG, "mUpdateButton onClick");
                        startUHM();
                }
                catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        // Paired with unsubscribe in onDestroy; while subscribed, onChanged may redraw the update
        // button.
        ApplicationUpdateSubscriber.getInstance().subscribe(this);

        return v;
    }

    /**
     * Versions are re-read on every start, so a package updated while the user was in the store
     * shows its new version on return.
     */
    @Override
    public void onStart() {
        Log.i(TAG, "onStart()");
        super.onStart();
        updateUHMVersion();
        updatePluginVersion();
        updateSAPVersion();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume()");
        super.onResume();

    }

    @Override
    public void onPause() {
        Log.i(TAG, "onPause()");
        super.onPause();
    }

    @Override
    public void onStop() {
        Log.i(TAG, "onStop()");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
        super.onDestroy();
        ApplicationUpdateSubscriber.getInstance().unsubscribe(this);
    }

    @Override
    protected void customizeActionBar() {
        mActionBarHelper.removeAllActionBarButtons();
        mActionBarHelper.setActionBarTitle(R.string.settings_application_version);
    }


    /**
     * Writes the version name of the fixed watchmanager package into the mUHM row.
     */
    private void updateUHMVersion() {
        Log.d(TAG, "updateUHMVersion");
        mUHM.setSubText(Utilities.getpackageVersionName(mContext, "com.samsung.android.app.watchmanager"));
    }

    private void updatePluginVersion() {
        Log.d(TAG, "updatePluginVersion");
        mPlugin.setSubText(Utilities.getpackageVersionName(mContext, mContext.getPackageName()));
    }

    private void updateSAPVersion() {
        Log.d(TAG, "updateSAPVersion");
        mSAP.setSubText(Utilities.getpackageVersionName(mContext, "com.samsung.accessory"));
    }

    /**
     * Passes the current connection status from the ConnectionManager singleton to the update
     * module launcher.
     */
    private void startUHM() {
        Log.d(TAG, "startUHM");
        tUHMUtilities.startUpdateModuleActivity(getContext(), ConnectionManager.getInstance().getConnectionStatus());
    }


    /**
     * Opens the store page of the given package.
     */
    private void checkStoreUpdate(String packagename) {
        Log.d(TAG, "checkStoreUpdate, packagename [" + packagename+ "]");
        Intent gotoMarket = new Intent(Intent.ACTION_VIEW);
        gotoMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        gotoMarket.setData(Uri.parse("market://details?id=" + packagename));
        try {
            startActivity(gotoMarket);
        } catch (ActivityNotFoundException exp) {
            Log.w(TAG, "checkStoreUpdate()", exp);
        }
    }

    /**
     * The changed value is only logged; the button state is always re-read from the subscriber.
     */
    @Override
    public void onChanged(boolean changed) {
        Log.d(TAG, "onChanged [" + changed + "]");
        updateButtonState();
    }

    /**
     * When an update exists the button is enabled with the update text and the selector
     * background; otherwise it is disabled, shows the latest-version text, takes the disabled
     * drawable and the normal button text color.
     */
    private void updateButtonState() {
        Log.d(TAG, "updateButtonState");
        if (ApplicationUpdateSubscriber.getInstance().isExistGMUpdate()) {
            mUpdateButton.setEnabled(true);
            mUpdateButton.setText(R.string.update_button);
            mUpdateButton.setBackgroundResource(R.xml.winset_btn_selector);
        } else {
            mUpdateButton.setTextColor(getResources().getColor(R.color.btn_normal_text_color));
            mUpdateButton.setEnabled(false);
            mUpdateButton.setText(R.string.latest_version);
            mUpdateButton.setBackgroundResource(R.drawable.winset_btn_default_disabled);
        }
    }

}
