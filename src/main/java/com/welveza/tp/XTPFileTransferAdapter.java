package com.welveza.tp;

import com.welveza.XDMSecBroadcastReceiver;
import com.welveza.agent.XDMAccessoryAgent;
import com.welveza.agent.fota.XFOTADl;
import com.welveza.eng.core.XDMEvent;
import com.samsung.accessory.fotaprovider.AccessoryController;
import com.samsung.accessory.fotaprovider.controller.RequestController;
import com.samsung.accessory.fotaprovider.controller.RequestError;
import com.samsung.android.fotaprovider.deviceinfo.ConsumerInfo;
import com.samsung.android.fotaprovider.log.Log;

/**
 * The client's requests to the watch, through the accessory request controller, and where their
 * answers go.
 */
public class XTPFileTransferAdapter {
	/**
	 * What a device check is for: 303 polling or pull, 304 push, 306 the copy after a download,
	 * 307 the install.
	 */
	public static final int XTP_CHECK_DEVICE = 303;
	public static final int XTP_CHECK_DEVICE_PUSH = 304;
	public static final int XTP_CHECK_COPY = 306;
	public static final int XTP_CHECK_INSTALL = 307;

	private static RequestController controller() {
		return AccessoryController.getInstance().getRequestController();
	}

	public static boolean FiletransferIsConnecting() {
		return controller().isInProgress();
	}

	private static void xtpCheckFailed(int nCheck, RequestError error) {
		Log.E("check " + nCheck + " : " + error);
		if (error == RequestError.ERROR_CONSUMER_SCANNING) {
			XDMAccessoryAgent.xdmAccessorySyscopeScanning();
		} else if (error == RequestError.ERROR_CONSUMER_MODIFIED) {
			XDMAccessoryAgent.xdmAccessorySyscopeModified();
		} else if (nCheck == XTP_CHECK_DEVICE || nCheck == XTP_CHECK_DEVICE_PUSH) {
			XDMSecBroadcastReceiver.xdmAccessoryCheckDeviceCallback(0);
		} else {
			XDMAccessoryAgent.xdmAccessoryConnectFail();
		}
	}

	/**
	 * Asks the watch for its state, shows that the phone is checking the watch, and goes on with
	 * the step the check was for.
	 */
	public static void FileTransferCheckDeviceInfo(final int nCheck) {
		Log.I("check : " + nCheck);
		XDMEvent.XDMSetEvent(null, nCheck);
		controller().checkDeviceInfo(new RequestController.RequestCallback.Result() {
			@Override
			public void onSuccess(ConsumerInfo consumerInfo) {
				Log.I("check " + nCheck + " done");
				switch (nCheck) {
				case XTP_CHECK_COPY:
					XDMAccessoryAgent.xdmAccessoryCopy();
					break;
				case XTP_CHECK_INSTALL:
					XDMAccessoryAgent.xdmAccessoryUpdateReady();
					break;
				default:
					XDMSecBroadcastReceiver.xdmAccessoryCheckDeviceCallback(1);
					break;
				}
			}

			@Override
			public void onFailure(RequestError error) {
				xtpCheckFailed(nCheck, error);
			}
		});
	}

	/**
	 * Sends the downloaded package to the watch.
	 */
	public static void FiletransferSendDelta() {
		controller().sendPackage(XFOTADl.xfotaGetDeltaFile().getAbsolutePath(), new RequestController.RequestCallback.Result() {
			@Override
			public void onSuccess(ConsumerInfo consumerInfo) {
				XDMAccessoryAgent.xdmAccessoryCopyComplete();
			}

			@Override
			public void onFailure(RequestError error) {
				Log.E("send package : " + error);
				XDMAccessoryAgent.xdmAccessoryCopyFail();
			}
		}, new RequestController.RequestCallback.FileTransfer() {
			@Override
			public void onFileTransferStart() {
				Log.I("");
			}

			@Override
			public void onFileProgress(int progress) {
				XDMAccessoryAgent.xdmAccessoryCopyProgress(progress);
			}
		});
	}

	/**
	 * Tells the watch to install the package it holds.
	 */
	public static void FileTransferInstallPackage() {
		controller().installPackage(new RequestController.RequestCallback.Result() {
			@Override
			public void onSuccess(ConsumerInfo consumerInfo) {
				XDMAccessoryAgent.xdmAccessoryUpdateInProgress();
			}

			@Override
			public void onFailure(RequestError error) {
				Log.E("install : " + error);
				XDMAccessoryAgent.xdmAccessoryInstallFailed("400");
			}
		});
	}

	/**
	 * Tells the watch to drop its update state.
	 */
	public static void FileTransferResetDevice() {
		controller().resetStatus(new RequestController.RequestCallback.Result() {
			@Override
			public void onSuccess(ConsumerInfo consumerInfo) {
				Log.I("reset done");
			}

			@Override
			public void onFailure(RequestError error) {
				Log.E("reset : " + error);
			}
		});
	}
}
