/*
 * Builds the legal-information settings screen for a connected wearable, with rows that open legal
 * texts, a privacy notice, a voice-input policy and a service privacy page, plus switches for
 * marketing consent and diagnostic reporting. onStart does all the setup: it resolves the device
 * ID and sales code, finds the rows through the host activity, decides which rows and dividers are
 * visible, and wires each click handler. Most rows open a scrollable CommonDialog whose message
 * body is inflated separately and swapped into the dialog's scroll layout. Two lookups run
 * asynchronously: SvoiceLegalAsyncHttpRequest reports back through processFinish, and BixbyPNTask
 * fetches a terms list and opens the entry tagged "PP" in a browser. Both callbacks check isAdded
 * before touching the UI, because the user may have left the screen by then.
 */
package com.samsung.android.gearoplugin.activity.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextItem;
import com.samsung.android.gearoplugin.activity.setting.items.SettingSingleTextWithSwitchItem;
import com.samsung.android.gearoplugin.activity.setupwizard.util.SetupWizardUtils;
import com.samsung.android.gearoplugin.activity.wearablesettings.Utilities;
import com.samsung.android.gearoplugin.commonui.CommonDialog;
import com.samsung.android.gearoplugin.commonui.CustomDialog;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.pm.peppermint.PepperMintManager;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.LoggerUtil;
import com.samsung.android.hostmanager.aidl.DeviceInfo;
import com.samsung.android.hostmanager.provider.Settings;
import com.samsung.android.hostmanager.sharedlib.utils.SharedCommonUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class HMSettingLegalInformation extends BaseFragment implements SvoiceAsyncResponse {
    private static String TAG = HMSettingLegalInformation.class.getSimpleName();
    private static final String CALL_AND_MESSAGE_CONTINUITY_SERVICE_PACKAGE = "com.samsung.android.mdecservice";
    private static final String PP_SVOICE_SAMSUNG_KO_PATH = "txt/svoice_samsung_ko/svoice_samsung_ko.txt";
    /**
     * Read in onStart, either from the wearable's status or from the cached system setting when no
     * status is available. It decides whether the voice-input rows stay visible.
     */
    private String mSalesCode;
    /**
     * Host activity, captured once in onStart and reused by the dialogs and async callbacks.
     * onDestroy skips its cleanup while this is still null, which is the case when onStart never
     * ran.
     */
    private Activity mContext = null;
    /**
     * Dialog types for alertDialogForConfirmation. Its switch matches the literal values 0, 1 and
     * 2, so these constants must keep those numbers.
     */
    private final int OPEN_SOURCE = 0;
    private final int SAMSUNG_LEGAL = 1;
    private final int SVOICE_LEGAL = 2;
    private SettingSingleTextItem mOpenSourceLicensesLayout = null;
    private SettingSingleTextItem mSamsungLegalLayout = null;
    private SettingSingleTextItem mSVoiceLegalLayout = null;
    private SettingSingleTextItem mCMCLegalLayout = null;
    private SettingSingleTextItem mPPLayout = null;
    /**
     * Preferences whose "ErrorLog" flag backs the diagnostic switch. The row click writes false
     * and the consent dialog's OK button writes true.
     */
    SharedPreferences ReportDiagnosticPref;
    private SettingSingleTextWithSwitchItem mReportDiagnosticInfo = null;
    private CustomSwitch mReportDiagnosticSwitch;
    private ScrollView mScrollView;
    private SettingSingleTextWithSwitchItem mMarketingAgree = null;
    private View mDivider = null;
    private View mPPDivider = null;
    private String mDeviceId;
    /**
     * Held in a field so its own OK and cancel handlers can dismiss it. Each click on the row that
     * turns reporting on replaces it with a new dialog.
     */
    private CustomDialog reportDiagnosticDialog = null;
    private AlertDialog dialog = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Not attached here; the fragment manager attaches it. onStart later finds the rows
        // through the activity, not through this returned view.
        return inflater.inflate(R.layout.activity_setting_legal_information, container, false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Set only the first time, so later starts keep the same activity reference.
        if ( null == mContext ) {
            mContext = getActivity();
        }

        mDeviceId = HostManagerUtils.getCurrentDeviceID(getContext());
        // Falls back to resolving the ID through the activity when the fragment's own context
        // yields null.
        if (mDeviceId == null) {
            mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        }
        Log.d(TAG, "mBTAddress" + " : " + mDeviceId);

        HostManagerInterface hmInterfaceManager = HostManagerInterface.getInstance();
        hmInterfaceManager.init(mContext);
        DeviceInfo deviceInfo = hmInterfaceManager.getWearableStatus(mDeviceId);
        // A fresh sales code from the wearable is cached under "sales_code", so a later start can
        // still use it when the wearable reports no status. API 23 and up write through the
        // hostmanager Settings class, older releases through the platform provider.
        if (deviceInfo != null) {
            mSalesCode = deviceInfo.getSalesCode();
            Log.d(TAG, "onCreate()::mSalesCode=" + mSalesCode);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Settings.System.putString(mContext, "sales_code", mSalesCode);
            } else {
                android.provider.Settings.System.putString(mContext.getContentResolver(),
                        "sales_code", mSalesCode);
            }
        } else {
            Log.e(TAG, "onCreate()::deviceInfo is null");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The cached value is used instead. The older platform call has no default
                // argument, so its null result is mapped to an empty string below.
                mSalesCode = Settings.System.getString(mContext, "sales_code", "");
            } else {
                mSalesCode = android.provider.Settings.System.getString(mContext.getContentResolver(),
                        "sales_code");
            }
            if (mSalesCode == null) {
                mSalesCode = "";
            }
        }

        // These lookups go through the activity, so the layout inflated in onCreateView must
        // already be attached by the time onStart runs.
        mOpenSourceLicensesLayout = getActivity().findViewById(R.id.settingOpenSourceLicensesLinear);
        mSamsungLegalLayout = getActivity().findViewById(R.id.settingSamsungLegalLinear);
        mSVoiceLegalLayout = getActivity().findViewById(R.id.settingSVoiceLegalLinear);
        mCMCLegalLayout = getActivity().findViewById(R.id.settingCMCPrivacyPolicy);
        mPPLayout = getActivity().findViewById(R.id.settingPrivacyPolicy);
        mReportDiagnosticInfo = getActivity().findViewById(R.id.reportDiagnosticInfo);
        mDivider = getActivity().findViewById(R.id.divider_svoice);
        mPPDivider = getActivity().findViewById(R.id.privacyPolicyDivider);

        mMarketingAgree = getActivity().findViewById(R.id.marketing_information_layout);
        mMarketingAgree.setChecked(PepperMintManager.getInstance().getMarketingAgree(getActivity()));
        mMarketingAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the row first, then stores and announces the new state, so storage and
                // toast both see the value now on screen.
                mMarketingAgree.setChecked(!mMarketingAgree.isChecked());
                PepperMintManager.getInstance().setMarketingAgree(getActivity(), mMarketingAgree.isChecked());
                PepperMintManager.getInstance().makeToast(getActivity(), mMarketingAgree.isChecked());
            }
        });

        // Without the voice engine for this sales code, the voice row and its shared divider are
        // hidden and the privacy row gets its background restyled. setVisibilityCMCPrivacyPolicy
        // reads this same test again later.
        if (!HostManagerUtils.isSvoiceSamsungEngine(mSalesCode)) {
            mSVoiceLegalLayout.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
            mPPLayout.setBackgroundWithRoundedCorner(2);
        }

        mOpenSourceLicensesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row handler catches every exception and only logs it, so a failing dialog,
                // asset or intent does not escape the click.
                try {
                    onClickOpenSourceLicenses(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " +e);
                }
            }
        });

        mSamsungLegalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickSamsungLegal(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " +e);
                }
            }
        });

        mSVoiceLegalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickSVoiceLegal(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });

        mCMCLegalLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    onClickCMCLegal(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " + e);
                }
            }
        });
        // This handler has no try/catch, unlike the rows above, so any exception from building the
        // privacy dialog reaches the caller.
        mPPLayout.setOnClickListener((View v) -> {
            showDialogPrivacyNotice();
        });


        // Enables the five link rows, hidden ones included. The marketing and diagnostic rows are
        // not affected.
        setEnable(true);

        // Must run after the voice-row check above, because it restyles some of the same rows and
        // dividers depending on that outcome.
        setVisibilityCMCPrivacyPolicy();

        initActionBar(getString(R.string.settings_legal_information));

        // The switch mirrors the stored flag, which defaults to false. Making it non-clickable
        // routes every change through the row's click handler below.
        mReportDiagnosticSwitch = mReportDiagnosticInfo.getSwitch();
        ReportDiagnosticPref = mContext.getSharedPreferences("temp_eula_value", Context.MODE_PRIVATE);
        boolean checked = ReportDiagnosticPref.getBoolean("ErrorLog", false);
        Log.d(TAG, "mReportDiagnosticSwitch::checked = " + checked);

        mReportDiagnosticSwitch.setChecked(checked);
        mReportDiagnosticSwitch.setClickable(false);

        mReportDiagnosticInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning reporting off takes effect at once, with no dialog. Turning it on only
                // happens if the user confirms in onClickReportDiagnosticInfo.
                if(mReportDiagnosticSwitch.isChecked()) {
                    mReportDiagnosticSwitch.setChecked(false);
                    SharedPreferences.Editor mSharedPrefEditor = ReportDiagnosticPref.edit();
                    mSharedPrefEditor.putBoolean("ErrorLog", false);
                    mSharedPrefEditor.apply();
                    return;
                }

                try {
                    onClickReportDiagnosticInfo(v);
                } catch (Exception e) {
                    Log.e(TAG, "Exception e = " +e);
                }
            }
        });

    }

    /**
     * Applies one enabled state to the five link rows.
     */
    private void setEnable( boolean enable ) {
        mOpenSourceLicensesLayout.setEnabled(enable);
        mSamsungLegalLayout.setEnabled(enable);
        mSVoiceLegalLayout.setEnabled(enable);
        mCMCLegalLayout.setEnabled(enable);
        mPPLayout.setEnabled(enable);
    }

    /**
     * Builds a new consent dialog on each call, passing the current stored flag. The link opens
     * HMReportDiagnosticFragment, OK stores true and checks the switch, and cancel only closes the
     * dialog, leaving the flag and switch as they were.
     */
    public void onClickReportDiagnosticInfo(View v) {
        Log.d(TAG, "onClickReportDiagnosticInfo");
        boolean checked = ReportDiagnosticPref.getBoolean("ErrorLog", false);
        reportDiagnosticDialog = new CustomDialog(mContext, 8, checked);
        reportDiagnosticDialog.setLinkHandler(new Handler() {
            @Override
            public void handleMessage(Message inputMessage) {
                Navigator.startSecondLvlFragment(mContext, HMReportDiagnosticFragment.class);
            }
        });
        reportDiagnosticDialog.setOkHandler(new Handler() {
            @Override
            public void handleMessage(Message inputMessage) {
                // The flag is written before the switch is checked, so reopening the screen shows
                // the same state.
                SharedPreferences.Editor mSharedPrefEditor = ReportDiagnosticPref.edit();
                mSharedPrefEditor.putBoolean("ErrorLog", true );
                mSharedPrefEditor.apply();

                mReportDiagnosticSwitch.setChecked(true);
                reportDiagnosticDialog.dismiss();
            }
        });
        reportDiagnosticDialog.setCancelHandler(new Handler() {
            @Override
            public void handleMessage(Message inputMessage) {
                reportDiagnosticDialog.dismiss();
            }
        });
        reportDiagnosticDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Log.i(TAG, "onOptionsItemSelected home");
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDestroy() {

        super.onDestroy();

        // mContext is only set in onStart, so null here means the rows were never bound and there
        // is nothing to release.
        if (mContext == null) {
            return;
        }


        // Dropping the listeners releases the anonymous classes that hold this fragment. The CMC,
        // privacy, marketing and diagnostic rows are left as they are.
        if ( null != mOpenSourceLicensesLayout ){
            mOpenSourceLicensesLayout.setOnClickListener(null);
            mOpenSourceLicensesLayout = null;
        }

        if ( null != mSamsungLegalLayout ){
            mSamsungLegalLayout.setOnClickListener(null);
            mSamsungLegalLayout = null;
        }

        if ( null != mSVoiceLegalLayout ){
            mSVoiceLegalLayout.setOnClickListener(null);
            mSVoiceLegalLayout = null;
        }
    }

    public void onClickOpenSourceLicenses(View v) {
        // Logs the event code, then opens dialog type 0.
        LoggerUtil.insertLog(mContext, "H006");
        alertDialogForConfirmation(OPEN_SOURCE); // Open source licenses
    }

    public void onClickSamsungLegal(View v) throws Exception {
        LoggerUtil.insertLog(mContext, "H005");
        alertDialogForConfirmation(SAMSUNG_LEGAL); // Samsung legal
    }

    public void onClickSVoiceLegal(View v) {
        // Starts the asynchronous request only. The policy appears later, when the task calls
        // processFinish.
        getSvoiceLegalData();
    }

    public void onClickCMCLegal(View v) {
        // The device's default language code replaces {LangCode}; for example, a French default
        // locale gives "fr". The URL is then opened with a VIEW intent, which throws if no app can
        // handle it; the row's click handler catches that.
        String url = "https://cmcpn.samsungmdec.com/{LangCode}/pn";
        String lang = Locale.getDefault().getLanguage();
        url = url.replace("{LangCode}", lang);
        Log.d(TAG, "onClickCMCLegal()::url = " + url);
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    private void setVisibilityCMCPrivacyPolicy() {
        // Starts visible, and any one of the three checks below can hide the row. All three must
        // pass for it to stay visible.
        int visibility = View.VISIBLE;
        if(!SetupWizardUtils.INSTANCE.isSupportGDPR(mContext)) {
            visibility = View.GONE;
        }
        if(!SharedCommonUtils.isExistPackage(mContext, CALL_AND_MESSAGE_CONTINUITY_SERVICE_PACKAGE)) {
            visibility = View.GONE;
        }
        // Only the string "false", compared ignoring case, hides the row here. A missing or any
        // other reported value leaves it visible.
        if(String.valueOf(false).equalsIgnoreCase(HostManagerUtils.getSupportFeatureWearable(mDeviceId, "support.gear.cmc"))) {
            visibility = View.GONE;
        }
        // When hidden, the shared divider goes too and the voice row takes the rounded style. The
        // privacy divider is hidden only when the voice row was also hidden in onStart.
        if ( null != mCMCLegalLayout) {
            mCMCLegalLayout.setVisibility(visibility);
            mDivider.setVisibility(visibility);
            if (visibility == View.GONE) {
                mSVoiceLegalLayout.setBackgroundWithRoundedCorner(2);
                if (!HostManagerUtils.isSvoiceSamsungEngine(mSalesCode)) {
                    mPPDivider.setVisibility(visibility);
                }
            }
        }
        // Fills the service name into the title format resource, then sets it on the row.
        if(visibility == View.VISIBLE) {
            String servicname = getResources().getString(R.string.cmc_service_name);
            String title = String.format(getResources().getString(R.string.cmc_privacy_notices_title), servicname);
            mCMCLegalLayout.setText(title);
        }
    }

    private void alertDialogForConfirmation(int type) {
        // The message TextView lives in a separately inflated body. That body replaces whatever
        // the dialog's scroll layout held, further below.
        LinearLayout mainView = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.popup_stay_connected_body, null);
        TextView message = (TextView) mainView.findViewById(R.id.popup_message_textview);
        final CommonDialog alertDialog = new CommonDialog(mContext, 1, 9, 1);
        alertDialog.createDialog();
        alertDialog.clearFlagForLongScrollDialog();

        // Default title. Case 0 sets it again and cases 1 and 2 overwrite it, while any other type
        // keeps it with an empty message.
        alertDialog.setTitle(getResources().getString(R.string.setting_opensource));

        switch (type) {
            case 0:
                alertDialog.setTitle(getResources().getString(R.string.setting_opensource));

                String first = getString(R.string.tnc_open_source_licence_gear_0);
                String second = getString(R.string.tnc_open_source_licence_gear_1);
                String third = getString(R.string.tnc_open_source_licence_gear_2);
                String fourth = getString(R.string.tnc_open_source_licence_gear_3);
                String fifth = getString(R.string.tnc_open_source_licence_gear_4);
                String sixth = getString(R.string.tnc_open_source_licence_gear_5);
                String seventh_1 = getString(R.string.open_source_licence_gear_6_s1);
                String eighths_1 = getString(R.string.open_source_licence_gear_7_s1);
                String eighths_2 = getString(R.string.open_source_licence_gear_7_s2);

                // Builds an intro followed by items numbered 1 to 7, each separated by a blank
                // line. Items 6 and 7 are format resources filled with the extra strings read
                // above.
                message.setText(first
                        + "\n\n1. " + second
                        + "\n\n2. " + third
                        + "\n\n3. " + fourth
                        + "\n\n4. " + fifth
                        + "\n\n5. " + sixth
                        + "\n\n6. " + getResources().getString(R.string.tnc_open_source_licence_gear_6, seventh_1)
                        + "\n\n7. " + getResources().getString(R.string.tnc_open_source_licence_gear_7, eighths_1, eighths_2)
                );
                break;
            case 1:
                message.setText(SetupWizardUtils.INSTANCE.getEulaDetailText(mContext));
                alertDialog.setTitle(getResources().getString(R.string.setting_samsung_legal));
                break;
            case 2:
                alertDialog.setTitle(getResources().getString(R.string.samsung_voice_input));
                String pnLink = getString(R.string.bixby_privacy_policy);
                String oldFormat = getResources().getString(R.string.tnc_bixby_voice_detail);
                // The clickable span must cover the link text inside the formatted string, so the
                // format resource is expected to contain it. indexOf marks its first occurrence.
                String formatedText = String.format(oldFormat, pnLink);
                SpannableStringBuilder spanTxt = new SpannableStringBuilder(formatedText);
                spanTxt.setSpan(new ClickableSpan() {
                    @Override
                    public void onClick(View widget) {
                        // Outside GDPR regions and off Korean-country devices, a fixed policy page
                        // is opened directly. Otherwise the page address is looked up online by
                        // BixbyPNTask.
                        if(!HostManagerUtils.isSupportGDPR(mContext) && !isSamsungKoreanDevice()) {
                            Intent openLinkIntent = new Intent("android.intent.action.VIEW");
                            openLinkIntent.setData(Uri.parse("https://account.samsung.com/membership/pp"));
                            startActivity(openLinkIntent);
                        } else {
                            new BixbyPNTask().execute();
                        }
                    }

                    @Override
                    public void updateDrawState(TextPaint ds) {
                        // Styles the link with the link color resource, an underline and a bold
                        // typeface.
                        ds.setColor(getResources().getColor(R.color.eula_link_color));
                        ds.setUnderlineText(true);
                        ds.setTypeface(Typeface.create("sec-roboto-medium", Typeface.BOLD));
                    }
                }, formatedText.indexOf(pnLink), formatedText.indexOf(pnLink) + pnLink.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                message.setText(spanTxt);
                break;
        }

        final LinearLayout scrollMessageLayout = (LinearLayout) alertDialog.getLayout(R.id.popup_scroll_message_layout);
        // The body is attached only when the dialog exposes the scroll layout.
        if (scrollMessageLayout != null) {
            scrollMessageLayout.removeAllViews();
            scrollMessageLayout.addView(mainView);
        }

        // LinkMovementMethod is what lets the ClickableSpan and any URL spans react to taps inside
        // the TextView.
        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setAutoLinkMask(Linkify.WEB_URLS);
        message.setClickable(true);

        // The OK button only dismisses the dialog. Nothing is stored when a legal text is closed.
        alertDialog.changeButtonTypeForLegalDialog();
        alertDialog.setLegalDialogOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Uses the same dialog setup as alertDialogForConfirmation, but the message is the privacy
     * text from SetupWizardUtils, requested with false as its flag.
     */
    private void showDialogPrivacyNotice() {
        LinearLayout mainView = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.popup_stay_connected_body, null);
        TextView message = (TextView) mainView.findViewById(R.id.popup_message_textview);
        final CommonDialog alertDialog = new CommonDialog(mContext, 1, 9, 1);
        alertDialog.createDialog();
        alertDialog.clearFlagForLongScrollDialog();
        alertDialog.setTitle(String.format(getResources().getString(R.string.new_eula_privacy_policy_title)));
        message.setText(SetupWizardUtils.INSTANCE.getPrivacyText(getActivity(), false));
        final LinearLayout scrollMessageLayout = (LinearLayout) alertDialog
                .getLayout(R.id.popup_scroll_message_layout);
        if (scrollMessageLayout != null) {
            scrollMessageLayout.removeAllViews();
            scrollMessageLayout.addView(mainView);
        }

        message.setMovementMethod(LinkMovementMethod.getInstance());
        message.setAutoLinkMask(Linkify.WEB_URLS);
        message.setClickable(true);
        alertDialog.changeButtonTypeForLegalDialog();
        alertDialog.setLegalDialogOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    private void getSvoiceLegalData() {
        // This local shadows the field and re-reads the current device ID through the activity.
        String mDeviceId = HostManagerUtils.getCurrentDeviceID(mContext);
        String gearModelName = HostManagerUtils.getGearModelName(mDeviceId);
        String country = SharedCommonUtils.getCountryIso(mContext);
        // language fixed english
        String language = "en-US";
        // Country, language and model are passed in that order. The task holds this fragment as
        // its callback and delivers its result to processFinish.
        SvoiceLegalAsyncHttpRequest asyncTask = new SvoiceLegalAsyncHttpRequest(this);
        asyncTask.execute(country, language, gearModelName);
    }

    /**
     * Loads the given address into a WebView with JavaScript enabled, then shows that view inside
     * the same legal dialog frame used by the other rows.
     */
    private void showSvoiceLegalPolicy(String filePath) {
        LinearLayout mainView = (LinearLayout) mContext.getLayoutInflater().inflate(R.layout.popup_svoice_legacy_privacy, null);
        WebView webView = (WebView) mainView.findViewById(R.id.webview_svoice_legal_policy);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl(filePath);

        final CommonDialog alertDialog = new CommonDialog(mContext, 1, 9, 1);
        alertDialog.createDialog();
        alertDialog.clearFlagForLongScrollDialog();
        alertDialog.setTitle(String.format(getResources().getString(R.string.samsung_voice_input)));

        final LinearLayout scrollMessageLayout = (LinearLayout) alertDialog.getLayout(R.id.popup_scroll_message_layout);
        if (scrollMessageLayout != null) {
            scrollMessageLayout.removeAllViews();
            scrollMessageLayout.addView(mainView);
        }
        alertDialog.changeButtonTypeForLegalDialog();
        alertDialog.setLegalDialogOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });
        alertDialog.show();
    }

    /**
     * Locale.KOREA's country is "KR", so this is true only when isSamsungDevice reports true and
     * the country ISO is exactly "KR". TextUtils.equals turns a null ISO into false rather than an
     * exception.
     */
    private boolean isSamsungKoreanDevice() {
        String countryIso = HostManagerUtils.getCountryIso(mContext);
        return SharedCommonUtils.isSamsungDevice() && TextUtils.equals(Locale.KOREA.getCountry(), countryIso);
    }


    /**
     * Resolves a localized asset path from a template in which %y stands for the language and %z
     * for an optional country suffix, trying the most specific file first. For example,
     * "txt/%y%z.txt" with locale fr_CA tries "txt/fr_ca.txt", then "txt/fr.txt", and otherwise
     * returns "txt/en.txt" without checking that it exists.
     */
    private String getFilePath(String fileName) {
        AssetManager assetManager = getActivity().getAssets();
        String filepath = null, path1 = null, path2 = null;

        Locale l = getActivity().getResources().getConfiguration().locale;
        path1 = fileName.replace("%y", l.getLanguage().toLowerCase()).replace("%z", "_" + l.getCountry().toLowerCase());

        try {
            // Opening and closing the asset only tests that it exists. Any exception counts as a
            // missing file.
            assetManager.open(path1).close();
        } catch (Exception e) {
            Log.d(TAG, "country is not using in file path");
            path1 = null;
        }

        if(path1 != null) {
            return path1;
        }

        path2 = fileName.replace("%y", l.getLanguage().toLowerCase()).replace("%z", "");

        try {
            assetManager.open(path2).close();
            filepath = path2;
        } catch (Exception e) {
            Log.d(TAG, "country is not using in file path");
        }

        if(filepath != null) {
            return filepath;
        } else {
            filepath = fileName.replace("%y", "en").replace("%z", "");
            return filepath;
        }

    }

    private void showNoNetworkDialog() {
        // Sets a title and picks one of two message strings depending on Utilities.isChinaModel.
        CommonDialog mDeactivateDialog = new CommonDialog(mContext, 1, 7, 1);
        mDeactivateDialog.createDialog();
        mDeactivateDialog.setTitle(mContext.getString(R.string.ss_no_network_connection));
        String dialogText = (Utilities.isChinaModel() ? mContext.getString(R.string.ss_mobile_data_is_disabled)
                : mContext.getString(R.string.ss_mobile_data_is_disabled2));
        mDeactivateDialog.setMessage(dialogText);
    }

    /**
     * Receives the SvoiceAsyncResponse result and passes it to showSvoiceLegalPolicy as the
     * address to load.
     */
    @Override
    public void processFinish(String output) {
        // An empty output means no policy page is shown at all, and neither is one for a screen
        // the user has already left.
        if (!output.isEmpty() && isAdded()) {
            Log.i(TAG, "processFinish()::url = " + output);
            showSvoiceLegalPolicy(output);
        }
    }

    /**
     * In the background, asks the terms-version service for the terms matching the phone's locale
     * and the device model, then picks the url of the entry tagged "PP". On the main thread, it
     * opens that url in a browser.
     */
    private class BixbyPNTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            // Set only once the connection object has been configured without an exception.
            // Reading is skipped when it stays false.
            boolean isConnected = false;
            HttpURLConnection urlConnection = null;
            try {
                // Country and culture come from the phone's default locale; for example, Korean in
                // Korea gives cc "KR" and loc "ko-KR". The model starts as the phone's Build.MODEL
                // and is replaced by the wearable's model number when its status is available.
                String cc = Locale.getDefault().getCountry();
                String loc = Locale.getDefault().getLanguage() + "-" +cc;
                String model =  Build.MODEL;

                String currentDeviceId = HostManagerUtils.getCurrentDeviceID(getContext());
                HostManagerInterface hostManagerInterface = HostManagerInterface.getInstance();
                DeviceInfo deviceInfo = hostManagerInterface.getWearableStatus(currentDeviceId);
                if (deviceInfo != null) {
                    model = deviceInfo.getModelNumber();
                }
                hostManagerInterface.logging(TAG, "BixbyPNTask.doInBackGround() " + "cc : " + cc + " loc : " + loc + " model : " + model);

                String urlToConnect = "https://tos.samsung-svoice.com/getTermsVersion?countryCode="
                        + cc + "&cultureCode=" + loc + "&deviceModel=" + model + "&serviceCode=YOUR_SERVICE_CODE";

                // openConnection does not contact the server yet. The request is actually sent
                // when getInputStream is called below.
                urlConnection = (HttpURLConnection) new URL(urlToConnect).openConnection();
                urlConnection.setConnectTimeout(10000); /* milliseconds */
                urlConnection.setRequestMethod("GET");

                if (urlConnection != null) {
                    urlConnection.setConnectTimeout(10000); /* milliseconds */
                    urlConnection.setRequestMethod("GET");
                }
                isConnected = true;
            } catch (Exception e) {
                e.printStackTrace();
            }

            String result = null;
            InputStream in = null;
            if (isConnected && urlConnection != null) {
                try {
                    in = urlConnection.getInputStream();
                    // The \A delimiter makes the Scanner return the whole response as one token,
                    // and an empty body becomes an empty string. If reading fails, result stays
                    // null.
                    Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
                    result = s.hasNext() ? s.next() : "";
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // The connection is disconnected and the stream closed whether or not reading
            // succeeded.
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            String url = null;
            try {
                // If parsing fails, or no term has extra "PP", url stays null and no page is
                // launched. When several terms match, the last one wins.
                JSONObject jsonResult = new JSONObject(result);
                HostManagerInterface.getInstance().logging(TAG, "result : " + result);
                // getJSONArray throws when "terms" is absent or not an array. The catch below then
                // leaves url null.
                JSONArray jsonTerms = jsonResult.getJSONArray("terms");
                if (jsonTerms != null) {
                    int n = jsonTerms.length();
                    for (int i = 0; i < n; ++i) {
                        JSONObject term = (JSONObject) jsonTerms.get(i);
                        // Only entries whose "extra" equals "PP" exactly, case included, supply a
                        // url. Entries without "extra" are skipped.
                        if (term != null && term.has("extra") && TextUtils.equals("PP", term.getString("extra"))) {
                            url = term.getString("url");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return url;
        }

        @Override
        protected void onPostExecute(String result) {
            // Once the user has left the screen, the fragment can no longer start the browser.
            if (!isAdded()) {
                return;
            }

            // A null or empty url launches nothing and is only logged.
            if (!TextUtils.isEmpty(result)) {
                Intent openLinkIntent = new Intent("android.intent.action.VIEW");
                openLinkIntent.setData(Uri.parse(result));
                startActivity(openLinkIntent);
            } else {
                HostManagerInterface.getInstance().logging(TAG, " result is empty, unexcpected situation, can't launch PN page");
            }
        }
    }
}
