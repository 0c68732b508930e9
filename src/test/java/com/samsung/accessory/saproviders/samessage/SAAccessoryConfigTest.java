package com.samsung.accessory.saproviders.samessage;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.accessory.saproviders.samessage.utils.SAAccessoryPreference;
import com.samsung.accessory.saproviders.samessage.utils.SAAmMessagePreference;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SAAccessoryConfigTest {

    private final Context mContext = RuntimeEnvironment.getApplication();

    @Test
    public void switchesSetOnTheConfigAreReadBackAtTheNextInit() {
        assertTrue(SAAccessoryPreference.initEnableSingleChatSend(mContext));
        assertFalse(SAAccessoryPreference.initSupportGroupMMS(mContext));

        SAAccessoryConfig.setEnableSingleChatSend(mContext, false);
        SAAccessoryConfig.setEnableSupportGroupMMS(mContext, true);
        SAAccessoryConfig.setSupportReadDeleteACK(mContext, true);

        assertFalse(SAAccessoryConfig.getEnableSingleChatSend());
        assertFalse(SAAccessoryPreference.initEnableSingleChatSend(mContext));
        assertTrue(SAAccessoryPreference.initSupportGroupMMS(mContext));
        assertTrue(SAAccessoryPreference.initSupportReadDeleteACK(mContext));
    }

    @Test
    public void sentIdsUpToTheSyncedOneAreDropped() {
        mContext.getSharedPreferences("AmMessagePreferences", Context.MODE_PRIVATE).edit()
                .putStringSet("sent_sms_list", new HashSet<String>(Arrays.asList("3", "7", "12"))).commit();
        SAAmMessagePreference.loadSentMessageIds(mContext);
        assertTrue(SAAmMessagePreference.isSentMsgId("sent_sms_list", 7));
        assertFalse(SAAmMessagePreference.isSentMsgId("sent_mms_list", 7));

        SAAmMessagePreference.deleteSentMsgUnderId(mContext, "sent_sms_list", 7);
        assertFalse(SAAmMessagePreference.isSentMsgId("sent_sms_list", 3));
        assertFalse(SAAmMessagePreference.isSentMsgId("sent_sms_list", 7));
        assertTrue(SAAmMessagePreference.isSentMsgId("sent_sms_list", 12));

        SAAmMessagePreference.loadSentMessageIds(mContext);
        assertTrue(SAAmMessagePreference.isSentMsgId("sent_sms_list", 12));
        assertFalse(SAAmMessagePreference.isSentMsgId("sent_sms_list", 3));
    }
}
