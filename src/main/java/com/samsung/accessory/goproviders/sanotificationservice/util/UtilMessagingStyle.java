package com.samsung.accessory.goproviders.sanotificationservice.util;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The parts of a messaging-style notification that are carried to the watch as JSON: the user's
 * display name, the conversation title and the messages, each with text, time and sender.
 */
public class UtilMessagingStyle {

    private CharSequence mUserDisplayName;
    private CharSequence mConversationTitle;
    private List<UtilMessage> mMessages = new ArrayList<>();
    private List<UtilMessage> mHistoricMessages = new ArrayList<>();

    public CharSequence getUserDisplayName() {
        return mUserDisplayName;
    }

    public void setUserDisplayName(CharSequence userDisplayName) {
        mUserDisplayName = userDisplayName;
    }

    public CharSequence getConversationTitle() {
        return mConversationTitle;
    }

    public void setConversationTitle(CharSequence conversationTitle) {
        mConversationTitle = conversationTitle;
    }

    public List<UtilMessage> getMessages() {
        return mMessages;
    }

    public void setMessages(List<UtilMessage> messages) {
        mMessages = messages;
    }

    public List<UtilMessage> getHistoricMessages() {
        return mHistoricMessages;
    }

    public void setHistoricMessages(List<UtilMessage> historicMessages) {
        mHistoricMessages = historicMessages;
    }

    public static class UtilMessage {
        private final CharSequence mText;
        private final long mTimestamp;
        private final CharSequence mSender;

        public UtilMessage(CharSequence text, long timestamp, CharSequence sender) {
            mText = text;
            mTimestamp = timestamp;
            mSender = sender;
        }

        public CharSequence getText() {
            return mText;
        }

        public long getTimestamp() {
            return mTimestamp;
        }

        public CharSequence getSender() {
            return mSender;
        }

        /**
         * The keys are the ones CommonUtil.getMessagingStyleFromJson reads back.
         */
        public JSONObject getJSONObject() {
            JSONObject json = new JSONObject();
            try {
                json.put("mText", mText == null ? "" : mText.toString());
                json.put("mTimestamp", mTimestamp);
                json.put("mSender", mSender == null ? "" : mSender.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }
    }
}
