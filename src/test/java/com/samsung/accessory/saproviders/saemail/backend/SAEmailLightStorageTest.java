package com.samsung.accessory.saproviders.saemail.backend;

import static org.junit.Assert.assertEquals;

import com.samsung.accessory.saproviders.saemail.datamodel.SAEmailJsonDM_DeviceToGear.EmailAckMessage;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Messages wait in the retry queue under their seqId until the gear's ack names it.
 */
@RunWith(RobolectricTestRunner.class)
public class SAEmailLightStorageTest {

    @Test
    public void ackOfTheGearRemovesItsEntry() throws Exception {
        SAEmailLightStorage.RetryPendingQueue queue = new SAEmailLightStorage.RetryPendingQueue();
        queue.insert(7, "{\"msgId\":\"email-noti-ind\"}", 0);
        queue.insert(8, "{\"msgId\":\"email-viplist-ind\"}", 0);

        String ackFromGear = ((JSONObject) new EmailAckMessage(7).toJSON()).toString();
        EmailAckMessage ack = new EmailAckMessage();
        ack.fromJSON(ackFromGear);
        queue.delete(ack.getSeqId());

        assertEquals(1, queue.size());
        assertEquals(8, queue.get(0).getSeqId());
    }

    @Test
    public void retryTakesANewSeqId() {
        SAEmailLightStorage.RetryPendingQueue queue = new SAEmailLightStorage.RetryPendingQueue();
        queue.insert(3, "data", 0);

        queue.update(3, 12, 1);
        queue.update(99, 100, 5);

        assertEquals(12, queue.get(0).getSeqId());
        assertEquals(1, queue.get(0).getRetryCount());
        assertEquals("data", queue.get(0).getData());
    }
}
