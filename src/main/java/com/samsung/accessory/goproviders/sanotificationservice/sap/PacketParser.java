/*
 * Turns a raw byte stream from a connected accessory into notification events and state changes.
 * receivePacket appends incoming bytes to a shared BufferStream, and a background
 * PacketParserThread, started by startThread, reads one leading byte per packet: its high nibble
 * picks the protocol and its low nibble the event type. Protocol 15 is an init packet that refills
 * the static unread, clear, category and block-app lists. Protocols 2 and 3 are binary
 * notification packets handed to a ReceiveScheduler, and protocol 4 carries a JSON block or
 * unblock message. Every read must consume exactly the bytes the sender wrote, because each field
 * is taken from the stream in order.
 */
package com.samsung.accessory.goproviders.sanotificationservice.sap;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.samsung.accessory.goproviders.sanotificationservice.HMinterface;
import com.samsung.accessory.goproviders.sanotificationservice.data.NotificationData;
import com.samsung.accessory.goproviders.sanotificationservice.define.Constants;
import com.samsung.accessory.goproviders.sanotificationservice.others.NotificationUnit;
import com.samsung.accessory.goproviders.sanotificationservice.util.CommonUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.ConvertUtil;
import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Formatter;

import org.json.JSONException;

public class PacketParser {

    private static final String TAG = "PacketParser";

    /**
     * Sequence numbers of unread notifications from the last init packet, 3 bytes each on the
     * wire; static, so every PacketParser instance shares it.
     */
    protected static final ArrayList<Integer> unread_gear_noti_seq_num_list = new ArrayList<Integer>();
    /**
     * Sequence numbers named by CLEAR_INDIVIDUAL entries of the init packet, 4 bytes each on the
     * wire; emptied at the start of every init.
     */
    protected static final ArrayList<Integer> clear_noti_list = new ArrayList<Integer>();
    /**
     * Category names named by CLEAR_CATEGORY entries of the init packet; emptied at the start of
     * every init.
     */
    protected static final ArrayList<String> category_list = new ArrayList<String>();
    /**
     * Two-byte app ids from the init packet; cleared only after the block count has been read, so
     * an init that fails earlier keeps the previous list.
     */
    protected static final ArrayList<Integer> block_app_list = new ArrayList<Integer>();

    /**
     * 18-bit sequence number from the init pre-header, so its range is 0 to 262143; reset to 0
     * before each init is parsed.
     */
    protected static int last_sequenceNumber = 0;
    /**
     * Panel sequence number: a two-byte value from the init packet plus 229376.
     */
    protected static int last_sequenceNumber_panel = 0;
    /**
     * Set to true by a CLEAR_ALL entry in an init packet and reset to false before each init;
     * nothing in this class sets it back within one init.
     */
    protected static boolean bClearAll = false;

    /**
     * Shared between receivePacket, which appends bytes, and the parser thread, which consumes
     * them in wire order.
     */
    private final BufferStream mBuffer = new BufferStream();
    /**
     * Loop flag for the parser thread; it is checked only before each packet, so a parse already
     * in progress finishes first.
     */
    private boolean connected = true;
    private Context mContext;

    private NotificationUnit sNotification = null;
    private ReceiveScheduler mReceiveScheduler = null;
    private PacketParserThread mParserThread = null;

    /**
     * Set from the leading byte of each packet and read by the thread's parsing methods.
     */
    private int mProtocolVersion = -1;
    private int mType = -1;

    /**
     * The parser thread is created here but not started, so startThread must be called before any
     * bytes are parsed.
     */
    public PacketParser(final Context context) {
        NSLog.d(TAG, "PacketParser()");
        mContext = context;
        mParserThread = new PacketParserThread();
        mReceiveScheduler = new ReceiveScheduler();
    }

    public BufferStream getBuffer() {
        return mBuffer;
    }

    /**
     * Thread.start may be called only once, so a second call throws IllegalThreadStateException.
     */
    public void startThread() {
        mParserThread.start();
    }

    /**
     * Ends the loop only after the current packet's reads and handling return.
     */
    public void stopThread() {
        connected = false;
    }

    /**
     * Bytes may arrive in any split; the parser thread reassembles fields by reading fixed counts
     * from the buffer.
     */
    public void receivePacket(final byte[] data) {
        mBuffer.addbyteStream(data);
    }

    /**
     * Holds the per-packet parse state; every field except currentAttributeCategoryId and
     * mParserThread's seq_nums reuse is reset by initializeInstance before each packet.
     */
    private class PacketParserThread extends Thread {
        /**
         * Not reset by initializeInstance, so it keeps the last value headerParser wrote until
         * another version-2 header arrives.
         */
        private int currentAttributeCategoryId = -1;
        private int currentAttributeCount = -1;
        private int currentAttributeType = -1;
        private int currentAttributeLength = -1;
        /**
         * Three-byte pre-header: bit 0x40 urgent flag, bits 0x38 feedback source, and the low two
         * bits as the top of an 18-bit sequence number.
         */
        private byte[] mPacketPreHeader = null;
        private byte[] mPacketHeader = null;
        private byte[][] attributePacketHeader = null;
        /**
         * Set to null after each use so a failed read is seen as null and not as the previous
         * sequence number.
         */
        private byte[] seq_nums;
        /**
         * Collects request_string and request_action_type from attributes 17 and 42 for a type-10
         * packet; cleared before each packet.
         */
        private Bundle requestBundle = new Bundle();

        public PacketParserThread() {
            super("THR:PacketParserThread");
        }

        @Override
        public void run() {
            NSLog.d(TAG, "PacketParserThread Run");

            // One iteration per packet; if the leading read returns null or empty, the loop just
            // starts again with fresh state.
            while (connected) {
                // Gives each packet a new NotificationUnit and clears header and attribute state,
                // so nothing from the last packet leaks into this one.
                initializeInstance();

                byte[] tmp = null;

                try {
                    tmp = mBuffer.readByte(1);
                } catch (InterruptedException e) {
                    Log.w(TAG, "run: ", e);
                }

                if (tmp != null && tmp.length > 0) {
                    // The byte is sign-extended before the shift, so the mask keeps only one
                    // nibble; 0x24 gives version 2 and type 4, and 0xF0 gives version 15 and type
                    // 0.
                    mProtocolVersion = tmp[0] >>> 4 & 0xF;
                    mType = tmp[0] & 0xF;

                    NSLog.d(TAG, "confirmed protocol version");
                    NSLog.v(TAG, "mProtocolVersion : " + mProtocolVersion);

                    // Version 15: connection init packet only
                    if (mProtocolVersion == 15) {
                        NSLog.d(TAG, "init connection ONLY");
                        // block_app_list is not cleared here; initPacket_handleBlockApp clears it
                        // once its count has been read.
                        unread_gear_noti_seq_num_list.clear();
                        clear_noti_list.clear();
                        category_list.clear();
                        last_sequenceNumber = 0;
                        bClearAll = false;

                        // gIsInitDone is set only on success; a failed init leaves it unchanged.
                        if (OnlyInitUsingHeaderPacket()) {
                            CommonUtil.gIsInitDone = true;
                            NSLog.d(TAG, "init is success");
                        } else {
                            NSLog.d(TAG, "failed init.");
                        }

                        // If NS Creation time exist, set notification and send to the Gear.
                        if (CommonUtil.NSCreateTime != 0) {
                            NSLog.d(TAG, "Send NSCreateTime : " + CommonUtil.NSCreateTime);
                            // Pushed whenever NSCreateTime is non-zero, whether or not the init
                            // succeeded.
                            ForwardScheduler.getInstance().pushScheduler(17,
                                                                         "", null, null, 0, 0, null);
                        }
                    }
                    else if (mProtocolVersion == 2 || mProtocolVersion == 3) {
                        try {
                            generalParsingHeader();
                        } catch (JSONException e) {
                            Log.w(TAG, "run: ", e);
                        }
                    } else if (mProtocolVersion == 4) {
                        try {
                            NSLog.d(TAG, "[Byte] JSON_PROTOCOL_VERSION");
                            // The no-argument readByte supplies the whole JSON body; any exception
                            // in reading or handling is logged and the loop moves to the next
                            // packet.
                            final byte[] jsonData = mBuffer.readByte();
                            final String json = ConvertUtil.byteArrayToString(jsonData);
                            NSLog.d(TAG, "[Byte] json : " + json);
                            treatJSONPacket(json);
                        } catch (Exception e) {
                            Log.w(TAG, "run: ", e);
                        }
                    }
                }
            }
        }

        /**
         * Only the two request messages cause work; the two response messages are parsed and
         * logged only.
         */
        private void treatJSONPacket(final String json) {
            NSLog.d(TAG, "[Byte] treatJSONPacket() : " + json);

            final String msgId = JSONUtil.getMsgId(json);
            NSLog.d(TAG, "[Byte] msgId : " + msgId);

            // A block request passes the package name directly, while an unblock request below
            // converts it with generateGearAppID first.
            if (msgId.equals(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_BLOCK_REQ.getMsgId())) {
                final String packageName = (String) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_BLOCK_REQ, json,
                                                                      "package_name");
                NSLog.d(TAG, "[SAP_CMD] MGR_NOTIFICATION_GEAR_APP_BLOCK_REQ : " + packageName);
                HMinterface.getInstance().blockGearApp(packageName);
            }
            else if (msgId.equals(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_UNBLOCK_REQ.getMsgId())) {
                final String packageName = (String) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_UNBLOCK_REQ, json,
                                                                      "package_name");
                NSLog.d(TAG, "[SAP_CMD] MGR_NOTIFICATION_GEAR_APP_UNBLOCK_REQ :" + packageName);
                HMinterface.getInstance().changeAppBlockState(CommonUtil.generateGearAppID(packageName), true);
            }
            else if (msgId.equals(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_BLOCK_RES.getMsgId())) {
                final String packageName = (String) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_BLOCK_RES, json,
                                                                      "package_name");
                final int result = (Integer) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_BLOCK_RES, json,
                                                               "result");
                NSLog.d(TAG, "[SAP_CMD] MGR_NOTIFICATION_GEAR_APP_BLOCK_RES :" + packageName + " - result : " + result);
            }
            else if (msgId.equals(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_UNBLOCK_RES.getMsgId())) {
                final String packageName = (String) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_UNBLOCK_RES,
                                                                      json, "package_name");
                final int result = (Integer) JSONUtil.fromJSON(JSONUtil.HMMessage.MGR_NOTIFICATION_GEAR_APP_UNBLOCK_RES, json,
                                                               "result");
                NSLog.d(TAG, "[SAP_CMD] MGR_NOTIFICATION_GEAR_APP_UNBLOCK_RES :" + packageName + " - result : " + result);
            }
        }

        /**
         * Init fields are read in fixed wire order: 3-byte pre-header, unread list, clear list,
         * 2-byte panel sequence, then block apps. Any null read returns false at that point, and
         * later fields stay unread in the buffer.
         */
        private boolean OnlyInitUsingHeaderPacket() {
            NSLog.FUNC_START_NO_DUMP(TAG, "OnlyInitUsingHeaderPacket");

            // Cleared so the null checks in the helper loops only see values read in this init.
            seq_nums = null;

            try {
                mPacketPreHeader = mBuffer.readByte(3);

                NSLog.d2(TAG, "*********************** Only init Connection using ver. Header parsing *************************");

            } catch (InterruptedException e) {
                Log.w(TAG, "OnlyInitUsingHeaderPacket: ", e);
            }

            // A read interrupted before it returns leaves the pre-header null, which is reported
            // as a failed init.
            if (mPacketPreHeader == null) {
                NSLog.d(TAG, "PACKET_PRE_HEADER_SIZE is null - IN OnlyInitUsingHeaderPacket");
                return false;
            }

            NSLog.d2(TAG, "------ Data received ------");
            NSLog.d(TAG, "- PacketPreHeader Size\t: " + mPacketPreHeader.length + "1");
            NSLog.d(TAG, "Packet Pre-Header in Hex String: " + bytesToHexString(mPacketPreHeader, 3));

            int protocolVersion = mProtocolVersion;
            int eventType = mType;

            // Bit 1 of the type nibble sets mute-pending support: type 3 enables it, type 4
            // disables it.
            if ((mType & 0x2) == 0x2) {
                NotificationData.getInstance().setSupportMutePendingNoti(true);
            } else {
                NotificationData.getInstance().setSupportMutePendingNoti(false);
            }

            // For pre-header bytes 0x4A 0x01 0x02: feedback is (0x4A & 0x38) >>> 3 = 1, urgent is
            // 1, and the sequence number is (2 << 16) + (1 << 8) + 2 = 131330.
            int feedbackType = (mPacketPreHeader[0] & 0x38) >>> 3;
            int urgentFlag = (mPacketPreHeader[0] & 0x40) >>> 6;

            NSLog.d2(TAG, "- mPacketPreHeader[1]: " + mPacketPreHeader[0]);
            NSLog.d2(TAG, "- mPacketPreHeader[2]: " + mPacketPreHeader[1]);
            NSLog.d2(TAG, "- mPacketPreHeader[3]: " + mPacketPreHeader[2]);

            // 18-bit sequence number: low 2 bits of byte 0, then bytes 1 and 2
            last_sequenceNumber = ((mPacketPreHeader[0] & 0x03) & 0xFF) << 16;
            last_sequenceNumber += (mPacketPreHeader[1] & 0xFF) << 8;
            last_sequenceNumber += mPacketPreHeader[2] & 0xFF;

            NSLog.d(TAG, "- Protocol Version\t\t: " + Constants.NsProtocolVersions.toString(protocolVersion));
            NSLog.d(TAG, "- Urgent flage\t\t\t: " + urgentFlag);
            NSLog.d(TAG, "- Event Type\t\t\t: " + eventType + " (" + Constants.NotificationType.toString(eventType) + ")");
            NSLog.d(TAG, "- LastSequenceNumber\t\t: " + last_sequenceNumber);
            NSLog.d(TAG, "- Noti Source\t\t\t: " + feedbackType);

            mPacketPreHeader = null;

            // Each helper returns false on a missing field, ending the init at that point.
            if (initPacket_handleUnread() == false) {
                return false;
            }

            if (initPacket_handleClear() == false) {
                return false;
            }

            try {
                byte[] tmp = mBuffer.readByte(2);
                if (tmp == null) {
                    NSLog.e(TAG, "Last seq number for qp is not there.");
                    return false;
                }
                last_sequenceNumber_panel = ConvertUtil.twoByteArrayToInt(tmp);
                // The offset places panel numbers above the 18-bit range: a two-byte value of 5
                // becomes 229381, and the largest, 65535, becomes 294911.
                last_sequenceNumber_panel += 229376;
                NSLog.d(TAG, "- last_sequenceNumber_panel : " + last_sequenceNumber_panel);

            } catch (InterruptedException e) {
                Log.w(TAG, "OnlyInitUsingHeaderPacket: ", e);
            }

            // An interrupted read of the panel number is only logged, so parsing goes on to the
            // block-app section.
            if (initPacket_handleBlockApp() == false) {
                return false;
            }

            return true;
        }

        /**
         * Reads a 4-byte count, then that many 2-byte app ids. An interrupted read inside the loop
         * is logged and that entry is skipped, while a null read returns false.
         */
        private boolean initPacket_handleBlockApp() {
            try {
                byte[] tmp = mBuffer.readByte(4);
                if (tmp == null) {
                    NSLog.e(TAG, "Block app count is null");
                    return false;
                }
                int blockApp_count = ConvertUtil.byteArrayToInt(tmp);
                NSLog.d(TAG, "blockApp_count : " + blockApp_count);
                // Cleared only after the count read succeeds, so a failure before this point keeps
                // the earlier list.
                block_app_list.clear();

                // A count of zero or less reads no ids and leaves the list empty.
                while (blockApp_count-- > 0) {
                    try {
                        tmp = mBuffer.readByte(2);
                        if (tmp == null) {
                            NSLog.e(TAG, "Block app count is null");
                            return false;
                        }
                        int executeBlockApp = ConvertUtil.twoByteArrayToInt(tmp);
                        NSLog.d(TAG, "executeBlockApp : " + executeBlockApp);
                        block_app_list.add(executeBlockApp);

                    } catch (InterruptedException e) {
                        Log.w(TAG, "initPacket_handleBlockApp: ", e);
                    }
                }
            } catch (InterruptedException e) {
                Log.w(TAG, "initPacket_handleBlockApp: ", e);
            }
            
            return true;
        }

        /**
         * Reads a 4-byte count, then that many 3-byte sequence numbers into
         * unread_gear_noti_seq_num_list; a zero or negative count adds nothing.
         */
        private boolean initPacket_handleUnread() {
            byte[] tmp = null;
            int unread_count = 0;
            try {
                // If this read returns null, the null check below returns false.
                tmp = mBuffer.readByte(4);
                unread_count = ConvertUtil.byteArrayToInt(tmp);

                NSLog.d(TAG, "Unread Noti Total Count : " + unread_count);

            } catch (InterruptedException e) {
                Log.w(TAG, "initPacket_handleUnread: ", e);
            } catch (NullPointerException e) {
                NSLog.d(TAG, "UNREAD_NOTI_TOTAL_COUNT_SIZE is null - IN OnlyInitUsingHeaderPacket");
            }

            if (tmp == null) {
                NSLog.d(TAG, "packetPostHeader is null");
                return false;
            }

            while (unread_count-- > 0) {
                try {
                    // An interrupted read leaves seq_nums null, so the check below fails the init.
                    seq_nums = mBuffer.readByte(3);

                } catch (InterruptedException e) {
                    Log.w(TAG, "initPacket_handleUnread: ", e);
                }

                if (seq_nums == null) {
                    NSLog.d(TAG, "seq_nums is null - IN OnlyInitUsingHeaderPacket");
                    return false;
                }

                int seq_num = ConvertUtil.threeByteArrayToInt(seq_nums);
                NSLog.v(TAG, "*********** unread noti seq number : " + seq_num);
                unread_gear_noti_seq_num_list.add(seq_num);
                // Reset so the next iteration's null check sees only its own read.
                seq_nums = null;
            }
            
            return true;
        }

        /**
         * Reads a 4-byte count of clear entries, each starting with one type byte: 1 sets
         * bClearAll, 2 carries category names, and 3 carries 4-byte sequence numbers. Any other
         * type byte consumes nothing more, and the loop reads the next type byte.
         */
        private boolean initPacket_handleClear() {
            byte[] tmp = null;

            try {
                tmp = mBuffer.readByte(4);

            } catch (InterruptedException e) {
                Log.w(TAG, "initPacket_handleClear: ", e);
            }

            if (tmp == null) {
                NSLog.d(TAG, "type count is null OnlyUsingInitPacket");
                return false;
            }

            int cleared_type_count = ConvertUtil.byteArrayToInt(tmp);
            NSLog.d(TAG, "cleared_type_count = " + cleared_type_count);

            byte[] typeData = null;
            while (cleared_type_count-- > 0) {
                try {
                    typeData = mBuffer.readByte(1);

                } catch (InterruptedException e) {
                    Log.w(TAG, "initPacket_handleClear: ", e);
                }

                if (typeData == null) {
                    NSLog.d(TAG, "clear type is null OnlyUsingInitPacket");
                    return false;
                }

                // Masked so a byte value above 127 compares as 128 to 255 rather than a negative
                // number.
                int type = typeData[0] & 0xFF;

                if (type == 1 /* CLEAR_ALL */) {
                    bClearAll = true;

                } else if (type == 2 /* CLEAR_CATEGORY */) {
                    int cleared_category_num = 0;
                    tmp = null;
                    try {
                        tmp = mBuffer.readByte(4);
                        cleared_category_num = ConvertUtil.byteArrayToInt(tmp);

                    } catch (InterruptedException e) {
                        Log.w(TAG, "initPacket_handleClear: ", e);
                    }

                    if (tmp == null) {
                        NSLog.d(TAG, "category number of items null OnlyUsingInitPacket");
                        return false;
                    }

                    while (cleared_category_num-- > 0) {
                        int len = 0;
                        tmp = null;
                        try {
                            // Each category name is a 4-byte length followed by that many bytes.
                            tmp = mBuffer.readByte(4);
                            if (tmp != null) {
                                len = ConvertUtil.byteArrayToInt(tmp);
                            } else {
                                NSLog.v(TAG, "len is null");
                            }
                        } catch (InterruptedException e) {
                            Log.w(TAG, "initPacket_handleClear: ", e);
                        }

                        if (tmp == null) {
                            NSLog.d(TAG, "category name length null OnlyUsingInitPacket");
                            return false;
                        }

                        tmp = null;
                        try {
                            // Read in pieces of at most 1024 bytes; a length of 0 yields an empty
                            // read, and a negative length yields null, which fails the init.
                            tmp = readByteInChunks(len);
                        } catch (InterruptedException e) {
                            Log.w(TAG, "initPacket_handleClear: ", e);
                        }

                        if (tmp == null) {
                            NSLog.d(TAG, "category name is null OnlyUsingInitPacket");
                            return false;
                        }

                        String category = ConvertUtil.byteArrayToString(tmp);
                        category_list.add(category);
                    }
                } else if (type == 3 /* CLEAR_INDIVIDUAL */) {
                    int clear_noti_seq_num_count = 0;
                    tmp = null;

                    try {
                        tmp = mBuffer.readByte(4);
                        clear_noti_seq_num_count = ConvertUtil.byteArrayToInt(tmp);

                    } catch (InterruptedException e) {
                        Log.w(TAG, "initPacket_handleClear: ", e);
                    }

                    if (tmp == null) {
                        NSLog.d(TAG, "clear noti num of items null OnlyUsingInitPacket");
                        return false;
                    }

                    while (clear_noti_seq_num_count-- > 0) {
                        try {
                            // Individual clear entries are 4 bytes wide, unlike the 3-byte unread
                            // entries.
                            seq_nums = mBuffer.readByte(4);
                        } catch (InterruptedException e) {
                            Log.w(TAG, "initPacket_handleClear: ", e);
                        }
                        if (seq_nums == null) {
                            NSLog.d(TAG, "clear noti seq nums null OnlyUsingInitPacket");
                            return false;
                        }
                        int seq_num = ConvertUtil.byteArrayToInt(seq_nums);
                        NSLog.d(TAG, "clear noti seq nums : " + seq_num);
                        clear_noti_list.add(seq_num);
                        seq_nums = null;
                    }
                }
            }
            
            return true;
        }

        /**
         * Builds a byte array of exactly len bytes from reads of at most 1024 each, so a large
         * length never asks the buffer for one huge read. For len 2500 the reads ask for 1024,
         * 1024 and 452 bytes.
         */
        private byte[] readByteInChunks(final int len) throws InterruptedException {
            if (len <= 0) {
                // Zero still goes through the buffer with a zero-length read; a negative length
                // returns null, which callers treat as a failure.
                return len == 0 ? mBuffer.readByte(0) : null;
            }
            final int chunkSize = 1024;
            final ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, chunkSize));
            int remaining = len;
            while (remaining > 0) {
                final byte[] chunk = mBuffer.readByte(Math.min(remaining, chunkSize));
                // A null or empty chunk means no progress can be made, so the whole result is
                // dropped instead of being returned short.
                if (chunk == null || chunk.length == 0) {
                    return null;
                }
                out.write(chunk, 0, chunk.length);
                // Subtracts what was actually returned, so a short chunk leads to a further read
                // for the rest.
                remaining -= chunk.length;
            }
            return out.toByteArray();
        }

        /**
         * Parses one version-2 or version-3 packet after its leading byte. Version 2 with a
         * notification-carrying type reads a 4-byte header, then per attribute a 4-byte attribute
         * header and its data, and then dispatches to the ReceiveScheduler. Other version-2 types
         * use only the pre-header's sequence number. Version 3 acts only on type 0.
         */
        private void generalParsingHeader() throws JSONException {
            NSLog.FUNC_START_NO_DUMP(TAG, "generalParsingHeader");

            int seq_num = 0;

            try {
                NSLog.v(TAG, "PreHeaderSize should be 4");
                // A null result leaves mPacketPreHeader null, and the method returns before
                // reading anything else.
                mPacketPreHeader = mBuffer.readByte(3);
                NSLog.d2(TAG, "*********************** End Header parsing *************************");

            } catch (InterruptedException e) {
                Log.w(TAG, "generalParsingHeader: ", e);
            }

            if (mPacketPreHeader == null) {
                return;
            }
            NSLog.v(TAG, "- PacketPreHeader Size\t: " + mPacketPreHeader.length);

            int eventType = mType;
            String eventTypeString = "UNKNOWN";
            // The same type nibble is named from a different table depending on the protocol; the
            // name is used only for logging.
            switch (mProtocolVersion) {
                case 2:
                    eventTypeString = Constants.NotificationType.toString(eventType);
                    break;

                case 3:
                    eventTypeString = Constants.NotificationType.AdditionalProtocolSubType.toString(eventType);
                    break;

                default:
                    break;
            }

            // Decoded the same way as the init pre-header; for example, bytes 0x00 0x12 0x34 give
            // sequence number 4660.
            int feedbackType = (mPacketPreHeader[0] & 0x38) >>> 3;
            int urgentFlag = (mPacketPreHeader[0] & 0x40) >>> 6;

            // 18-bit sequence number: low 2 bits of byte 0, then bytes 1 and 2
            seq_num = (((mPacketPreHeader[0] & 0x03) & 0xFF) << 16)
                    + ((mPacketPreHeader[1] & 0xFF) << 8)
                    + (mPacketPreHeader[2] & 0xFF);

            NSLog.d(TAG, "Packet pre-header : " + bytesToHexString(mPacketPreHeader, mPacketPreHeader.length));

            // initializeInstance always assigns a new unit before this runs, so the else branch is
            // only a guard.
            if (sNotification != null) {
                sNotification.setSequenceNumber(seq_num);
            } else {
                NSLog.d(TAG, "sNotification is null");
            }
            
            mPacketPreHeader = null;

            NSLog.d(TAG, "[Packet]" + eventTypeString + ":" + seq_num + ":" + feedbackType + ":" + urgentFlag);

            // Types not listed in the switch consume nothing after the pre-header.
            if (mProtocolVersion == 2) {
                switch (eventType) {
                    case 0:
                    case 4:
                    case 5:
                    case 7:
                    case 8:
                    case 9:
                    case 10:
                    case 14:

                        try {
                            // Four-byte notification header decoded by headerParser into
                            // deactivate flag, category id and attribute count.
                            mPacketHeader = mBuffer.readByte(4);
                        } catch (InterruptedException e) {
                            Log.w(TAG, "generalParsingHeader: ", e);
                        }
                        if (mPacketHeader == null) {
                            return;
                        }
                        NSLog.v(TAG, "mPacketHeader Size : " + mPacketHeader.length);
                        // Must run before the loop because it sets currentAttributeCount, which
                        // sizes the attribute array and bounds the loop.
                        int deactivateFlag = headerParser();
                        mPacketHeader = null;

                        // With a count of 0 the array stays null, but the loop below also runs
                        // zero times.
                        if (currentAttributeCount > 0) {
                            attributePacketHeader = new byte[currentAttributeCount][];
                        }

                        // Each attribute is a 4-byte header followed by its data, so header and
                        // data reads must alternate to stay aligned with the stream.
                        for (int i = 0; i < currentAttributeCount; i++)
                        {
                            try {
                                attributePacketHeader[i] = mBuffer.readByte(4);
                            } catch (InterruptedException e) {
                                Log.w(TAG, "generalParsingHeader: ", e);
                            }
                            if (attributePacketHeader[i] == null) {
                                return;
                            }
                            // Sets currentAttributeType and currentAttributeLength, which the data
                            // read below depends on.
                            attributeHeaderParser(i);

                            try {
                                // An attribute of length 0 reads no data and is not passed to
                                // attributeCheck.
                                if (currentAttributeLength > 0) {
                                    if (!attributeCheck(currentAttributeType,
                                                        mBuffer.readByte(currentAttributeLength))) {
                                        NSLog.d(TAG, "data is null");
                                        return;
                                    }
                                } else {
                                    NSLog.d(TAG, "Length = " + currentAttributeLength);
                                }
                            } catch (InterruptedException e) {
                                NSLog.d(TAG, "InterruptedException");
                            } catch (Exception e) {
                                NSLog.d(TAG, "Exception : " + e.getMessage());
                            }
                        }

                        // The event type chooses the scheduler call; type 4 passes the packet's
                        // sequence number while type 7 passes -1, and types 0 and 5 fall to
                        // receiveNotification.
                        if (sNotification != null) {
                            if (mReceiveScheduler != null) {
                                if (eventType == 4) {
                                    mReceiveScheduler.receiveShowOnDevice(deactivateFlag, seq_num, sNotification);

                                } else if (eventType == 7) {
                                    mReceiveScheduler.receiveShowOnDevice(deactivateFlag, -1, sNotification);
                                } else if (eventType == 8) {
                                    mReceiveScheduler.receiveSyncAll(sNotification.getPackage(), eventType,
                                                                     currentAttributeCategoryId);
                                } else if (eventType == 9) {
                                    mReceiveScheduler.receiveSyncAll(sNotification.getPackage(), eventType,
                                                                     currentAttributeCategoryId);
                                } else if (eventType == 14) {
                                    mReceiveScheduler.receiveBlockApp(sNotification, deactivateFlag);
                                } else if (eventType == 10) {
                                    mReceiveScheduler.receiveActionReq(sNotification, currentAttributeCategoryId,
                                                                       requestBundle);
                                }
                                else {
                                    mReceiveScheduler.receiveNotification(sNotification);
                                }
                            } else {
                                NSLog.e(TAG, "mReceiveScheduler == null");
                            }
                        } else {
                            NSLog.e(TAG, "sNotification == null");
                        }
                        break;

                    // Types 1 and 2 carry only the pre-header; the sequence number and type go
                    // straight to the scheduler.
                    case 1:
                    case 2:
                        NSLog.d(TAG, "backward received : " + eventType);
                        if (mReceiveScheduler != null) {
                            mReceiveScheduler.receiveNotificationResponse(seq_num, eventType);
                        } else {
                            NSLog.e(TAG, "mReceiveScheduler == null");
                        }
                        break;

                    // Requests extra data for the notification with this sequence number; no
                    // further bytes are read.
                    case 3:
                        if (mReceiveScheduler != null) {
                            mReceiveScheduler.receiveAdditionalInfoRequest(seq_num);
                        } else {
                            NSLog.e(TAG, "mReceiveScheduler == null");
                        }
                        break;
                    // Triggers a resend of pending notifications; no further bytes are read.
                    case 15:
                        ForwardScheduler.getInstance().SendPendingNotificationForSync();
                        break;
                }
            }
            else if (mProtocolVersion == 3) {
                // Only type 0 is acted on: it wakes the screen and broadcasts a launch intent
                // carrying the connected device id.
                if (eventType == 0) {
                    NSLog.d(TAG, "[NOTI ACTIVITY] Notification_read : wakeupscreen()");
                    CommonUtil.wakeUpScreen(mContext);
                    Intent intent = new Intent("com.samsung.android.gearoplugin.ACTION_LAUNCH_NOTIFICATION");
                    intent.putExtra("deviceid", HMinterface.getInstance().getConnectedDeviceID());
                    BroadcastHelper.sendBroadcast(mContext, intent);
                }
            }
        }

        /**
         * Copies one attribute's data into the current NotificationUnit or the request bundle by
         * type. Unknown types are ignored, though their bytes were already consumed by the caller.
         * Returns false only when data is null, which makes the caller stop reading attributes.
         */
        private boolean attributeCheck(int attributeType, byte[] data) {
            NSLog.d(TAG, "Current Attribute Type : " + Constants.AttributeType.toString(attributeType));

            if (data == null) {
                NSLog.d(TAG, "data null");
                return false;
            }

            String dataStr = "";

            switch (attributeType) {
                case 0: // package name
                    if (sNotification != null) {
                        dataStr = ConvertUtil.byteArrayToString(data);
                        sNotification.setPackageName(dataStr);
                    } else {
                        NSLog.e(TAG, "sNotification == null");
                    }
                    break;

                case 2: // line 1
                    if (sNotification != null) {
                        dataStr = ConvertUtil.byteArrayToString(data);
                        sNotification.setLine1(dataStr);
                    } else {
                        NSLog.e(TAG, "sNotification == null");
                    }

                    break;

                case 5: // line 2
                    if (sNotification != null) {
                        dataStr = ConvertUtil.byteArrayToString(data);
                        sNotification.setLine2(dataStr);
                    } else {
                        NSLog.e(TAG, "sNotification == null");
                    }

                    break;

                case 3: // time
                    if (sNotification != null) {
                        sNotification.setTime(ConvertUtil.byteArrayToLong(data));
                    } else {
                        NSLog.e(TAG, "sNotification == null");
                    }

                    break;

                case 10: // launch application
                    if (sNotification != null) {
                        String launchApp = ConvertUtil.byteArrayToString(data);
                        sNotification.setLaunchApplication(launchApp);

                    } else {
                        NSLog.e(TAG, "sNotification == null");
                    }

                    break;

                case 11: // notification id
                    if (sNotification != null) {
                        int dbID = ConvertUtil.byteArrayToInt(data);

                        // -999 marks an absent id, so the unit keeps whatever id it had.
                        if (dbID != -999) {
                            sNotification.setNotificationID(dbID);
                        }
                    } else {
                        NSLog.e(TAG, "sNotification == null");
                    }

                    break;

                case 12: // custom field 1
                    if (sNotification != null) {
                        String customField1 = ConvertUtil.byteArrayToString(data);
                        // Empty strings are skipped so a blank custom field does not overwrite the
                        // unit's value.
                        if (customField1 != null && customField1.length() > 0) {
                            sNotification.setCustomField1(customField1);
                        }
                    } else {
                        NSLog.e(TAG, "sNotification == null");
                    }

                    break;

                case 13: // custom field 2
                    if (sNotification != null) {
                        String customField2 = ConvertUtil.byteArrayToString(data);
                        if (customField2 != null && customField2.length() > 0) {
                            sNotification.setCustomField2(customField2);
                        }
                    } else {
                        NSLog.e(TAG, "sNotification == null");
                    }

                    break;

                case 14: // applied item db id
                    if (sNotification != null) {
                        int nid = ConvertUtil.byteArrayToInt(data);

                        if (nid != -999) {
                            sNotification.setAppliedItemDBID(nid);
                        }
                    } else {
                        NSLog.e(TAG, "sNotification == null");
                    }

                    break;

                // Both types share one pair of keys, so if both appear in a packet the later
                // attribute wins, and request_action_type records which one it was.
                case 17:
                case 42:
                    requestBundle.putString("request_string", ConvertUtil.byteArrayToString(data));
                    requestBundle.putInt("request_action_type", attributeType);
                    break;

                case 15: // contact name
                    if (sNotification != null) {
                    		sNotification.setContactName(ConvertUtil.byteArrayToString(data));
                    } else {
                    	NSLog.e(TAG, "sNotification == null");
                    }
                    break;

                default:
                    break;
            }

            // Reached for every non-null data, including unknown types.
            return true;
        }

        /**
         * Called at the top of each loop pass, so each packet starts from a new NotificationUnit
         * and cleared attribute state.
         */
        private void initializeInstance()
        {
            sNotification = new NotificationUnit();
            mPacketPreHeader = null;
            mPacketHeader = null;
            attributePacketHeader = null;
            currentAttributeCount = -1;
            currentAttributeType = -1;
            currentAttributeLength = -1;
            // Cleared so a type-10 packet passes only the request data that arrived in the same
            // packet.
            requestBundle.clear();
        }

        /**
         * For header bytes 0x02 0x00 0x01 0x10 the type is 2 and the length is 0x000110 = 272;
         * lengths range from 0 to 16777215.
         */
        private void attributeHeaderParser(int n) {
            currentAttributeType = 0;
            currentAttributeLength = 0;

            currentAttributeType = attributePacketHeader[n][0] & 0xFF;
            // Each byte is shifted and masked, so sign extension from negative bytes cannot set
            // bits outside its own 8.
            currentAttributeLength |= (attributePacketHeader[n][1] << 16) & 0xFF0000;
            currentAttributeLength |= (attributePacketHeader[n][2] << 8) & 0xFF00;
            currentAttributeLength |= (attributePacketHeader[n][3] & 0xFF);

            NSLog.d(TAG, "AttributeType : " + Integer.toString(currentAttributeType));
            NSLog.d(TAG, "AttributeLength : " + Integer.toString(currentAttributeLength));

        }

        /**
         * For header bytes 0x01 0x02 0x05 0xC3: deactivate flag 0x0102 = 258, category id 5, and
         * attribute count 0xC3 & 0x3F = 3.
         */
        private int headerParser() {
            int deactivateFlag = 0;
            deactivateFlag |= (mPacketHeader[0] << 8) & 0xFF00;
            deactivateFlag |= mPacketHeader[1] & 0xFF;
            currentAttributeCategoryId = mPacketHeader[2] & 0xFF;
            // The top two bits of byte 3 are ignored, so a packet can carry at most 63 attributes.
            currentAttributeCount = mPacketHeader[3] & 0x3F; // six bits

            NSLog.d(TAG, "[Packet] " + currentAttributeCount + ":" + deactivateFlag + ":" + currentAttributeCategoryId);
            return deactivateFlag;
        }
    }

    /**
     * Formats the first length bytes as "0x" followed by two-digit lowercase hex values, so {0x4A,
     * 0x01, 0x02} gives "0x 4a 01 02"; length must not exceed bytes.length.
     */
    String bytesToHexString(final byte[] bytes, final int length) {
        final StringBuilder result = new StringBuilder(bytes.length * 2);
        final Formatter formatter = new Formatter(result);
        formatter.format("0x");
        for (int i = 0; i < length; i++) {
            // Formatter prints a negative Byte as its unsigned value, so (byte) -1 appears as ff.
            formatter.format(" %02x", bytes[i]);
        }
        formatter.close();
        return result.toString();
    }
}
