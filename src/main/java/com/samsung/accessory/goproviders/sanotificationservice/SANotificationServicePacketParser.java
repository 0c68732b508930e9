/*
 * Turns a byte stream from a connected accessory into notification events. It also handles the
 * list state that the accessory sends when a connection starts. Bytes pushed through receivePacket
 * are appended to a shared buffer stream, and a single parser thread reads them back one packet at
 * a time. The first byte of each packet carries a protocol version in its upper nibble and a type
 * in its lower nibble. Version 15 fills the public static lists and counters with init data.
 * Versions 2 and 3 build a notification unit and dispatch it to the receive scheduler, and version
 * 4 carries a JSON app-block message.
 */
package com.samsung.accessory.goproviders.sanotificationservice;

import android.content.Intent;
import android.os.Bundle;

import com.samsung.android.hostmanager.jsonmodel.JSONUtil;

import java.util.ArrayList;
import java.util.Formatter;

import org.json.JSONException;

/**
 * Holds the buffer, the current notification unit and the last decoded version and type that the
 * inner thread reads and writes. The constructor only creates the thread, so startThread must be
 * called before any queued bytes are parsed.
 */
class SANotificationServicePacketParser {

    private final static String TAG = "SANotificationServicePacketParser";
    /**
     * The loop condition of the parser thread. stopThread clears it, and the loop checks it only
     * before starting each packet, so a packet already being read is finished first.
     */
    private boolean connected = true;
    /**
     * A new unit is created at the start of every packet by initializeInstance. It is then filled
     * by attribute parsing and handed to the receiver, so every dispatch gets its own object.
     */
    private SANotificationServiceNotificationUnit sNotification = null;
    private SANotificationServiceReceiveScheduler __receiver = null;
    /**
     * Acts as the queue between receivePacket, which appends bytes, and the parser thread, which
     * reads them back in wire order.
     */
    private final SANotificationServiceBufferStream __buffer = new SANotificationServiceBufferStream();
    private PacketParserThread parserThread;
    /**
     * Set from the first byte of each packet by run and read by OnlyInitUsingHeaderPacket and
     * generalParsingHeader. -1 means no packet has been read yet.
     */
    private int iProtocolVersion = -1;
    private int iType = -1;

    /**
     * Building the parser does not start parsing; bytes received before startThread stay in the
     * buffer until the thread runs.
     */
    public SANotificationServicePacketParser() {
        SANotificationServiceLogger.d(TAG, "PacketParser()");
        this.parserThread = new PacketParserThread();
        this.__receiver = new SANotificationServiceReceiveScheduler();
    }

    /**
     * Exposes the same stream that receivePacket feeds, so other code can reach the queued bytes
     * directly.
     */
    public SANotificationServiceBufferStream get__buffer() {
        return __buffer;
    }

    /**
     * Thread.start may be called only once per Thread object, so a second call, or a call after
     * stopThread, throws IllegalThreadStateException and does not restart parsing.
     */
    public void startThread() {
        this.parserThread.start();
    }

    /**
     * Only clears the loop flag; nothing here wakes the thread if it is waiting inside a buffer
     * read.
     */
    public void stopThread() {
        connected = false;
    }

    /**
     * The bytes are appended as they arrive. Packet boundaries are found later by the parser
     * thread, so one call may hold part of a packet or several packets.
     */
    public void receivePacket(byte[] data) {
        this.__buffer.addbyteStream(data);
    }

    /**
     * The lists are static and shared by every parser instance. The three lists fed by an init
     * packet (version 15) are cleared just before it is parsed. block_app_list is cleared only
     * once its count has been read successfully.
     */
    public final static ArrayList<Integer> unread_gear_noti_seq_num_list = new ArrayList<Integer>();
    public final static ArrayList<Integer> clear_noti_list = new ArrayList<Integer>();
    public final static ArrayList<String> category_list = new ArrayList<String>();
    public final static ArrayList<Integer> block_app_list = new ArrayList<Integer>();

    /**
     * Set from the init pre-header. It uses the same 18-bit layout as the sequence numbers in
     * generalParsingHeader.
     */
    public static int last_sequenceNumber = 0;
    /**
     * Set by the init packet from a 2-byte field after 0x038000 has been added.
     */
    public static int last_sequenceNumber_panel = 0;
    /**
     * Set to true when an init packet carries clear type 1, and reset to false at the start of
     * every init packet.
     */
    public static boolean bClearAll = false;

    /**
     * Renders the first len bytes as "0x" followed by space-separated two-digit lowercase hex. For
     * example, {0x01, (byte) 0xAB} with len 2 gives "0x 01 ab". len must not exceed bytes.length,
     * or the loop throws ArrayIndexOutOfBoundsException.
     */
    String bytesToHexString(byte[] bytes, int len) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);

        Formatter formatter = new Formatter(sb);
        formatter.format("0x");
        for (int i = 0; i < len; i++) {
            // Formatter prints a negative byte as its unsigned 8-bit value, so (byte) -85 comes
            // out as "ab" and not as a sign-extended value.
            formatter.format(" %02x", bytes[i]);
        }
        formatter.close();

        return sb.toString();
    }

    /**
     * Runs the read loop and keeps per-packet scratch state. It writes to the outer parser's
     * notification unit and version fields and to the static lists.
     */
    private class PacketParserThread extends Thread {
        private byte[] packetPreHeader = null;
        private byte[] packetHeader = null;
        /**
         * One 4-byte header per attribute. It is allocated only when the packet header announces
         * at least one attribute.
         */
        private byte[][] attributePacketHeader = null;
        /**
         * Shared scratch for sequence-number reads in the init sections. It is set back to null
         * after each use, so each null check sees only the read just made.
         */
        private byte[] seq_nums = null;
        /**
         * The category byte from the last packet header. It is passed to receiveSyncAll and
         * receiveActionReq after the attributes have been read.
         */
        int currentAttributeCategoryId = -1;
        int currentAttributeCount = -1;
        int currentAttributeType = -1;
        int currentAttributeLength = -1;
        /**
         * Collects the request string and action type from attribute types 17 and 42 for an action
         * request (type 10). It is cleared for every packet so values from an earlier request are
         * not carried over.
         */
        private Bundle requestBundle = new Bundle();


        /**
         * Each pass parses exactly one packet. Bytes are consumed strictly in order, so every
         * branch must read its whole packet; otherwise the rest of that packet would be read as
         * the next protocol byte.
         */
        @Override
        public void run() {
            SANotificationServiceLogger.d(TAG, "PacketParserThread Run");

            while (connected) {
                // Resets per-packet state before any bytes of the new packet are read, so a failed
                // packet cannot leave attributes in the next notification.
                initializeInstance();

                byte[] protocol_version = null;

                try {
                    // Consumes the single version/type byte. If the read is interrupted,
                    // protocol_version stays null and the pass ends without reading further.
                    protocol_version = __buffer.readByte(1); // move reading position
                } catch (InterruptedException e1) {
                    e1.printStackTrace();
                }

                // With a null or empty read, the pass does nothing and the loop moves on to the
                // next byte.
                if (protocol_version != null && protocol_version.length > 0) {
                    // upper nibble: protocol version, lower nibble: type
                    iProtocolVersion = (protocol_version[0] >>> 4) & 0x0F;
                    // For example, a first byte of 0x24 gives version 2 and type 4, and 0xF0 gives
                    // version 15 and type 0. Versions 0, 1 and 5–14 consume only this byte.
                    iType = protocol_version[0] & 0x0F;

                    SANotificationServiceLogger.d(TAG, "confirmed protocol version");
                    SANotificationServiceLogger.v(TAG, "SANotificationServiceConfig.protocol_Version : " + SANotificationServiceConfig.protocol_Version);
                    SANotificationServiceLogger.v(TAG, "iProtocolVersion : " + iProtocolVersion);

                    // Version 15 marks an init packet whose sections replace the unread and
                    // cleared state, so the static lists and counters are reset before it is
                    // parsed.
                    if (iProtocolVersion == 15) {
                        SANotificationServiceLogger.d(TAG, "init connection ONLY");

                        unread_gear_noti_seq_num_list.clear();
                        clear_noti_list.clear();
                        category_list.clear();

                        last_sequenceNumber = 0;
                        bClearAll = false;

                        // gIsInitDone is set only on full success. A section that fails leaves the
                        // flag unchanged.
                        if (OnlyInitUsingHeaderPacket() == true) {
                            SANotificationServiceConfig.gIsInitDone = true;
                            SANotificationServiceLogger.d(TAG, "init is success");
                        } else
                            SANotificationServiceLogger.d(TAG, "failed init.");

                        // The config version becomes 2 whether init succeeded or failed.
                        SANotificationServiceConfig.protocol_Version = 2;

                        // A non-zero NSCreateTime makes the parser queue a forward request with
                        // code 17 through the forward scheduler singleton after init.
                        if (SANotificationServiceConfig.NSCreateTime != 0) {
                            SANotificationServiceLogger.d(TAG, "Send NSCreateTime : " + SANotificationServiceConfig.NSCreateTime);
                            // Notify the current createTime
                            SANotificationServiceForwardScheduler.getInstance().pushScheduler(
                                    17, "",
                                    null, null, 0, 0, null, null, null
                            );
                        }

                    } else if (iProtocolVersion == 2 || iProtocolVersion == 3) {
                        // Versions 2 and 3 share pre-header decoding and differ only in what they
                        // do with the type. A JSONException is logged and the loop continues with
                        // the next packet.
                        try {
                            generalParsingHeader();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (iProtocolVersion == 4) {
                        // Version 4 treats the rest of the packet as one JSON text. Any exception
                        // in reading, conversion or handling is caught here, so a bad message
                        // never ends the loop.
                        try {
                            SANotificationServiceLogger.d(TAG, "[Byte] " + "JSON_PROTOCOL_VERSION");

                            // Unlike the other reads, this one passes no length, so the packet
                            // gives no explicit size for the JSON text.
                            byte[] mJsonData = __buffer.readByte();

                            byte[] tmp = mJsonData;
                            SANotificationServiceLogger.d(TAG, "[Byte] json : " + SANotificationServiceConvertUtil.byteArraytoString(tmp));

                            String json = SANotificationServiceConvertUtil.byteArraytoString(mJsonData);
                            treatJSONPacket(json);

                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        }


        /**
         * Matches the message id against four app-block message ids. The two requests change block
         * state and the two responses are only logged; any other id is ignored.
         */
        private void treatJSONPacket(String json) {
            SANotificationServiceLogger.d(TAG, "[Byte] treatJSONPacket() : " + json);
            // If getMsgId returns null, the equals calls below throw, and the Exception catch in
            // run absorbs that.
            String msg_id = JSONUtil.getMsgId(json);
            SANotificationServiceLogger.d(TAG, "[Byte] msgId : " + msg_id);

            // A block request passes the package name straight to blockGearApp.
            if (msg_id.equals(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_BLOCK_REQ.getMsgId())) {
                // Receive information of blocked application
                String ApplicationPkg = (String) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_BLOCK_REQ, json, "package_name");
                SANotificationServiceLogger.d(TAG, "[wapps] block : " + ApplicationPkg);
                SANotificationServiceNotificationServiceAPI.blockGearApp(ApplicationPkg);

            } else if (msg_id.equals(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_UNBLOCK_REQ.getMsgId())) {
                // Receive whether blocked application is unblocked or not
                String ApplicationPkg = (String) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_UNBLOCK_REQ, json, "package_name");
                SANotificationServiceLogger.d(TAG, "[Byte] unblock : " + ApplicationPkg);
                // An unblock request converts the package name to an app id with
                // generateGearAppID, then calls changeAppBlockState with true.
                SANotificationServiceNotificationServiceAPI.changeAppBlockState(SANotificationServiceNotificationServiceAPI.generateGearAppID(ApplicationPkg), true);

            } else if (msg_id.equals(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_BLOCK_RES.getMsgId())) {
                // Receive response of blocked request
                String ApplicationPkg = (String) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_BLOCK_RES, json, "package_name");
                // The Integer cast unboxes the result, so a missing or non-integer "result" field
                // throws and is caught in run.
                int result = (Integer) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_BLOCK_RES, json, "result");
                SANotificationServiceLogger.d(TAG, "Block request for " + ApplicationPkg + " - result : " + result);
            } else if (msg_id.equals(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_UNBLOCK_RES.getMsgId())) {
                // Receive response of unblock request
                String ApplicationPkg = (String) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_UNBLOCK_RES, json, "package_name");
                int result = (Integer) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_UNBLOCK_RES, json, "result");
                SANotificationServiceLogger.d(TAG, "Unblock request for " + ApplicationPkg + " - result : " + result);
            }
        }

        /**
         * Reads the init packet in a fixed order: a 3-byte pre-header, the unread section, the
         * clear section, a 2-byte panel sequence number and the block-app section. That order must
         * match the sender, since each section starts where the previous one ended. It returns
         * false as soon as a field cannot be read.
         */
        private boolean OnlyInitUsingHeaderPacket() {

            // Clears the shared scratch so the unread section's null check cannot see a value left
            // by an earlier packet.
            seq_nums = null;

            SANotificationServiceLogger.d(TAG, "OnlyInitUsingHeaderPacket() - IN");

            try {
                // These three bytes follow the version byte already consumed by run. They use the
                // same bit layout as a general packet's pre-header.
                packetPreHeader = __buffer.readByte(3);
                SANotificationServiceLogger.d(TAG, "*********************** Only init Connection using ver. Header parsing *************************");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            // An interrupted read also leaves this null, because packetPreHeader was cleared by
            // initializeInstance at the start of the pass.
            if (packetPreHeader == null) {
                SANotificationServiceLogger.d(TAG, "PACKET_PRE_HEADER_SIZE is null - IN OnlyInitUsingHeaderPacket");
                return false;
            } else {

                SANotificationServiceLogger.d(TAG, "------ Data received ------");
                SANotificationServiceLogger.d(TAG, "- PacketPreHeader Size\t: " + packetPreHeader.length + 1);
                String packetPreHeader_in_hex = bytesToHexString(packetPreHeader, 3);
                SANotificationServiceLogger.d(TAG, "Packet Pre-Header in Hex String: " + packetPreHeader_in_hex);

                // Local copies of the outer fields, used only for the log lines below.
                int iProtocolVersion = SANotificationServicePacketParser.this.iProtocolVersion;
                int iType = SANotificationServicePacketParser.this.iType;

                int noti_source = 0;
                int urgent = 0;

                // Bits 3–5 of the first byte give the source and bit 6 gives the urgent flag. For
                // example, 0x41 gives source 0 and urgent 1.
                noti_source = (packetPreHeader[0] & 0x38) >>> 3;
                urgent = (packetPreHeader[0] & 0x40) >>> 6;

                SANotificationServiceLogger.d(TAG, "- packetPreHeader[1]: " + packetPreHeader[0]);
                SANotificationServiceLogger.d(TAG, "- packetPreHeader[2]: " + packetPreHeader[1]);
                SANotificationServiceLogger.d(TAG, "- packetPreHeader[3]: " + packetPreHeader[2]);

                // Only bits 0–1 of the first byte are used, as bits 16–17, so the value fits in 18
                // bits. For example, 0x41 0x02 0x03 gives 65536 + 512 + 3 = 66051.
                last_sequenceNumber = (((packetPreHeader[0] & 0x03) & 0xFF) << 16);
                last_sequenceNumber += ((packetPreHeader[1] & 0xFF) << 8);
                last_sequenceNumber += (packetPreHeader[2] & 0xFF);

                SANotificationServiceLogger.d(TAG, "- Protocol Version\t\t: " + SANotificationServiceConstants.NsProtocolVersions.toString(iProtocolVersion));
                SANotificationServiceLogger.d(TAG, "- Urgent flage\t\t\t: " + urgent);
                SANotificationServiceLogger.d(TAG, "- Event Type\t\t\t: " + iType + " (" + SANotificationServiceConstants.NotificationType.toString(iType) + ")");
                SANotificationServiceLogger.d(TAG, "- LastSequenceNumber\t\t: " + last_sequenceNumber);
                SANotificationServiceLogger.d(TAG, "- Noti Source\t\t\t: " + noti_source);


                // Cleared so the next packet's null check cannot see this header.
                packetPreHeader = null;

                // The unread section has to be consumed before the clear section, because both are
                // read from the same stream position.
                if (initPacket_handleUnread() == false)
                    return false;
                if (initPacket_handleClear() == false)
                    return false;

                // The 2-byte panel sequence number lies between the clear section and the
                // block-app section. A null read stops init with false.
                try {
                    byte[] mSequenceNumber = null;

                    mSequenceNumber = __buffer.readByte(2);
                    if (mSequenceNumber == null) {
                        SANotificationServiceLogger.e(TAG, "Last seq number for qp is not there.");
                        return false;
                    }

                    // The numeric value depends on twoByteArrayToInt. For example, if it returns
                    // 5, the stored value is 5 + 0x038000 = 229381.
                    last_sequenceNumber_panel = SANotificationServiceConvertUtil.twoByteArrayToInt(mSequenceNumber);

                    // 0x038000 is 229376.
                    last_sequenceNumber_panel += 0x038000;
                    SANotificationServiceLogger.d(TAG, "- last_sequenceNumber_panel : " + last_sequenceNumber_panel);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                // The block-app section is the last part of the init packet, so true is returned
                // only when it has been read in full.
                if (initPacket_handleBlockApp() == false)
                    return false;
            }

            return true;
        }

        /**
         * Reads a 4-byte count and then that many 2-byte app ids into block_app_list. It returns
         * false on a missing read; an interruption is logged and the loop goes on to the next id.
         */
        private boolean initPacket_handleBlockApp() {
            byte[] mAppItemID = null;
            try {
                int mAppItemIDCount = 0;

                // A missing count returns false before the list is cleared, so the previous block
                // list is kept in that case.
                mAppItemID = __buffer.readByte(4);
                if (mAppItemID == null) {
                    SANotificationServiceLogger.e(TAG, "Block app count is null");
                    return false;
                }

                mAppItemIDCount = SANotificationServiceConvertUtil.byteArrayToInt(mAppItemID);
                SANotificationServiceLogger.d(TAG, "blockApp_count : " + mAppItemIDCount);

                // Cleared only once a count has been read, so the new ids replace the old list
                // instead of adding to it.
                block_app_list.clear();

                // A zero or negative count skips the loop, and the list is left empty.
                while (mAppItemIDCount-- > 0) {
                    int mItemId = 0;
                    try {
                        // Each blocked app takes two bytes on the wire. A null read stops with
                        // false, and the ids added before it stay in the list.
                        mAppItemID = __buffer.readByte(2);
                        if (mAppItemID == null) {
                            SANotificationServiceLogger.e(TAG, "Block app count is null");
                            return false;
                        }
                        mItemId = SANotificationServiceConvertUtil.twoByteArrayToInt(mAppItemID);

                        SANotificationServiceLogger.d(TAG, "executeBlockApp : " + mItemId);

                        block_app_list.add(mItemId);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            return true;
        }

        /**
         * Reads a 4-byte count and then that many 3-byte sequence numbers into
         * unread_gear_noti_seq_num_list. It returns false if the count or any entry is missing.
         */
        private boolean initPacket_handleUnread() {
            byte[] packetPostHeader = null;

            // noti_count		4byte
            int unreadGearNotiTotalCount = 0;
            try {
                // receive the count of unread noti list
                packetPostHeader = __buffer.readByte(4);
                // If the read returns null, the conversion gets no bytes, which leads to the
                // NullPointerException handled below.
                unreadGearNotiTotalCount = SANotificationServiceConvertUtil.byteArrayToInt(packetPostHeader);

                SANotificationServiceLogger.d(TAG, "Unread Noti Total Count : " + unreadGearNotiTotalCount);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                // Only logs here; the null check on packetPostHeader below turns this case into a
                // false return.
                SANotificationServiceLogger.d(TAG, "UNREAD_NOTI_TOTAL_COUNT_SIZE is null - IN OnlyInitUsingHeaderPacket");
            }

            if (packetPostHeader != null) {
                // A count of 0 or less reads nothing and returns true. For example, a count of 2
                // consumes exactly 6 more bytes.
                while ((unreadGearNotiTotalCount--) > 0) {
                    try {
                        seq_nums = __buffer.readByte(3);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    if (seq_nums == null) {
                        SANotificationServiceLogger.d(TAG, "seq_nums is null - IN OnlyInitUsingHeaderPacket");

                        return false;

                    }

                    // Each unread entry is three bytes wide, not the four used by cleared entries
                    // in initPacket_handleClear.
                    int tmp_unread_noti_seq_num = SANotificationServiceConvertUtil.threeByteArrayToInt(seq_nums);
                    SANotificationServiceLogger.v(TAG, "*********** unread noti seq number : " + tmp_unread_noti_seq_num);
                    unread_gear_noti_seq_num_list.add(tmp_unread_noti_seq_num);

                    // Cleared so the null check on the next entry reflects only that entry's read.
                    seq_nums = null;
                }
            } else {
                SANotificationServiceLogger.d(TAG, "packetPostHeader is null");
                return false;
            }

            return true;
        }

        /**
         * Reads a 4-byte count of clear records, each starting with a one-byte type. Type 1 sets
         * bClearAll and has no body, and type 2 is a 4-byte count of length-prefixed category
         * names. Type 3 is a 4-byte count of 4-byte sequence numbers, and any other type is just
         * the type byte.
         */
        private boolean initPacket_handleClear() {
            byte[] type_count = null;
            byte[] clrType = null;

            try {
                type_count = __buffer.readByte(4);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (type_count != null) {
                int clear_type_count = SANotificationServiceConvertUtil.byteArrayToInt(type_count);

                SANotificationServiceLogger.d(TAG, "cleared_type_count = " + clear_type_count);

                // For example, a count of 2 with records 01 and then 03 00 00 00 01 (a one-entry
                // list, assuming big-endian), followed by four bytes, sets bClearAll and adds one
                // sequence number.
                while (clear_type_count-- > 0) {
                    try {
                        clrType = __buffer.readByte(1);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    if (clrType == null) {
                        SANotificationServiceLogger.d(TAG, "clear type is null OnlyUsingInitPacket");
                        return false;
                    } else {
                        // clear all
                        int clearType = ((clrType[0]) & 0xFF);
                        // Records of type 1 carry no more bytes, so parsing moves straight to the
                        // next record.
                        if (clearType == 1) {
                            bClearAll = true;
                        } else if (clearType == 2) {
                            // cleared categories
                            int category_count = 0;
                            // The category count is read as four bytes; a null read returns false.
                            byte[] num_of_items = null;
                            try {
                                num_of_items = __buffer.readByte(4);
                                category_count = SANotificationServiceConvertUtil.byteArrayToInt(num_of_items);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            if (num_of_items == null) {
                                SANotificationServiceLogger.d(TAG, "category number of items null OnlyUsingInitPacket");
                                return false;
                            }

                            // Each category is a 4-byte length followed by that many name bytes,
                            // converted to a String and added to category_list.
                            while (category_count-- > 0) {
                                int	length_of_category = 0;
                                byte[] len = null;
                                try {
                                    len = __buffer.readByte(4);
                                    if (len != null) {
                                        length_of_category = SANotificationServiceConvertUtil.byteArrayToInt(len);
                                    } else {
                                        SANotificationServiceLogger.v(TAG, "len is null");
                                    }
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                if (len == null) {
                                    SANotificationServiceLogger.d(TAG, "category name length null OnlyUsingInitPacket");
                                    return false;
                                }
                                // Rejects a negative length before it is passed to readByte as a
                                // byte count.
                                if (length_of_category < 0) {
                                    SANotificationServiceLogger.d(TAG, "category name length invalid OnlyUsingInitPacket : " + length_of_category);
                                    return false;
                                }
                                // category name.
                                byte[] cat_name = null;
                                try {
                                    // A zero length is still passed to readByte, so an empty name
                                    // is added only if that read returns a non-null array.
                                    cat_name = __buffer.readByte(length_of_category);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                if (cat_name == null) {
                                    SANotificationServiceLogger.d(TAG, "category name is null OnlyUsingInitPacket");
                                    return false;
                                }

                                String category_name = SANotificationServiceConvertUtil.byteArraytoString(cat_name);
                                category_list.add(category_name);
                            }
                        } else if (clearType == 3) {
                            // cleared notifications by sequence number
                            int clear_noti_count  = 0;
                            // Sequence numbers in this list are four bytes each, read by the same
                            // conversion as the counts.
                            byte[] clr_noti = null;
                            try {
                                clr_noti = __buffer.readByte(4);
                                clear_noti_count = SANotificationServiceConvertUtil.byteArrayToInt(clr_noti);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }

                            if (clr_noti == null) {
                                SANotificationServiceLogger.d(TAG, "clear noti num of items null OnlyUsingInitPacket");
                                return false;
                            }

                            while (clear_noti_count-- > 0) {
                                try {
                                    // Reuses the shared seq_nums scratch and sets it back to null
                                    // after each entry, so a stale value cannot pass the null
                                    // check.
                                    seq_nums = __buffer.readByte(4);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                if (seq_nums == null) {
                                    SANotificationServiceLogger.d(TAG, "clear noti seq nums null OnlyUsingInitPacket");
                                    return false;
                                }
                                int tmp_cleared_noti_seq = SANotificationServiceConvertUtil.byteArrayToInt(seq_nums);
                                clear_noti_list.add(tmp_cleared_noti_seq);
                                seq_nums = null;
                            }
                        }
                    }
                }
            } else {
                SANotificationServiceLogger.d(TAG, "type count is null OnlyUsingInitPacket");
                return false;
            }

            return true;
        }

        /**
         * Decodes the 3-byte pre-header and stores its sequence number on the current unit. For
         * version 2 content types it reads a packet header and its attributes, then hands the unit
         * to the receiver. Other version 2 types and version 3 type 0 act on the sequence number
         * or the type alone.
         */
        private void generalParsingHeader() throws JSONException {
            SANotificationServiceLogger.d(TAG, "generalParsingHeader()");

            try {
                SANotificationServiceLogger.v(TAG, "PreHeaderSize should be 4");
                // The version byte has already been read by run, so only three bytes remain in the
                // pre-header here.
                packetPreHeader = __buffer.readByte(3);
                SANotificationServiceLogger.d(TAG, "*********************** End Header parsing *************************");
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            if (packetPreHeader != null) {
                int protoVer = 0;
                int iType = 0;
                int sequenceNumber = 0;
                int urgent = 0;
                int noti_source = 0;
                String mType = "UNKNOWN";

                SANotificationServiceLogger.d(TAG, "- PacketPreHeader Size\t: " + packetPreHeader.length);


                // The outer version and type fields were set by run from this packet's first byte.
                protoVer = iProtocolVersion;
                iType = SANotificationServicePacketParser.this.iType;
                // The name is used only for logging. Version 3 types are named from
                // AdditionalProtocolSubType because the same numbers mean other things there.
                switch (iProtocolVersion) {
                    case 2: // protocol 2 version
                        mType = SANotificationServiceConstants.NotificationType.toString(iType);
                        break;
                    case 3: // protocol 3 version
                        mType = SANotificationServiceConstants.NotificationType.AdditionalProtocolSubType.toString(iType);
                        break;
                    default:
                        break;
                }
                // Uses the same bit layout as the init pre-header: bits 3–5 give the source, bit 6
                // the urgent flag, and bits 0–1 plus the next two bytes give an 18-bit sequence
                // number.
                noti_source = (packetPreHeader[0] & 0x38) >>> 3;
                urgent = (packetPreHeader[0] & 0x40) >>> 6;

                sequenceNumber = (((packetPreHeader[0] & 0x03) & 0xFF) << 16);
                sequenceNumber += ((packetPreHeader[1] & 0xFF) << 8);
                sequenceNumber += (packetPreHeader[2] & 0xFF);


                SANotificationServiceLogger.d(TAG, "- Protocol Version\t\t: " + protoVer);
                SANotificationServiceLogger.d(TAG, "- Urgent flage\t\t\t: " + urgent);
                SANotificationServiceLogger.d(TAG, "- Noti Type\t\t\t\t: " + iType + " (" + mType + ")");
                SANotificationServiceLogger.d(TAG, "- Noti Type\t\t\t\t: " + iType + " (" + SANotificationServiceConstants.NotificationType.toString(iType) + ")");
                SANotificationServiceLogger.d(TAG, "- SequenceNumber\t\t\t: " + sequenceNumber);
                SANotificationServiceLogger.d(TAG, "- Noti Source\t\t\t: " + noti_source);

                String tmpTest = bytesToHexString(packetPreHeader, packetPreHeader.length);
                SANotificationServiceLogger.d(TAG, "Packet pre-header : " + tmpTest);

                // The sequence number is set before the attributes are read, so every dispatched
                // unit carries the number from its own pre-header.
                if (sNotification != null) {
                    sNotification.setSequenceNumber(sequenceNumber);
                } else {
                    SANotificationServiceLogger.d(TAG, "sNotification is null");
                }

                // Cleared so the next packet's null check cannot see this header.
                packetPreHeader = null;

                if (iProtocolVersion == 2) {
                    parsing:
                    switch (iType) {
                        // These types carry a 4-byte packet header followed by attributes; all
                        // other version 2 types have no body after the pre-header.
                        case 0:
                        case 4:
                        case 5:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 14:
                            try {
                                // If this read fails, the case ends without dispatching anything.
                                packetHeader = __buffer.readByte(4);
                            } catch (InterruptedException e2) {
                                e2.printStackTrace();
                            }

                            if (packetHeader != null) {
                                SANotificationServiceLogger.d(TAG, "packetHeader Size : " + packetHeader.length);
                                // headerParser must run before the loop below, because it sets
                                // currentAttributeCount and currentAttributeCategoryId.
                                int appID = headerParser();

                                packetHeader = null;

                                // With zero attributes, the array stays null and the loop does not
                                // run, but the unit is still dispatched with only its sequence
                                // number set.
                                if (currentAttributeCount > 0) {
                                    attributePacketHeader = new byte[currentAttributeCount][];
                                }

                                // Each attribute is a 4-byte header giving its type and 24-bit
                                // length, followed by that many payload bytes.
                                for (int i = 0; i < currentAttributeCount; i++) {
                                    try {
                                        attributePacketHeader[i] = __buffer.readByte(4);
                                    } catch (InterruptedException e1) {
                                        e1.printStackTrace();
                                    }

                                    // incomplete attribute data: nothing is dispatched
                                    if (attributePacketHeader[i] == null)
                                        break parsing;

                                    // Sets currentAttributeType and currentAttributeLength from
                                    // header i, and both are used right after by the payload read.
                                    attributeHeaderParser(i);    // parsing attribute paket header

                                    try {
                                        byte[] tmp_data = null;
                                        // A zero-length attribute has no payload to read, so
                                        // attributeCheck is skipped and nothing is set on the
                                        // unit.
                                        if (currentAttributeLength > 0) {
                                            tmp_data = __buffer.readByte(currentAttributeLength);
                                            // attributeCheck returns false only when the payload
                                            // read gave null. That is treated like a missing
                                            // attribute header: the switch is left without a
                                            // dispatch.
                                            if (!attributeCheck(currentAttributeType, tmp_data)) {
                                                SANotificationServiceLogger.d(TAG, "data is null");
                                                break parsing;
                                            }
                                        } else {
                                            SANotificationServiceLogger.d(TAG, "Length = " + currentAttributeLength);
                                        }

                                    } catch (InterruptedException e) {
                                        SANotificationServiceLogger.d(TAG, "InterruptedException");
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        // Other exceptions from payload handling are logged, and
                                        // the loop moves on to the next attribute header.
                                        SANotificationServiceLogger.d(TAG, "Exception : " + e.getMessage());
                                        e.printStackTrace();
                                    }
                                }

                                // Dispatch is chosen by type. Types 4 and 7 go to
                                // receiveShowOnDevice, with 7 passing -1 in place of the sequence
                                // number. Types 8 and 9 go to receiveSyncAll with the unit's
                                // package and the category id, 14 to receiveBlockApp and 10 to
                                // receiveActionReq with requestBundle. Types 0 and 5 go to
                                // receiveNotification.
                                if (sNotification != null) {
                                    if (__receiver != null) {
                                        if (iType == 4) {
                                            __receiver.receiveShowOnDevice(appID, sequenceNumber, sNotification);
                                        } else if (iType == 7) {
                                            __receiver.receiveShowOnDevice(appID, -1, sNotification);
                                        } else if (iType == 8) {
                                            // receiveSyncAll receives the package name from a
                                            // type-0 attribute, and the category byte from the
                                            // packet header.
                                            __receiver.receiveSyncAll(sNotification.getPackage(), iType, currentAttributeCategoryId);
                                        } else if (iType == 9) {
                                            __receiver.receiveSyncAll(sNotification.getPackage(), iType, currentAttributeCategoryId);
                                        } else if (iType == 14) {
                                            __receiver.receiveBlockApp(sNotification, appID);
                                        } else if (iType == 10) {
                                            // requestBundle holds the request string and action
                                            // type only if a type 17 or 42 attribute came in this
                                            // packet; otherwise it is empty.
                                            __receiver.receiveActionReq(sNotification, currentAttributeCategoryId, requestBundle);
                                        } else {
                                            __receiver.receiveNotification(sNotification);
                                        }
                                    } else {
                                        SANotificationServiceLogger.e(TAG, "__receiver == null");
                                    }
                                } else {
                                    SANotificationServiceLogger.e(TAG, "sNotification == null");
                                }
                            }
                            break;
                        // Types 1 and 2 have no body. Only the sequence number and the type are
                        // passed on as a response.
                        case 1:
                        case 2:
                            SANotificationServiceLogger.d(TAG, "backward received : " + iType);
                            if (__receiver != null) {
                                __receiver.receiveNotificationResponse(sequenceNumber, iType);
                            } else {
                                SANotificationServiceLogger.e(TAG, "__receiver == null");
                            }
                            break;
                        // Type 3 has no body. Only the sequence number is passed on as a request
                        // for more information.
                        case 3:
                            if (__receiver != null) {
                                __receiver.receiveAdditionalInfoRequest(sequenceNumber);
                            } else {
                                SANotificationServiceLogger.e(TAG, "__receiver == null");
                            }
                            break;
                        default:
                            break;
                    }
                } else if (iProtocolVersion == 3) {
                    // Only type 0 is acted on in version 3: it wakes the screen and broadcasts a
                    // launch intent with the connected device id. Any other type ends the packet
                    // after its pre-header.
                    switch (iType) {
                        case 0: {
                            SANotificationServiceLogger.d(TAG, "[NOTI ACTIVITY] Notification_read : " + "wakeupscreen()");
                            SANotificationServiceConfig.wakeUpScreen();

                            // The broadcast is sent through the main service context held in the
                            // config, so that context must be set before a packet of this kind
                            // arrives.
                            Intent intent =
                                    new Intent("com.samsung.android.gearfit2plugin.ACTION_LAUNCH_NOTIFICATION");
                            intent.putExtra("deviceid", SANotificationServiceNotificationServiceAPI.getConnectedDeviceID());
                            SANotificationServiceConfig.gMainServiceContext.sendBroadcast(intent);
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
        }

        /**
         * Applies one attribute payload to the current unit or to requestBundle, by attribute
         * type. Text types are converted to Strings. Types 3, 11 and 14 are read as numbers, and
         * types 11 and 14 are not applied when their value is -999.
         */
        private boolean attributeCheck(int type, byte[] data) {
            SANotificationServiceLogger.d(TAG, "Current Attribute Type : " + SANotificationServiceConstants.AttributeType.toString(type));

            // Any type without a case, and any case where sNotification is null, still returns
            // true once data is non-null. The payload has already been consumed, so parsing
            // continues in step with the stream.
            boolean returnValue = false;

            if (data == null) {
                SANotificationServiceLogger.d(TAG, "data null");
            } else {
                returnValue = true;
                switch (type) {
                    case 0:
                        if (sNotification != null) {
                            sNotification.setPackageName(
                                    SANotificationServiceConvertUtil.byteArraytoString(data));
                        } else {
                            SANotificationServiceLogger.e(TAG, "sNotification == null");
                        }
                        break;
                    case 2:
                        if (sNotification != null) {
                            sNotification.setLine1(
                                    SANotificationServiceConvertUtil.byteArraytoString(data));
                        } else {
                            SANotificationServiceLogger.e(TAG, "sNotification == null");
                        }
                        break;
                    case 5:
                        if (sNotification != null) {
                            sNotification.setLine2(
                                    SANotificationServiceConvertUtil.byteArraytoString(data));
                        } else {
                            SANotificationServiceLogger.e(TAG, "sNotification == null");
                        }
                        break;
                    // Types 12 and 13 keep any earlier value when the payload converts to null or
                    // to an empty string.
                    case 12:
                        if (sNotification != null) {
                            String custom1 = SANotificationServiceConvertUtil.byteArraytoString(data);
                            if (custom1 != null && custom1.length() > 0) {
                                sNotification.setCustomField1(custom1);
                            }
                        } else {
                            SANotificationServiceLogger.e(TAG, "sNotification == null");
                        }
                        break;
                    case 13:
                        if (sNotification != null) {
                            String custom2 = SANotificationServiceConvertUtil.byteArraytoString(data);
                            if (custom2 != null && custom2.length() > 0) {
                                sNotification.setCustomField2(custom2);
                            }
                        } else {
                            SANotificationServiceLogger.e(TAG, "sNotification == null");
                        }
                        break;
                    case 10:
                        if (sNotification != null) {
                            sNotification.setLaunchApplication(
                                    SANotificationServiceConvertUtil.byteArraytoString(data));
                        } else {
                            SANotificationServiceLogger.e(TAG, "sNotification == null");
                        }
                        break;
                    // Types 14 and 11 are converted with the same 4-byte conversion as the counts.
                    // A value of -999 is not applied, so the unit keeps whatever it held before.
                    case 14:
                        if (sNotification != null) {
                            int itemID = SANotificationServiceConvertUtil.byteArrayToInt(data);
                            if (itemID != -999) {
                                sNotification.setAppliedItemDBID(itemID);
                            }
                        } else {
                            SANotificationServiceLogger.e(TAG, "sNotification == null");
                        }
                        break;
                    case 11:
                        if (sNotification != null) {
                            int nID = SANotificationServiceConvertUtil.byteArrayToInt(data);
                            if (nID != -999) {
                                sNotification.setNotificationID(nID);
                            }
                        } else {
                            SANotificationServiceLogger.e(TAG, "sNotification == null");
                        }
                        break;
                    case 3:
                        if (sNotification != null) {
                            sNotification.setTime(SANotificationServiceConvertUtil.byteArrayToLong(data));
                        } else {
                            SANotificationServiceLogger.e(TAG, "sNotification == null");
                        }
                        break;
                    // Types 17 and 42 store the request text together with the attribute type, so
                    // the receiver can tell which of the two was sent.
                    case 17:
                    case 42:
                        requestBundle.putString("request_string", SANotificationServiceConvertUtil.byteArraytoString(data));
                        requestBundle.putInt("request_action_type", type);
                        break;
                    case 15:
                        if (sNotification != null) {
                            sNotification.setContactName(
                                    SANotificationServiceConvertUtil.byteArraytoString(data));
                        } else {
                            SANotificationServiceLogger.e(TAG, "sNotification == null");
                        }
                        break;
                    default:
                        break;
                }
            }

            return returnValue;
        }

        /**
         * Called first in every loop pass, so each packet starts with an empty unit, no headers,
         * unset counters and an empty requestBundle.
         */
        private void initializeInstance() {
            sNotification = new SANotificationServiceNotificationUnit();

            packetPreHeader = null;
            packetHeader = null;
            attributePacketHeader = null;

            currentAttributeCount = -1;
            currentAttributeType = -1;
            currentAttributeLength = -1;
            // Clearing keeps entries from a previous action request out of this packet's
            // receiveActionReq call.
            requestBundle.clear();
        }

        /**
         * Decodes attribute header i: byte 0 is the type, and bytes 1–3 are a big-endian 24-bit
         * length. For example, 02 00 01 0A gives type 2 and length 266. Masking keeps the length
         * between 0 and 16777215, so it is never negative.
         */
        private void attributeHeaderParser(int currentAttributeNumber) {
            currentAttributeType = 0;
            currentAttributeLength = 0;

            // Both values are overwritten for each attribute, so later steps always see the
            // current attribute's header.
            currentAttributeType = attributePacketHeader[currentAttributeNumber][0] & 0xFF;
            // Each byte is shifted and then masked, so sign extension of a negative byte cannot
            // spill into the higher bits.
            currentAttributeLength |= ((attributePacketHeader[currentAttributeNumber][1] << 16) & 0xFF0000);
            currentAttributeLength |= ((attributePacketHeader[currentAttributeNumber][2] << 8) & 0xFF00);
            currentAttributeLength |= ((attributePacketHeader[currentAttributeNumber][3]) & 0xFF);

            SANotificationServiceLogger.d(TAG, "AttributeType : " + Integer.toString(currentAttributeType));
            SANotificationServiceLogger.d(TAG, "AttributeLength : " + Integer.toString(currentAttributeLength));
        }

        /**
         * Decodes the 4-byte packet header: bytes 0–1 are a big-endian application id, byte 2 is
         * the category and the low 6 bits of byte 3 are the attribute count. For example, 00 2A 03
         * C5 gives app 42, category 3 and 5 attributes.
         */
        private int headerParser() {
            int applicationId = 0;
            applicationId |= ((packetHeader[0] << 8) & 0xFF00);
            applicationId |= (packetHeader[1] & 0xFF);

            int categoryId = 0;
            // The category is stored on the thread because dispatch uses it only after all
            // attributes have been read.
            categoryId |= ((packetHeader[2]) & 0xFF);
            currentAttributeCategoryId = categoryId;

            int attributeCount = 0;
            // The top two bits of byte 3 are dropped, so at most 63 attributes can be announced.
            attributeCount = (packetHeader[3]) & 0x3F;
            currentAttributeCount = attributeCount;

            SANotificationServiceLogger.d(TAG, "- Attribute Count\t: " + attributeCount);
            SANotificationServiceLogger.d(TAG, "- Application Id\t: " + applicationId);
            SANotificationServiceLogger.d(TAG, "- Category Id\t\t: " + categoryId);

            return applicationId;
        }
    }
}
