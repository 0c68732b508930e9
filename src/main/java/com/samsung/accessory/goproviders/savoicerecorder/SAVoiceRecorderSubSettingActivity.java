package com.samsung.accessory.goproviders.savoicerecorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.samsung.accessory.goproviders.R;
import com.samsung.android.hostmanager.broadcast.BroadcastHelper;

/**
 * Chooses how memos come from the watch: the two ways of R.array.transfer (values 0 and 1), or
 * off (2). The choice is saved and the agent is told.
 */
public class SAVoiceRecorderSubSettingActivity extends Activity {
    private static final String KEY_AUTO_TRANSFER = "voicerecorder_auto_transfer";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String[] transfer = getResources().getStringArray(R.array.transfer);
        final String[] items = {transfer[0], transfer[1], getString(R.string.sap_off)};
        final ListView list = new ListView(this);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, items));
        list.setItemChecked(SAVoiceRecorderSettings.getSettings(KEY_AUTO_TRANSFER, 0), true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SAVoiceRecorderSettings.setSettings(KEY_AUTO_TRANSFER, String.valueOf(position));
                BroadcastHelper.sendBroadcast(SAVoiceRecorderSubSettingActivity.this,
                        new Intent(SAVoiceRecorderProviderImpl.ACTION_VOICE_MEMO_AUTO_TRANSFER));
                finish();
            }
        });
        setContentView(list);
    }
}
