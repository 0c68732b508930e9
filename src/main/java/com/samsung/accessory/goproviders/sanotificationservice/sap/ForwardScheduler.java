/*
 * Runs one background Looper thread that handles notification work for the socket one message at a
 * time. Callers queue Messages through pushScheduler, pushActionRequest or pushBlockAppRequest,
 * and each of these starts the thread first if it is not alive. The handler branches on msg.arg2
 * and either calls ForwardManager or builds a packet with PacketConstructor and writes it to the
 * socket set by setNSSocket. For posted notifications (type 6) it derives the display lines and,
 * for one package, fetches a sticker image, caches it and writes its content URI into the
 * notification's extender and JSON. On a timeout the fetch is retried by an AsyncTask, which then
 * queues a type 0 forward back onto the same handler.
 */
package com.samsung.accessory.goproviders.sanotificationservice.sap;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.sanotificationservice.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.define.MessageQueueObject;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotiComponent;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotiConstructor;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.others.ParseAlgorithm;
import com.samsung.accessory.goproviders.sanotificationservice.service.NotiSAPService;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.ImageUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.SecurityUtils;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.app.watchmanager.plugin.libfactory.knox.PersonaManagerFactory;
import com.samsung.android.hostmanager.aidl.NotificationInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForwardScheduler extends Thread {
	private static final String TAG = "ForwardScheduler";
	public static final int FLAG_ACTIVE_TIME = 10000;
	/**
	 * Socket used by sendNotification and isCompanionMode. While it is null, packets are dropped
	 * with a log line and companion mode reports false.
	 */
	private NotiSAPService.NSSAPSocket mNSSocket = null;
	/**
	 * Created inside run() on this thread's looper. It is null until run() gets that far and again
	 * after StopScheduler, so every sender checks it before posting.
	 */
	private Handler mHandler = null;
	/**
	 * Volatile so the double-checked locking in getInstance publishes a fully constructed thread.
	 * The type 13 and type 30 branches read it to stop early once the scheduler has been
	 * destroyed.
	 */
	static private volatile ForwardScheduler mInstance = null;

	/**
	 * Retries a sticker download in the background after downloadSticker timed out. It expects
	 * params[0] to be the NotificationUnit and params[1] the raw Notification, and it keeps both
	 * for onPostExecute.
	 */
	private class DownloadTask extends AsyncTask<Object, String, Bitmap> {

		private NotificationUnit sNotification = null;
		private Notification notification = null;
		private Bitmap bitmap = null;
		/**
		 * Holds the sticker URL, which serves as the cache key, matching the key that
		 * downloadSticker looks up with isImageCached.
		 */
		private String mHash = null;
		private long stickerId = 0;
		private String urlString = null;

		@Override
		protected Bitmap doInBackground(Object... params) {
			Thread.currentThread().setName("AST:Noti-DownloadTask");
			HttpsURLConnection conn = null;
			InputStream is = null;

			// Every exception is logged and swallowed, so a failed fetch or decode leaves bitmap
			// null and onPostExecute does nothing.
			try {
				sNotification = (NotificationUnit) params[0];
				notification = (Notification) params[1];
				Bundle bundle = NotificationCompat.getExtras(notification);

				// With no extras nothing is fetched and null is returned.
				if (bundle != null) {
					if (bundle.containsKey("line.sticker.url")) {
						urlString = bundle.getString("line.sticker.url");
					}
					if(bundle.containsKey("line.sticker.id")){
						stickerId = bundle.getLong("line.sticker.id");
					}
					
					mHash = urlString;
					NSLog.d(TAG, "doInBackground urlString "+urlString);

					conn = createConnection(urlString);
					is = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(is);
				}
			} catch (SocketTimeoutException e) {
				Log.w(TAG, "doInBackground: ", e);
			} catch (IOException e) {
				Log.w(TAG, "doInBackground: ", e);
			} catch (Exception e) {
				Log.w(TAG, "doInBackground: ", e);
			} finally {

				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						Log.w(TAG, "doInBackground: ", e);
					}
				}

				if (conn != null) {
					conn.disconnect();
				}
			}
			Thread.currentThread().setName("AST:NOTI");
			return bitmap;
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			
			NSLog.d(TAG, "onPostExecute");
			// A null result means the download or decode failed; the notification is then neither
			// changed nor forwarded again.
			if (result != null) {
				// Caches the bytes with type 5 under the URL key. Later posts of the same URL then
				// hit the cache in downloadSticker instead of downloading again. A returned id of
				// -1 is treated as failure.
				long id = NotificationData
						.getInstance()
						.getDBProvider()
						.addImageToCache(-1, "",
								5, mHash,
								ImageUtil.convertBitmapToByte(result), "");

				NSLog.v(TAG, "Checkers postExecute uriId" + id);
				
				if(id!=-1){
					sNotification.addAllImageUri(Uri
							.parse("content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/"
									+ id));
					sNotification.addImageForSendUri(Uri
							.parse("content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/"
									+ id));
				}	
				
				// The JSON string keeps its own copies of the extender and both URI lists, so it
				// is rebuilt here after the unit changes. A JSONException escapes onPostExecute as
				// a RuntimeException.
				try {
					JSONObject extra = new JSONObject(sNotification.getExtraExtender());
					JSONObject line_sticker = new JSONObject();
					line_sticker.put("sticker_uri", Uri
							.parse("content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/"
									+ id));
					line_sticker.put("sticker_id", stickerId);
					
					extra.put("line_sticker", line_sticker);
					sNotification.setExtraExtender(extra.toString());
					sNotification.setIsPopUp(false);
					
					JSONObject json = new JSONObject(sNotification.getJsonString());
					
					json.put("NOTIFICATION_EXTRA_EXTENDER", sNotification.getExtraExtender());
					if (!sNotification.getAllImageUris().isEmpty()) {
                        NSLog.v(TAG, "All imageUri list to bundle - sticker");
                        JSONArray imageUriList = new JSONArray();
                        for (Uri uri : sNotification.getAllImageUris()) {
                            imageUriList.put(uri.toString());
                        }
                        json.put("NOTIFICATION_ALL_IMAGE_LIST", imageUriList);
					}
                    
                    if (!sNotification.getImageForSendUris().isEmpty()) {
                        NSLog.v(TAG, "Image for send list to bundle - sticker");
                        JSONArray imageForSendUriList = new JSONArray();
                        for (Uri uri : sNotification.getImageForSendUris()) {
                        	imageForSendUriList.put(uri.toString());
                        }
                        json.put("NOTIFICATION_IMAGE_FOR_SEND_LIST", imageForSendUriList);
                    }
          
					sNotification.setJsonString(json.toString());
				} catch (JSONException e) {
					throw new RuntimeException(e);
				}
				
				NotiConstructor notiComp = new NotiConstructor();

				// The level list is looked up with the source type from getGearManagerSourceType,
				// and only its first entry builds the component.
				List<NotificationInfo> notiList = 
						HMinterface.getInstance().getAppNotificationLevel(sNotification.getNotificationUserId(), sNotification.getPackage(), 
								getGearManagerSourceType(sNotification) );

				if (notiList != null && !notiList.isEmpty()) {
					NotiComponent component = notiComp.makeForwardNotificationComponent(
							notiList.get(0), sNotification.getSequenceNumber(), sNotification);
					
					// arg2 0 has no dedicated branch in the handler, so the final else branch
					// builds a packet from this component and notification and sends it.
					Message message = new Message();
					MessageQueueObject msgQObj = new MessageQueueObject();
					msgQObj._destDevID = null;
					msgQObj.component = component;
					msgQObj.notification = sNotification;
					message.obj = msgQObj;
					message.arg2 = 0;
	
					// If the scheduler was stopped while the download ran, the finished sticker is
					// not forwarded.
					if (null != mHandler)
						mHandler.sendMessage(message);
				}else {

					NSLog.d(TAG, "Noti list is null or empty");
				}
			}
		}
	}

	/**
	 * Builds an HTTPS connection but does not connect; the connection happens at getInputStream.
	 * It allows 5 s to connect and 10 s per read, and an expired limit surfaces as the
	 * SocketTimeoutException that downloadSticker handles.
	 */
	protected HttpsURLConnection createConnection(String urlString)
			throws IOException {
		
		NSLog.i(TAG, "createConnection() - url : "+urlString);
		String secure_urlString = SecurityUtils.urlReplaceToHTTPS(urlString);
		URL url = new URL(secure_urlString);
		HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
		conn.setSSLSocketFactory(SecurityUtils.createSystemCertificates().getSocketFactory());
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);

		return conn;
	}

	private ForwardScheduler() {
		super("THR:NSForwardScheduler");
	}

	public void setNSSocket(NotiSAPService.NSSAPSocket NSSocket) {
		this.mNSSocket = NSSocket;
	}

	/**
	 * After destroyInstance this returns a new thread that has not been started; the push methods
	 * start it on first use.
	 */
	public static ForwardScheduler getInstance() {
		if (mInstance == null) {
			synchronized (ForwardScheduler.class) {
				if (mInstance == null) {
					mInstance = new ForwardScheduler();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Only clears the singleton reference. The running thread sees this through the mInstance
	 * checks in the type 13 and type 30 branches.
	 */
	private void destroyInstance() {
		synchronized (ForwardScheduler.class) {
			mInstance = null;
		}
	}

	@Override
	public void run() {
		try {
			// The no-argument Handler below binds to the current thread's looper, so prepare()
			// must run before it is created.
			Looper.prepare();
			this.mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					try {
						// The meaning of arg1, what and obj depends on the type in arg2;
						// pushScheduler and the other push methods set them.
						NSLog.d(TAG,"Got message in scheduler Handler: " + msg.arg2);
						ForwardManager forwardManager = new ForwardManager();
						// arg1 and what come from pushScheduler case 2, which stores arg1 and arg2
						// there.
						if (msg.arg2 == 2) { // Recv Confirmed
							forwardManager.receiveConfirmed(msg.arg1,true,msg.what);
						} else if (msg.arg2 == 3) {
							forwardManager.forwardPendingNotificationsToNewDevice();
						} else if(msg.arg2 == 28){
							forwardManager.forwardRemovedbyUserId((Integer)msg.obj);
						} else if (msg.arg2 == 19) {
							// Marks pending sync first, then forwards pending notifications to the
							// new device, then resets the mute count.
							forwardManager.forwardPendingSync(true);
							forwardManager.forwardPendingNotificationsToNewDevice();
							forwardManager.initMuteCount();
						} else if (msg.arg2 == 5) { // Sync All
							// Without an obj the sync goes to an empty device id with category -1.
							String _destDevID = "";
							int category = -1;
							if (msg.obj != null) {
								_destDevID = (String) msg.obj;
								category = msg.what;
							}
							forwardManager.syncAll(_destDevID, category);

						} else if (msg.arg2 == 6) { // Parse and forward a posted notification

							MessageQueueObject obj = (MessageQueueObject) msg.obj;
							Notification barNoti = obj.barNoti;
							NotificationUnit noti = obj.notification;
							
							NSLog.v(TAG, "noti.getTime()\t\t: " + noti.getTime());
							
							try {

								// for knox
								if (noti.getIsKnoxSanitized()) {
									Context context = NotificationData.getInstance().getContext();

									String knox_name = PersonaManagerFactory
											.get().getPersonaName(context, noti.getNotificationUserId());

									if (knox_name == null) {
										knox_name = "Knox";
									}
									
									if(noti.getIsSamsungEmail()) {
										
										noti.setLine1(knox_name);
										noti.setLine2(context.getResources().getString(R.string.email_sanitize));
										
									} else {
										noti.setLine1(knox_name);
										noti.setLine2(context.getResources().getString(R.string.knox_sanitize));
									}

								} else {
									// ParseAlgorithm fills line1 and line2 from the raw
									// notification.
									StringBuffer line1 = new StringBuffer();
									StringBuffer line2 = new StringBuffer();
									
									String content = "";
									if(barNoti.tickerText!=null){
										content = barNoti.tickerText.toString();
									}
									
									ParseAlgorithm parseAlgorithm = new ParseAlgorithm(barNoti);
									parseAlgorithm.parse(line1, line2);
									
									// When neither line could be parsed, the custom parse updates
									// the extender, and the JSON copy is refreshed to match.
									if(line1.length()==0 && line2.length()==0){
										parseAlgorithm.parseForCustom(noti);
										JSONObject json = new JSONObject(noti.getJsonString());
										json.put("NOTIFICATION_EXTRA_EXTENDER", noti.getExtraExtender());										
										noti.setJsonString(json.toString());
									}
									
									// Falls back to the ticker text, or to "" when the ticker is
									// null.
									if(line1.length()==0){
										line1.append(content);
									}
									
									noti.setLine1(line1.toString());
									noti.setLine2(line2.toString());
								
									// for low battery
									if("low_battery".equals(noti.getTag())){
										Context context = NotificationData.getInstance().getContext();
										String title = context.getResources().getString(
												com.samsung.accessory.goproviders.R.string.low_battery_title);
										String body = context.getResources().getString(
												com.samsung.accessory.goproviders.R.string.low_battery_body);
										
										noti.setContentTitle(title);
										noti.setContentText(body);
										noti.setBigText(body);
									}
									
									// Any download runs synchronously on this looper thread, so
									// other queued messages wait until it finishes or times out.
									downloadSticker(noti, barNoti);
									
								}
								
								// The content intent is copied whether or not the notification was
								// sanitized.
								PendingIntent pendingIntent = barNoti.contentIntent;
								if (pendingIntent != null) {
									noti.setPendingIntent(pendingIntent);
								} else {
									NSLog.d(TAG, "setting pending intent = NULL");
								}

								forwardManager.forwardNotification(noti);
							} catch (Exception e) {
								NSLog.e(TAG, "Could not parse Notification object, e : " + e.getMessage());
							}

						} else if (msg.arg2 == 31) {
							// arg1 holds the delay from pushScheduler case 31. Delay 0 gives true
							// at once, while a posted delay such as 10000 arrives late with arg1
							// 10000 and gives false.
							forwardManager.requestSetActiveFlag(msg.arg1==0?true:false);
						} else if (msg.arg2 == 9) {
							MessageQueueObject obj = (MessageQueueObject) msg.obj;
							// Reads the Bundle that pushActionRequest copied into the message.
							Bundle bundle = msg.getData();
							forwardManager.executeActionReq(obj.notification, obj.categoryID, bundle);
						} else if (msg.arg2 == 18) {
							// arg1 is the sequence number and what the block info, both set by
							// pushBlockAppRequest.
							forwardManager.executeBlockApp(msg.arg1, msg.what);
						} else if (msg.arg2 == 10){
							forwardManager.forwardConfirmed((NotificationUnit) msg.obj);
						} else if (msg.arg2 == 11){
							forwardManager.forwardNotification((NotificationUnit) msg.obj);
						} else if (msg.arg2 == 13) {
							// Wait for the socket, then for init; the second wait continues the same counter
							int loops1 = 180;
							while (loops1-- > 0 && mInstance != null
									&& !NotificationData.getInstance().isSocketAvailable()) {
								Thread.sleep(50);
							}
							
							
							// Runs even when the socket wait timed out, and it reads a static list
							// held by PacketParser.
							forwardManager
									.handleBlockApps(PacketParser.block_app_list);
							NSLog.d(TAG, "After 1st Sleep, counter = " + loops1);

							forwardManager.forwardPendingSync(true);
							NSLog.v(TAG, "starting sleep to get gInit");
							int loops2 = loops1;
							while (loops2-- > 0 && mInstance != null
									&& !CommonUtil.gIsInitDone) {
								Thread.sleep(50);
							}
							NSLog.v(TAG, "Received gInit, out of sleep");
							NSLog.d(TAG, "After 2nd Sleep, counter = " + loops2);
							// Nothing is forwarded if the scheduler was destroyed during the
							// waits.
							if (mInstance != null) {
								forwardManager.forwardActiveNotification2Gear();
							}
						} else if (msg.arg2 == 30) {

							if (mInstance != null) {
								
								// Uses static state held by PacketParser. The last forward is
								// handled before the pending sync list.
								forwardManager.handleLastForward(PacketParser.unread_gear_noti_seq_num_list, PacketParser.last_sequenceNumber, PacketParser.last_sequenceNumber_panel);
								
								forwardManager.receivePendingSyncList(
										PacketParser.unread_gear_noti_seq_num_list,
										PacketParser.clear_noti_list, 
										PacketParser.category_list,
										PacketParser.bClearAll, PacketParser.last_sequenceNumber_panel);
							}
						} else if (msg.arg2 == 29) { // reset data
							forwardManager.clearAppData("", "");
						} else if (msg.arg2 == 16){
							// obj is a bare NotiComponent, so the packet is built with an empty
							// NotificationUnit.
							PacketConstructor packet = new PacketConstructor(NotificationData.getInstance().getContext());
							NotiComponent obj = (NotiComponent) msg.obj;
							byte[] msgBuff = packet.createPacket(new NotificationUnit(), obj); // Message Send
							
							sendNotification(msgBuff);
						} else if (msg.arg2 == 20 || msg.arg2 == 21 || msg.arg2 == 22){
							// For these three types obj is the NotificationUnit itself, and the
							// packet comes from createJSONPacket rather than from a component.
							NotificationUnit obj = (NotificationUnit) msg.obj;
							NSLog.d(TAG, "[NOTI_GEAR] SchedulerTaskType "+ msg.arg2 +" - " + obj.getJsonString());
							
							PacketConstructor packet = new PacketConstructor(NotificationData.getInstance().getContext());
							byte[] msgBuff = packet.createJSONPacket((NotificationUnit) msg.obj);
							
							sendNotification(msgBuff);
							
						} else if (msg.arg2 == 14){
							forwardManager.forwardAlertConfirmd((NotificationUnit) msg.obj);
						} else if(msg.arg2 == 17){
							PacketConstructor packet = new PacketConstructor(NotificationData.getInstance().getContext());							
							NotiConstructor notiComp = new NotiConstructor();
							// No caller data is used; the component is built here.
							NotiComponent component = notiComp.makeSendNSCreateTimeComponent();
							byte[] msgBuff = packet.createPacket(new NotificationUnit(), component); 
							
							sendNotification(msgBuff);
						} else {
							PacketConstructor packet = new PacketConstructor(NotificationData.getInstance().getContext());

							// Reached by types 0, 1, 7 and 8 and by the type 0 message from
							// DownloadTask. All of them carry a MessageQueueObject with a
							// notification and a component.
							MessageQueueObject msgQObj = ((MessageQueueObject) msg.obj);
							byte[] msgBuff = packet.createPacket(msgQObj.notification, msgQObj.component); // Message Send
							sendNotification(msgBuff);
						}
					} catch (RuntimeException re) {
						Log.w(TAG, "handleMessage: ", re);
					} catch (Exception e) {
						NSLog.e(TAG, "Packet Construction Error in handler. " + e.getMessage());
					}
				}
			};
			Looper.loop();
		} catch (Exception err) {
			NSLog.e(TAG, "Thread Exception, Looper thread will stop. " + err.getMessage());
			destroyInstance();
			ForwardScheduler.getInstance();
		}
	}

	/**
	 * Quits the looper, clears the handler and drops the singleton. After this, getInstance hands
	 * out a new thread instead of this one.
	 */
	public void StopScheduler() {
		if (this.isAlive()) {
			if (null != mHandler) {
				mHandler.getLooper().quit();
				mHandler = null;
			} else {
				NSLog.e(TAG, "mHandler == null");
			}
			destroyInstance();
		} else {
			NSLog.e(TAG, "StopScheduler(), isAlive == false");
		}
	}

	public void pushScheduler(int flag, String destDevID, NotificationUnit noti, NotiComponent component, int arg1,
			int arg2, Object object, int delay) {

		// After start() it sleeps 100 ms so run() can create mHandler; if the handler is still
		// null afterwards, the message is dropped with a log line.
		if (!this.isAlive()) {
			NSLog.e(TAG, "pushScheduler(), isAlive == false --> Start again");
			this.start();
			SystemClock.sleep(100);
		}

		if (this.isAlive()) {
			Message message = new Message();
			MessageQueueObject msgQObj = new MessageQueueObject();
			message.arg2 = flag;
			NSLog.d(TAG, "pushScheduler : Type: " + flag);
			// Packs each type the way the matching handler branch reads it.
			switch (flag) {
			case 0:
			case 1:
			case 7:
			case 8: {
				msgQObj._destDevID = destDevID;
				msgQObj.component = component;
				msgQObj.notification = noti;
				msgQObj.barNoti = null;
				message.obj = msgQObj;
				break;
			}
			case 2: {
				message.arg1 = arg1;
				message.what = arg2;
				break;
			}
			case 31: {
				message.what = arg2;
				message.arg1 = delay;
				break;
			}
			case 16: {
				message.obj = component;
				break;
			}

			case 6: {
				msgQObj.component = null;
				msgQObj.notification = noti;
				msgQObj.barNoti = (Notification) object;
				message.obj = msgQObj;
				break;
			}

			case 5: {
				message.obj = object;
				message.arg1 = arg1;
				message.what = arg2;
				break;
			}
			case 4: {
				message.obj = object;
				break;
			}
			case 28:{
				message.obj = object;
				break;
			}
			case 20:
			case 21:
			case 22:
			case 14:
			case 10:
			case 11:{
				message.obj = noti;
				break;
			}
			default: {
				NSLog.d(TAG, "pushScheduler() - do not have any object transfer");
				break;
			}
			}

			if (mHandler != null) {			
				boolean result = true;
				
				// A non-zero delay first removes pending messages whose what equals this one's
				// what. For example, two calls of pushScheduler(31, 10000) both have what -1, so
				// only the later delayed message stays queued.
				if(delay!=0){					
					mHandler.removeMessages(message.what);
					result = mHandler.sendMessageDelayed(message, delay);
					
					NSLog.d(TAG, "pushScheduler() - delay : "+delay);
				}else{
					result = mHandler.sendMessage(message);
				}
				NSLog.v(TAG, "pushScheduler() result : "+result);
			} else {
				NSLog.e(TAG, "pushScheduler() mHandler == null");
			}
		} else {
			NSLog.e(TAG, "pushScheduler(), isAlive == false");
		}
	}

	public void pushScheduler(int flag, String destDevID, NotificationUnit noti, NotiComponent component, int arg1,
			int arg2, Object object) {
		pushScheduler(flag, destDevID, noti, component, arg1, arg2, object, 0);
	}

	/**
	 * Sends a bare type with no delay; arg1 and arg2 are -1 and obj is Integer -1.
	 */
	public void pushScheduler(int flag) {
		pushScheduler(flag, null, null, null, -1, -1, Integer.valueOf(-1), 0);
	}

	/**
	 * The second int is used as the delay, not as message.arg1, except that type 31 also copies
	 * the delay into arg1.
	 */
	public void pushScheduler(int flag, int arg1) {
		pushScheduler(flag, null, null, null, -1, -1, Integer.valueOf(-1), arg1);
	}

	/**
	 * Same start-and-wait pattern as pushScheduler. The bundle is copied into the message data,
	 * and the handler passes that copy to executeActionReq.
	 */
	public void pushActionRequest(NotificationUnit noti, int categoryID, Bundle bundle) {
		if (!this.isAlive()) {
			NSLog.e(TAG, "pushActionRequest(), isAlive == false --> Start again");
			this.start();
			SystemClock.sleep(100);
		}

		if (this.isAlive()) {
			if (mHandler != null) {
				NSLog.d(TAG, "pushActionRequest()");
				Message message = mHandler.obtainMessage();
				MessageQueueObject msgQObj = new MessageQueueObject();
				msgQObj.notification = noti;
				msgQObj.categoryID = categoryID;
				message.obj = msgQObj;
				message.arg2 = 9;
				message.setData(new Bundle(bundle));
				mHandler.sendMessage(message);
			} else {
				NSLog.e(TAG, "mHandler == null");
			}
		} else {
			NSLog.e(TAG, "pushActionRequest(), isAlive == false");
		}
	}

	/**
	 * noti must be non-null, since its sequence number is read before the handler is checked.
	 */
	public void pushBlockAppRequest(NotificationUnit noti, int block_app_info) {
		if (!this.isAlive()) {
			NSLog.e(TAG, "pushBlockAppRequest(), isAlive == false --> Start again");
			this.start();
			SystemClock.sleep(100);
		}

		if (this.isAlive()) {
			NSLog.d(TAG, "pushBlockAppRequest()");
			Message message = new Message();
			message.arg2 = 18;
			message.arg1 = noti.getSequenceNumber();
			message.what = block_app_info;
			if (mHandler != null) {
				mHandler.sendMessage(message);
			} else {
				NSLog.e(TAG, "mHandler == null");
			}
		} else {
			NSLog.e(TAG, "pushBlockAppRequest(), isAlive == false");
		}
	}
	
	/**
	 * Acts only for one package whose extras carry a sticker URL. A cached URL only adds the URI
	 * to the all-image list, while a new download adds it to both the all-image and send lists.
	 */
	private void downloadSticker(NotificationUnit noti, Notification rawNotification) throws JSONException {
		
		Bitmap stickerBitmap = null;
				
		Bundle bundle = NotificationCompat.getExtras(rawNotification);
		String urlString = null;
		long uriId = -1;
		long stickerId = 0;
		
		if (noti.getPackage() != null && bundle != null) {
			if ("jp.naver.line.android".equals(noti.getPackage())) {
				if (bundle.containsKey("line.sticker.url")) {
					urlString = bundle.getString("line.sticker.url");

					if(bundle.containsKey("line.sticker.id")){
						stickerId = bundle.getLong("line.sticker.id");
					}

					NSLog.d(TAG, "stickerId:"+stickerId+" urlString:"+urlString);

					if ((uriId = NotificationData.getInstance().getDBProvider().isImageCached("", urlString,
							5, "", -1)) != -1) {
						noti.addAllImageUri(Uri.parse("content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + uriId));
					}
					else {
						HttpsURLConnection conn = null;
						InputStream is = null;
						
						try {
							conn = createConnection(urlString);
							is = conn.getInputStream();
							stickerBitmap = BitmapFactory.decodeStream(is);
						} catch (SocketTimeoutException e) {
							// Use a placeholder now and retry the download in the background
							NotificationData notiData = NotificationData.getInstance();
							if (notiData != null) {
								if (notiData.getContext() != null) {
									stickerBitmap = BitmapFactory.decodeResource(notiData.getContext().getResources(), R.drawable.dummy_icon);

									if (CommonUtil.getInternetStatus(notiData.getContext())) {
										new DownloadTask().execute(noti, rawNotification);
									}
								}
							}
						} catch (IOException e) {
							Log.w(TAG, "downloadSticker: ", e);
						} catch (Exception e) {
							Log.w(TAG, "downloadSticker: ", e);
						}  finally {
							if (is != null) {
								try {
									is.close();
								} catch (IOException e) {
									Log.w(TAG, "downloadSticker: ", e);
								}
							}

							if (conn != null) {
								conn.disconnect();
							}
						}
						
						// Stores the downloaded bitmap, or the placeholder after a timeout, with
						// type 5 under the URL, the same key isImageCached uses above.
						if ((uriId = NotificationData.getInstance().getDBProvider().addImageToCache(-1, "", 5, 
								urlString, ImageUtil.convertBitmapToByte(stickerBitmap), "")) != -1) {
							noti.addAllImageUri(Uri.parse("content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + uriId));
							noti.addImageForSendUri(Uri.parse("content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + uriId));
						}
			} 

					// Writes the sticker URI and id into the extender, then copies the extender
					// and both URI lists into the JSON string, as DownloadTask does.
					JSONObject extra = new JSONObject(noti.getExtraExtender());
					JSONObject line_sticker = new JSONObject();
				
					line_sticker.put("sticker_uri", Uri
							.parse("content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + uriId));
					line_sticker.put("sticker_id", stickerId);
						
					extra.put("line_sticker", line_sticker);
					noti.setExtraExtender(extra.toString());
						
					JSONObject json = new JSONObject(noti.getJsonString());
						
					json.put("NOTIFICATION_EXTRA_EXTENDER", noti.getExtraExtender());
					
					if (!noti.getAllImageUris().isEmpty()) {
                        NSLog.d(TAG, "All imageUri list to bundle - sticker");
                        JSONArray imageUriList = new JSONArray();
                        for (Uri uri : noti.getAllImageUris()) {
                        	imageUriList.put(uri.toString());
                        }
                        json.put("NOTIFICATION_ALL_IMAGE_LIST", imageUriList);
                    }
                    
                    if (!noti.getImageForSendUris().isEmpty()) {
                        NSLog.d(TAG, "Image for send list to bundle - sticker");
                        JSONArray imageForSendUriList = new JSONArray();
                        for (Uri uri : noti.getImageForSendUris()) {
                        	imageForSendUriList.put(uri.toString());
                        }
                        json.put("NOTIFICATION_IMAGE_FOR_SEND_LIST", imageForSendUriList);
                    }
					
					noti.setJsonString(json.toString());						
					
				}
			}
		}
	}

	/**
	 * Maps the unit's source to the type passed to getAppNotificationLevel. Source 5 with a
	 * routing condition, or any source up to 3, gives 4; source 4 gives 2, as do 5 without routing
	 * and anything above 5.
	 */
	private int getGearManagerSourceType(NotificationUnit notification) {
		int source;
        if (5 == notification.getSource() && notification.getRoutingCondition()) {
        	source = 4;
        } else if (notification.getSource() <= 3 ) {
        	source = 4;
        } else {
        	source = 2;
        }
        return source;
	}

	public void SendPendingNotificationForSync() {
	}

	/**
	 * Sends on channel 104, and msgBuff must be non-null because its length is logged. An I/O
	 * error is logged and not passed on to the caller.
	 */
	public void sendNotification(byte[] msgBuff) {
		if (mNSSocket != null) {
			NSLog.d(TAG, "sending packet : " + msgBuff.length);
			try {
				mNSSocket.send(104, msgBuff);
			} catch (IOException e) {
				NSLog.d(TAG, "I/O Error occured while send");
				Log.w(TAG, "sendNotification: ", e);
			}
		} else {
			NSLog.d(TAG, "mNSSocket is NULL - connection check");
		}
	}

	public boolean isCompanionMode() {
		if (mNSSocket != null) {

			int transportType = mNSSocket.getConnectedPeerAgent().getAccessory().getTransportType();

			// Transport type 16 is the only value treated as companion mode.
			if (transportType == 16) {
				NSLog.d(TAG, "Companion Mode: true");
				return true;
			}
		}
		NSLog.d(TAG, "Companion Mode: false");
		return false;
	}
}
