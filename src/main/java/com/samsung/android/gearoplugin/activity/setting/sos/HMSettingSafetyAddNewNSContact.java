/*
 * A fragment screen for adding or editing an SOS contact, with one name field and one number
 * field. The intent extras SOSNAME, SOSNUMBER, SOSID and SOSRAWID fill the fields; a null SOSID
 * means add mode, and any other value means edit mode. Text watchers on both fields dim empty
 * fields and enable Save only while the number field has text. A Save tap runs a duplicate-number
 * check through SOSUtil and then calls Save(). Save() either inserts a new contact and registers
 * its raw contact id as an SOS contact, or updates the phone contact, and then opens the SOS
 * contact list screen.
 */
package com.samsung.android.gearoplugin.activity.setting.sos;

import android.app.Activity;
import android.content.ContentProviderResult;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.utils.SOSUtil;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.Locale;

public class HMSettingSafetyAddNewNSContact extends BaseFragment {

    private static final String TAG = HMSettingSafetyAddNewNSContact.class
            .getSimpleName();
    /**
     * Both fields are static, so every instance of this fragment shares them, and each
     * onCreateView call rebinds them to the newest inflated view.
     */
    private static EditText mNameField;
    private static EditText mNumberField;
    public Activity mContext = null;
    private LargeSizeTextView mCancelButton;
    private LargeSizeTextView mSaveButton;
    public ArrayList<String> sContactName = new ArrayList<String>();
    public ArrayList<String> sContactNumber = new ArrayList<String>();
    private String mLaunchedFrom = null;
    /**
     * Set once in onCreate from the default locale; the number watcher reads it to pick the
     * field's text direction.
     */
    private int mLayoutDirection;
    private String mname = null;
    private String mnumber = null;
    /**
     * Null selects add mode in both the click handler and Save(); when set, it identifies the
     * contact being edited, together with mRAWID.
     */
    private String mID = null;
    private String mRAWID = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.i(TAG, "onCreate()");
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // From API 21, the window draws its own system bar backgrounds and the translucent status
        // flag is removed, so the status bar is shown with the window's colour rather than as an
        // overlay.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            Window window = getActivity().getWindow();

            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        }
        mLayoutDirection = TextUtils.getLayoutDirectionFromLocale(Locale.getDefault());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.i(TAG, "onCreateView()");
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.activity_hmsetting_safety_add_new_nscontact,
                container, false);

        if (mContext == null) {
            mContext = getActivity();
        }
        initActionBar("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        getActivity().getIntent().getExtras();

        mNameField = ((EditText) v
                .findViewById(R.id.name_field));
        mNumberField = ((EditText) v
                .findViewById(R.id.number_field));
        mCancelButton = (LargeSizeTextView) v.findViewById(R.id.actionbar_button_cancel);
        mSaveButton = (LargeSizeTextView) v.findViewById(R.id.actionbar_button_save);

        // These reads require the launching intent to carry extras; a missing key gives null and
        // leaves that field empty.
        mname = getActivity().getIntent().getExtras().getString("SOSNAME");
        mnumber = getActivity().getIntent().getExtras().getString("SOSNUMBER");
        mID = getActivity().getIntent().getExtras().getString("SOSID");
        mRAWID = getActivity().getIntent().getExtras().getString("SOSRAWID");
        if (mname != null) {
            mNameField.setText(mname);
            // Places the cursor after the prefilled text.
            mNameField.setSelection(mname.length());
        }
        if (mnumber != null) {
            mNumberField.setText(mnumber);
            mNumberField.setSelection(mnumber.length());
        }

        // Sets the starting alpha before any watcher is attached.
        setTextButton();
        Log.d(TAG, "onCreateView : mNameField setPrivateImeOptions ");
        mNameField
                .setPrivateImeOptions("inputType=PredictionOff;disableEmoticonInput=false;disableImage=true;disableSticker=true;disableGifKeyboard=true");

        // beforeTextChanged sees the text before the edit and onTextChanged sees it after, so the
        // alpha is recomputed after the change. Name edits also call setDoneButtonEnabled, but
        // that method reads only the number field.
        mNameField.addTextChangedListener(new TextWatcher() {

            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                setTextButton();

            }

            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

                setDoneButtonEnabled();
                setTextButton();

            }
        });
        mNumberField.addTextChangedListener(new PhoneNumberFormattingTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                setDoneButtonEnabled();
                setTextButton();
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                setTextButton();
            }
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // In RTL locales, an empty number field stays RTL so it lines up with the layout;
                // once it holds digits it switches to LTR so the number reads left to right.
                if (mLayoutDirection ==View.LAYOUT_DIRECTION_RTL) {
                    if(TextUtils.isEmpty(s.toString()))
                        mNumberField.setTextDirection(EditText.TEXT_DIRECTION_RTL);
                    else
                        mNumberField.setTextDirection(EditText.TEXT_DIRECTION_LTR);
                }
            }

        });

        // Drop a lone '-' typed into the number field
        InputFilter filter = (source, start, end, dest, dstart, dend) -> {
            // The filter sees only the inserted text, so a single typed '-' is dropped, but pasted
            // text such as "12-34" is kept unchanged.
            if (source.length() == 1 && source.charAt(0) == '-')
                return "";
            return null;
        };

        // setFilters replaces any filters the field already had, including any set by the layout.
        mNumberField.setFilters(new InputFilter[]{filter});

        // Focuses the name field and keeps the soft keyboard visible when the screen opens.
        mNameField.requestFocus();
        // pop up the key board.
        mContext.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

        mSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG,"onPrepareOptionsMenu() onClick Save ");
                // Save the details in Database.


                if (mID == null) {
                    if (!SOSUtil.isContactExist(getActivity(), mNumberField.getText().toString())) {
                        mSaveButton.setEnabled(false);
                        Save();
                    } else {
                        mSaveButton.setEnabled(true);
                        Toast.makeText(getActivity(), R.string.contact_already_exist, Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Edit mode: if the number is unchanged apart from whitespace (e.g. "010 1234"
                    // and "0101234"), the duplicate check is skipped, because the match would be
                    // the edited contact itself. This step expects the SOSNUMBER extra whenever
                    // SOSID is given.
                    if (mNumberField.getText().toString().replaceAll("\\s", "").equals(mnumber.replaceAll("\\s", ""))) {
                        mSaveButton.setEnabled(false);
                        Save();
                    } else if (!SOSUtil.isContactExist(getActivity(), mNumberField.getText().toString())) {
                        mSaveButton.setEnabled(false);
                        Save();
                    } else {
                        mSaveButton.setEnabled(true);
                        Toast.makeText(getActivity(), R.string.contact_already_exist, Toast.LENGTH_LONG).show();
                    }
                }

            }
        });

        mCancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both buttons are disabled so no further tap acts while the activity finishes.
                mCancelButton.setEnabled(false);
                mSaveButton.setEnabled(false);
                (getActivity()).finish();
            }
        });
        setDoneButtonEnabled();

        return v;
    }

    @Override
    public void onStart() {
        Log.i(TAG, "onStart");
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "onResume");
    }

    /**
     * The guard returns early if the buttons have not been looked up yet. Save is enabled with the
     * primary colour when the number has at least one character, and otherwise disabled with the
     * disabled colour.
     */
    private void setDoneButtonEnabled() {
        if (mSaveButton == null)
            return;

        if (mNumberField.getText().length() > 0) {
            mSaveButton.setEnabled(true);
            mSaveButton.setTextColor(ContextCompat.getColor(mContext, R.color.gm_color_primary));
        } else {
            mSaveButton.setEnabled(false);
            mSaveButton.setTextColor(ContextCompat.getColor(mContext, R.color.save_button_disabled_text));
        }
    }

    /**
     * Each field's alpha is 1.0 when it has text and 0.33 when empty, which gives empty fields
     * their dimmed look.
     */
    private void setTextButton() {
        if (mNameField.getText().length() > 0) {
            mNameField.setAlpha(1.0f);
        } else {
            mNameField.setAlpha(0.33f);
        }
        if (mNumberField.getText().length() > 0) {
            mNumberField.setAlpha(1.0f);
        } else {
            mNumberField.setAlpha(0.33f);
        }
    }

    public void Save() {
        Log.d(TAG, "Save");

        // An empty number sets an error on the field and nothing is saved or closed.
        if (!(mNumberField.getText().toString().length() == 0)) {


            String name = mNameField.getText().toString();
            // A name made only of whitespace, e.g. "  ", collapses to length 0, so the number text
            // is copied into the name and the contact is saved under its number.
            if ((name.replaceAll("\\s+", "").length() == 0)) {
                String nameString = mNumberField.getText().toString();
                mNameField.setText(nameString);
            }


            if (mID == null) {
                Log.i(TAG, "add new contact for SOS");


                ContentProviderResult[] contentProviderResults = null;
                contentProviderResults = SOSUtil.addNewContactForSoS(mContext, mNameField.getText().toString(), mNumberField.getText().toString());
                // Only the first result's URI is used; if there are no results, or it has no URI,
                // nothing is registered.
                if (contentProviderResults != null && contentProviderResults.length > 0
                        && contentProviderResults[0].uri != null) {
                    Uri uri = contentProviderResults[0].uri;
                    Log.d(TAG, "URI added contact:" + uri);
                    // The last path segment is split on '/' and its final piece is taken: a URI
                    // ending in "raw_contacts/42" gives "42".
                    String arr[] = uri.getLastPathSegment().split("/");
                    String rawContactID = "";
                    if (arr != null && arr.length > 0) {
                        rawContactID = arr[arr.length - 1];
                    }

                    // A raw id of "0" is reported as an existing contact; any other id is passed
                    // to findLastIdFromNewRawContact, and the id it returns is registered with
                    // addSOSContact.
                    if (rawContactID.equals("0")) {
                        Toast.makeText(getActivity(), R.string.contact_already_exist, Toast.LENGTH_LONG).show();
                    } else {
                        rawContactID = SOSUtil.findLastIdFromNewRawContact(rawContactID, mContext);
                        SOSUtil.addSOSContact(getActivity(), rawContactID);
                    }
                }
            } else {
                Log.i(TAG, "update case");
                // Unlike the click handler, this compares exactly, so a whitespace-only change to
                // the number still triggers an update. It expects the SOSNAME extra in edit mode.
                if (!mname.equals(mNameField.getText().toString()) || !mnumber.equals(mNumberField.getText().toString())) {
                    Log.i(TAG, "name or number has been changed, hence changing the contact details in contacts app" + mRAWID);
                    SOSUtil.updateContactInPhone(mContext, mID, mRAWID, mNameField.getText().toString(), mNumberField.getText().toString());
                }
            }
            // Runs on every non-empty save, including the duplicate-toast case, so the screen
            // always returns to the SOS contact list.
            mContext.finish();
            Navigator.startSecondLvlFragment(mContext, com.samsung.android.gearoplugin.activity.setting.sos.HMSettingSafetyNSContact.class);
        } else {
            mNumberField.setError("Number required");
        }
    }
}
