package com.sec.android.fotaagent;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.samsung.accessory.fotaprovider.AccessoryController;
import com.samsung.accessory.fotaprovider.controller.RequestController;
import com.samsung.accessory.fotaprovider.controller.RequestError;
import com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.samsung.android.fotaprovider.log.Log;
import com.sec.android.fota.feature.FotaFeature;
import com.sec.android.fotaagent.network.NetActionRegisterDevice;
import com.sec.android.fotaagent.network.NetConnect;
import com.sec.android.fotaagent.polling.Polling;
import com.sec.android.fotaagent.push.GCM;
import com.sec.android.fotaprovider.common.FotaProviderState;
import com.sec.android.fotaprovider.common.ProviderInfo;
import com.welveza.db.file.XDBRegister;
import com.welveza.db.file.XDBRegisterInfo;
import com.welveza.interfaces.XUIInterface;
import com.welveza.ui.XUIDialogActivity;

/**
 * Registers the watch with the OSP server, started by FotaRegisterReceiver with "registerType":
 * 1 connectivity or watch connection, 4 after the setup wizard, 6 the update button (the update
 * check starts once the watch is registered), 3 the push registration only. A registered watch
 * gets its polling timer and, when missing, its push registration. The watch is registered with
 * the identity it tells first; a watch that doesn't tell it is not registered (after the update
 * button, the user sees that the watch can't be reached).
 */
public class FotaRegisterService extends Service implements FotaIntentInterface {
    static final String REGISTER_TYPE = "registerType";
    static final int REGISTER_TYPE_PUSH = 3;
    static final int REGISTER_TYPE_MENU = 6;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null) {
            Log.W("Intent is null");
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final int registerType = intent.getIntExtra(REGISTER_TYPE, 1);
        Log.I("registerType: " + registerType);

        if (registerType == REGISTER_TYPE_PUSH) {
            registerPush();
            stopSelf(startId);
            return START_NOT_STICKY;
        }

        AccessoryController.getInstance().getRequestController().initializeDeviceInfo(new RequestController.RequestCallback.Result() {
            @Override
            public void onSuccess(ConsumerInfo consumerInfo) {
                consumerInfo.updateAccessoryDB();
                registerDevice(registerType, startId);
            }

            @Override
            public void onFailure(RequestError error) {
                Log.W("init device failed: " + error);
                if (registerType == REGISTER_TYPE_MENU) {
                    // shown as the DM service shows it: that service runs only for a registered watch
                    Intent dialog = new Intent(String.valueOf(XUIInterface.XUI_DM_ACCESSORY_CONNECT_FAIL), null, FotaRegisterService.this, XUIDialogActivity.class);
                    dialog.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(dialog);
                }
                stopSelf(startId);
            }
        });
        return START_NOT_STICKY;
    }

    private void registerDevice(final int registerType, final int startId) {
        ProviderInfo providerInfo = new ProviderInfo();
        providerInfo.readProviderOperator(this);
        providerInfo.readAppVersion(this);
        NetActionRegisterDevice action = new NetActionRegisterDevice(NetActionRegisterDevice.MODE_ADD, providerInfo, new ConsumerInfo());
        action.setNetReceiver((result, error) -> {
            if (error == null) {
                onDeviceRegistered(registerType);
            } else {
                Log.W("device registration failed: " + error.getErrorState() + " " + error.getErrorCode());
            }
            stopSelf(startId);
        });
        new NetConnect().onRequest(this, action);
    }

    private void onDeviceRegistered(int registerType) {
        Log.I("device is registered");
        FotaProviderState.setRegisteredPrefs(this, FotaProviderState.FOTA_PROVIDER_STATE_ON);
        XDBRegisterInfo registerInfo = XDBRegister.xdbRegisterGetInfo();
        registerInfo.m_register = 1;
        XDBRegister.xdbRegisterSetInfo(registerInfo);
        Polling.startPollingTimer(this);
        if (!FotaProviderState.isPushRegisteredDB()) {
            registerPush();
        }
        if (registerType == REGISTER_TYPE_MENU) {
            Intent intent = new Intent(this, FotaInitUpdateService.class);
            intent.putExtra("upateType", 1);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            startService(intent);
        }
    }

    private void registerPush() {
        if (FotaFeature.isSPPPushType()) {
            Log.I("SPP push is registered by the push service");
        } else {
            GCM.register();
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
