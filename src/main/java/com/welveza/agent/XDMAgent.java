package com.welveza.agent;

import com.welveza.adapter.XDMInitAdapter;
import com.welveza.agent.fota.XFOTADl;
import com.welveza.db.file.XDB;
import com.welveza.db.file.XDBFumoAdp;
import com.welveza.db.file.XDBFumoInfo;
import com.welveza.db.file.XDBProfileInfo;
import com.welveza.db.file.XDBUrlInfo;
import com.welveza.eng.core.XDMEvent;
import com.welveza.eng.core.XDMMsg;
import com.welveza.XDMService;
import com.welveza.interfaces.XEventInterface;
import com.welveza.interfaces.XUIInterface;
import com.welveza.tp.XTPAdapter;
import com.welveza.tp.XTPHttpObj;
import com.welveza.tp.XTPHttpUtil;
import com.welveza.ui.XUIDownloadProgressActivity;
import com.welveza.ui.XUINotificationManager;
import com.welveza.ui.XUIResultActivity;
import com.samsung.android.fotaprovider.log.Log;

import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

/*
 * The client's agent: the sync mode of the DM session and the bootstrap profile. The session with
 * the device-management server belongs to the OMA-DM engine, which is not rebuilt here: the session
 * part below is a plain stand-in. A session posts to the server of the profile in use and takes
 * from its answer, lines name=value, only what the client reads: "url", the package's location on
 * that server, offers an update of "size" bytes and firmware "version"; no "url" offers none. The
 * package is then downloaded (the download events) into the delta file, and the watch's result is
 * posted as "result=code" (the report); a server that can't be reached is reported to the user.
 */
public class XDMAgent implements XEventInterface, XUIInterface {
	/**
	 * Sync modes: 0 no session, 1 a DM session runs.
	 */
	public static final int XDM_SYNC_NONE = 0;
	public static final int XDM_SYNC_DM = 1;

	/**
	 * DM task message that starts a user or polling initiated session.
	 */
	public static final int XDM_MSG_SESSION_START = 2;

	private static final int XDM_DL_BUFFER_SIZE = 4096;

	private static int g_nSyncMode = XDM_SYNC_NONE;

	public static int xdmAgentGetSyncMode() {
		return g_nSyncMode;
	}

	public static void xdmAgentSetSyncMode(int mode) {
		Log.I("mode : " + mode);
		g_nSyncMode = mode;
	}

	/**
	 * Messages of the DM task after init (sessions, downloads, reports).
	 */
	public static void xdmAgentHandleMessage(int type, Object obj) {
		Log.I("type : " + type);
		int nHttpStatus;
		switch (type) {
		case XDM_MSG_SESSION_START:
			xdmAgentSetSyncMode(XDM_SYNC_DM);
			XUINotificationManager.xuiSetIndicator(2);
			if (TextUtils.isEmpty(XDB.xdbGetServerUrl(1))) {
				XDMService.xdmRegisterFactoryBootstrap();
			}
			nHttpStatus = xdmAgentPost(new byte[0]);
			int nEvent = nHttpStatus == 200 ? xdmAgentTakeAnswer() : XUI_DM_NONE;
			xdmAgentEndSession(nHttpStatus);
			if (nEvent != XUI_DM_NONE) {
				XDMEvent.XDMSetEvent(null, nEvent);
			}
			break;
		case XDMInitAdapter.XDM_MSG_REPORT:
			xdmAgentSetSyncMode(XDM_SYNC_DM);
			nHttpStatus = xdmAgentPost(("result=" + XDBFumoAdp.xdbGetFUMOResultCode()).getBytes(StandardCharsets.UTF_8));
			xdmAgentEndSession(nHttpStatus);
			XUIResultActivity.xuiSetFotaResultData(XDBFumoAdp.xdbGetObjectFUMO());
			// a report the server took ends the update; else DM init's resume reports it again
			if (nHttpStatus == 200) {
				XDBFumoAdp.xdbSetFUMOStatus(0);
			}
			break;
		case XEVENT_DL_CONNECT:
			String szUrl = XDBFumoAdp.xdbGetObjectFUMO().ServerUrl;
			nHttpStatus = XTPAdapter.xtpAdpOpen(xdmAgentMakeHttpObj("GET", szUrl), szUrl, null);
			XDMMsg.xdmSendMessage(nHttpStatus == 0 ? XEVENT_DL_CONNECTFAIL : nHttpStatus >= 300 ? XEVENT_DL_ABORT : XEVENT_DL_START, null, null);
			break;
		case XEVENT_DL_CONNECTFAIL:
			XTPAdapter.xtpAdpClose();
			XDMEvent.XDMSetEvent(null, XUI_DM_DOWNLOAD_FAIL_RETRY_CONFIRM);
			break;
		case XEVENT_DL_START:
			XDB.xdbAdpDeltaAllClear();
			XDBFumoAdp.xdbSetFUMOStatus(30);
			XFOTADl.xfotaDownloadSetDrawingPercentage(true);
			XUIDownloadProgressActivity.xuiSetDeltaTotalSize(XDBFumoAdp.xdbGetObjectSizeFUMO());
			XDMEvent.XDMSetEvent(null, XUI_DL_DOWNLOAD_IN_PROGRESS);
			XDMMsg.xdmSendMessage(XEVENT_DL_CONTINUE, null, null);
			break;
		case XEVENT_DL_CONTINUE:
			xdmAgentReceiveDelta();
			break;
		case XEVENT_DL_ABORT:
			XTPAdapter.xtpAdpClose();
			XFOTADl.xfotaDownloadSetDrawingPercentage(false);
			XDB.xdbAdpDeltaAllClear();
			XDBFumoAdp.xdbSetFUMOStatus(20);
			XDMEvent.XDMSetEvent(null, XUI_DL_DOWNLOAD_FAILED);
			break;
		default:
			Log.I("no session for type : " + type);
			break;
		}
	}

	/**
	 * Sends a DM package to the server of the profile in use and returns its HTTP status.
	 */
	private static int xdmAgentPost(byte[] body) {
		String szUrl = XDB.xdbGetServerUrl(1);
		XTPHttpObj httpObj = xdmAgentMakeHttpObj("POST", szUrl);
		httpObj.m_szHttpMimeType = "application/vnd.syncml.dm+xml";
		httpObj.m_szHttpAccept = "application/vnd.syncml.dm+xml";
		return XTPAdapter.xtpAdpOpen(httpObj, szUrl, body);
	}

	/**
	 * The header of a request to szUrl.
	 */
	private static XTPHttpObj xdmAgentMakeHttpObj(String szOpenMode, String szUrl) {
		XDBUrlInfo urlInfo = XTPHttpUtil.xtpURLParser(szUrl);
		XTPHttpObj httpObj = new XTPHttpObj();
		httpObj.m_szHttpOpenMode = szOpenMode;
		httpObj.m_szHttpVersion = "HTTP/1.1";
		httpObj.m_szServerAddr = urlInfo.pAddress;
		httpObj.nServerPort = urlInfo.nPort;
		return httpObj;
	}

	/**
	 * Stores the update that the session's answer offers, to be downloaded after the user's
	 * confirm (status 200), and returns the screen that follows: the download confirm, or, for the
	 * user's own session, that there is no update.
	 */
	private static int xdmAgentTakeAnswer() {
		Properties answer = new Properties();
		XDBFumoInfo fumoInfo = new XDBFumoInfo();
		try {
			answer.load(XTPAdapter.xtpAdpGetInputStream());
			if (answer.getProperty("url") != null) {
				fumoInfo.nObjectSize = Long.parseLong(answer.getProperty("size", "0"));
				fumoInfo.szUpdateFWVer = answer.getProperty("version", "");
				URL location = new URL(new URL(XDB.xdbGetServerUrl(1)), answer.getProperty("url"));
				fumoInfo.ServerIP = location.getHost();
				fumoInfo.ServerUrl = location.toString();
			}
		} catch (Exception e) {
			Log.E(e.toString());
		}
		if (TextUtils.isEmpty(fumoInfo.ServerUrl)) {
			return XDBFumoAdp.xdbGetFUMOInitiatedType() == 1 ? XUI_DM_FINISH : XUI_DM_NONE;
		}
		XDBFumoAdp.xdbSetObjectFUMO(fumoInfo);
		XDBFumoAdp.xdbSetFUMOStatus(200);
		return XUI_DL_DOWNLOAD_START_CONFIRM;
	}

	/**
	 * Appends the next part of the package to the delta file and shows the progress; at its end,
	 * the download is complete (status 40).
	 */
	private static void xdmAgentReceiveDelta() {
		File delta = XFOTADl.xfotaGetDeltaFile();
		byte[] buffer = new byte[XDM_DL_BUFFER_SIZE];
		try {
			int nRead = XTPAdapter.xtpAdpGetInputStream().read(buffer);
			if (nRead > 0) {
				delta.getParentFile().mkdirs();
				try (FileOutputStream out = new FileOutputStream(delta, true)) {
					out.write(buffer, 0, nRead);
				}
				XUIDownloadProgressActivity.xuiUpdateDownloadInfo(null, nRead, delta.length(), XDBFumoAdp.xdbGetObjectSizeFUMO());
				XUIDownloadProgressActivity.xuiDlgUpdateDownloadProgress(XUIDownloadProgressActivity.DIALOG_MSG_UPDATE_DOWN_UI);
				XDMMsg.xdmSendMessage(XEVENT_DL_CONTINUE, null, null);
				return;
			}
		} catch (IOException e) {
			Log.E(e.toString());
			XDMMsg.xdmSendMessage(XEVENT_DL_ABORT, null, null);
			return;
		}
		XTPAdapter.xtpAdpClose();
		XFOTADl.xfotaDownloadSetDrawingPercentage(false);
		XDBFumoAdp.xdbSetFUMOStatus(40);
		XDMEvent.XDMSetEvent(null, XUI_DL_DOWNLOAD_IN_COMPLETE);
	}

	/**
	 * Ends the session after the server's HTTP status (0: not reached). Only a session the user
	 * started (initiated type 1) tells the user of a server that can't be reached.
	 */
	private static void xdmAgentEndSession(int nHttpStatus) {
		Log.I("server answer : " + nHttpStatus);
		xdmAgentSetSyncMode(XDM_SYNC_NONE);
		XTPAdapter.xtpAdpClose();
		XUINotificationManager.xuiSetIndicator(15);
		if (nHttpStatus == 0 && XDBFumoAdp.xdbGetFUMOInitiatedType() == 1) {
			XDMEvent.XDMSetEvent(null, XUI_DM_CONNECT_FAIL);
		} else if (nHttpStatus >= 300) {
			XDMEvent.XDMSetEvent(null, XUI_DM_HTTP_INTERNAL_ERROR);
		}
	}

	/**
	 * The bootstrap profile becomes the first server profile.
	 */
	public static void xdmAgentSaveBootstrapDateToFFS(XDBProfileInfo profileInfo) {
		if (profileInfo == null) {
			return;
		}
		XDB.xdbSetProfileInfo(0, profileInfo);
		XDB.xdbSetProfileName(0, profileInfo.ProfileName);
	}
}
