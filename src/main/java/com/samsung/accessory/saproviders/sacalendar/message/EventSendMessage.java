/*
 * Shared base for event-carrying messages: it holds the JSON key names and the fields that
 * subclasses fill in their constructors and read back in toJSON, so each subclass sets mMsgId and
 * its own counts.
 */
package com.samsung.accessory.saproviders.sacalendar.message;

import com.samsung.accessory.saproviders.sacalendar.model.GearEventModel;

import java.util.ArrayList;
import java.util.List;

abstract class EventSendMessage  implements SendMessage {

    static final String SEQUENCE = "sequence";
    static final String COUNT = "count";
    static final String DELETED_COUNT = "deleted_count";
    static final String LIST = "list";
    protected static final String Deleted_VCS = "deleted_vcs";
    protected static final String RESULT = "result";
    static final String REASON = "reason";
    protected static final String MSG_ID = "msgId";
    protected static final String VCS = "vcs";
    protected static final String SPEC_VERSION = "specVersion";
    protected String mMsgId;
    long mSequence;
    int mCount;
    int mDeletedCount;
    int mMaxTextSize;

    /**
     * Created once and never replaced; subclasses copy events into it, while the deleted list may
     * stay null.
     */
    final List<GearEventModel> mCalendarList = new ArrayList<>();
    List<GearEventModel> mCalendarDeletedList;
}
