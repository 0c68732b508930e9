/*
 * Holds only string constants and one nested interface, with no state or methods of its own. The
 * constant values fall into families by prefix (gallerytransfer- and sacamera-), and most end in a
 * suffix such as -req, -rsp, -res, -ind or -ack. JsonSerializable declares the two-way conversion
 * that an implementing type must supply, to and from a JSON value.
 */
package com.samsung.accessory.goproviders.sagallery.datamodel;

import org.json.JSONException;

public class SAGalleryJSONModel {
	public static final String KEY_COMMAND                  = "key";
	public static final String MSG_ID                       = "msgId";
	public static final String SAGALLEY_AUTO_START_RQST     = "gallerytransfer-start-req";
	public static final String SAGALLEY_AUTO_START_RESP     = "gallerytransfer-start-rsp";
	public static final String SAGALLEY_MANUAL_START_IND    = "gallerytransfer-manual-start-ind";
	public static final String SAGALLEY_AUTO_START_IND      = "gallerytransfer-start-ind";
	public static final String SAGALLEY_AUTO_SEND_RQST      = "gallerytransfer-send-req";
	public static final String SAGALLEY_AUTO_SEND_CANCEL_RQST      = "gallerytransfer-cancel-req";
	public static final String SAGALLEY_AUTO_END_IND        = "gallerytransfer-end-ind";
	public static final String SAGALLEY_AUTO_END_RSP        = "gallerytransfer-end-rsp";
	public static final String SAGALLEY_MANUAL_END_IND      = "gallerytransfer-manual-end-ind";
	public static final String SAGALLEY_MANUAL_END_RSP      = "gallerytransfer-manual-end-rsp";
	public static final String SAGALLEY_SEND_START_IND      = "gallerytransfer-send-start-ind";
	public static final String SAGALLEY_SEND_STOP_IND       = "gallerytransfer-send-stop-ind";
	public static final String SAGALLEY_MANUAL_START_RSP    = "gallerytransfer-manual-start-rsp";
	/**
	 * Unlike its neighbours, this value ends in neither a request, response nor indication suffix.
	 */
	public static final String SAGALLEY_SEND_FACE_DATA		= "gallerytransfer-send-face-data";

	public static final String SACAMERA_START_REQUEST       = "sacamera-start-req";
	public static final String SACAMERA_TRANSFER_CNT        = "sacamera-transfer-cnt";
	public static final String SACAMERA_TRANSFER_CNT_ACK    = "sacamera-transfer-cnt-ack";
	public static final String SACAMERA_TRANSFER_DONE       = "sacamera-transfer-done";

	public static final String MSG_GALLERYTRANSFER_CMD_REQ  = "gallerytransfer-cmd-req";
	public static final String MSG_GALLERYTRANSFER_CMD_RES  = "gallerytransfer-cmd-res";
	/**
	 * This value carries neither the gallerytransfer nor the sacamera prefix, nor any of the
	 * suffixes used above.
	 */
	public static final String CMD_OPEN_DIALOG_SEND_MEDIA	      = "open-dialog-send-media";

	/**
	 * Both methods use Object rather than a concrete JSON type, so an implementer may produce or
	 * accept a JSON object or a JSON array; both may throw JSONException, which callers must
	 * handle.
	 */
	public interface JsonSerializable {
		Object toJSON() throws JSONException;
		void fromJSON(Object obj) throws JSONException;
	}
}
