package com.samsung.android.gearoplugin.activity.mirroring.advancedfeatures;

import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.bindHostManager;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.idle;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.open;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.screen;
import static com.samsung.android.gearoplugin.activity.mirroring.WatchSettings.watchHas;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.mirroring.displaysetting.HMFontListFragment;
import com.samsung.android.gearoplugin.activity.setting.items.SettingDoubleTextWithSwitchItem;
import com.samsung.android.hostmanager.HMApplication;
import com.samsung.android.hostmanager.aidl.QuickSettingItem;
import com.samsung.android.hostmanager.connection.HMSAPSASocket;
import com.samsung.android.hostmanager.jsonmodel.JSONUtil.HMMessage;
import com.samsung.android.hostmanager.service.HMSAPProviderServiceTest;
import com.samsung.android.hostmanager.setting.SettingManager;
import com.samsung.android.sdk.accessory.WatchLink;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Do not disturb, the quick settings panel and the font list, from the watch's settings files. */
@RunWith(RobolectricTestRunner.class)
public class DndQuickSettingsFontTest {

    @Before
    public void setUp() {
        WatchLink.reset();
        bindHostManager();
    }

    @Test
    public void turnOnNowShowsTheWatchStateAndTurnsItOff() {
        watchHas("advanced_features.xml", "<advancedFeatures><dndTurnOnNow><enabled>true</enabled><endTime>0</endTime>"
                + "</dndTurnOnNow><dndScheduled><enabled>false</enabled></dndScheduled></advancedFeatures>");
        Activity activity = open(HMDnDModeFragment.class);
        SettingDoubleTextWithSwitchItem turnOnNow = activity.findViewById(R.id.turn_on_now);
        assertTrue(turnOnNow.isChecked());

        turnOnNow.performClick();
        idle();
        assertFalse(turnOnNow.isChecked());
        assertEquals("false", SettingManager.getInstance().getAdvancedFeatures().getIsTurnOnNowEnabled());
    }

    @Test
    public void quickSettingsListThePanelFirstAndTheRestToAdd() {
        watchHas("quickSetting.xml", "<editQuickSettings>"
                + item("Wi-Fi", true) + item("Bluetooth", true) + item("Flashlight", false) + item("Airplane", false)
                + "</editQuickSettings>");
        Activity activity = open(HMQuickSettingsFragment.class);
        RecyclerView list = activity.findViewById(R.id.quick_settings_list);
        layout(list);
        assertEquals(4, list.getAdapter().getItemCount());
        assertEquals("Wi-Fi", name(list, 0));
        assertEquals("Airplane", name(list, 2));
    }

    @Test
    public void watchOrderShowsAndAnAddedItemGoesBackToTheWatch() throws Exception {
        HMSAPProviderServiceTest.resetJsonSender();
        HMSAPSASocket socket = HMSAPProviderServiceTest.connectWatch(HMApplication.getAppContext(), "Gear S3 (1A2B)");
        HMSAPProviderServiceTest.deliver(socket, new JSONObject().put("msgId", "gear_setting_mirroring_sync_req")
                .put("category", "quickSetting").put("action", "fullsync").put("value", "<editQuickSettings>"
                        + item("Sound", true) + item("Airplane", false) + item("Wi-Fi", true) + item("Bluetooth", true)
                        + item("Flashlight", true) + "</editQuickSettings>"));
        Activity activity = open(HMQuickSettingsFragment.class);
        RecyclerView list = activity.findViewById(R.id.quick_settings_list);
        layout(list);
        assertEquals("Sound", name(list, 0));
        assertEquals("Flashlight", name(list, 3));

        ((HMQuickSettingViewHolder) list.findViewHolderForAdapterPosition(4)).button.performClick();
        idle();
        JSONObject data = sentQuickSetting(socket);
        List<String> panel = new ArrayList<>();
        for (QuickSettingItem item : HostManagerInterface.getInstance().getQuickSetting()) {
            if (item.isEnabled()) {
                panel.add(item.getName());
            }
        }
        assertEquals(Arrays.asList("Sound", "Wi-Fi", "Bluetooth", "Flashlight", "Airplane"), panel);
        assertTrue(data.getString("value").indexOf("Flashlight") < data.getString("value").indexOf("Airplane"));
    }

    @Test
    public void panelWithoutTheWatchDataAsksTheWatchForIt() throws Exception {
        HMSAPProviderServiceTest.resetJsonSender();
        HMSAPSASocket socket = HMSAPProviderServiceTest.connectWatch(HMApplication.getAppContext(), "Gear S3 (1A2B)");
        open(HMQuickSettingsFragment.class);
        assertEquals("fullsync", sentQuickSetting(socket).getString("action"));
    }

    /** The next quick-settings message to the watch; the phone's own first-sync messages go out first. */
    private static JSONObject sentQuickSetting(HMSAPSASocket socket) throws Exception {
        JSONObject data;
        do {
            String sent = HMSAPProviderServiceTest.pollSent(socket, HMMessage.MGR_HOST_MESSAGE_DELIVERY_REQ.getMsgId());
            assertNotNull(sent);
            data = new JSONObject(new JSONObject(sent).getString("data"));
        } while (!"quickSetting".equals(data.optString("category")));
        return data;
    }

    @Test
    public void fontListOpensWithItsMenu() {
        watchHas("display_setting.xml", "<displaySetting><brightness>5</brightness></displaySetting>");
        Activity activity = open(screen(HMFontListFragment.class).putExtra("menu", 1).putExtra("id", 2));
        assertNotNull(activity.findViewById(R.id.font_listview));
        assertFalse(activity.isFinishing());
    }

    private static String item(String name, boolean added) {
        return "<item><name>" + name + "</name><listIcon>" + name + ".png</listIcon><added>" + added + "</added></item>";
    }

    private static String name(RecyclerView list, int position) {
        HMQuickSettingViewHolder row = (HMQuickSettingViewHolder) list.findViewHolderForAdapterPosition(position);
        return ((TextView) row.name.findViewById(R.id.text)).getText().toString();
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 1600);
    }
}
