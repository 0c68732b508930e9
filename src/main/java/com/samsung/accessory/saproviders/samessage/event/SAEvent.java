/*
 * Turns rows from the phone's message providers into sync events for a connected accessory. Each
 * concrete subclass picks an event type, and the constructor uses that index to choose the
 * provider URI, the WHERE clauses and the column lists from the SAEventType tables. The query
 * methods read rows newer than a given id and date, and the list helpers (minus, findReadItem,
 * findAddedItem) compare snapshots by token id to find what changed. sendAddedItem, sendReadItem
 * and sendDeletedItem build notification models and hand them to SASapServiceManager. The event
 * state is kept in the accessory database through SAAccessoryDbHelper.
 */
package com.samsung.accessory.saproviders.samessage.event;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.samsung.accessory.saproviders.samessage.SAAccessoryConfig;
import com.samsung.accessory.saproviders.samessage.SASyncStateManager;
import com.samsung.accessory.saproviders.samessage.data.SASendMessageInfo;
import com.samsung.accessory.saproviders.samessage.datamodel.SAMessageNotiSyncModel;
import com.samsung.accessory.saproviders.samessage.db.SAAccessoryDbHelper;
import com.samsung.accessory.saproviders.samessage.db.SAMsgDbHelper;
import com.samsung.accessory.saproviders.samessage.debug.Log;
import com.samsung.accessory.saproviders.samessage.setting.SAMessageSetting;
import com.samsung.accessory.saproviders.samessage.sync.SAAddressCache;
import com.samsung.accessory.saproviders.samessage.sync.SASapServiceManager;
import com.samsung.accessory.saproviders.samessage.utils.AddressUtil;
import com.samsung.accessory.saproviders.samessage.utils.SAContact;
import com.samsung.accessory.saproviders.samessage.utils.SAMessageDefaultChecker;
import com.samsung.accessory.saproviders.samessage.utils.SAMiniMsgUtils;
import com.samsung.accessory.saproviders.samessage.utils.SAPackageInfo;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyDbUtils;
import com.samsung.accessory.saproviders.samessage.utils.SATelephonyUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class SAEvent {
	private static final String TAG = "GM/Event";

	/**
	 * Event states passed to SAMsgDbHelper.addTypeToId and to convertToNewMsgItemByMDC to tag the
	 * items they produce.
	 */
	public static final int NEW_MSG = 1;
	public static final int READ_MSG = 2;
	public static final int SENT_MSG = 3;
	
	/**
	 * Notification codes sent to the accessory: sound (2) and vibrate (1) are OR-ed into one
	 * value, so 3 means sound plus vibrate, 0 means neither, and -1 means notifications are off.
	 */
	private static final int NOTI_STATUS_MUTE = 0;
	private static final int NOTI_STATUS_DEFAULT_VIBRATE = 1;
	private static final int NOTI_STATUS_DEFAULT_SOUND = 2;
	private static final int NOTI_STATUS_NONE = -1;
	
	public static final String UNKNOWN_SENDER = "Unknown address";
	/**
	 * SMS_MAX_SYNC_LIMIT caps the items sent on the non-type-0 path of sendAddedItem.
	 * MMS_MAX_SYNC_LIMIT caps the items in one type-0 batch, and MMS_MAX_LOOP_LIMIT caps how many
	 * type-0 batches one call sends.
	 */
	public static final int SMS_MAX_SYNC_LIMIT = 300;
	public static final int MMS_MAX_SYNC_LIMIT = 10;	
	public static final int MMS_MAX_LOOP_LIMIT = 10;
	public static final long INTEGER_CHAT_OFFSET = 1073741823L;

	protected final Context mContext;
	protected final String mTypeToken;
	protected final Uri mUri;
	/**
	 * The selections are not final because the constructor may append a recycle-bin filter to each
	 * of them.
	 */
	protected String mSelection;
	protected String mUnreadSelection;	
	protected String mReadSelection;
	protected String mRecvSelection;
	protected String mSentSelection;
	protected final String[] mIdProjection;
	/**
	 * Either the shared table entry or a widened copy with extra SIM and MDEC columns; see the
	 * constructor.
	 */
	protected String[] mWholeProjection;
	protected String mPackage;
	protected final int mType;
	
	public int getType() {		
		return mType;
	}
	
	public SAEvent(Context context, int type) {

		mContext = context;
		mType = type;
		// mType indexes every SAEventType table, so it must be a valid index in all of them or
		// construction throws ArrayIndexOutOfBoundsException.
		mTypeToken = SAEventType.TOKEN[mType];
		mUri = SAEventType.URI[mType];
		
		// Two-phone devices use the selection set that includes a using-mode condition; other
		// devices use the NO_USINGMODE variants of the same five clauses.
		if (SATelephonyUtils.isSupportedTwoPhone()) {
			mSelection = SAEventType.SELECTION[mType];
			mUnreadSelection = SAEventType.UNREAD_SELECTION[mType];
			mReadSelection = SAEventType.READ_SELECTION[mType];
			mRecvSelection = SAEventType.RECEIVED_SELECTION[mType];
			mSentSelection = SAEventType.SENT_SELECTION[mType];
		} else {
			mSelection = SAEventType.SELECTION_NO_USINGMODE[mType];
			mUnreadSelection = SAEventType.UNREAD_SELECTION_NO_USINGMODE[mType];
			mReadSelection = SAEventType.READ_SELECTION_NO_USINGMODE[mType];
			mRecvSelection = SAEventType.RECEIVED_SELECTION_NO_USINGMODE[mType];
			mSentSelection = SAEventType.SENT_SELECTION_NO_USINGMODE[mType];
		}
		
		// This calls an abstract method from the constructor, so the subclass override runs before
		// the subclass's own fields are set. The override must therefore answer from constants
		// only. When it returns true, rows with bin_info = 1 are excluded from all five
		// selections, but not from mIdProjection or from getSentSMSGroupMsg's own clause.
		if (SATelephonyUtils.isRecycleBinSupported() && isRecycleBinSupportedMessageType()) {
			mSelection += " AND bin_info != 1";
			mRecvSelection += " AND bin_info != 1";
			mSentSelection += " AND bin_info != 1";
			mReadSelection += " AND bin_info != 1";
			mUnreadSelection += " AND bin_info != 1";
		}
		
		mIdProjection = SAEventType.ID_PROJECTION[mType];
		
		if (SAAccessoryConfig.isSecDevice()) {
			// Runs before the getExistSim checks for the same type below.
			SAAccessoryConfig.fillExistSimSlotByMessageType(context, mType);
			ArrayList<String> list = new ArrayList<String>(
					Arrays.asList(SAEventType.WHOLE_PROJECTION[mType]));
			// The two SIM columns are added only as a pair, so a provider with just one of them
			// keeps the plain projection.
			if ((SAAccessoryConfig.getExistSimSlotColumn(mType) && SAAccessoryConfig.getExistSimImsiColumn(mType)) == true) {
				list.add("sim_slot");
				list.add("sim_imsi");
			}
			
			// The MDEC columns are added only for types 0, 1, 7 and 8 (see isSupportMdec). For
			// example, a base projection of N columns becomes N+2, N+3 or N+5 columns, depending
			// on which checks pass.
			if (SAAccessoryConfig.isOverPeaceDevice() && isSupportMdec(mType)) {
				list.add("correlation_tag");
				list.add("object_id");
				list.add("cmc_prop");
			}			
			mWholeProjection = list.toArray(new String[list.size()]);			
		} else {
			mWholeProjection = SAEventType.WHOLE_PROJECTION[mType];
		}		
		mPackage = SAEventType.NAME[mType];
	}
	
	public abstract boolean isSupport();
	public abstract SANewMsgItem getNewMsgItem(SAMsgItem msg, int msgType);

	/**
	 * Returns the ids of the items placed into outgoing batches. It returns null when sync is
	 * blocked under MDEC or when the input is null or empty. The sound, vibrate and ringtone
	 * settings are read once per call and applied to every batch.
	 */
	public ArrayList<Long> sendAddedItem(Context context, ArrayList<SANewMsgItem> addedItem, boolean acquainted, int protocol, int newRead, int newDelivery) {
		if (SASyncStateManager.getBlockSyncUnderMdec()) {
			return null;
		}
		
		if (addedItem == null || addedItem.size() <= 0)
			return null;
		
		int notiStatus;		
		int notificationSim2 = 0;
		boolean groupMmsStatus;
		boolean autoretreive;
		ArrayList<SAMessageNotiSyncModel.AlertNotificationItemList> list = new ArrayList<SAMessageNotiSyncModel.AlertNotificationItemList>();		
		ArrayList<Long> addedMsgIds = new ArrayList<Long>();
		
		String currentPackage = SAMessageDefaultChecker.getInstance(context).getDefaultSmsPackage();
		
		boolean vibrateOn;
		boolean sound;
		String ringtoneValue;
		
		autoretreive = SAMessageSetting.getAutoRetreive(context, currentPackage, false);
		
		// When the default SMS app is not a Samsung Messages package, the settings are not read
		// and the defaults stand in (sound on, vibrate on, a ringtone value), which gives status
		// 3.
		if (SAMessageDefaultChecker.getInstance(context).isSamsungMessageDefault(currentPackage)) {
			if (SAAccessoryConfig.isOverPeaceDevice() && this instanceof SADdmEvent) {
				sound = SAMessageSetting.getInfoNotificationStatus(context, currentPackage, true);
				vibrateOn = SAMessageSetting.getInfoVibrateStatus(context, currentPackage, true);
				ringtoneValue = SAMessageSetting.getInfoRingtoneValue(context, currentPackage, "sound");
			} else {
				sound = SAMessageSetting.getNotificationStatus(context, currentPackage, true);
				vibrateOn = SAMessageSetting.getVibrateStatus(context, currentPackage, true);
				ringtoneValue = SAMessageSetting.getRingtoneValue(context, currentPackage, "sound");
			}
		} else {
			sound = true;
			vibrateOn = true;
			ringtoneValue = "sound";
		}
		
		// Worked values: sound on with a ringtone and vibrate gives 2|1 = 3; sound on with an
		// empty ringtone and no vibrate gives 0; sound off gives -1 whatever the vibrate setting
		// is.
		if (sound) {
			notiStatus = 0;
			if (!TextUtils.isEmpty(ringtoneValue)) {
				notiStatus = NOTI_STATUS_DEFAULT_SOUND;
			}	
			
			if (vibrateOn) {
				notiStatus |= NOTI_STATUS_DEFAULT_VIBRATE;
			}	
		} else {
			notiStatus = NOTI_STATUS_NONE;
		}		
		Log.d(TAG, "notification status = " + notiStatus);
		
		// For a DDM event on an over-peace device, SIM2 copies the SIM1 status. Otherwise it is
		// computed from the SIM2 settings only on multi-SIM devices and stays 0 on the rest.
		if (SAAccessoryConfig.isOverPeaceDevice() && this instanceof SADdmEvent) {
			notificationSim2 = notiStatus;
		} else if (SAAccessoryConfig.isMultiSimDevice()) {
			boolean SoundSim2 = sound;
			// Before Android N, SIM2 sound follows the SIM1 sound flag instead of reading a SIM2
			// setting.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
				SoundSim2 = SAMessageSetting.getNotificationStatusSim2(context, currentPackage, sound);
			}
			
			boolean VibrateOnSim2 = SAMessageSetting.getVibrateStatusSim2(context, currentPackage, true);
			String RingtoneValueSim2 = SAMessageSetting.getRingtoneValueSim2(context, currentPackage, "sound");		
			
			// The SIM2 logic works like the SIM1 logic. For example, SIM2 sound on with an empty
			// ringtone and vibrate on gives 0|1 = 1.
			if (SoundSim2 && !TextUtils.isEmpty(RingtoneValueSim2)) {
				notificationSim2 = NOTI_STATUS_DEFAULT_SOUND;
			}
			
			if (SoundSim2) {
				if (VibrateOnSim2) {
					notificationSim2 |= NOTI_STATUS_DEFAULT_VIBRATE;
				}
			} else {
				notificationSim2 = NOTI_STATUS_NONE;
			}
			Log.d(TAG, "notificationSim2 status = " + notificationSim2);
		}			
	
		// Type 0 is sent in several batches, limited by item count, total encoded size and batch
		// count. Every other type goes out as one message.
		if (mType == 0) {
			if (SAAccessoryConfig.getEnableSupportGroupMMS()) {
				groupMmsStatus = SAMessageSetting.getGroupMmsStatus(context, currentPackage, false);
				Log.d(TAG, "sendAddedItem enableGroupMMS : " + groupMmsStatus);
			}
			else
				groupMmsStatus = false;
			
			// totalDataSize sums the encoded sizes in the current batch, and linit counts the
			// batches already sent.
			int totalDataSize = 0;
			int index = 0;
			int linit = 0;
			
			Iterator<SANewMsgItem> iter = addedItem.iterator();
			while (iter.hasNext()) {
				SANewMsgItem item = iter.next();
				SAMessageNotiSyncModel.AlertNotificationItemList listItem = getEachItemFromAddedList(context, item, newRead, newDelivery, autoretreive);
				// index counts every visited item, hidden ones included, and it is never reset. As
				// a result, index == list.size() can only hold before the first flush or skip.
				index++;
				
				if (mType == 0) {
					// Hidden items are neither sent nor returned, and their size is not counted.
					if (listItem.getHiddenMsg()) {
						Log.d(TAG, "sendAddedItem MMS is hidden. Dont send to watch");
						continue;
					}
				}
				// Once adding this item would push the running total over the allowed maximum, the
				// item is held back from the current batch and re-added below as the first item of
				// the next batch.
				totalDataSize += (item.mTotalEncodedDataSize);
				boolean messageSizeOver = (totalDataSize > SAAccessoryConfig.getMaxAllowedDataSize()) ? true : false;
				Log.d(TAG, "item dataSize : " + item.mTotalEncodedDataSize + ", totalSize : " + totalDataSize + ", sizeOver : " + messageSizeOver);
				if (!messageSizeOver) {			
					list.add(listItem);
					addedMsgIds.add(item.mMsgId);
				}

				Log.d(TAG, "sendAddedItem : type = " + mTypeToken + " id = " + item.mMsgId + " acquainted = " + acquainted + " autoretreive = " + autoretreive + " protocol = " + item.mProtocol);
				
				// Trace with no hidden items: the first item gives index 1 and size 1, so it is
				// flushed alone. Later items build up until ten are queued or the size limit is
				// hit, and any rest is sent after the loop.
				if (index == list.size() || list.size() == MMS_MAX_SYNC_LIMIT || messageSizeOver) {					
					Log.d(TAG, "notiStatus = " + notiStatus +" vibrateOn = " + vibrateOn + " ringToneValue = " + ringtoneValue);
					try {
						// Thread.sleep blocks the calling thread for one second before each batch
						// is sent.
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}				
					SAMessageNotiSyncModel.AlertNotificationItemMessage message = new SAMessageNotiSyncModel.AlertNotificationItemMessage(
							list.size(), list, acquainted, protocol, 
							notiStatus, notificationSim2, currentPackage);
					if (SAAccessoryConfig.getEnableSupportGroupMMS()) {
						message.setGroupMmsEnable(groupMmsStatus);
					}
					SASapServiceManager.getInstance().sendData(message);
					list.clear();
					linit++;
					Log.d(TAG, "loop count = " + linit);
					// Resetting the total starts the next batch fresh. When the flush was caused
					// by size overflow, the block below then sets the total to the held-back
					// item's size.
					totalDataSize = 0;
				}
				if (messageSizeOver) {
					list.add(listItem);
					addedMsgIds.add(item.mMsgId);
					totalDataSize = item.mTotalEncodedDataSize;
				}
				// After ten batches the loop stops. Anything already queued is still sent by the
				// remainder block below, but items not yet visited are neither sent nor returned.
				if (linit >= MMS_MAX_LOOP_LIMIT) {
					Log.e(TAG, "break the loop");
					break;
				}
			}
		} else {		 
			// Non-type-0 items are collected into one list that is sent once it holds every item
			// or 300 items, and then the loop exits. For example, with 450 items only the first
			// 300 are sent and returned.
			for (SANewMsgItem item : addedItem) {
				list.add(getEachItemFromAddedList(context, item, newRead, newDelivery, autoretreive));
				addedMsgIds.add(item.mMsgId);
				
				Log.d(TAG, "sendAddedItem : type = " + mTypeToken + " id = " + item.mMsgId + " acquainted = " + acquainted + " autoretreive = " + autoretreive + " protocol = " + item.mProtocol);
				if (addedItem.size() == list.size() || list.size() == SMS_MAX_SYNC_LIMIT) {	
					Log.d(TAG, "notiStatus = " + notiStatus +" vibrateOn = " + vibrateOn + " ringToneValue = " + ringtoneValue);
					SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.AlertNotificationItemMessage(
							list.size(), list, acquainted, protocol, 
							notiStatus, notificationSim2, currentPackage));
					list.clear();
					break;
				}
			}
		}

		// Sends whatever the type-0 loop left queued, after the same one-second pause.
		if (list.size() > 0) {
			Log.d(TAG,"send remain items");
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}		
			SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.AlertNotificationItemMessage(
					list.size(), list, acquainted, protocol, 
					notiStatus, notificationSim2, currentPackage));
			list.clear();
		}
		
		return addedMsgIds;
	}	
	
	/**
	 * Builds one accessory notification entry from an item: its attachments, its slides, a
	 * receiver list chosen by event type and package, and derived delivery, retrieval and SIM
	 * fields.
	 */
	private SAMessageNotiSyncModel.AlertNotificationItemList getEachItemFromAddedList(final Context context, final SANewMsgItem item, int read, int delivery, boolean autoretreive) {
		
		ArrayList<SAMessageNotiSyncModel.AttachmentList> attachments = new ArrayList<SAMessageNotiSyncModel.AttachmentList>();
		// mFilePathDetails must hold at least mAttachedCount entries, or get(i) throws. A null
		// list stops the loop, and null entries are skipped.
		for (int i = 0; i < item.mAttachedCount; i++) {
			if (item.mFilePathDetails == null) {
				break;
			}
			FilePathDetails fileInfo = item.mFilePathDetails.get(i);
			if (fileInfo != null) {
				SAMessageNotiSyncModel.AttachmentList attachList = new SAMessageNotiSyncModel.AttachmentList(fileInfo.getFileName(), 
						fileInfo.getFilePath(), fileInfo.getSlideNumber(), fileInfo.getContentType(),
						item.mMsgId, item.mType, 
						context.getCacheDir().getAbsolutePath());
				attachments.add(attachList);
			}
		}
		
		ArrayList<SAMessageNotiSyncModel.SlideList> slides = new ArrayList<SAMessageNotiSyncModel.SlideList>();
		// One SlideList per slide detail, kept in the same order.
		if (item.mSlideDetails != null) {
			Iterator<SlideDeatils> it = item.mSlideDetails.iterator();
			while (it.hasNext()) {
				SlideDeatils deatils = it.next();
				SAMessageNotiSyncModel.SlideList listItem = new SAMessageNotiSyncModel.SlideList(deatils);
				slides.add(listItem);
			}
		}
		

		// Retrieve list of receivers
		ArrayList<SAMessageNotiSyncModel.PhoneNumberList> receivers = new ArrayList<SAMessageNotiSyncModel.PhoneNumberList>();
		
		String chatMsgId = null;
		String stickerId = "";
		boolean isGroup = false;
		// Types 9 and 10 take the group flag from the legacy address cache for the thread.
		if (mType == 9 || mType == 10) {
			List<String> legacyAddresses = SAAddressCache.getLegacy(item.mThreadId);
			isGroup = AddressUtil.isAmGroupChat(legacyAddresses);
			
			String sender = "";
			// For an incoming message (box type 1), a sender entry is always added, with an empty
			// string when the address is empty.
			if (item.mBoxType == 1) {
				if (!TextUtils.isEmpty(item.mAddress)) {
					sender = item.mAddress;
				}
				receivers.add(new SAMessageNotiSyncModel.PhoneNumberList(sender, "sender"));
			}
			
			if (item.mAddresses != null) {
				// Recipients are listed only for group threads or outgoing messages (box type 2).
				// Addresses matching the sender or the own number are skipped, and both of those
				// stay empty when they do not apply.
				if (isGroup || item.mBoxType == 2) {
					
					String Amself = "";
					if (isGroup)
						Amself = AddressUtil.getAmRcsSelfPhoneNumber(legacyAddresses);
					
					for (String recipientString : item.mAddresses) {
						if (SAContact.compare(recipientString, sender))
							continue;
						if (SAContact.compare(recipientString, Amself))
							continue;
						receivers.add(new SAMessageNotiSyncModel.PhoneNumberList(recipientString, "number"));							
					}
				}
					
			}
		} else if (mPackage.equals("chat") || mPackage.equals("ft")) {

			// For chat and file-transfer packages, the group state comes from SASapServiceManager
			// and the receivers merge the item's sender with the cached thread addresses.
			isGroup = SASapServiceManager.isGroupChat(context, item.mThreadId);
			List<String> sources = new ArrayList<String>();
			if (item.mBoxType != 2) {
				if (!TextUtils.isEmpty(item.mAddress)) {
					// The sender field may hold several ids split on semicolons, commas or spaces,
					// so "a;b c" gives three sender entries. Consecutive separators give empty
					// pieces, as String.split does.
					String[] ids = item.mAddress.split(";|,| ");
					for (int i = 0; i < ids.length; i++) {
						String senderString = ids[i];
						sources.add(senderString);
						receivers.add(new SAMessageNotiSyncModel.PhoneNumberList(senderString, "sender"));
					}
				}

			}

			List<String> providerSources = SAAddressCache.get(item.mThreadId);

			if (providerSources != null) {
				List<SAMessageNotiSyncModel.PhoneNumberList> senderList = SASapServiceManager.convertAddressesToNumberList(providerSources);
				// A cached address is added only if SAContact.compare finds no match among the
				// senders already added, so a sender is not listed twice.
				for (int i = 0; i < senderList.size(); i++) {
					boolean isSourceExisted = false;
					String providerSource = senderList.get(i).getMsgNumber();
					for (String lookup : sources) {
						if (SAContact.compare(providerSource, lookup)) {
							isSourceExisted = true;
							break;
						}
					}
					if (!isSourceExisted) {
						receivers.add(senderList.get(i));
					}
				}
			} else {
				// When the cache has nothing for the thread, one empty number placeholder is sent
				// and the thread is treated as a non-group chat.
				receivers.add(new SAMessageNotiSyncModel.PhoneNumberList("", "number"));
				isGroup = false;
			}

			if (SAAccessoryConfig.getEnableFreeMessage(context) && isGroup) {
				// A session id is looked up only for group chats when free messaging is enabled;
				// otherwise chatMsgId stays null.
				chatMsgId = SAMiniMsgUtils.getSessionIdByThreadId(context, item.mThreadId);
			}

			if (SAAccessoryConfig.getSupportFreeMessage()) {
				stickerId = SAMiniMsgUtils.getStickerId(context, item.mMsgId);
			} else {
				stickerId = SAMiniMsgUtils.getRcsStickerId(context, item.mMsgId);
			}
		} else {
			// An incoming message in the "mms" package with group MMS enabled lists the sender
			// plus every recipient, without removing duplicates.
			if (SAAccessoryConfig.getEnableSupportGroupMMS() && (item.mBoxType == 1) && mPackage.equals("mms")) {

				if (!TextUtils.isEmpty(item.mAddress)) {
					receivers.add(new SAMessageNotiSyncModel.PhoneNumberList(item.mAddress, "sender"));
				}

				if (item.mAddresses != null) {
					for (String recipientString : item.mAddresses) {
						receivers.add(new SAMessageNotiSyncModel.PhoneNumberList(recipientString, "number"));
					}
				}
			} else if ((mPackage.equals("mms") || (item.mBoxType == 2 && mPackage.equals("sms")))
					&& (item.mAddresses != null && item.mAddresses.size() > 1)) {

				for (String recipientString : item.mAddresses) {
					receivers.add(new SAMessageNotiSyncModel.PhoneNumberList(recipientString, "number"));
				}
			} else if (!UNKNOWN_SENDER.equalsIgnoreCase(item.mAddress)) {
				receivers.add(new SAMessageNotiSyncModel.PhoneNumberList(item.mAddress, "number"));
			} else {
				receivers.add(new SAMessageNotiSyncModel.PhoneNumberList("", "number"));
			}
		}
		

		/* MMS notification indication (130) with auto retrieve enabled */
		boolean isTransParam = autoretreive && item.mMmsType == 130;

		/* Set delivery param */
		int deliParam = delivery;
		// An unread item always reports delivery 0. For example, read 0 with delivery 1 gives 0,
		// and read 1 with delivery 1 gives 1.
		if (read == 0) 
			deliParam = 0;
		else 
			deliParam = delivery;
		
		// On multi-SIM devices other than CTC ones, an item on slot 0 is moved to slot 1 when only
		// slot 2 holds a card. This changes the caller's item object itself, not a copy.
		if (SAAccessoryConfig.isMultiSimDevice() && !SAAccessoryConfig.isCTCDevice()) {
			if (SAAccessoryConfig.isOneSIMcardsInsertedInSlot2() && item.mSimSlot == 0) {
				/* Single SIM inserted in slot 2: report it as slot 2 */
				Log.d(TAG, "Change simSlot information to SIMSLOT2, isOneSIMcardsInsertedInSlot2() as true");
				item.mSimSlot = 1;
			}
		}

		return new SAMessageNotiSyncModel.AlertNotificationItemList(mPackage, 
				item, read, deliParam, isTransParam, receivers, attachments, slides, isGroup, chatMsgId, stickerId);
	}
	
	/**
	 * Sends read confirmations for the given items over the link index. Nothing is sent when the
	 * input is empty or when id mapping leaves no ids.
	 */
	public void sendReadItem(final ArrayList<SAMsgItem> readItem, boolean acquainted, int linkIndex) {
		if (readItem == null || readItem.isEmpty()) {
			return;
		}

		Log.d(TAG, "sendReadItem, " + mTypeToken + " acquainted = " + acquainted + " size = " + readItem.size());
		ArrayList<Long> validList = getMsgIds(readItem);
		// For types 7 and 8 with the preloaded RCS app, message ids are replaced by the ids
		// returned from getRcsPduIds before sending.
		if (SAPackageInfo.isAmPreloaded() && (mType == 7 || mType == 8)) {
			validList = SAAccessoryDbHelper.getRcsPduIds(mContext, mType, validList);
		}

		if (validList == null || validList.isEmpty()) {
			return;
		}			
		
		SAMessageNotiSyncModel.NotificationCheckedParam checkedNoti = new SAMessageNotiSyncModel.NotificationCheckedParam(mPackage, convertListToLong(validList));
		
		SASapServiceManager.getInstance().sendData(new SAMessageNotiSyncModel.NotificationCheckedMessage(checkedNoti, acquainted, linkIndex));
	}	
	
	/**
	 * Keeps input order and duplicates, one id per item.
	 */
	private ArrayList<Long> getMsgIds(ArrayList<SAMsgItem> item) {
		ArrayList<Long> msgIds = new ArrayList<Long>();
		for (int i = 0, size = item.size(); i < size; i++) {
			msgIds.add(item.get(i).mMsgId);
		}
		
		return msgIds;
	}

	/**
	 * Sends one delete update for all the given items. Unlike sendReadItem, an empty mapped list
	 * is not filtered out, so convertListToLong passes null on in that case.
	 */
	public void sendDeletedItem(ArrayList<SAMsgItem> deletedItem, boolean acquainted, int linkIndex) {
		if (deletedItem == null || deletedItem.size() <= 0)
			return;
		

		Log.d(TAG, "sendDeletedItem,  id = " + deletedItem.get(0).mMsgId + " acquainted = " + acquainted);
		ArrayList<Long> validList = getMsgIds(deletedItem);
		
		if (SAPackageInfo.isAmPreloaded() && (mType == 7 || mType == 8)) {
			validList = SAAccessoryDbHelper.getRcsPduIds(mContext, mType, validList);
		}
		
		SAMessageNotiSyncModel.NotiDeleteUpdate noti = new SAMessageNotiSyncModel.NotiDeleteUpdate(mPackage, convertListToLong(validList), acquainted, linkIndex);
		SASapServiceManager.getInstance().sendData(noti);
	}

	// unread messages read from telephony
	public ArrayList<SAMsgItem> getUnreadMsg(final Context context, long id, long date) {
		// Type 5 and types without a provider URI never report unread messages.
		if (mUri == null || mType == 5) {
			return null;
		}

		
		// The cutoff date is appended as text, so only rows strictly newer than date match.
		// try-with-resources closes the cursor, and any failure is logged and turns into null.
		try (Cursor cursor = SAMsgDbHelper.getUnreadCursors(
				context, 
				mUri, 
				mIdProjection,
				mUnreadSelection + " AND date > " + String.valueOf(date), 
				id)) {
			return SAMsgDbHelper.addTypeToId(cursor, this.mType, SAEvent.NEW_MSG);
		} catch (Exception e) {
			Log.e(TAG, "getUnreadMsg e:" + e.getMessage());
		}

		return null;
	}
	
	public ArrayList<SAMsgItem> getReceivedMsg(Context context, long id, long date) {
		
		if (mUri == null) {
			return null;
		}
		
		
		Log.d(TAG, "getReceivedMsg id : " + id);
		ArrayList<SAMsgItem> sentMsg = null;
		Cursor cursor = null;
		try {
			StringBuilder s = new StringBuilder(mRecvSelection);

			boolean isCreatorColumnExist = false;
			// The creator filter is added only on Samsung devices: for chat and file transfer on
			// Android O or later, and for SMS and MMS on Android 5.1 or later.
			if ((SAAccessoryConfig.isSecDevice()) && 
					(("chat/".equalsIgnoreCase(mTypeToken) || "ft/".equalsIgnoreCase(mTypeToken)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
							|| (("mms/".equalsIgnoreCase(mTypeToken) || "sms/".equalsIgnoreCase(mTypeToken)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1))) {
				isCreatorColumnExist = true;
			}

			if (isCreatorColumnExist) {
				/* Exclude messages created by these packages */
				s.append(" AND creator NOT IN (\"com.wssnps\",\"com.samsung.android.scloud\",\"com.sec.android.app.DataCreate\",\"com.sec.android.easyMover\")");
			}

			String selection = s + " AND date > " + String.valueOf(date);
			
			cursor = SAMsgDbHelper.getRecvCursors(
					context, 
					mUri, 
					mType, 
					mIdProjection,
					selection,
					id);
			// Any failure is logged and the method returns null; the cursor is closed in finally
			// either way.
			sentMsg = SAMsgDbHelper.addTypeToId(cursor, this.mType, SAEvent.NEW_MSG);
		} catch (Exception e) {
			Log.d(TAG, "getReceivedMsg e = " + e.getMessage());
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		
		return sentMsg;
	}
	
	public ArrayList<SAMsgItem> getSentMsg(Context context, long id, long date) {

		if (mUri == null) {
			return null;
		}
		
		Cursor cursor = null;
		
		try {
			StringBuilder s = new StringBuilder(mSentSelection);
			boolean isCreatorColumnExist = false;
			if ((SAAccessoryConfig.isSecDevice()) && 
					(("chat/".equalsIgnoreCase(mTypeToken) || "ft/".equalsIgnoreCase(mTypeToken)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
							|| (("mms/".equalsIgnoreCase(mTypeToken) || "sms/".equalsIgnoreCase(mTypeToken)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1))) {
				isCreatorColumnExist = true;
			}

			if (isCreatorColumnExist) {
				/* Exclude messages created by these packages */
				s.append(" AND (creator NOT IN (\"com.wssnps\",\"com.samsung.android.scloud\",\"com.sec.android.app.DataCreate\",\"com.sec.android.easyMover\")" +
						" OR creator IS NULL)");
			}
			String selections = s.toString();
			
			// Here the date is handed to the helper instead of being appended to the selection. No
			// catch is present, so query errors reach the caller.
			cursor = SAMsgDbHelper.getSentCursors(
					context, 
					mUri, 
					mType, 
					mIdProjection,
					selections,
					id,
					date);
			return SAMsgDbHelper.addTypeToId(cursor, this.mType, 2);
			
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	public ArrayList<SAMsgItem> getSentSMSGroupMsg(Context context, long id, long date) {

		// Works only on Samsung devices, and it uses its own fixed clause instead of
		// mSentSelection, so neither the bin_info nor the using-mode condition applies.
		if (mUri == null || !SAAccessoryConfig.isSecDevice()) {
			return null;
		}

		Cursor cursor = null;
		
		try {
			// The two ? placeholders stand for _id and date; id and date are passed to
			// getSentCursors alongside this clause.
			StringBuilder defaultSelections = new StringBuilder("(group_type = 2 AND thread_id NOT NULL AND _id>? AND date>? AND app_id!=-1 AND app_id!=1 AND hidden=0)");
			
			boolean isCreatorColumnExist = false;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
				isCreatorColumnExist = true;
			}

			if (isCreatorColumnExist) {
				/* Exclude messages created by these packages */
				defaultSelections.append(" AND (creator NOT IN (\"com.wssnps\",\"com.samsung.android.scloud\",\"com.sec.android.app.DataCreate\",\"com.sec.android.easyMover\")" +
						" OR creator IS NULL)");
			}

			String selections = defaultSelections.toString();
			cursor = SAMsgDbHelper.getSentCursors(
					context, 
					mUri, 
					mType, 
					mIdProjection,
					selections,
					id,
					date);
			
			return SAMsgDbHelper.addTypeToId(cursor, this.mType, 2);
			
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	public ArrayList<SANewMsgItem> getSentMsgByMDC(Context context, String selection, String[] selectionArgs, HashMap<Long, SASendMessageInfo> sendMsgList) {
		if (mUri == null) {
			return null;
		}
		
		Cursor cursor = null;
		try {
			cursor = SAMsgDbHelper.getSentMsgByMDC(
					context, 
					mUri, 
					mType, 
					mIdProjection, 
					selection, 
					selectionArgs);
			ArrayList<SAMsgItem> items = SAMsgDbHelper.addTypeToId(cursor, this.mType, 2);
			// Rows whose id has no entry in sendMsgList are dropped during conversion.
			return convertToNewMsgItemByMDC(items, SAEvent.SENT_MSG, sendMsgList);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}	
	}
	
	protected abstract boolean isRecycleBinSupportedMessageType();
		
	/**
	 * For type 0 only, keeps the items with MMS type 130; it returns null for other types or empty
	 * input and an empty list when none match.
	 */
	public ArrayList<SAMsgItem> getMmsNoti(ArrayList<SAMsgItem> mmsList) {
		if ((mType != 0) || mmsList == null || mmsList.size() <= 0)
			return null;
		
		ArrayList<SAMsgItem> newMmsList = new ArrayList<SAMsgItem>();
		
		for (int i = 0; i < mmsList.size(); i++){
			if (mmsList.get(i).mMmsType == 130) {
				newMmsList.add(mmsList.get(i));
			}

			Log.v(TAG, "getDeletedMmsNoti : MmsType = " + mmsList.get(i).mMmsType + " id = " + mmsList.get(i).mMsgId);
		}
		
		return newMmsList; 
	}
	
	public ArrayList<SAMsgItem> getFtNoti(ArrayList<SAMsgItem> ftList) {
		if ((mType != 8) || ftList == null || ftList.size() <= 0)
			return null;
		
		ArrayList<SAMsgItem> newFtList = new ArrayList<SAMsgItem>();
		for (int i = 0; i < ftList.size(); i++) {
			// For type 8 only, keeps every item whose type code is not 3.
			if (ftList.get(i).mMmsType != 3) { 
				newFtList.add(ftList.get(i));
			}

			Log.v(TAG, "getFtNoti : MmsType = " + ftList.get(i).mMmsType + " id = " + ftList.get(i).mMsgId);
		}
		
		return newFtList;
	}
	
	public ArrayList<SAMsgItem> getDeletedMmsNoti(ArrayList<SAMsgItem> eventList) {
		if ((mType != 0) || eventList == null || eventList.size() <= 0)
			return null;
		
		ArrayList<SAMsgItem> deletedMmsNoti = new ArrayList<SAMsgItem>();
		
		for (int i = 0; i < eventList.size(); i++) {
			// The && ordering means the provider is queried only for type-130 items, with one
			// query each.
			if ((eventList.get(i).mMmsType == 130)
					&& isDeletedMsg(mContext, eventList.get(i).mMsgId)) {
				deletedMmsNoti.add(eventList.get(i));
				Log.v(TAG, "getDeletedMmsNoti : deleted item = " + eventList.get(i).mMsgId);
			} else {
				Log.v(TAG, "getDeletedMmsNoti : undeleted item MmsType = " + eventList.get(i).mMmsType + " id = " + eventList.get(i).mMsgId);
			}
		}
		
		return deletedMmsNoti; 
	}
	
	public ArrayList<SAMsgItem> getDeletedFtNoti(ArrayList<SAMsgItem> eventList) {
		if ((mType != 8) || eventList == null || eventList.size() <= 0)
			return null;
		
		ArrayList<SAMsgItem> deletedFtNoti = new ArrayList<SAMsgItem>();
		
		for (int i = 0; i < eventList.size(); i++) {
			// The converted id is used for the provider lookup, but the item is returned with its
			// original id.
			long msgID = SATelephonyDbUtils.convertMsgIdIfNeeded(eventList.get(i).mMsgId);
			if ((eventList.get(i).mMmsType != 3)
					&& isDeletedMsg(mContext, msgID)) {
				deletedFtNoti.add(eventList.get(i));
				Log.v(TAG, "getDeletedFtNoti : deleted item = " + eventList.get(i).mMsgId);
			} else {
				Log.v(TAG, "getDeletedFtNoti : undeleted item MmsType = " + eventList.get(i).mMmsType + " id = " + eventList.get(i).mMsgId);
			}
		}
		
		return deletedFtNoti;
	}
	 
	public boolean isDeletedMsg(final Context context, long id) {
		return SAMsgDbHelper.isDeletedMsg(
				context, 
				mUri, 
				new String[]{"_id"},
				id);
	}
	
	/**
	 * Reads from the accessory database only, so unlike the other event getters it does not depend
	 * on mUri.
	 */
	public ArrayList<SAMsgItem> getReadNotiEvent(Context context) {
		Cursor cursor = null;
		try {
			cursor = SAAccessoryDbHelper.getReadEventCursors(context);
			return SAAccessoryDbHelper.cursorToMsgItemList(cursor);	
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	public ArrayList<SAMsgItem> getReadItem(ArrayList<SAMsgItem> eventList) {
		if (eventList == null || eventList.size() <= 0)
			return null;
		
		ArrayList<SAMsgItem> readItem = new ArrayList<SAMsgItem>();
		
		for (int i = 0; i < eventList.size(); i++) {
			// Runs one unread check per item with the converted id, and keeps the items that are
			// no longer unread.
			long msgID = SATelephonyDbUtils.convertMsgIdIfNeeded(eventList.get(i).mMsgId);
			if (!isUnreadMsg(mContext, msgID)) {
				readItem.add(eventList.get(i));
				Log.v(TAG, "getReadItem : read item = " + eventList.get(i).mMsgId);
			} else {
				Log.v(TAG, "getReadItem : unread item = " + eventList.get(i).mMsgId); 
			}
		}
		
		return readItem;
	}

	public boolean isUnreadMsg(final Context context, long id) {
		return SAMsgDbHelper.isUnreadMsg(
				context, 
				mUri, 
				new String[]{"_id"},
				id);
	}
	
	/**
	 * Each of these event getters returns null when the type has no provider URI and closes its
	 * cursor in finally.
	 */
	public ArrayList<SAMsgItem> getEvent(Context context, int status) {
		if (mUri == null) {
			return null;
		}

		Cursor cursor = null;
		try {
			cursor = SAAccessoryDbHelper.getEventCursors(context, this.mType, status);
			return SAAccessoryDbHelper.cursorToMsgItemList(cursor);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	public ArrayList<SAMsgItem> getUnsyncedReadEvent(Context context) {
		if (mUri == null) {
			return null;
		}
		
		Cursor cursor = null;
		try {
			cursor = SAAccessoryDbHelper.getUnsyncedReadEventCursors(context, this.mType);
			return SAAccessoryDbHelper.cursorToMsgItemList(cursor);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	public ArrayList<SAMsgItem> getUnreadEvent(Context context, int status) {
		if (mUri == null) {
			return null;
		}
		
		Cursor cursor = null;
		try {
			cursor = SAAccessoryDbHelper.getUnreadEventCursors(context, this.mType, status);
			return SAAccessoryDbHelper.cursorToMsgItemList(cursor);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	public ArrayList<SAMsgItem> getSyncedReadEvent(Context context) {

		if (mUri == null) {
			return null;
		}

		Cursor cursor = null;
		try {
			cursor = SAAccessoryDbHelper.getSyncedReadEventCursors(context, this.mType);
			return SAAccessoryDbHelper.cursorToMsgItemList(cursor);
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * Returns a shallow copy of from, minus items whose mTokenId appears in cursor. Each cursor
	 * item removes at most one match, so from [a, a, b] and cursor [a] give [a, b]. A null from
	 * gives null and a null cursor gives a full copy. Items in from need non-null token ids.
	 */
	public ArrayList<SAMsgItem> minus(ArrayList<SAMsgItem> from, ArrayList<SAMsgItem> cursor) {			
		ArrayList<SAMsgItem> to = makeClone(from);
		
		if (cursor == null || from == null) {
			return to;
		}
		
		for (int j = 0; j < cursor.size(); j++) {
			String tokenId = cursor.get(j).mTokenId;
			for (int i = 0; i < to.size(); i++) {
				if (to.get(i).mTokenId.equals(tokenId)) {
					to.remove(i);
					break;
				}
			}			
		}
		return to;
	}

	/**
	 * Works the same way as minus with the roles swapped: it returns the items of read whose token
	 * ids are not in cursor.
	 */
	public ArrayList<SAMsgItem> findReadItem(ArrayList<SAMsgItem> cursor, ArrayList<SAMsgItem> read) {			
		ArrayList<SAMsgItem> changed = makeClone(read);
		
		if (read == null || cursor == null) {
			return changed;
		}
		
		for (int j = 0; j < cursor.size(); j++) {			
			String tokenId = cursor.get(j).mTokenId;
			for (int i = 0; i < changed.size(); i++) {
				if (changed.get(i).mTokenId.equals(tokenId)) {
					changed.remove(i);
					break;
				}
			}	
		}
		return changed;
	}

	public ArrayList<SAMsgItem> findAddedItem(ArrayList<SAMsgItem> from, ArrayList<SAMsgItem> cursor) {			
		ArrayList<SAMsgItem> to = makeClone(from);
		
		if (cursor == null || from == null) {
			return to;
		}
		
		for (int j = 0; j < cursor.size(); j++) {						
			String tokenId = cursor.get(j).mTokenId;
			for (int i = 0; i < to.size(); i++) {
				if (to.get(i).mTokenId.equals(tokenId)) {
					// Items of type 1 with a non-zero protocol are removed only when their date
					// also matches, so the same token with a new date still counts as added. For
					// example, token t at dates 100 and 200 stays in the result.
					if (to.get(i).mType == 1 && to.get(i).mProtocol != 0) {
						if (to.get(i).mDateTime == cursor.get(j).mDateTime) {
							to.remove(i);
						}
					} else {
						to.remove(i);
					}
					break;
				}
			}		
		}
		return to;
	}

	private ArrayList<SAMsgItem> makeClone(ArrayList<SAMsgItem> from) {
		
		if (from == null) return null;
		// ArrayList.clone copies only the list, so both lists share the same item objects.
		ArrayList<SAMsgItem> newone = (ArrayList<SAMsgItem>) from.clone();
		
		return newone;
	}
	
	/**
	 * These write helpers pass this event's type to SAAccessoryDbHelper along with the items.
	 */
	public void deleteEvents(Context context, final ArrayList<SAMsgItem> deletedEvent) {
		SAAccessoryDbHelper.deleteEvents(context, this.mType, deletedEvent);
	}
	
	public void insertEvents(Context context, final ArrayList<SANewMsgItem> addedEvent, boolean acquainted) {
		SAAccessoryDbHelper.insertEvents(context, this.mType, addedEvent, acquainted);
	}

	public void updateEvent(Context context, final ArrayList<SANewMsgItem> addedEvent, boolean acquainted) {
        SAAccessoryDbHelper.updateEvents(context, this.mType, addedEvent, acquainted);
	}

	public void updateEvent(Context context, final ArrayList<SAMsgItem> updatedEvent, boolean acquainted, boolean synced) {
		SAAccessoryDbHelper.updateEvents(context, this.mType, updatedEvent, acquainted, synced);
	}

	public void updateEvent(Context context, final ArrayList<SAMsgItem> updatedEvent, int status) {
		SAAccessoryDbHelper.updateEvents(context, this.mType, updatedEvent, status);
	}
	
	public ArrayList<SANewMsgItem> convertToNewMsgItem(ArrayList<SAMsgItem> items, int state) {
		if (items == null) {
			return null;
		}
	
		ArrayList<SANewMsgItem> addedNewMessages = new ArrayList<SANewMsgItem>();
		ArrayList<SAMsgItem> deletedMessage = new ArrayList<SAMsgItem>();
		
		for (SAMsgItem itemz : items) {

			// A null result from the subclass marks the item as gone. Such items are deleted from
			// the accessory event table unless deleted-message sync is enabled.
			SANewMsgItem newItem = getNewMsgItem(itemz, state);
			if (newItem != null) {
				addedNewMessages.add(newItem);
			} else {
				deletedMessage.add(itemz);
			}
		}
		
		if (!SAAccessoryConfig.getEnableDeletedMsgSync()) {
			if (deletedMessage.size() > 0) {
				deleteEvents(mContext, deletedMessage);
			}
		}
		
		return addedNewMessages;
	}		
	
	public ArrayList<SANewMsgItem> convertToNewMsgItemByMDC(ArrayList<SAMsgItem> items, int state, HashMap<Long, SASendMessageInfo> sendMsgList) {
		if (items == null || sendMsgList == null) {
			return null;
		}
	
		ArrayList<SANewMsgItem> addedNewMessages = new ArrayList<SANewMsgItem>();		
		for (SAMsgItem itemz : items) {
			SASendMessageInfo sendMsg = sendMsgList.get(itemz.mMsgId);
			if (sendMsg == null) {
				continue;
			}
			// The correlation id and object id come from the matching sendMsgList entry, and null
			// results from the subclass are skipped.
			SANewMsgItem newMsgItem = getNewMsgItemByMDC(itemz, state, sendMsg.getCorrelationId(), sendMsg.getobjectId());
			if (newMsgItem != null) {
				addedNewMessages.add(newMsgItem);
			}
		}		
		return addedNewMessages;
	}
	
	public abstract SANewMsgItem getNewMsgItemByMDC(SAMsgItem item, int state, String correlationTag, String objectId);
	
	/**
	 * Returns null for null or empty input. A null element would throw while unboxing.
	 */
	private static long[] convertListToLong(ArrayList<Long> data) {
		if (data == null || data.size() <= 0) {
			return null;
		}
		
		int size = data.size();
		long[] longList = new long[size];

		for (int i = 0; i < size; i++) {
			longList[i] = data.get(i);
		}
				
		return longList;
	}	
	
	private boolean isSupportMdec(int eventType) {
		boolean isSupport = false;
		
		// Only types 0, 1, 7 and 8 get the MDEC columns in the constructor.
		switch (eventType) {
		case 0:
		case 1:
		case 7:
		case 8:
			isSupport = true;
			break;
		default:
			break;
		}
		return isSupport;
	}

	/**
	 * Holds the file name, path, slide number and content type for one attachment, as read by
	 * getEachItemFromAddedList.
	 */
	public static class FilePathDetails
	{
		String mFileName;
		String mFilePath;
		int mSlideNumber;
		String mContentType;

		public FilePathDetails(String fileName, String filePath, int slideNumber, String contentType) {
			mFileName = fileName;
			mFilePath = filePath;
			mSlideNumber = slideNumber;
			mContentType = contentType;
		}

		public String getFileName() { return mFileName; }
		public String getFilePath() { return mFilePath; }
		public int getSlideNumber() { return mSlideNumber; }
		public String getContentType() { return mContentType; }
	}
	
	/**
	 * Slide number and layout are set at construction; the file, audio, text and data fields stay
	 * null or 0 until their setters are called.
	 */
	public static class SlideDeatils
	{
		String mFileName;
		String mType;
		String mAudioName;
		String mText;
		int mSlideNumber;
		int mLayoutType;
		int mDataSize;
		String mDataString;

		public SlideDeatils(int slide_number, int layout_type) {
			mSlideNumber = slide_number;
			mLayoutType = layout_type;
		}

		public void setFileNameAndPath(String filename, String type) {
			mFileName = filename;
			mType = type;
		}

		public void setAudioNameAndPath(String audioname) {
			mAudioName = audioname;
		}

		public void setText(String text) {
			mText = text;
		}

		/**
		 * The size is stored as given and is not worked out from the data string.
		 */
		public void setData(String data, int data_size) {
			mDataString = data;
			mDataSize = data_size;
		}

		public String getFileName() { return mFileName; }
		public String getAudioName() { return mAudioName; }
		public String getText() { return mText; }
		public String getType() { return mType; }
		public int getSlideNumber() { return mSlideNumber; }
		public String getData() { return mDataString; }
		public int getDataSize() { return mDataSize; }
		public int getLayoutType() { return mLayoutType; }
 	}
}
