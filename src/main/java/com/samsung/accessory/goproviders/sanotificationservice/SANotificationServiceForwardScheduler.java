/*
 * Runs one background looper thread that takes typed work requests and does notification
 * forwarding, syncing and packet sending away from the caller's thread. Callers get the shared
 * instance and call a push method. The push method starts the thread if it is not alive, waits 100
 * ms, packs its parameters into a Message with the request type in arg2, and posts it to the
 * handler built in run(). The handler switches on arg2 and passes the payload to a new forward
 * manager or packet constructor for each message. Type 6 also builds display lines and, for one
 * package, caches a sticker image; a timed-out download is retried by an AsyncTask that re-posts
 * the notification as type 0.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.samsung.accessory.goproviders.R;
import com.samsung.android.hostmanager.aidl.NotificationInfo;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance is itself the worker thread, so its Looper and handler live on it. A Thread can be
 * started only once, so after the looper ends, the singleton is cleared and a new object is
 * created.
 */
public class SANotificationServiceForwardScheduler extends Thread {
	
	/**
	 * Created in run() after the looper is prepared, and cleared by StopScheduler(). The push
	 * methods post only while it is non-null, so a push that arrives before run() has built it is
	 * logged and dropped.
	 */
	private Handler handler = null;
	private static final String TAG = "SANotificationServiceForwardScheduler";
	/**
	 * Used for resources and the connectivity service while fetching stickers.
	 */
	private Context mContext = null;
	private SANotificationServiceForwardScheduler()
	{
		// The cast requires the global context to be the main service object; any other type
		// throws at construction.
		mContext = (SANotificationServiceMain) SANotificationServiceConfig.gMainServiceContext;
	}
	/**
	 * Double-checked locking on the class object. The volatile field makes an instance built
	 * inside the lock visible to threads that read it without the lock.
	 */
	public static SANotificationServiceForwardScheduler getInstance() {
	    if (instance == null) {
	      synchronized (SANotificationServiceForwardScheduler.class) {
	        if (instance == null) {
	          instance = new SANotificationServiceForwardScheduler();
	        }
	      }
	    }
	    return instance;
	  }
	  
  	/**
  	 * Clears the singleton so the next getInstance() builds a new thread object. The type 13 wait
  	 * loops also read instance and stop waiting once it is null.
  	 */
  	private void destroyInstance() 
  	{
  		synchronized (SANotificationServiceForwardScheduler.class)
  		{
  			instance = null;
  		}
  	}
  	private static volatile SANotificationServiceForwardScheduler instance = null;
	    
	/**
	 * Quitting the looper discards any queued messages, lets Looper.loop() in run() return and
	 * ends the thread, and then the singleton is dropped. If the thread is not alive, the only
	 * effect is a log entry.
	 */
	public void StopScheduler() 
    {
    	if(this.isAlive())
        {
    		if(handler != null)
    		{
    			handler.getLooper().quit();
    			// Once the handler is null, later pushes on this same object log and drop their
    			// messages instead of posting to a looper that has quit.
    			handler = null;
    		}
    		else
    		{
    			SANotificationServiceLogger.e(TAG, "__mHandler == null");
    		}
    		destroyInstance();    			
        }
    	else
    	{
    		SANotificationServiceLogger.e(TAG, "StopScheduler(), isAlive == false");    			
    	}
    }
    
	/**
	 * Does all the work on this thread; everything the push methods post is handled here.
	 */
	@SuppressLint("HandlerLeak")
	@Override
	public void run()
	{
		try
		{
			// Looper.prepare() must run before the handler is created, because the no-argument
			// Handler constructor binds to the current thread's looper and throws without one.
			Looper.prepare();
			// Messages are handled one at a time in arrival order. A slow branch, such as type
			// 13's polling or type 6's download that waits on the network, delays every message
			// queued behind it.
			handler = new Handler() 
			{
				@Override
				public void handleMessage(Message msg)
				{
					try 
					{
						SANotificationServiceLogger.d(TAG, "Got message in scheduler Handler: " + msg.arg2);
						
						// Type 2: arg1 and what carry the sequence number and category id packed
						// by pushScheduler.
						if(msg.arg2 == 2)
						{					
							SANotificationServiceForwardManager forwarder = new SANotificationServiceForwardManager();
							forwarder.receiveConfirmed(msg.arg1,true, msg.what);
						}
						else if(msg.arg2 == 3)
						{				
							SANotificationServiceForwardManager forwarder = new SANotificationServiceForwardManager();
							forwarder.forwardPendingNotificationsToNewDevice(false);
						}
						else if(msg.arg2 == 19) 
						{
							SANotificationServiceForwardManager forwarder = new SANotificationServiceForwardManager();
							forwarder.forwardPendingSync(true, true);
						}
						else if(msg.arg2 == 5)
						{				
							
							SANotificationServiceForwardManager forwarder = new SANotificationServiceForwardManager();
							String pkgName = "";
							int categoryId = -1;
							// pushScheduler leaves obj null when the package name is null or
							// empty. In that case what is ignored and the sync gets an empty name
							// and category -1.
							if(msg.obj != null)
							{
								pkgName = (String)msg.obj;
								categoryId = msg.what;
							}
							forwarder.syncAll(pkgName, categoryId);
							
						}
						else if(msg.arg2 == 6)
						{					
							// Type 6 expects a queue object that holds both the unit and the
							// status bar Notification; pushScheduler sets barNoti only for this
							// type.
							SANotificationServiceMessageQueueObject obj = (SANotificationServiceMessageQueueObject) msg.obj;
							Notification barNoti = obj.barNoti;
							SANotificationServiceNotificationUnit noti = obj.notification;
							
							SANotificationServiceLogger.v(TAG, "noti.getTime()\t\t: " + noti.getTime());
							
							String tickerString = "";
							// The ticker text is the fallback for an empty first line; without a
							// ticker the fallback is the empty string.
							if(barNoti.tickerText != null)
								tickerString = barNoti.tickerText.toString();
							
							try
							{
								// Set Line1 and Line2
								if (!noti.getIsKnoxSanitized())
								{
									// Units not flagged as sanitized have their two lines parsed
									// from the Notification into these buffers.
									StringBuffer lineStr1 = new StringBuffer();
									StringBuffer lineStr2 = new StringBuffer();
									
									SANotificationServiceParseAlgorithm parseAlgo = new SANotificationServiceParseAlgorithm(barNoti);
									parseAlgo.parse(lineStr1, lineStr2);
									
								
									// If the parser finds neither line, custom parsing runs on the
									// unit and the unit's JSON is re-serialized with its current
									// extra extender string.
									if(lineStr1.length() == 0 && lineStr2.length() == 0)
									{
										parseAlgo.parseForCustom(noti);
										JSONObject json = new JSONObject(noti.getJsonString());
										json.put("NOTIFICATION_EXTRA_EXTENDER", noti.getExtraExtender());
										noti.setJsonString(json.toString());
									}
									
									if( lineStr1.length() == 0)
									{
										lineStr1.append(tickerString);
									}

									noti.setLine1(lineStr1.toString());
									noti.setLine2(lineStr2.toString());
									
									// Runs only for units that are not sanitized. When the sticker
									// is not cached, it waits on the network for up to the
									// connection timeouts.
									downloadSticker(noti, barNoti);
								
								} else if(noti.getIsSamsungEmail()) {
									noti.setLine1("Knox");
									noti.setLine2(SANotificationServiceConfig.gMainServiceContext.getResources().getString(R.string.email_sanitize));
								}else {
									noti.setLine1("Knox");
									noti.setLine2(SANotificationServiceConfig.gMainServiceContext.getResources().getString(R.string.knox_sanitize));								
								}
								PendingIntent pIntnet =   barNoti.contentIntent; 
								// A null content intent is not copied, so the unit keeps whatever
								// pending intent it already had.
								if(pIntnet != null)
								{
									noti.setPendingIntent(pIntnet);
								}
								else
								{
									SANotificationServiceLogger.d(TAG, "setting pending intent = NULL");
								}
								
								SANotificationServiceForwardManager forwarder = new SANotificationServiceForwardManager();
								forwarder.forwardNotification(noti);
							}
							catch(Exception e)
							{
								// Any failure while building or forwarding this one notification
								// is logged and the notification is not forwarded; the looper
								// keeps running.
								SANotificationServiceLogger.e(TAG, "Could not parse Notification object, e : "+e.toString());
								e.printStackTrace();
								
							}
						}
					    else if(msg.arg2 == 9)
						{	
							// Packed by pushActionRequest: categoryID holds the action index and
							// the data bundle is a copy of the caller's args.
							SANotificationServiceMessageQueueObject obj = (SANotificationServiceMessageQueueObject) msg.obj;
							Bundle args=msg.getData();
							SANotificationServiceForwardManager forwarder = new SANotificationServiceForwardManager();
							forwarder.executeActionReq(obj.notification, obj.categoryID, args);
						}
						else if(msg.arg2 == 18)
						{
							SANotificationServiceForwardManager forwarder = new SANotificationServiceForwardManager();
							// Packed by pushBlockAppRequest: arg1 holds the unit's sequence number
							// and what holds the requested state.
							forwarder.executeBlockApp(msg.arg1,msg.what);
						}
						else if(msg.arg2 == 10)
						{					
							SANotificationServiceForwardManager forwarder = new SANotificationServiceForwardManager();
							forwarder.forwardConfirmed((SANotificationServiceNotificationUnit) msg.obj);				
						}
						else if(msg.arg2 == 12)
						{					
							SANotificationServiceForwardManager forwarder = new SANotificationServiceForwardManager();
							// Types 12 and 11 take the same path: the unit in obj is forwarded as
							// is, without the line parsing done for type 6.
							forwarder.forwardNotification((SANotificationServiceNotificationUnit) msg.obj);				
						}
						else if(msg.arg2 == 11)
						{					
							SANotificationServiceForwardManager forwarder = new SANotificationServiceForwardManager();
							forwarder.forwardNotification((SANotificationServiceNotificationUnit) msg.obj);				
						}
						else if(msg.arg2 == 13)
						{
							// One budget of 180 polls at 50 ms, about 9 seconds, is shared by both
							// wait loops below. Whatever the socket wait uses is no longer there
							// for the init wait.
							int counter = 180;
							SANotificationServiceForwardManager forwarder = new SANotificationServiceForwardManager();
							// Wait until the socket to the gear is available
							while( (counter-- > 0) && instance != null)
							{
								// Stops early once the socket is available. If the budget runs out
								// first, the block list and pending sync below are still sent.
								if(((SANotificationServiceMain)(SANotificationServiceConfig.gMainServiceContext)).bIsSocketAvailable())
									break;
								
								Thread.sleep(50);
							}
							
							forwarder.handleBlockApps(SANotificationServicePacketParser.block_app_list);
							SANotificationServiceLogger.d(TAG, "After 1st Sleep, counter = " + counter);
							forwarder.forwardPendingSync(true, true);
							
							SANotificationServiceLogger.v(TAG, "starting sleep to get gInit");
							// Add check for gInit
							while( (counter-- > 0) && instance != null && !(SANotificationServiceConfig.gIsInitDone))
							{
								// Polls the init flag with the rest of the budget. Because the
								// test is counter-- > 0, the counter ends at -1 when the budget
								// runs out. Example: if the socket was free on the first check,
								// 179 polls remain here.
								Thread.sleep(50);
							}
							SANotificationServiceLogger.v(TAG, "Received gInit, out of sleep");
							SANotificationServiceLogger.d(TAG, "After 2nd Sleep, counter = " + counter);
							
							// Skipped if StopScheduler() ran during the waits and nulled instance.
							// The final forward of pending notifications below runs either way.
							if(instance != null)
							{		
								// Reads the static lists and sequence numbers the packet parser
								// holds at this moment.
								forwarder.handleLastForward(SANotificationServicePacketParser.unread_gear_noti_seq_num_list, SANotificationServicePacketParser.last_sequenceNumber, SANotificationServicePacketParser.last_sequenceNumber_panel);
								forwarder.receivePendingSyncList(
										SANotificationServicePacketParser.unread_gear_noti_seq_num_list,
										SANotificationServicePacketParser.clear_noti_list,
										SANotificationServicePacketParser.category_list,
										SANotificationServicePacketParser.bClearAll,
										SANotificationServicePacketParser.last_sequenceNumber_panel);
								
							}
							forwarder.forwardPendingNotificationsToNewDevice(true);
						}
						else if(msg.arg2 == 16)
						{
							SANotificationServicePacketConstructor ntfServicePacketCreator = new SANotificationServicePacketConstructor();
							// Type 16 carries a prebuilt component in obj and sends it with a new,
							// empty unit.
							SANotificationServiceNotiComponent component = (SANotificationServiceNotiComponent) msg.obj;
							
							ntfServicePacketCreator.makeAndSendPacket(new SANotificationServiceNotificationUnit(), component);
							
						}
						else if(msg.arg2 == 20)
						{
							// Types 20, 22 and 21 share one path: the unit's JSON string is sent
							// as a packet, and only the log label differs.
							SANotificationServiceLogger.d(TAG, "[NOTI_GEAR] Scheduler got GEAR_BLOCK_APP_REQ_FROM_GM");
							SANotificationServiceLogger.d(TAG, "[NOTI_GEAR] " + ((SANotificationServiceNotificationUnit)msg.obj).getJsonString());
							
							SANotificationServicePacketConstructor ntfServicePacketCreator = new SANotificationServicePacketConstructor();
							ntfServicePacketCreator.makeAndSendJSONPacket(((SANotificationServiceNotificationUnit)msg.obj));
						}
						else if(msg.arg2 == 22)
						{
							SANotificationServiceLogger.d(TAG, "[NOTI_GEAR] Scheduler got GEAR_UNBLOCK_APP_REQ_FROM_GM");
							SANotificationServiceLogger.d(TAG, "[NOTI_GEAR] " + ((SANotificationServiceNotificationUnit)msg.obj).getJsonString());
							
							SANotificationServicePacketConstructor ntfServicePacketCreator = new SANotificationServicePacketConstructor();
							ntfServicePacketCreator.makeAndSendJSONPacket(((SANotificationServiceNotificationUnit)msg.obj));
						}
						else if(msg.arg2 == 21)
						{
							SANotificationServiceLogger.d(TAG, "[NOTI_GEAR] Scheduler got GEAR_BLOCK_APP_RES_FROM_GM");
							SANotificationServiceLogger.d(TAG, "[NOTI_GEAR] " + ((SANotificationServiceNotificationUnit)msg.obj).getJsonString());
							
							SANotificationServicePacketConstructor ntfServicePacketCreator = new SANotificationServicePacketConstructor();
							ntfServicePacketCreator.makeAndSendJSONPacket(((SANotificationServiceNotificationUnit)msg.obj));
						}
						else if(msg.arg2 == 14)
						{					
							SANotificationServiceForwardManager forwarder = new SANotificationServiceForwardManager();
							SANotificationServiceNotificationUnit noti = (SANotificationServiceNotificationUnit) msg.obj;
							forwarder.forwardAlertConfirmd(noti);
						}
						else if(msg.arg2 == 17)
						{
							// Type 17 needs no payload, because its component is built here.
							SANotificationServicePacketConstructor ntfServicePacketCreator = new SANotificationServicePacketConstructor();
							SANotificationServiceNotiConstructor componentMaker = new SANotificationServiceNotiConstructor();
							ntfServicePacketCreator.makeAndSendPacket(new SANotificationServiceNotificationUnit(), componentMaker.makeSendNSCreateTimeComponent());
						}
						else
						{
							// Every other type, including 0, 1, 7, 8 and the type 0 re-posted by
							// DownloadTask, must carry a queue object with both notification and
							// component.
							SANotificationServicePacketConstructor ntfServicePacketCreator = new SANotificationServicePacketConstructor();
							SANotificationServiceMessageQueueObject queueObj = (SANotificationServiceMessageQueueObject) msg.obj;
							ntfServicePacketCreator.makeAndSendPacket(queueObj.notification, queueObj.component);
						}	
					} 
					catch(RuntimeException e)
					{
						// Both catches keep the looper alive for the next message; runtime
						// failures are only printed and get no logger entry.
						e.printStackTrace();
					}
					catch (Exception e) 
					{
						SANotificationServiceLogger.e(TAG, "Packet Construction Error in handler. " + e.toString());
						e.printStackTrace();
					}
				}
				
			};
			// Blocks until StopScheduler() quits the looper; when it returns, the thread ends.
			Looper.loop();
		}
		catch(Throwable e)
		{
			// Any throwable that escapes the loop resets the singleton and creates a new,
			// unstarted instance. The first push on that instance starts its thread.
			SANotificationServiceLogger.e(TAG, "Thread Exception, Looper thread will stop. "+e.toString());
			destroyInstance();
			SANotificationServiceForwardScheduler.getInstance();
			e.printStackTrace();
		}
		
	}
	/**
	 * Starts the thread if needed and gives run() 100 ms to create the handler before posting.
	 * Only the parameters that schType uses are packed. Types 3, 13, 17 and 19 carry only arg2,
	 * and type 4 carries the list in obj.
	 */
	public void pushScheduler (int schType, String wDeviceDest,SANotificationServiceNotificationUnit noti_unit, SANotificationServiceNotiComponent component, int seqNum, int categoryId, String pkgName, ArrayList<Integer> lst, Notification barNoti)
	{
		if(!isAlive())
		{
			SANotificationServiceLogger.e(TAG, "pushScheduler(), isAlive == false --> Start again");
			
			start();
			SystemClock.sleep(100);
		}
		if(isAlive())
		{
			Message msg = new Message();
			SANotificationServiceMessageQueueObject obj = new SANotificationServiceMessageQueueObject();
			// Types 0, 1, 7 and 8 reach the handler's default branch, which reads notification and
			// component from the queue object.
			if(schType == 0 || schType == 1 ||
					schType == 7 || schType == 8)
			{
				obj._destDevID = wDeviceDest;
				obj.component = component;
				obj.notification = noti_unit;
				obj.barNoti = null;
				msg.obj = obj;
			}
			if(schType == 2)
			{
				// Type 2 leaves obj unset, and the handler reads only arg1 and what.
				msg.arg1 = seqNum;
				msg.what = categoryId;
			}
			if(schType == 4)
			{
				msg.obj = lst;
			}
			if(schType == 5)
			{
				// A null or empty name leaves obj null, which the handler turns into an empty name
				// and category -1. arg1 is set, but the type 5 branch does not read it.
				if(pkgName != null && pkgName.length()>0){
					msg.obj = pkgName;
				}
				else{
					msg.obj = null;
				}
				msg.arg1 = seqNum;
				msg.what = categoryId;
			}
			if(schType == 6)
			{
				obj.component = null;
				obj.notification = noti_unit;
				obj.barNoti = barNoti;
				msg.obj = obj;
			}
			if(schType == 10 ||
			   schType == 12 ||
			   schType == 11 ||
			   schType == 14 ||
			   schType == 20 ||
			   schType == 22 ||
			   schType == 21)
			{
				// For these types the unit itself is the message object, which matches the casts
				// in the handler.
				msg.obj = noti_unit;
			}
			// The prebuilt component is passed directly as the message object
			if(schType == 16)
			{
				msg.obj = component;
			}
				
			// The handler dispatches on arg2 alone, so the type goes here and not in what.
			msg.arg2 = schType;
			
			SANotificationServiceLogger.d(TAG, "pushScheduler : Type: "+schType);
			if(handler != null)
			{
				// sendMessage returns false if the looper has quit; the result is only logged.
				boolean bRet = handler.sendMessage(msg);	
				SANotificationServiceLogger.v(TAG, "pushScheduler() result : "+ bRet);
			}
			else
			{
				SANotificationServiceLogger.e(TAG, "pushScheduler() __mHandler == null");
			}
		}
		else
		{
			SANotificationServiceLogger.e(TAG, "pushScheduler(), isAlive == false");
		}
	}
	
	/**
	 * Posts type 9, using the queue object's categoryID field to carry the action index. The args
	 * bundle is copied, so later changes the caller makes to it do not reach the handler.
	 */
	public void pushActionRequest(SANotificationServiceNotificationUnit noti_unit, int actionIndex, Bundle args)
	{
		if(!isAlive())
		{
			SANotificationServiceLogger.e(TAG, "pushActionRequest(), isAlive == false --> Start again");
			
			start();
			SystemClock.sleep(100);
		}
		if(isAlive())
		{
			if(handler != null)
			{
				SANotificationServiceLogger.d(TAG,  "pushActionRequest()");
				// obtainMessage() takes the message from the pool and sets this handler as its
				// target.
				Message msg = handler.obtainMessage();
				SANotificationServiceMessageQueueObject obj = new SANotificationServiceMessageQueueObject();
				obj.notification = noti_unit;
				obj.categoryID = actionIndex;
				msg.obj = obj;
				msg.arg2 = 9;
				msg.setData(new Bundle(args));
				handler.sendMessage(msg);
			}
			else
			{
				SANotificationServiceLogger.e(TAG, "__mHandler == null");
			}
		}
		else
		{
			SANotificationServiceLogger.e(TAG, "pushActionRequest(), isAlive == false");
		}
	}
	
	/**
	 * Posts type 18 with the sequence number in arg1 and the state in what. noti_unit must be
	 * non-null, because its sequence number is read before posting.
	 */
	public void pushBlockAppRequest(SANotificationServiceNotificationUnit noti_unit, int state)
	{
		if(!isAlive())
		{
			SANotificationServiceLogger.e(TAG, "pushBlockAppRequest(), isAlive == false --> Start again");
			
			start();
			SystemClock.sleep(100);
		}
		if(isAlive())
		{
			SANotificationServiceLogger.d(TAG, "pushBlockAppRequest()");
			Message msg = new Message();
			msg.arg2 = 18;
			msg.arg1 = noti_unit.getSequenceNumber();
			msg.what = state;
			if(handler != null)
			{
				handler.sendMessage(msg);
			}
			else
			{
				SANotificationServiceLogger.e(TAG, "__mHandler == null");
			}
		}
		else
		{
			SANotificationServiceLogger.e(TAG, "pushBlockAppRequest(), isAlive == false");
		}
	}
	
	/**
	 * Acts only when the unit's package equals one fixed name and the notification extras hold a
	 * sticker URL. A cached image is found by using the URL as its hash. Otherwise the image is
	 * fetched here; on a timeout a placeholder drawable is cached instead and, if a network is
	 * active, DownloadTask fetches the real image later. The image URIs and a sticker entry in the
	 * extra extender are then written into the unit's JSON.
	 */
	private void downloadSticker(SANotificationServiceNotificationUnit noti,Notification barNoti) throws JSONException {
		
		// parsing sticker
    	Bundle extras = NotificationCompat.getExtras(barNoti);
    	String mHash = null;
    	String urlString = null;
    	long stickerId = 0;
    	long uriId = -1;
    	if(noti.getPackage() != null && extras != null &&
    		noti.getPackage().equals("jp.naver.line.android") && extras.containsKey("line.sticker.url")){
        	urlString = extras.getString("line.sticker.url");
        	if(extras.containsKey("line.sticker.id")){
        		stickerId = extras.getLong("line.sticker.id");
        	}
        	SANotificationServiceLogger.d(TAG,"stickerId:"+stickerId+ " urlString:"+urlString);
        	mHash = urlString;
			// The URL string serves as the hash, with image type 5, for both the lookup and the
			// store, so a later notification with the same sticker URL finds it in the cache.
			uriId = SANotificationServiceConfig.gDbProvider.isImageCached("", mHash, 5, "", -1);
			if(uriId != -1)
			{// Sticker is present in cache								
				// A cached sticker goes only into the all-images list; a newly stored image also
				// goes into the send list.
				noti.addAllImageUri(Uri.parse("content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + uriId));
			} else {
				// Sticker is not present in cache
				// download bitmap 
		        Bitmap largeIcon = null;
		        InputStream in = null;
		        HttpURLConnection conn =null;
		        try {
		            // Blocks this handler thread for up to the connection timeouts set in
		            // createConnection.
		            conn = createConnection(urlString);
		            in = conn.getInputStream();
		            largeIcon = BitmapFactory.decodeStream(in);
		        } catch (SocketTimeoutException e) {
		        	// Send default image to GM and load sticker in background.
		        	largeIcon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.dummy_icon);
		        	// The placeholder is cached and used for this send either way; the background
		        	// retry starts only when getInternetStatus() reports an active network.
		        	if(getInternetStatus()) {
		        		new DownloadTask().execute(noti,barNoti);
		        	}
		            
		        } catch (IOException e) {
		            e.printStackTrace();
		        }catch (Exception e) {
		            e.printStackTrace();
		        }finally {
		            if (in != null) {
		                try {
		                    in.close();
		                } catch (IOException e) {
		                    e.printStackTrace();
		                }
		            }
		            if (conn != null) {
		            	conn.disconnect();
		            }
		        }
		     // save sticker to cache
				uriId = SANotificationServiceConfig.gDbProvider.addImageToCache(-1, "", 5, mHash, SANotificationServiceConvertUtil.convertBitmapToByte(largeIcon), "");
				if(uriId != -1){
					noti.addAllImageUri(Uri.parse("content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + uriId));
					noti.addImageForSendUri(Uri.parse("content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + uriId));
				}
			}
			// The extra extender must already hold valid JSON text. Otherwise the JSONException
			// reaches the type 6 catch and the notification is not forwarded.
			JSONObject extender = new JSONObject(noti.getExtraExtender());
			JSONObject stickerJSON = new JSONObject();
			// Example: a cache id of 42 gives a sticker_uri ending in image/42, next to the
			// sticker_id from the extras, or 0 when the extras carry no id.
			stickerJSON.put("sticker_uri", Uri.parse("content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + uriId));
			stickerJSON.put("sticker_id", stickerId);
			extender.put("line_sticker", stickerJSON );
			noti.setExtraExtender(extender.toString());
			
			JSONObject notiJson = new JSONObject(noti.getJsonString());
			notiJson.put("NOTIFICATION_EXTRA_EXTENDER", noti.getExtraExtender());
			// Each list is written as a JSON array of URI strings, and each key is added only when
			// its list is non-empty.
			if( !(noti.getAllImageUris().isEmpty()) ) {    			    			
				SANotificationServiceLogger.d(TAG,"All imageUri list to bundle - sticker");
			    JSONArray jsonArr = new JSONArray();
			    for(Uri e : noti.getAllImageUris()) {
			    	jsonArr.put(e.toString());
			    }
			    notiJson.put("NOTIFICATION_ALL_IMAGE_LIST", jsonArr);
    		}
			if( !(noti.getImageForSendUris().isEmpty() )) {    			    			
				SANotificationServiceLogger.d(TAG,"Image for send list to bundle - sticker");
			    JSONArray jsonArr = new JSONArray();
			    for(Uri e : noti.getImageForSendUris()) {
			    	jsonArr.put(e.toString());
			    }
			    notiJson.put("NOTIFICATION_IMAGE_FOR_SEND_LIST", jsonArr);
			}
			noti.setJsonString(notiJson.toString());
		} 
	}

    // Opens a connection with connect and read timeouts
    protected HttpURLConnection createConnection(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Example: a host that never accepts the connection fails after 5000 ms, and a connected
        // server that sends no data for 10000 ms fails the read. Both raise
        // SocketTimeoutException, which downloadSticker answers with the placeholder.
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(10000);
        return conn;
    }

	// AsyncTask to download the sticker image if socket timeout
    private class DownloadTask extends AsyncTask<Object, String, Bitmap> {
    	
    	/**
    	 * doInBackground fills these fields and onPostExecute reads them on the main thread; each
    	 * fetch uses a new task instance.
    	 */
    	SANotificationServiceNotificationUnit noti = null;
		Notification barNoti = null;
		Bitmap largeIcon = null;
    	String mHash = null;
    	long stickerId = 0;
    	String urlString = null;
    	
        @Override
        protected Bitmap doInBackground(Object... objects) {
        	// Names the worker thread so its log entries can be told apart.
        	Thread.currentThread().setName("AST:Noti-DownloadTask");
            InputStream in = null;
            HttpURLConnection conn =null;
            try {
            	noti = (SANotificationServiceNotificationUnit) objects[0];
            	barNoti = (Notification) objects[1];
            	// parsing sticker
            	Bundle extras = NotificationCompat.getExtras(barNoti);
            	// With no extras the task returns null and onPostExecute does nothing. Any caught
            	// exception also returns null unless a bitmap was already decoded.
            	if(extras != null) {
                	if(extras.containsKey("line.sticker.url")){
                		urlString = extras.getString("line.sticker.url");
                	}
                	if(extras.containsKey("line.sticker.id")){
                		stickerId = extras.getLong("line.sticker.id");
                	}
                	// The URL doubles as the cache hash, the same as in downloadSticker.
                	mHash = urlString;
                	SANotificationServiceLogger.d(TAG,"doInBackground urlString "+urlString);
                    // Open a stream to download the image from our URL.
                    conn = createConnection(urlString);
                    in = conn.getInputStream();
                    largeIcon = BitmapFactory.decodeStream(in);
                    return largeIcon;
            	}
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }catch (Exception e) {
                e.printStackTrace();
            }finally {
	            if (in != null) {
	                try {
	                    in.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	            if (conn != null) {
	            	conn.disconnect();
	            }
            }
            return largeIcon;
        }

        @Override
        protected void onPostExecute(Bitmap bitMap) {
        	SANotificationServiceLogger.d(TAG,"onPostExecute");
        	// Only a decoded bitmap leads to caching and a resend; a failed fetch leaves the
        	// placeholder that the first send used.
        	if(bitMap != null){
        		long uriId = SANotificationServiceConfig.gDbProvider.addImageToCache(-1, "", 5, mHash, SANotificationServiceConvertUtil.convertBitmapToByte(bitMap), "");
    			SANotificationServiceLogger.v(TAG, "Checkers postExecute uriId"+uriId);
    			if(uriId != -1){
    				noti.addAllImageUri(Uri.parse("content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + uriId));
    				noti.addImageForSendUri(Uri.parse("content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + uriId));
        		}

        		JSONObject extender;
				try {
					extender = new JSONObject(noti.getExtraExtender());
				
					JSONObject stickerJSON = new JSONObject();
				stickerJSON.put("sticker_uri", Uri.parse("content://com.samsung.accessory.goproviders.sanotificationservice.panel_notification/image/" + uriId));
				stickerJSON.put("sticker_id", stickerId);
				extender.put("line_sticker", stickerJSON );
				noti.setExtraExtender(extender.toString());
					 // The popup flag is cleared on the unit before it is re-sent.
					 noti.setIsPopUp(false);
					 JSONObject notiJson = new JSONObject(noti.getJsonString());
					 notiJson.put("NOTIFICATION_EXTRA_EXTENDER", noti.getExtraExtender());
					 if( !(noti.getAllImageUris().isEmpty()) ) {    			    			
							 SANotificationServiceLogger.v(TAG,"All imageUri list to bundle - sticker");
						    JSONArray jsonArr = new JSONArray();
						    for(Uri e : noti.getAllImageUris()) {
						    	jsonArr.put(e.toString());
						    }
						    notiJson.put("NOTIFICATION_ALL_IMAGE_LIST", jsonArr);
		    		}
					if( !(noti.getImageForSendUris().isEmpty() )) {    			    			
						SANotificationServiceLogger.v(TAG,"Image for send list to bundle - sticker");
					    JSONArray jsonArr = new JSONArray();
					    for(Uri e : noti.getImageForSendUris()) {
					    	jsonArr.put(e.toString());
					    }
					    notiJson.put("NOTIFICATION_IMAGE_FOR_SEND_LIST", jsonArr);
					}
					noti.setJsonString(notiJson.toString());
					
	    			SANotificationServiceNotificationServiceAPI serviceApi = new SANotificationServiceNotificationServiceAPI();
	    			SANotificationServiceNotiConstructor notiConstructor = new SANotificationServiceNotiConstructor();
	    			List<NotificationInfo> notiList = null;
	    			if(serviceApi != null)
	    			{
	    				// The lookup uses the unit's user id, package and the value from
	    				// getGearManagerSourceType; only the first entry of the result is used.
	    				notiList = serviceApi.getAppNotificationLevel(noti.getNotificationUserId(), noti.getPackage(), getGearManagerSourceType(noti));
	    			}
	    			if(notiList == null || notiList.isEmpty())
					{
						SANotificationServiceLogger.d(TAG, "Noti list is null or empty");
					}
					else
					{
						NotificationInfo notiInfo = notiList.get(0);
						SANotificationServiceNotiComponent component = notiConstructor.makeForwardNotificationComponent(notiInfo, noti.getSequenceNumber(), noti);
						Message msg = new Message();
						SANotificationServiceMessageQueueObject obj = new SANotificationServiceMessageQueueObject();
						obj._destDevID = null;
						obj.component = component;
						obj.notification = noti;
						msg.obj = obj;
						// Re-posted as type 0, so it reaches the handler's default branch and is
						// sent as a packet with the component built here, without going through
						// type 6 parsing again.
						msg.arg2 = 0;
						
						// The handler may be null after StopScheduler(); the resend is then
						// dropped without a log entry.
						if(SANotificationServiceForwardScheduler.this.handler != null)
						{
							SANotificationServiceForwardScheduler.this.handler.sendMessage(msg);
						}
					}
				} catch (JSONException e) {
					// JSON errors are rethrown unchecked from onPostExecute, which runs on the
					// main thread.
					throw new RuntimeException(e);
				}

        	}
        }
        
    }
    
	/**
	 * Only checks that an active network entry exists; it does not call isConnected() or try to
	 * reach the sticker host.
	 */
	private boolean getInternetStatus() {
		Context context = this.mContext;
        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            return true;
        }
        return false;
    }
    
    // Maps the notification source to the Gear Manager source type
    private int getGearManagerSourceType(SANotificationServiceNotificationUnit noti) {
    	// Returns 4 for source 7, for any source at or below 3, or for source 5 with the routing
    	// condition set; all other cases give 2. Example: source 5 without the routing condition
    	// gives 2, and source 0 gives 4.
    	return (noti.getSource() == 7
    			|| (noti.getSource() == 5
    					&& noti.getRoutingCondition()))
    			|| noti.getSource() <= 3 ?
						4
						: 2;
    	
	}
}
