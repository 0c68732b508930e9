package com.samsung.accessory.saproviders.saemail.backend;
import android.content.ComponentName;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import com.samsung.accessory.saproviders.saemail.SAEmailConfig;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_FullSync;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_GearAndDevice;
import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDataModel;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.sdk.accessory.SAAgentV2;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SAEmailProviderImpl extends SAAgentV2 {

	private final static int MSET_DIRTY_FLAG = 262144;
	private static Context sContext;
	static private String mConnectedPeerId = "0";
	private static String TAG = SAEmailProviderImpl.class.getSimpleName();
	private static GearSupportList sGearSupportList = new GearSupportList();

	private void handleMoreoverReq(String data) {

		SAEmailNotiLogs.LogD(TAG, "sendMoreoverResponse()");

		boolean bSuccessed = true;

		long original_msg_id = 0;

		String account_id = "";
		String tempString = "";
		String tag_data = "";

		int last_index = 0;
		int start_index = -1;
		int tag_index = 0;

		String[] imageCids = null;
		try {
			JSONObject oParam = new JSONObject(data);
			JSONObject oParam2 = oParam.getJSONObject("param");
			original_msg_id = oParam2.getLong("original-msg-id");
			account_id =  oParam2.getString("account-id");
			last_index = oParam2.getInt("last-index");
			start_index = oParam2.getInt("start-index");
			JSONArray imageCid = oParam2.getJSONArray("imageCids");
			
			if (imageCid != null) {
				imageCids = new String[imageCid.length()];

				for (int i = 0; i < imageCid.length(); i++) {
					imageCids[i] = imageCid.getString(i);
				}
			}  
		} catch (JSONException e) {
            SAEmailNotiLogs.LogE(TAG, "handleMoreoverReq1 : " +e.toString());
			
		}
		ArrayList<SAEmailJsonDM_FullSync.ImageDataList> listImageDataList = new ArrayList<SAEmailJsonDM_FullSync.ImageDataList>();

		Uri uri = SAEmailConfig.getBodyUri();

		String mSelection = "messageKey=" +original_msg_id;
		String content = "";
		String htmlContent = "";
		Cursor cursor = null;
		try {
			cursor = sContext.getContentResolver().query(uri, null, mSelection,
													null, null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int column = cursor.getColumnIndex("textContent");
					int column2 = cursor.getColumnIndex("htmlContent");
					content = cursor.getString(column);
					htmlContent = cursor.getString(column2);
				} 

			}
		} catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG, "handleMoreoverReq2 : " +e.toString());
			bSuccessed = false;
			// Marker telling the gear that the body could not be read
			tempString = "<tag:thisisover-2>";
		} finally {
			SAEmailUtils.closeCursor(cursor);
		}

		if (bSuccessed) {
			// The HTML body, when present, takes precedence over the plain text
			if (htmlContent != null && !htmlContent.equals("")) {
				SAEmailNotiLogs.LogV(TAG,">>> has htmlMsg");
				String tempStr_test = SAEmailDataEmailSnippet.fromHtmlTextWithImage(htmlContent, htmlContent.length());
				if(SAEmailUtils.parseHtmlATag(htmlContent.toUpperCase()))
				{
					SAEmailNotiLogs.LogD(TAG,"body has image");
				}
				else
				{
					SAEmailNotiLogs.LogD(TAG,"body does not contain image");
				}
				content = tempStr_test;
			}
			if (content == null) {
				content = "";
			}
			SAEmailDataEmail oSAEmailDataEmail = new SAEmailDataEmail(sContext);
			List<String> cidList = SAEmailUtils.parseImageDatafromCid(content);

			if (imageCids != null) {
				for (int i = 0; i < imageCids.length; i++) {
					if (cidList.contains(imageCids[i])) {
						cidList.remove(imageCids[i]);
					}
				}
			}
			if (cidList.size() > 0) {
				listImageDataList = oSAEmailDataEmail.getImageData(cidList,
						original_msg_id);
			}

			char[] text_buf = content.toCharArray();
			SAEmailNotiLogs.LogV(TAG, ">>> tempString.length =  " + text_buf.length + " last_index  = "+last_index);
			if (last_index < 0) {
				last_index = 0;
			}
			if (text_buf.length < last_index) {
				last_index = text_buf.length;
				tag_index = -1;
			} else {
				tag_index = last_index;
			}

			SAEmailNotiLogs.LogV(TAG, ">>> tag_index" + tag_index);

			char[] text_buf2 = new char[last_index];

			for (int i = 0; i < last_index; i++) {
				text_buf2[i] = text_buf[i];
			}
			SAEmailNotiLogs.LogV(TAG, ">>> start_index" + start_index);
			if (start_index != -1) {
				SAEmailNotiLogs.LogV(TAG, ">>> start_index = " + start_index + " smallMsg.length = " + text_buf2.length);
				if (start_index >= 0 && start_index < text_buf2.length)
					tempString = new String(text_buf2, start_index,text_buf2.length - start_index);
			} else {
				tempString = new String(text_buf2, 0, text_buf2.length);
			}
			tag_data = "<tag:thisisover" + tag_index+ ">";
			tempString += tag_data;
			SAEmailNotiLogs.LogV(TAG, ">>> textContent " + tempString);
		}

		SAEmailJsonDM_GearAndDevice.MoreoverReqMessageParam oParam = new SAEmailJsonDM_GearAndDevice.MoreoverReqMessageParam(account_id,
				tempString, original_msg_id, listImageDataList);
		SAEmailJsonDM_GearAndDevice.MoreoverReqMessage oMessageResObj = new SAEmailJsonDM_GearAndDevice.MoreoverReqMessage(oParam, getSeqId());

		sendData(oMessageResObj);
	}

	private void sendInitResponse(
			List<SAEmailJsonDM_DeviceToGear.AccountInfo> listAccountInfoObj) {
		SAEmailNotiLogs.LogD(TAG, "sendInitResponse()");

		boolean bCanBack = checkEmailVersion(sContext);
		
		SAEmailNotiLogs.LogD(TAG, "LOGIN_ACCOUNTS_CHANGED_ACTION");

		JSONArray oArrayAccount = new JSONArray();
		try {
			for (SAEmailJsonDM_DeviceToGear.AccountInfo oAccountInfo : listAccountInfoObj) {
				oArrayAccount.put(oAccountInfo.toJSON());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SAEmailJsonDM_GearAndDevice.InitSyncMessageParam oMessage = null;
		JSONArray arrSupports = collectSupports();
		if (arrSupports != null && arrSupports.length() > 0) {
			oMessage = new SAEmailJsonDM_GearAndDevice.InitSyncMessageParam(sGearSupportList.isAckSupport,
					bCanBack, oArrayAccount, arrSupports);
		} else {
			oMessage = new SAEmailJsonDM_GearAndDevice.InitSyncMessageParam(sGearSupportList.isAckSupport,
					bCanBack, oArrayAccount);
		}
		String type = isSupportFullSync() ? "email-init-res" : "email-init-req";
		sendData(new SAEmailJsonDM_GearAndDevice.InitSyncMessage(type, oMessage, getSeqId()));
	}
	
	private void sendInitAccount( List<SAEmailJsonDM_DeviceToGear.AccountInfo> listAccountInfoObj)
	{
		sendAccountData(listAccountInfoObj);
	}

	private void handleShowOnDeviceInd(String strData) {
		SAEmailNotiLogs.LogD(TAG, "showOnDevice()");

		long original_msg_id = -1;
		try {
			JSONObject oParam = new JSONObject(strData);
			JSONObject oParam2 = oParam.getJSONObject("param");

			original_msg_id = oParam2.getLong("originalMsgId");		

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);

		if (SAEmailConfig.isNewEmail()) {
			if (SAEmailConfig.isOneApkEmail()) {
				intent.setComponent(new ComponentName(
						"com.samsung.android.email.provider",
						"com.samsung.android.email.ui.activity.MessageListXL"));
			} else {
				intent.setComponent(new ComponentName(
						"com.samsung.android.email.ui",
						"com.samsung.android.email.ui.activity.MessageListXL"));
			}
			intent.putExtra("MESSAGE_ID", original_msg_id);
		} else {
			intent.setClassName("com.android.email",
					"com.android.email.activity.Welcome");
			intent.setType("vnd.android.cursor.item/email");
			intent.putExtra("com.android.email.MessageView_message_id",
					original_msg_id);
			intent.putExtra("com.android.email.LogProvider",
					"com.android.email.LogProvider");
		}

		dismissKeyguard();
		try {
			addDefaultFlag(intent);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
			sContext.startActivity(intent);
		} catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG, "startActivity : " +"ActivityNotFoundException");
		}
	}

	private void sendOriginalMsgCheckResponse(String strData) {
		SAEmailNotiLogs.LogD(TAG, "sendOriginalMsgCheckResponse()");

		long original_msg_id = 0;

		try {
			JSONObject oParam = new JSONObject(strData);
			JSONObject oParam2 = oParam.getJSONObject("param");
			original_msg_id  = oParam2.getLong("originalMsgId");

		} catch (JSONException e) {
			e.printStackTrace();
		}

		Cursor cursor = null;
		boolean isExist = false;

		Uri uri = SAEmailConfig.getMessageUri();

		try {
			String mSelection = null;
			mSelection = "_id" + "=" + original_msg_id;
			cursor = sContext.getContentResolver().query(uri, null, mSelection,
					null, null);
			if (cursor == null || cursor.getCount() <= 0) {
				isExist = true;
			}
		} catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG, "sendOriginalMsgCheckResponse : " +e.toString());
		} finally {
			SAEmailUtils.closeCursor(cursor);
		}

		SAEmailJsonDM_GearAndDevice.OriginalMsgResponseParam oParam = new SAEmailJsonDM_GearAndDevice.OriginalMsgResponseParam(isExist, original_msg_id);

		SAEmailJsonDM_GearAndDevice.OriginalMsgResponseMessage oMessageResObj = new SAEmailJsonDM_GearAndDevice.OriginalMsgResponseMessage(oParam, getSeqId());

		sendData(oMessageResObj);
	}

	private void sendGetRecipientsResponse(String strData) {
		SAEmailNotiLogs.LogD(TAG, "sendGetRecipientsResponse()");

		long original_msg_id = 0;
		try {
			JSONObject oParam = new JSONObject(strData);
			JSONObject oParam2 = oParam.getJSONObject("param");
			original_msg_id = oParam2.getLong("originalMsgId");

		} catch (JSONException e) {
            SAEmailNotiLogs.LogE(TAG, "sendGetRecipientsResponse1 : " +e.toString());
		}
		String str_to = "";
		String str_cc = "";
		
		Cursor cursor = null;
		ContentResolver cr = sContext.getContentResolver();
		JSONArray JSonTo = new JSONArray();
		JSONArray JSonCC = new JSONArray();
		Uri uri = SAEmailConfig.getMessageUri();

		try {
			String mSelection = null;
			mSelection = "_id" + "=" + original_msg_id;
			cursor = cr.query(uri, null, mSelection, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int column = cursor.getColumnIndex("toList");
					str_to = cursor.getString(column);
					column = cursor.getColumnIndex("ccList");
					str_cc = cursor.getString(column);

				} else {
					str_to = "";
					str_cc = "";
				}
			} else {
				str_to = "";
				str_cc = "";
			}
		} catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG,"getPartialAccountInfo2 : " +e.toString());
			
		} finally {
			SAEmailUtils.closeCursor(cursor);
		}
		if (str_to != null) {
			String[] arryTo = str_to.split("\u0001");
			for (int i = 0; i < arryTo.length; ++i) {

				JSonTo.put(arryTo[i]);
			}
		}
		if (str_cc != null) {
			String[] arryCC = str_cc.split("\u0001");
			for (int i = 0; i < arryCC.length; ++i) {

				JSonCC.put(arryCC[i]);

			}
		}
		SAEmailJsonDM_GearAndDevice.RecipientsResponseMessageParam oParam = new SAEmailJsonDM_GearAndDevice.RecipientsResponseMessageParam(JSonTo, JSonCC, original_msg_id);
		SAEmailJsonDM_GearAndDevice.RecipientsResponseMessage oMessageResObj = new SAEmailJsonDM_GearAndDevice.RecipientsResponseMessage(oParam, getSeqId());
		sendData(oMessageResObj);
	}

	private void sendReplySentResponse(Intent intent) {
		SAEmailNotiLogs.LogD(TAG, "sendReplySentResponse()");

		String account_address;
		if (intent.getStringExtra("account-id") != null) {
			account_address = intent.getStringExtra("account-id");
		} else {
			account_address = "";
		}

		if (account_address.equals("")) {
			SAEmailNotiLogs.LogV(TAG,">>> Text sendReplySentResponse message: account_address is empty.");
			return;
		}

		long original_msg_id;
		if (intent.getLongExtra("originalMsgId", -1) != -1) {
			original_msg_id = intent.getLongExtra("originalMsgId", -1);
		} else {
			original_msg_id = intent.getLongExtra("original-msg-id", -1);
		}

		if ((original_msg_id == 0) || (original_msg_id == -1)) {
			SAEmailNotiLogs.LogV(TAG,">>> Text sendReplySentResponse message: original_msg_id is" + original_msg_id);
			return;
		}

		SAEmailJsonDM_GearAndDevice.ReplyResponseMessageParam oParam = new SAEmailJsonDM_GearAndDevice.ReplyResponseMessageParam(account_address, original_msg_id);
		SAEmailJsonDM_GearAndDevice.ReplyResponseMessage oMessage = new SAEmailJsonDM_GearAndDevice.ReplyResponseMessage(oParam, getSeqId());

		sendData(oMessage);
	}

	private void sendSentResponse(Intent intent) {
		SAEmailNotiLogs.LogD(TAG, "sendSentResponse()");

		String action;
		String account_address;
		SAEmailJsonDM_GearAndDevice.SendResponseMessageParam param;
		SAEmailJsonDM_GearAndDevice.SendResponseMessage msg;
		account_address = intent.getStringExtra("accountAddress");

		if (account_address.equals("")) {
			SAEmailNotiLogs.LogV(TAG,">>> Text sendSentResponse message: account_address is empty.");
			return;
		}

		long original_msg_id = intent.getLongExtra("originalMsgId", -1);

		if (original_msg_id == 0) {
			SAEmailNotiLogs.LogV(TAG,">>> Text sendSentResponse message: original_msg_id is" + original_msg_id);
			return;
		}

		action = intent.getStringExtra("action");
		Boolean isSuccess = intent.getBooleanExtra("result", true);

		param = new SAEmailJsonDM_GearAndDevice.SendResponseMessageParam(action, isSuccess, account_address, original_msg_id);
		msg = new SAEmailJsonDM_GearAndDevice.SendResponseMessage(param, getSeqId());
		sendData(msg);
	}

	private void resetNewMessageFlag() {
		Cursor mCursor = null;
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		Uri uri = SAEmailConfig.getMessageUri();
		try {
			mCursor = sContext.getContentResolver().query(uri, null, null, null, null);
			if (mCursor != null && mCursor.getCount() > 0) {
				mCursor.moveToPosition(-1);
				while (mCursor.moveToNext()) {
					int flags = mCursor.getInt(mCursor.getColumnIndex("flags"));
					int id = mCursor.getInt(mCursor.getColumnIndex("_id"));

					if ((flags & MSET_DIRTY_FLAG) != 0) {
						ContentProviderOperation.Builder builder = ContentProviderOperation
								.newUpdate(ContentUris.withAppendedId(uri, id));
						builder.withValue("flags", flags & (~MSET_DIRTY_FLAG));
						ops.add(builder.build());
					}

				}
			}
			if (SAEmailConfig.isNewEmail()) {
				sContext.getContentResolver().applyBatch("com.samsung.android.email.provider", ops);
			} else {
				sContext.getContentResolver().applyBatch("com.android.email.provider", ops);
			}
			ops.clear();

		} catch (Exception e) {
			SAEmailNotiLogs.LogE(TAG, "resetNewMessageFlag : " +e.toString());
		} finally {
			SAEmailUtils.closeCursor(mCursor);
		}
	}

	private void resetNewCount(int account_id) {

		// The given id is the account id offset by 1073741824
		int account_add = account_id - 1073741824;

		ContentResolver cr = sContext.getContentResolver();
		Uri uri = ContentUris.withAppendedId(SAEmailConfig.getAccountUri(), account_add);
		if (account_add > 0) {
			ContentValues mContentValues = new ContentValues();
			mContentValues.put("newMessageCount", 0);
			cr.update(uri, mContentValues, null, null);
		}
	}

	private void sendNotifcationItemUpdate(String pkgName, int[] item_id, int notification_id) {
		SAEmailNotiLogs.LogI(TAG, "sendNotifcationItemUpdate :: " + pkgName);
		if (item_id == null || item_id.length == 0) {
			item_id = new int[] { -1 };
		}
		if (pkgName == null || pkgName.equals("") || !pkgName.equals("email")) {
			SAEmailNotiLogs.LogE(TAG, "pkgName is null or no value");
		} else {
			SAEmailNotiLogs.LogI(TAG, "sendNotifcationItemUpdate pkg :: "
					+ pkgName);
			final int item_id2 = notification_id;
			SAEmailUtils.runAsync(new Runnable() {
				public void run() {
					resetNewCount(item_id2);
					resetNewMessageFlag();
				}
			});

			if (SAEmailConfig.isNewEmail())
				pkgName = SAEmailConfig.isOneApkEmail() ? "com.samsung.android.email.provider"
						: "com.samsung.android.email.sync";
			else {
				pkgName = "com.android.email";
			}

			Uri uri_org = SAEmailConfig.getMessageUri();
			String mSelection = null;
			mSelection = "_id" + "=" + item_id[0];
			Cursor cursor_org = null;
			try {
				cursor_org = sContext.getContentResolver().query(uri_org, null,
											mSelection, null, null);

				if (cursor_org == null || cursor_org.getCount() == 0) {
					item_id[0] = 0;
					SAEmailNotiLogs.LogD(TAG, "Original message is deleted");
				}
			} catch (Exception e) {
				SAEmailNotiLogs.LogE(TAG, "sendNotifcationItemUpdate : " +e.toString());
			} finally {
				SAEmailUtils.closeCursor(cursor_org);
			}

			Intent intent = new Intent("com.samsung.accessory.intent.action.UPDATE_NOTIFICATION_ITEM", null);
			intent.putExtra("NOTIFICATION_PACKAGE_NAME", pkgName);
			intent.putExtra("NOTIFICATION_ITEM_ID", item_id);
			intent.putExtra("NOTIFICATION_ITEM_URI", "");
			intent.putExtra("NOTIFICATION_ID", notification_id);
			BroadcastHelper.sendBroadcast(sContext, intent);
		}
	}

	private void sendRemoteWipeMessage() {
		requestConnect();
		SAEmailNotiLogs.LogD(TAG,"sendRemoteWipeMessage :: ");
		SAEmailJsonDM_DeviceToGear.EasRemoteWipeMessage oRemoteWipeMessage = new SAEmailJsonDM_DeviceToGear.EasRemoteWipeMessage(getSeqId());

		String text = null;
		try {
			text = oRemoteWipeMessage.toJSON().toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		SAEmailNotiLogs.LogV(TAG, ">>> Text sendRemoteWipeMessage : " + text);

		increaseSeqId();

		SAEmailJsonDataModel.SendFinishedListener onFinished = new SAEmailJsonDataModel.SendFinishedListener() {

			@Override
			public void onFinished(boolean isSuccess) {
				Intent intent = new Intent(
						"com.samsung.android.email.intent.action.ACTION_ACCESSORY_REMOTE_WIPE_WAS_SENT");
				BroadcastHelper.sendBroadcast(sContext, intent);
			}
		};
		if (text != null) {
			write(mConnectedPeerId, text, onFinished);
		}
	}

}
