package com.samsung.android.bixbywatch.presentation.settings.settingdetail.languagevoicestyle.languagelist;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.bixbywatch.BaseAppBarDefaultActivity;
import com.samsung.android.bixbywatch.R;
import com.samsung.android.bixbywatch.entity.BixbyLanguageSpeaking;
import com.samsung.android.bixbywatch.presentation.settings.SettingViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The languages the watch's assistant speaks; the current one is checked, a tap sets another.
 */
public class LanguageListActivity extends BaseAppBarDefaultActivity {
    private SettingViewModel viewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContents(R.layout.activity_bixby_simple_list);
        setTitle(getString(R.string.bixby_settings_language_and_voice_style));
        viewModel = ViewModelProviders.of(this).get(SettingViewModel.class);

        final List<LanguageListItem> items = new ArrayList<>();
        String current = viewModel.getCurrentLanguage();
        int checked = -1;
        for (BixbyLanguageSpeaking.Language language : viewModel.getLanguageList()) {
            if (language.getCode().equals(current)) {
                checked = items.size();
            }
            items.add(new LanguageListItem(language));
        }
        ListView listView = findViewById(R.id.bixby_simple_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, items));
        if (checked >= 0) {
            listView.setItemChecked(checked, true);
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                viewModel.updateLanguage(items.get(position).getLanguage().getCode());
                finish();
            }
        });
    }
}
