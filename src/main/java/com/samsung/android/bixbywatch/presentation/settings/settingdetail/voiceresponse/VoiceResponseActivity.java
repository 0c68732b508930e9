package com.samsung.android.bixbywatch.presentation.settings.settingdetail.voiceresponse;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.bixbywatch.BaseAppBarDefaultActivity;
import com.samsung.android.bixbywatch.R;
import com.samsung.android.bixbywatch.entity.SettingValue;
import com.samsung.android.bixbywatch.presentation.settings.SettingViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * When the watch's assistant answers aloud; the current choice is checked, a tap sets another.
 */
public class VoiceResponseActivity extends BaseAppBarDefaultActivity {
    private SettingViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContents(R.layout.activity_bixby_simple_list);
        setTitle(getString(R.string.bixby_settings_voice_response));
        viewModel = ViewModelProviders.of(this).get(SettingViewModel.class);

        final VoiceResponseItem.VOICE_RESPONSE[] values = VoiceResponseItem.VOICE_RESPONSE.values();
        List<String> titles = new ArrayList<>();
        for (VoiceResponseItem.VOICE_RESPONSE value : values) {
            titles.add(getString(value.getTitleStringRes()));
        }
        final ListView listView = findViewById(R.id.bixby_simple_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, titles));
        viewModel.getSettingValue().observe(this, new Observer<SettingValue>() {
            @Override
            public void onChanged(SettingValue settingValue) {
                if (settingValue == null) {
                    return;
                }
                for (int i = 0; i < values.length; i++) {
                    if (values[i].name().equals(settingValue.getVoiceResponse())) {
                        listView.setItemChecked(i, true);
                    }
                }
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                viewModel.updateVoiceResponse(values[position].name());
                finish();
            }
        });
    }
}
