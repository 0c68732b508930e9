/*
 * Renders the main settings list and sends each row to its detail screen, hiding rows that the
 * repository or a stored preference marks as unavailable. The order of lifecycle calls matters:
 * onCreateView inflates the layout, shows the loading view and gets the SettingViewModel, then
 * onViewCreated sets the app bar, wires the rows in init and registers the observer. Rows are
 * looked up through the parent activity rather than the fragment's own view. Each non-null
 * SettingValue fills the language summary, the voice response summary and the wake-up switch, then
 * replaces the loading view with the main content; the wake-up value is written back through the
 * view model only on user taps.
 */
package com.samsung.android.bixbywatch.presentation.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.samsung.android.bixbywatch.DetailActivity;
import com.samsung.android.bixbywatch.R;
import com.samsung.android.bixbywatch.entity.BixbyLanguageSpeaking;
import com.samsung.android.bixbywatch.entity.SettingValue;
import com.samsung.android.bixbywatch.presentation.settings.aboutbixby.AboutBixbyActivity;
import com.samsung.android.bixbywatch.presentation.settings.settingdetail.languagevoicestyle.languagelist.LanguageListActivity;
import com.samsung.android.bixbywatch.presentation.settings.settingdetail.languagevoicestyle.languagelist.LanguageListItem;
import com.samsung.android.bixbywatch.presentation.settings.settingdetail.personalization.PersonalizationActivity;
import com.samsung.android.bixbywatch.presentation.settings.settingdetail.privacy.PrivacyActivity;
import com.samsung.android.bixbywatch.presentation.settings.settingdetail.voiceresponse.VoiceResponseActivity;
import com.samsung.android.bixbywatch.presentation.settings.settingdetail.voiceresponse.VoiceResponseItem;
import com.samsung.android.bixbywatch.util.PLog;
import com.samsung.android.bixbywatch.util.SaLogUtil;
import com.samsung.android.bixbywatch.util.preference.BixbyPreference;
import com.samsung.android.bixbywatch.util.widget.ListItemView;

import java.util.List;

public class SettingsFragment  extends Fragment implements SettingsContract {
    private static final String TAG = SettingsFragment.class.getSimpleName();

    /**
     * Assigned by a cast in the onAttach overloads, so a host of any other type throws
     * ClassCastException there; it is later used for view lookups, the app bar and as the Intent
     * context.
     */
    private DetailActivity parentActivity;
    private SettingViewModel viewModel;
    private LinearLayout loadingLayout;
    private LinearLayout mainViewLayout;
    private LinearLayout voiceResponseViewContainer;

    private ListItemView languageStyleView;
    private ListItemView voiceResponseView;
    private Switch voiceWakeUpSwitch;

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        PLog.v(TAG, "onAttach(activity)", ">> Hit <<");
        // The deprecated overload sets the field only below API 23; onAttach(Context) below sets
        // it in every case.
        if (Build.VERSION.SDK_INT < 23) {
            parentActivity = (DetailActivity) activity;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            parentActivity = (DetailActivity) context;
        } else {
            PLog.e(TAG, "onAttach()", "It's NOT a kind of Activity!!");
            // Falls back to the hosting activity when the context passed is not an Activity.
            parentActivity = (DetailActivity)getActivity();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);
        if (view == null) {
            PLog.e(TAG, "onCreateView()", "view is null.");
            return null;
        }

        mainViewLayout = view.findViewById(R.id.main_view_layout);
        loadingLayout = view.findViewById(R.id.loading_layout);
        // The loading view stays shown until the first non-null SettingValue reaches the observer.
        setViewVisibility(false);
        // Scoping the model to this fragment keeps it across configuration changes and clears it
        // when the fragment is finally destroyed.
        viewModel = ViewModelProviders.of(this).get(SettingViewModel.class);
        return view;
    }

    private void setViewVisibility(boolean value) {
        PLog.d(TAG, "setViewVisibility", "value: " + value);
        // Does nothing if either layout is missing, so a call before onCreateView has no effect.
        if (mainViewLayout != null && loadingLayout != null) {
            if (value) {
                mainViewLayout.setVisibility(View.VISIBLE);
                loadingLayout.setVisibility(View.GONE);
            } else {
                mainViewLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setAppBar();
        // init must come before registerObserver, because the observer's setters use
        // languageStyleView, voiceResponseView and voiceWakeUpSwitch, which init assigns.
        init();
        registerObserver();
    }

    private void setAppBar() {
        if(parentActivity != null)
            parentActivity.setAppBar(getString(R.string.bixby_settings_full));
    }

    private void init() {
        initLanguageStyle();
        initVoiceResponse();
        initVoiceWakeUp();
        initGeneralMenu();
    }

    private void initLanguageStyle() {
        // Looked up through the parent activity; a null result here would throw on the next line.
        languageStyleView = parentActivity.findViewById(R.id.language_and_voice_style_view);
        languageStyleView.getSummaryView().setTextColor(getActivity().getResources().getColor(R.color.bixby_list_item_summary_text_blue));
        languageStyleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                launchBixbyLanguageActivity();
            }
        });
    }

    private void initVoiceResponse() {
        voiceResponseViewContainer = parentActivity.findViewById(R.id.voice_response_view_container);
        voiceResponseView = parentActivity.findViewById(R.id.voice_response_view);
        // When voice response is unsupported, the container is hidden and the row gets no click
        // listener.
        if (viewModel.isSupportVoiceResponse()) {
            voiceResponseView.getSummaryView().setTextColor(getActivity().getResources().getColor(R.color.bixby_list_item_summary_text_blue));
            voiceResponseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SaLogUtil.getInstance().insertSALog("544", "5441");
                    launchVoiceResponseActivity();
                }
            });
        } else {
            PLog.w(TAG, "initGeneralMenu", "not support personalization");
            voiceResponseViewContainer.setVisibility(View.GONE);
        }
    }

    private void initVoiceWakeUp() {
        ListItemView voiceWakeUpView = parentActivity.findViewById(R.id.voice_wake_up_view);
        // The description string is formatted with the wake phrase string as its argument.
        voiceWakeUpView.setSummary(getString(R.string.bixby_settings_voice_wakeup_description, getString(R.string.hi_bixby)));
        voiceWakeUpView.getSummaryView().setTextColor(getActivity().getResources().getColor(R.color.bixby_list_item_summary_text_blue));
        voiceWakeUpSwitch = voiceWakeUpView.findViewById(R.id.item_switch);

        voiceWakeUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (voiceWakeUpSwitch != null) {
                    // Inverts the switch's current state and treats it as a user change: the
                    // switch updates, the view model writes the value and both log calls run.
                    boolean enabled = !(voiceWakeUpSwitch.isChecked());
                    setVoiceWakeUp(enabled, true);
                }
            }
        });
    }

    private void initGeneralMenu() {
        //Personalization
        if (viewModel.isSupportPersonalization()) {
            ListItemView personalizationView = parentActivity.findViewById(R.id.personalization_view);
            personalizationView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SaLogUtil.getInstance().insertSALog("544", "5442");
                    launchPersonalizationActivity();
                }
            });
        } else {
            PLog.w(TAG, "initGeneralMenu", "not support personalization");
            View personalizationContainer = parentActivity.findViewById(R.id.personalization_view_container);
            personalizationContainer.setVisibility(View.GONE);
        }

        //Privacy
        ListItemView privacyView = parentActivity.findViewById(R.id.privacy_view);
        privacyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaLogUtil.getInstance().insertSALog("540", "5402");
                launchPrivacyActivity();
            }
        });

        //About Bixby
        ListItemView aboutBixbyView = parentActivity.findViewById(R.id.about_bixby_view);
        aboutBixbyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaLogUtil.getInstance().insertSALog("540", "5403");
                launchAboutBixbyActivity();
            }
        });

        //Developer Options
        if (getDeveloperOptionsMenu()) {
            ListItemView developerOptionView = parentActivity.findViewById(R.id.developer_option_view);
            developerOptionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SaLogUtil.getInstance().insertSALog("540", "5405");
                    launchDeveloperOptionsActivity();
                }
            });
        } else {
            PLog.w(TAG, "initGeneralMenu", "Developer Options || isDebuggable is disabled.");
            View developerOptionView = parentActivity.findViewById(R.id.developer_option_view);
            developerOptionView.setVisibility(View.GONE);
        }
    }

    private void registerObserver() {
         viewModel.getSettingValue().observe(this, new Observer<SettingValue>() {
            @Override
            public void onChanged(@Nullable SettingValue settingValues) {
                // A null value leaves the screen on the loading view.
                if (settingValues == null) {
                    PLog.e(TAG, "getSettingValue", "settingsValue is null");
                } else {
                    PLog.d(TAG, "getSettingValue", settingValues.toString());
                    setLanguage(settingValues.getLanguageCode());

                    // An empty or null voice response hides its container even when the feature is
                    // supported, and a later non-empty value does not show it again here.
                    if (!TextUtils.isEmpty(settingValues.getVoiceResponse())) {
                        setVoiceResponse(settingValues.getVoiceResponse());
                    } else {
                        if (voiceResponseViewContainer != null) {
                            voiceResponseViewContainer.setVisibility(View.GONE);
                        }
                    }

                    // Passes userInteraction false, so the switch and status preference update
                    // without writing back to the view model, which would start another round
                    // through the repository.
                    setVoiceWakeUp(settingValues.isVoiceWokeUp(), false);

                    setViewVisibility(true);
                }
            }
        });
    }

    private void setLanguage(String code) {
        // Stays empty when no language matches the code, which blanks the summary; for example,
        // code "en-US" shows the display name of the list entry whose code equals "en-US".
        String languageDisplay = "";
        List<BixbyLanguageSpeaking.Language> languageList = viewModel.getLanguageList();
        for (BixbyLanguageSpeaking.Language language: languageList) {
            LanguageListItem languageListItem = new LanguageListItem(language);
            if (languageListItem.getLanguage().getCode().equals(code)) {
                languageDisplay = languageListItem.getLanguage().getDisplayName();
                break;
            }
        }
        languageStyleView.setSummary(languageDisplay);
    }

    private void setVoiceResponse(String tag) {
        // valueOf throws IllegalArgumentException unless the tag exactly matches an enum constant
        // name; the observer calls this only for non-empty tags.
        final VoiceResponseItem.VOICE_RESPONSE voiceResponse = VoiceResponseItem.VOICE_RESPONSE.valueOf(tag);
        voiceResponseView.setSummary(voiceResponse.getTitleStringRes());
    }

    private void setVoiceWakeUp(boolean enabled, boolean userInteraction) {
        PLog.d(TAG, "setVoiceWakeUp", "enabled: " + enabled + ", userInteraction: " + userInteraction);
        // Skipped while the switch is still null, that is, before initVoiceWakeUp has run.
        if (voiceWakeUpSwitch != null) {
            voiceWakeUpSwitch.setChecked(enabled);
            if (userInteraction) {
                viewModel.setVoiceWakeUp(enabled);
            }
            sendVoiceWakeUpLogging(enabled, userInteraction);
        }
    }

    private boolean getDeveloperOptionsMenu() {
        // Reads the flag again on every call; it is called once, during init.
        return BixbyPreference.getBooleanData(parentActivity.getApplicationContext(),
                "show_developer_options_menu");
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only delegates to the base class; no request codes are handled here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void launchBixbyLanguageActivity() {
        SaLogUtil.getInstance().insertSALog("540", "5400");
        startActivity(new Intent(parentActivity, LanguageListActivity.class));
    }

    @Override
    public void launchVoiceResponseActivity() {
        startActivity(new Intent(parentActivity, VoiceResponseActivity.class));
    }

    @Override
    public void launchPersonalizationActivity() {
        startActivity(new Intent(parentActivity, PersonalizationActivity.class));
    }

    @Override
    public void launchPrivacyActivity() {
        startActivity(new Intent(parentActivity, PrivacyActivity.class));
    }

    @Override
    public void launchDeveloperOptionsActivity() {
        startActivity(new Intent(parentActivity, DeveloperOptionsActivity.class));
    }

    @Override
    public void launchAboutBixbyActivity() {
        startActivity(new Intent(parentActivity, AboutBixbyActivity.class));
    }

    private void sendVoiceWakeUpLogging(boolean enabled, boolean userInteraction) {
        String voiceWakeUpOnOff;
        // The switch state is encoded as "1" for on and "0" for off in both log calls.
        if (enabled) {
            voiceWakeUpOnOff = "1";
        } else {
            voiceWakeUpOnOff = "0";
        }

        // A log event is recorded only for user taps, while the status preference is updated on
        // every call, so it follows the value shown, including values that come from the
        // repository.
        if (userInteraction) {
            SaLogUtil.getInstance().insertSALog("540", "5401", voiceWakeUpOnOff);
        }
        SaLogUtil.getInstance().updateStatusPref(getActivity(), "5401", voiceWakeUpOnOff);
    }
}
