package com.samsung.accessory.saproviders.samessage.messaging.mms.pdu;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of an MMS body, in order, found by index or by one of their headers.
 */
public class PduBody {
    private final List<PduPart> mParts = new ArrayList<PduPart>();

    public boolean addPart(PduPart part) {
        return mParts.add(part);
    }

    public PduPart getPart(int index) {
        return mParts.get(index);
    }

    public int getPartsNum() {
        return mParts.size();
    }

    public PduPart getPartByContentId(String cid) {
        return find(0, cid);
    }

    public PduPart getPartByContentLocation(String contentLocation) {
        return find(1, contentLocation);
    }

    public PduPart getPartByName(String name) {
        return find(2, name);
    }

    public PduPart getPartByFileName(String filename) {
        return find(3, filename);
    }

    private PduPart find(int header, String value) {
        if (value == null) {
            return null;
        }
        for (PduPart part : mParts) {
            byte[] bytes;
            switch (header) {
                case 0: bytes = part.getContentId(); break;
                case 1: bytes = part.getContentLocation(); break;
                case 2: bytes = part.getName(); break;
                default: bytes = part.getFilename(); break;
            }
            if (bytes != null && value.equals(new String(bytes))) {
                return part;
            }
        }
        return null;
    }
}
