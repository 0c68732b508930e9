package com.samsung.accessory.goproviders.sanotificationservice.sap;

import android.content.Context;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.ImageUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.PackageUtil;
import com.samsung.accessory.goproviders.sanotificationservice.define.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.util.ConvertUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotiComponent;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotiHeaderComponent;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;

import android.graphics.Bitmap;

import com.samsung.android.hostmanager.aidl.NotificationInfo;

import java.nio.charset.Charset;
import java.util.Formatter;
import java.util.LinkedList;

import org.json.JSONException;

public class PacketConstructor {
	
	private static final String TAG = "PacketConstructor";

	private final Context mContext;

	public PacketConstructor(Context context) {
		mContext = context;
	}
	
	/**
	 * 
	 * @param nComponent : Notification Component
	 * @param sNotification : Samsung Notification
	 * @param it : Index of Attribute Type
	 * @return : Attribute Byte array
	 */
	private byte[] makeAttribute(NotiComponent nComponent,
			NotificationUnit sNotification, int it) {
		// Make Attribute Data
		NotificationInfo notiInfo = nComponent.getNotificationInfo();
		// An attribute is the type byte, a 3-byte data length, then the data. A null result from
		// the data builders still yields a 4-byte attribute with length 0.
		byte attributeType = (byte)notiInfo.getComponent()[it];
		byte[] dataByte = null;
		try{
			// Header type 12 takes the message path unless the source is 7; that path fills only
			// attribute type 0. Source 7 always goes to getDataByte, whatever the header type.
			if(sNotification.getSource() != 7 && nComponent.getHeaderComponent().getType() == 12){
				dataByte = getDataByteForMessageNoti(attributeType);
			}else{
				// The device ID of the notification info is what arrives as actionId. Attribute
				// types 35 and 37 parse it with Integer.parseInt, and a NumberFormatException from
				// there is not caught by the JSONException handler.
				dataByte = getDataByte(attributeType, sNotification, notiInfo.getDeviceId());
			}
		}catch(JSONException e){
			// On a JSON failure dataByte stays null and the attribute is still sent, with length
			// 0.
			NSLog.e(TAG, e.getMessage(), e);
		}
		
		int dataByteArraylen = dataByte != null ? dataByte.length : 0;
		byte[] dataByteLength = ConvertUtil.integerToByte(dataByteArraylen);
		
		byte[] attributeDataByte = new byte[dataByteArraylen + 4];
		
		// URI-only icon types are sent as their plain icon types
		if (attributeType == 102) {
			// The type is rewritten only after the data was built. getDataByteForNormalNoti
			// therefore still sees 100–102 and builds URI-only packs, while the receiver sees the
			// plain icon type.
			NSLog.d(TAG, "attributeType " + Constants.AttributeType.toString(attributeType) + " changed to " 
					+ Constants.AttributeType.toString(28));
			attributeType = 28;
		} else if (attributeType == 101) {
			NSLog.d(TAG, "attributeType " + Constants.AttributeType.toString(attributeType) + " changed to "
					+ Constants.AttributeType.toString(19));
			attributeType = 19;
		} else if (attributeType == 100) {
			NSLog.d(TAG, "attributeType " + Constants.AttributeType.toString(attributeType) + " changed to "
					+ Constants.AttributeType.toString(18));
			attributeType = 18;
		}
		
		attributeDataByte[0] = attributeType;
		// Bytes 1–3 of the integerToByte result are used and byte 0 is dropped, so the data length
		// must fit in what those three bytes carry.
		attributeDataByte[1] = dataByteLength[1];
		attributeDataByte[2] = dataByteLength[2];
		attributeDataByte[3] = dataByteLength[3];
		
		if(dataByte != null) {
			System.arraycopy(dataByte, 0, attributeDataByte, 4, dataByte.length);
		}
		
		return attributeDataByte;
	}
	
	/**
	 * Create Packet
	 * @param sNotification
	 * @param nComponent
	 */
	public byte[] createPacket(NotificationUnit sNotification, NotiComponent nComponent) {
		
		// Types 1 and 2 are the header alone. Any other type is the 8-byte header followed by
		// every attribute listed in the notification info, in that order. The caller sends it.
		NSLog.d(TAG, "createPacket(String wDeviceDest, SamsungNotification sNotification, NotificationComponent nComponent)");
		byte[] header = makePacketHeader_B3(nComponent.getHeaderComponent());
		
		if(nComponent.getHeaderComponent().getType() == 2 
				|| nComponent.getHeaderComponent().getType() == 1) {
			//SendSyncPacket
			
			NSLog.d(TAG, "End of Sync packet");
			return header;
			
		} else {
			
			LinkedList<byte[]> attributes = new LinkedList<byte[]>();
			int maxByte = nComponent.getNotificationInfo().getMaxByte();
			int curr_it = 0;
			
			NotificationInfo notiInfo = nComponent.getNotificationInfo();
			int componentCount = notiInfo.getComponent().length;
			NSLog.d(TAG, "Total number of components : " + componentCount);
			
			int optionalDataSize = 0;
			int currentComponent = 0;
			int mandatoryDataSize = 0;
			
			NSLog.d(TAG, "maxByte : " + maxByte);
			
			for (int i = 0; i < componentCount; i++) {
				byte[] attributeData = makeAttribute(nComponent, sNotification, i);
				// attributeData[0] already holds the rewritten type, so 100–102 arrive here as 28,
				// 19 or 18. checkDataType rates both forms alike.
				int currDataType = checkDataType(attributeData[0]);
				
				if (currDataType == 2 || currDataType == 0) {
					attributes.add(attributeData);
					// Mandatory attributes are added without any size check, so the packet can
					// exceed maxByte.
					mandatoryDataSize += attributeData.length;
					currentComponent++;
				} 
				else if (currDataType == 1) {
					// Only attributes that checkDataType rates 1 share the maxByte budget;
					// mandatory ones are never measured against it. An attribute that fits in the
					// remaining budget is taken whole.
					// Otherwise the remaining room is filled with a truncated copy, or the
					// attribute is dropped when no more than its 4-byte prefix would fit.
					if (attributeData.length + optionalDataSize <= maxByte) {
						attributes.add(attributeData);
						optionalDataSize += attributeData.length;
						currentComponent++;
					} else {
						// Worked case: maxByte 20, no optional data yet, attribute of 4 + 30 ASCII
						// bytes. valid is 20 and checkStringByte returns 20, so the copy keeps the
						// type byte, the length field and 16 data bytes.
						int valid = maxByte - optionalDataSize;
						int copyDataSize;
						if (valid > 4) {
							copyDataSize = checkStringByte(valid, attributeData);
							byte[] Data = new byte[copyDataSize];
							System.arraycopy(attributeData, 0, Data, 0, copyDataSize);
							// The copied prefix still holds the full original length, so the
							// length field is rewritten to the truncated data size (copyDataSize
							// minus the 4 prefix bytes).
							byte[] dataLengthbyte = ConvertUtil.integerToByte(copyDataSize - 4);
							NSLog.d(TAG, "Data.length : "+Data.length);
							Data[1] = dataLengthbyte[1];
							Data[2] = dataLengthbyte[2];
							Data[3] = dataLengthbyte[3];
							attributes.add(Data);
							optionalDataSize += copyDataSize;
							currentComponent++;
						}
					}
				}
			}

			// The 8 is the header size. Types other than 1 and 2 always take the 8-byte header
			// branch of makePacketHeader_B3, so no window ID is appended here.
			byte[] packet = new byte[8 + optionalDataSize + mandatoryDataSize];
			
			/*
			 * Add header packet and update Attribute Size
			 */
			System.arraycopy(header, 0, packet, 0, header.length);
			// Only the low four bits of byte 7 carry the attribute count. They are replaced with
			// the number of attributes actually placed in the packet, because attributes with an
			// unknown type and optional ones that did not fit are left out. The upper four bits
			// are kept. The OR assumes at most 15 attributes, since a larger count would spill
			// into the upper bits.
			packet[7] = (byte) ((packet[7]&0xF0)|currentComponent);
			curr_it += header.length;
			NSLog.d(TAG, "Header Size : "+curr_it);
			
			/*
			 * Add Attribute Data
			 */
			for (int i = 0; i < attributes.size(); i++) {
				byte[] data = attributes.get(i);
				System.arraycopy(data, 0, packet, curr_it, data.length);
				curr_it += data.length;
			}
			
			NSLog.d(TAG, "Packet Size = "+packet.length);
			NSLog.d(TAG, "End of createPacket()");
			return packet;
		}
	}

	/**
	 * Returns 2 or 0 for attributes createPacket always includes, 1 for the size-capped ones (2
	 * and 5), and -1 for unknown types. Attributes rated -1 are dropped silently and not counted.
	 */
	private int checkDataType(int dataType) {
		switch (dataType) {
		case 0:
		case 3:
		case 6:
		case 7:
		case 8:
		case 9:
		case 10:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
		case 20:
		case 21:
		case 22:
		case 23:
		case 24:
		case 25:
		case 26:
		case 27:
		case 28:
		case 29:
		case 30:
		case 32:
		case 33:
		case 34:
		case 38:
		case 40:
		case 41:
		case 43:
		case 100:
		case 101:
		case 102:
			return 2;
		case 1:
		case 4:
		case 31:
		case 35:
		case 36:
		case 37:
			return 0;
		case 2:
		case 5:
			return 1;
		default:
			return -1;
		}
	}

	/**
	 * Formats the first bytes of an array as a hex string
	 * 
	 * @param bytes
	 * @param length number of bytes to format
	 * @return hex string
	 */
	private static String bytesToHexString(byte[] bytes, int length) {

		// length must not exceed bytes.length. Output looks like "0x 01 ab ff".
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		Formatter formatter = new Formatter(sb);
		formatter.format("0x");

		for (int i = 0; i < length; i++) {
			formatter.format(" %02x", bytes[i]);
		}

		formatter.close();

		return sb.toString();
	}
	
	public byte[] createJSONPacket(NotificationUnit sNotification) {
		// The JSON packet is the single byte 64 followed by the encoded JSON string, with no
		// length field.
		byte protocol = (byte)64;
		byte[] json = ConvertUtil.stringToByte(sNotification.getJsonString());
		byte[] packet = new byte[1+json.length];
		packet[0] = protocol; 
		for(int i=1;i<=json.length;i++){
			packet[i]=json[i-1];
		}
		NSLog.d(TAG, "[NOTI_GEAR] Packet Size = "+packet.length);
		NSLog.d(TAG, "[NOTI_GEAR] packet : "+ConvertUtil.byteArrayToString(packet));
		return packet;
	}
	
	/**
	 * B3-Application Packet Header
	 * <p>
	 * Return Header packet byte [] for Notification Application protocol
	 * <p>
	 * 8 Byte is added before ~ Attribute
	 * 
	 * @param headerComponent
	 * @return byte format of Header data
	 */
	private byte[] makePacketHeader_B3(NotiHeaderComponent headerComponent) {
		/*
		 * B3 : Add Windows ID
		 */
		
		NSLog.i(TAG, "makePacketHeader_B3()");
		NSLog.i(TAG, "=============== B3 Header Information ===============");
		byte[] packetHeader;
		byte header_Version_Type = 0;
		byte[] header_AppId;
		byte header_CategoryID;
		byte header_Attribute_Count = 0;
		byte[] urgent_source_sequenceNum;

		/*
		 * Initialize Header Protocol Version
		 */
		
		NSLog.i(TAG, "- Notification Protocol Version : " + Constants.NsProtocolVersions.B3_PROTOCOL_VERSION);
		// Bit 5 (32) is set in byte 0 and the notification type is ORed into the same byte. The
		// type must stay below 32 or it would overlap that bit.
		header_Version_Type |= 32;

		/*
		 * Initialize Header Notification Type
		 */
		
		NSLog.i(TAG, "- Notification Type\t: " + headerComponent.getType());
		header_Version_Type |= (byte)headerComponent.getType();

		/*
		 * Initialize Sequence Number
		 */
		NSLog.i(TAG, "- SequenceNum : " + headerComponent.getNotificationSequenceNumber());
		// Bytes 1–3 hold the low 24 bits of the sequence number, big-endian. The source shifted
		// left by 3 and the urgent flag 0x40 are then ORed into the first of them. Those bits are
		// shared with sequence values of 0x080000 and up, and sources of 8 or more reach the
		// urgent bit. Example: sequence 0x012345, source 2, urgent gives 0x51 0x23 0x45.
		urgent_source_sequenceNum = new byte[] { (byte)((headerComponent.getNotificationSequenceNumber() & 0xff0000) >> 16),
												 (byte)((headerComponent.getNotificationSequenceNumber() & 0xff00) >> 8),
												 (byte)((headerComponent.getNotificationSequenceNumber() & 0xff))};
		
		/*
		 * Initialize Urgent, Source
		 */
		urgent_source_sequenceNum[0] |= (((byte)headerComponent.getSource()) << 3);
		urgent_source_sequenceNum[0] = (headerComponent.isUrgent() == true) ? (byte) (urgent_source_sequenceNum[0] | 0x40)
																			: urgent_source_sequenceNum[0];

		NSLog.i(TAG, "- Urgent_Source_SequenceNum byte = " + bytesToHexString(urgent_source_sequenceNum, 3));

		// The window-ID form is used for type 2 with a non-null window ID, and for type 1 in every
		// case. Every other header is the fixed 8-byte form.
		if ((headerComponent.getWindowID() != null && headerComponent.getType() == 2)||headerComponent.getType() == 1) {

			// Buffer size and copy count both come from the character count of the window ID. That
			// equals its UTF-8 byte count only for ASCII text.
			packetHeader = new byte[8 + headerComponent.getWindowID().length()];

			// Header Version + type
			packetHeader[0] = header_Version_Type;

			// Header SequenceNum + urgent + source
			packetHeader[1] = urgent_source_sequenceNum[0];
			packetHeader[2] = urgent_source_sequenceNum[1];
			packetHeader[3] = urgent_source_sequenceNum[2];

			// An empty window ID leaves bytes 4–7 at zero and the header at 8 bytes.
			if (!headerComponent.getWindowID().isEmpty()) {

				// WindowId Size
				int len = headerComponent.getWindowID().length();
				// Bytes 4–7 hold the window ID length big-endian; the UTF-8 bytes follow from
				// offset 8.
				packetHeader[4] = (byte) ((len & 0xff000000) >>> 24);
				packetHeader[5] = (byte) ((len & 0x00ff0000) >>> 16);
				packetHeader[6] = (byte) ((len & 0x0000ff00) >>> 8);
				packetHeader[7] = (byte) ((len & 0x000000ff));

				System.arraycopy(headerComponent.getWindowID().getBytes(Charset.forName("UTF-8")), 0, packetHeader, 8,
						len);
				
				NSLog.d(TAG, "PacketHeader with WindowID : "
						+ ConvertUtil.byteArrayToString(packetHeader));
			}
		} else {

			/*
			 * Initialize Header attribute count
			 */
			header_Attribute_Count |= headerComponent.getAttributeCount();

			/*
			 * Initialize Header AppID
			 */
			header_AppId = new byte[] { (byte) ((headerComponent.getAppID() & 0xff00) >> 8),
										(byte) (headerComponent.getAppID()) };
			
			/*
			 * Initialize Category ID
			 */
			header_CategoryID = (byte)headerComponent.getCategoryID();

			NSLog.i(TAG, "- Notification AppID\t\t: " + headerComponent.getAppID());
			NSLog.i(TAG, "- Notification Source\t\t: " + headerComponent.getSource());
			NSLog.i(TAG, "- Notification Category ID\t: " + headerComponent.getCategoryID());
			NSLog.i(TAG, "- Attribute Count \t\t\t: " + headerComponent.getAttributeCount());

			// Fixed layout: version/type, three sequence/source/urgent bytes, the low 16 bits of
			// the AppID big-endian, the low byte of the category ID, and the attribute count.
			// createPacket later overwrites the low nibble of the count.
			packetHeader = new byte[] { header_Version_Type, 
										urgent_source_sequenceNum[0], urgent_source_sequenceNum[1], urgent_source_sequenceNum[2],
										header_AppId[0], header_AppId[1], 
										header_CategoryID, 
										header_Attribute_Count };
		}
		return packetHeader;
	}
	
	/**
	 * Source 7 selects the rich-notification set of attribute types; every other source uses the
	 * normal set.
	 */
	private byte[] getDataByte(int attributeType, NotificationUnit sNotification, String actionId) throws JSONException{
		if (sNotification.getSource() == 7) {
			return getDataByteForRichNoti(attributeType, sNotification, actionId);
		} else {
			return getDataByteForNormalNoti(attributeType, sNotification, actionId);
		}
	}
	
	/**
	 * Only types 0, 3, 7, 20, 21, 22, 32, 35 and 37 produce data here; any other type returns
	 * null. Types 20 and 21 both carry the rich JSON, and an empty one returns null.
	 */
	private byte[] getDataByteForRichNoti(int attributeType, NotificationUnit sNotification, String actionId){
		byte[] data = null;
		switch (attributeType) {
		case 0:
			data = ConvertUtil.stringToByte(sNotification.getPackage());
			NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ "),"+"\tValue : " + sNotification.getPackage());
			return data;
		case 3:
			data = ConvertUtil.longToByte(sNotification.getTime());
			NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ "),"+"\tValue : " + sNotification.getTime());
			return data;
		case 7:
			NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ "),"+"\tValue : " + PackageUtil.getAppNameFromPackageName(mContext, sNotification.getPackage()));
			data = ConvertUtil.stringToByte(
					PackageUtil.getAppNameFromPackageName(mContext, sNotification.getPackage()));
			return data;
		case 20:
			if(sNotification.getRichjson() == null || sNotification.getRichjson().length() <= 0){
				NSLog.e(TAG, "getDataByte is NULL, Wrong AttributeType");
				return null;
			}
			data = ConvertUtil.stringToByte(
					sNotification.getRichjson());
			NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ "),"+"\tValue : " + sNotification.getRichjson());
			return data;
		case 21:
			if(sNotification.getRichjson() == null || sNotification.getRichjson().length() <= 0){
				NSLog.e(TAG, "getDataByte is NULL, Wrong AttributeType");
				return null;
			}
			data = ConvertUtil.stringToByte(
					sNotification.getRichjson());
			NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ "),"+"\tValue : " + sNotification.getRichjson());
			return data;
		case 22:
			data = sNotification.getRichImageUriResponseByte();
			if(data != null){
				NSLog.d(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ "),"+"\timage byte : " + data.length);
			}
			else{				
				NSLog.d(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ "), is null");
			}
			return data;
		case 32:
			data = ConvertUtil.stringToByte(sNotification.getWindowID());
			NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ "),"+"\tValue : " + sNotification.getWindowID());
			return data;
		case 35:
			if (actionId != null && actionId.length() > 0) {
				int aId = Integer.parseInt(actionId);
				data = ConvertUtil.integerToByte(aId);
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ "),"+"\tValue : " + actionId);
				return data;
			}
			// A missing action ID falls through to the error log and returns null, as does type
			// 37.
			break;
		case 37:
			if (actionId != null && actionId.length() > 0) {
				int aId = Integer.parseInt(actionId);
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ "),"+" "+" Value : " + actionId);
				data = ConvertUtil.integerToByte(aId);
				return data;
			}
		}
		NSLog.e(TAG, "getDataByte is NULL, Wrong AttributeType");
		return null;
	}
	
	/**
	 * Returns null for unknown types and for fields that must be present (12, 13, 14, 35, 37).
	 * Most optional text fields send the encoding of "" instead.
	 */
	private byte[] getDataByteForNormalNoti(int attributeType, NotificationUnit sNotification, String actionId) throws JSONException{
		byte[] data = null;
		switch(attributeType) {
		case 0:
			data = ConvertUtil.stringToByte(sNotification.getPackage());
			NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ "),"+"\tValue : " + sNotification.getPackage());
			return data;
		case 40:
			data = sNotification.getImageUriResponseByte();
			if(data != null){
				NSLog.d(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ "),"+"\timage byte : " + data.length);
			}
			else{				
				NSLog.d(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ "), is null");
			}
			return data;
		case 1:
		case 4:
			
			// Types 1 and 4 always carry the same two zero bytes, whatever the notification holds.
			data = new byte[] { 0x00, 0x00};
			NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")");
			return data;
		case 2:
			NSLog.p(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")", "Value : " + sNotification.getLine1());
			data = ConvertUtil.stringToByte(sNotification.getLine1());
			return data;
		case 5:
			if(sNotification.getLine2() != null && sNotification.getLine2().length() > 0){
				NSLog.p(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")","Value : " + sNotification.getLine2());
			} else {
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : Line2 is NULL");
			}
			data = ConvertUtil.stringToByte(sNotification.getLine2());
			return data;
		case 3:
			
			data = ConvertUtil.longToByte(sNotification.getTime());
			NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ "),"+"\tValue : " + sNotification.getTime());
			return data;
		case 6:
			NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")");			
			// The thumbnail is built once and stored on the notification unit, so later calls
			// reuse it. Source 2 gets a string encoding of the resized bitmap; other sources get
			// 144×144 bytes.
			if(sNotification.getThumbnail() == null){
				NSLog.i(TAG, "thumbnail is null");
				Bitmap bitmap = PackageUtil.getThumbnailFromPackageName(mContext, sNotification.getPackage(),sNotification.getNotificationUserId());
				
				if(bitmap != null){
					NSLog.d(TAG, "Creating Bitmap Noti source = "+sNotification.getSource());
					if (sNotification.getSource() == 2) {
						sNotification.setThumbnail(ConvertUtil.stringToByte(ImageUtil.convertResizeBitmapToString(bitmap)));
					} else {
						sNotification.setThumbnail(ImageUtil.convertResizeBitmapToByte(bitmap,144,144));
					}
					// The bitmap is recycled right after conversion and must not be used past this
					// point.
					bitmap.recycle();
				}
				else{					
					NSLog.e(TAG, "Cannot find the bitmap from package name. bitmap != null");
				}
			} else{
				NSLog.i(TAG, "thumbnail size in bytes = "+sNotification.getThumbnail().length);
			}
			return sNotification.getThumbnail();
		case 7:
			NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : " + sNotification.getAppLabel());
			data = ConvertUtil.stringToByte(sNotification.getAppLabel());
			return data;
		case 9:
			
			if(sNotification.getLaunchAccApplication() != null && sNotification.getLaunchAccApplication().length() > 0){
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : " + sNotification.getLaunchAccApplication());
				data = ConvertUtil.stringToByte(sNotification.getLaunchAccApplication());
			}
			else{				
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : (NULL)");
				data = ConvertUtil.stringToByte("");
			}
			return data;
		case 10:

			if(sNotification.getLaunchApplication() != null && sNotification.getLaunchApplication().length() > 0) {
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : "+sNotification.getLaunchApplication());
				data = ConvertUtil.stringToByte(sNotification.getLaunchApplication());
			}
			else{				
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : (NULL)");
				data = ConvertUtil.stringToByte("");
			}
			return data;
		case 11:
			NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : "+sNotification.getNotificationID());
			data = ConvertUtil.integerToByte(sNotification.getNotificationID());
			return data;
		case 12:
			if(sNotification.getCustomField1() == null || sNotification.getCustomField1().length() <= 0){
				NSLog.e(TAG, "getDataByte is NULL, Wrong AttributeType");
				return null;
			}

			NSLog.privateInfo(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : " + sNotification.getCustomField1(),
					"- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : private CustomField1");
			data = ConvertUtil.stringToByte(sNotification.getCustomField1());
			return data;
		case 13:
			if(sNotification.getCustomField2() == null || sNotification.getCustomField2().length() <= 0){
				NSLog.e(TAG, "getDataByte is NULL, Wrong AttributeType");
				return null;
			}

			NSLog.privateInfo(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : " + sNotification.getCustomField2(),
					"- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : private CustomField2");
			data = ConvertUtil.stringToByte(sNotification.getCustomField2());
			return data;
		case 14:
			// -1 marks an absent DB ID, and null is returned instead of encoding it.
			if(sNotification.getAppliedItemDBID() == -1){
				NSLog.e(TAG, "getDataByte is NULL, Wrong AttributeType");
				return null;
			}
			NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : "+sNotification.getAppliedItemDBID());
			data = ConvertUtil.integerToByte(sNotification.getAppliedItemDBID());
			return data;
		case 15:
			if(sNotification.getContactName() == null || sNotification.getContactName().length() <= 0){
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : (NULL)");
				data = ConvertUtil.stringToByte("");
				return data;
			}
			NSLog.privateInfo(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : " + sNotification.getContactName(),
					"- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : private ContactName");
			data = ConvertUtil.stringToByte(sNotification.getContactName());
			return data;
		case 16:
			
			// getActions() must not be null. Building the action JSON can throw JSONException,
			// which makeAttribute catches.
			if(sNotification.getActions().size() > 0){
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tLength : " + sNotification.getActionListJSONFormat().toString().length());
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : " + sNotification.getActionListJSONFormat().toString());
				data = ConvertUtil.stringToByte(sNotification.getActionListJSONFormat().toString());
			}
			else{				
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tLength : 0");
				data = ConvertUtil.stringToByte("");
			}
			return data;
		case 18:
			
			// The pack holds the icon URI and bytes, tagged with type 18. With no icon, data stays
			// null and a zero-length attribute results.
			if (sNotification.getSmallIcon() != null && sNotification.getSmallIcon().length > 0) {
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tLength : " + sNotification.getSmallIcon().length);
				NSLog.d(TAG,"URI = " + sNotification.getsmallIconURL());
				data = makeImageDataPack(sNotification.getSmallIcon(), sNotification.getsmallIconURL(), attributeType);
			}
			else{
				
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : NULL");
			}
			return data;
		case 19:
		
			if (sNotification.getLargeIcon() != null && sNotification.getLargeIcon().length > 0) {
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tLength : " + sNotification.getLargeIcon().length);
				NSLog.d(TAG,"URI = " + sNotification.getlargeIconURL());
				data = makeImageDataPack(sNotification.getLargeIcon(), sNotification.getlargeIconURL(), attributeType);
			}
			else{
				
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : NULL");
			}
			return data;
		case 20:
			if(sNotification.getTicker() != null && sNotification.getTicker().length() > 0){
				NSLog.p(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")", "Value : "+sNotification.getTicker());
				data = ConvertUtil.stringToByte(sNotification.getTicker());
			}
			else{
				
				NSLog.d(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tLength : 0");
				data = ConvertUtil.stringToByte("");
			}
			return data;
		case 21:
			
			if(sNotification.getSummaryText() != null && sNotification.getSummaryText().length() > 0){
				NSLog.p(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")", "Value : "+sNotification.getSummaryText());
				data = ConvertUtil.stringToByte(sNotification.getSummaryText());
			}
			else{
				
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tLength : 0");
				data = ConvertUtil.stringToByte("");
			}
			return data;
		case 23:
			if(sNotification.getBigpicture() != null && sNotification.getBigpicture().length > 0){
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : " + sNotification.getBigpicture().length);
				data = sNotification.getBigpicture();
			}
			
			return data;
		case 28:
			

			if (sNotification.getBigLargeIcon() != null && sNotification.getBigLargeIcon().length > 0) {
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tLength : " + sNotification.getBigLargeIcon().length);
				NSLog.d(TAG,"URI = " + sNotification.getbigLargeIconURL());
				data = makeImageDataPack(sNotification.getBigLargeIcon(), sNotification.getbigLargeIconURL(), attributeType);
			}
			else{
				
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : NULL");
			}
			return data;
		case 22:
			
			if(sNotification.getBigText() != null && sNotification.getBigText().length() > 0){
				NSLog.p(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")", "Value : "+sNotification.getBigText());
				data = ConvertUtil.stringToByte(sNotification.getBigText());
			}
			else{
				
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tLength : 0");
				data = ConvertUtil.stringToByte("");
			}
			return data;
		case 24:
			
			if(sNotification.getBigContentTitle() != null && sNotification.getBigContentTitle().length() > 0){
				NSLog.p(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")", "Value : "+sNotification.getBigContentTitle());
				data = ConvertUtil.stringToByte(sNotification.getBigContentTitle());
			}
			else{
				
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tLength : 0");
				data = ConvertUtil.stringToByte("");
			}
			return data;
		case 25:
			
			if(sNotification.getAddline() != null && sNotification.getAddline().length() > 0){
				NSLog.p(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")", "Value : "+sNotification.getAddline());
				data = ConvertUtil.stringToByte(sNotification.getAddline());
			}
			else{
				
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tLength : 0");
				data = ConvertUtil.stringToByte("");
			}
			return data;
		case 26:

			if(sNotification.getContentTitle() != null && sNotification.getContentTitle().length()>0){
				NSLog.p(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")", "Value : "+sNotification.getContentTitle());
				data = ConvertUtil.stringToByte(sNotification.getContentTitle());
			}
			else{
				
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tLength : 0");
				data = ConvertUtil.stringToByte("");
			}
			return data;
		case 27:
			
			if(sNotification.getContentText() != null && sNotification.getContentText().length() > 0){
				NSLog.p(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")", "Value : "+sNotification.getContentText());
				data = ConvertUtil.stringToByte(sNotification.getContentText());
			}
			else{
				
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tLength : 0");
				data = ConvertUtil.stringToByte("");
			}
			return data;
		case 29:
			
			if(sNotification.getInfoText() != null && sNotification.getInfoText().length() > 0){
				NSLog.p(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")", "Value : "+sNotification.getInfoText());
				data = ConvertUtil.stringToByte(sNotification.getInfoText());
			}
			else{
				
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tLength : 0");
				data = ConvertUtil.stringToByte("");
			}
			return data;
		case 30:
			
			if(sNotification.getExtraSubText() != null && sNotification.getExtraSubText().length() > 0){
				NSLog.p(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")", "Value : "+sNotification.getExtraSubText());				
				data = ConvertUtil.stringToByte(sNotification.getExtraSubText());
			}
			else{
				
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tLength : 0");
				data = ConvertUtil.stringToByte("");
			}
			return data;
		case 31:
			NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : "+sNotification.getAlertType());

			data = ConvertUtil.integerToByte(sNotification.getAlertType());
			return data;
		case 32:
			NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : "+sNotification.getWindowID());
			data = ConvertUtil.stringToByte(sNotification.getWindowID());
			return data;
		case 33:
			if(sNotification.getGroupKey() != null && sNotification.getGroupKey().length() > 0){
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : "+sNotification.getGroupKey());
				data = ConvertUtil.stringToByte(sNotification.getGroupKey());
			}
			else{
				
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tLength : 0");
				data = ConvertUtil.stringToByte("");
			}
			return data;
		case 34:
		
			if(sNotification.getSortKey() != null && sNotification.getSortKey().length() > 0){
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : "+sNotification.getSortKey());
				data = ConvertUtil.stringToByte(sNotification.getSortKey());
			}
			else{
				
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tLength : 0");
				data = ConvertUtil.stringToByte("");
			}
			return data;
		case 35:
			
			if(actionId != null && actionId.length() > 0){
				int aId = Integer.parseInt(actionId);
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : "+actionId);
				data = ConvertUtil.integerToByte(aId);
				return data;
			}
			break;
		case 36:
		
			NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : "+sNotification.getAllFlag());
			data = ConvertUtil.integerToByte(sNotification.getAllFlag());
			return data;
		case 37:
			
			if(actionId != null && actionId.length() > 0){
				int aId = Integer.parseInt(actionId);
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "  Value : "+actionId);
				data = ConvertUtil.integerToByte(aId);
				return data;
			}				
			break;
		case 38:
			if(sNotification.getExtraExtender() != null){
				NSLog.d(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tValue : "+sNotification.getExtraExtender());
			}
			else {
				NSLog.d(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")"+ ", Length : 0");
			}
			data = ConvertUtil.stringToByte(sNotification.getExtraExtender());
			return data;
		case 43:
			if (sNotification.getColor() != 0) {
				NSLog.d(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tcolor code : "+Integer.toHexString(sNotification.getColor()));
			} else {
				NSLog.d(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")" + ", no color assigned");
			}
			data = ConvertUtil.integerToByte(sNotification.getColor());
			return data;
		case 41:
			if(!sNotification.getWearExtender().isEmpty()){
				NSLog.p(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")","Value : "+sNotification.getWearExtender());
				data = ConvertUtil.stringToByte(sNotification.getWearExtender());
			}
			else{
				
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")," + "\tLength : 0");
				data = ConvertUtil.stringToByte("");
			}
			return data;
		case 100:
			// Presence is judged from the icon bytes, although only the URI is sent. An icon with
			// a URI but no bytes yields null.
			if (sNotification.getSmallIcon() != null && sNotification.getSmallIcon().length > 0) {
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")");
				NSLog.d(TAG,"URI = " + sNotification.getsmallIconURL());
				// The type inside the pack is the plain icon type (18, 19, 28), matching the
				// rewrite done in makeAttribute.
				data = makeImageDataPack(null, sNotification.getsmallIconURL(), 18);
			} 
			else{
				NSLog.i(TAG, "- AttributeType : NOTIFICATION_SMALL_ICON_ONLY_URI,"+"\tValue : NULL");
			}
			return data;
		case 101:
			if (sNotification.getLargeIcon() != null && sNotification.getLargeIcon().length > 0) {
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")");
				NSLog.d(TAG,"URI = " + sNotification.getlargeIconURL());
				data = makeImageDataPack(null, sNotification.getlargeIconURL(), 19);
			}
			else{
				NSLog.i(TAG, "- AttributeType : NOTIFICATION_LARGE_ICON_ONLY_URI,"+"\tValue : NULL");
			}
			return data;
		case 102:
			if (sNotification.getBigLargeIcon() != null && sNotification.getBigLargeIcon().length > 0) {
				NSLog.i(TAG, "- AttributeType : " + attributeType + " (" +Constants.AttributeType.toString(attributeType)+ ")");
				NSLog.d(TAG,"URI = " + sNotification.getbigLargeIconURL());
				data = makeImageDataPack(null, sNotification.getbigLargeIconURL(), 28);
			} else{
				NSLog.i(TAG, "- AttributeType : NOTIFICATION_BIG_LARGE_ICON_ONLY_URI,"+"\tValue : NULL");
			}
			return data;
		}
		NSLog.e(TAG, "getDataByte is NULL, Wrong AttributeType");
		return null;
	}
	
	/**
	 * Only type 0 produces data (the stored creation time). Every other type returns null and so
	 * becomes a zero-length attribute.
	 */
	private byte[] getDataByteForMessageNoti(int attributeType) {
		byte[] data = null;
		switch(attributeType) {
			case 0:
				// Pass the stored creation time once, then reset it
				long tempNSCreateTime = CommonUtil.NSCreateTime;
				CommonUtil.NSCreateTime =0;
				data = ConvertUtil.longToByte(tempNSCreateTime);
				break;
		}
		return data;
	}
	/**
	 * returns count of maximum byte for String Data
	 * @param maxSize
	 * @param data
	 * @return
	 */
	private int checkStringByte(int maxSize, byte[] data) {

		// Starts after the type byte and the 3 length bytes. It steps one character at a time and
		// returns the largest offset not beyond maxSize, so a multi-byte character is never cut in
		// half. It reads data[currSize] before testing the bound, so maxSize must be smaller than
		// data.length.
		int currSize = 4;
		int syllableSize = 0;

		while (true) {
			syllableSize = GetSyllableSize(data[currSize]);
			if ((currSize + syllableSize) > maxSize) {
				break;
			}
			currSize += syllableSize;
		}

		return currSize;

	}

	/**
	 * Character size is judged from the unsigned value of its first byte: 0–127 gives 1, 128–223
	 * gives 2, 224–239 gives 3, 240–255 gives 4.
	 */
	int GetSyllableSize(byte data) {
		/*
		 * to make data to have unsigned Integer Value
		 */
		int dummyData = data & 0xFF;
		if (dummyData <= 127)
			return 1;
		else if (dummyData <= 223)
			return 2;
		else if (dummyData <= 239)
			return 3;
		else
			return 4;
	}
	
	public void makeAndSendPacket(NotificationUnit sNotification,
			NotiComponent nComponent) {
		// Only logs and delegates to createPacket.
		NSLog.d(TAG, "makeAndSendPacket (seq, WindowId) : " + sNotification.getSequenceNumber() + ", " + sNotification.getWindowID());
		
		createPacket(sNotification, nComponent);
	}
	
	byte[] makeImageDataPack(byte[] image, String uri, int type){
		// Pack layout: URI length (2 bytes, big-endian), URI bytes, type (1 byte), image length (4
		// bytes, big-endian), image bytes.
		NSLog.i(TAG, "makeImageDataPack");
		int datalen = 0;
		byte[] uriArr = ConvertUtil.stringToByte(uri);
		int uriLen = uriArr.length;
		int imgLen = 0;
		
		// 7 fixed bytes: length of uri(2), attributeType(1), length of image(4); plus uri and image
		int packageLength = 7 + uriLen;

		if(image != null) {
			imgLen = image.length;
			packageLength += imgLen;
			NSLog.d(TAG, "image is not null, imgLen = " + imgLen);
		}
		
		NSLog.v(TAG, "packageLength = " + packageLength);
		
		// Example: a 10-byte URI and a 100-byte image give 7 + 10 + 100 = 117 bytes. A null image
		// gives 17 bytes.
		byte[] packet = new byte[packageLength];
		// Only the low 16 bits of the URI length are written, so URIs must stay under 65536
		// encoded bytes.
		packet[datalen++] = (byte)((uriLen & 0xFF00) >> 8);
		packet[datalen++] = (byte)(uriLen & 0xFF);
		System.arraycopy(uriArr, 0, packet, datalen, uriLen);
		datalen += uriLen;
		// datalen now points at the type byte. The pre-increments below step past it into the
		// image length field.
		packet[datalen] = (byte)(type & 0xFF);
		
		if (image == null) {
			// A null image is sent as a length of 0 with no image bytes after it.
			packet[++datalen] = 0;
			packet[++datalen] = 0;
			packet[++datalen] = 0;
			packet[++datalen] = 0;
			
		} else {
			packet[++datalen] = (byte)((imgLen >> 24) & 0xFF);
			packet[++datalen] = (byte)((imgLen >> 16) & 0xFF);
			packet[++datalen] = (byte)((imgLen >> 8) & 0xFF);
			packet[++datalen] = (byte)(imgLen & 0xFF);
			
			NSLog.v(TAG, "After image size add, datalen = " + datalen);
			
			System.arraycopy(image, 0, packet, ++datalen, imgLen);
			datalen += imgLen;

			NSLog.v(TAG, "After image byte add, datalen = " + datalen);
		}
		
		return packet;
	}
}
