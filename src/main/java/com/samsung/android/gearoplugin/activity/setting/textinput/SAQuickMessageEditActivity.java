package com.samsung.android.gearoplugin.activity.setting.textinput;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * Writes a new quick message or edits one ("quickMessageType": "text_template" or "call_reject";
 * the text to edit comes in android.intent.extra.TEMPLATE). Save hands the text back as the
 * result under the same key; empty text is refused and a text already in the list is not added.
 */
public class SAQuickMessageEditActivity extends BaseFragment {
    private static final String EXTRA_TEMPLATE = "android.intent.extra.TEMPLATE";

    private EditText mEditor;
    private String mOriginal;
    private int mType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quick_message_edit, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Intent intent = getActivity().getIntent();
        mType = SAQuickMessageDeleteActivity.getType(intent);
        mOriginal = intent.getStringExtra(EXTRA_TEMPLATE);
        initActionBar(getString(mType == 1 ? R.string.setting_manage_quick_responses
                : R.string.setting_manage_call_decline_templates));
        setUpButtonListener();
        mEditor = (EditText) view.findViewById(R.id.quick_message_editor);
        if (mOriginal != null) {
            mEditor.setText(mOriginal);
            mEditor.setSelection(mOriginal.length());
        }
        ((Button) view.findViewById(R.id.quick_message_cancel)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().setResult(Activity.RESULT_CANCELED);
                getActivity().finish();
            }
        });
        ((Button) view.findViewById(R.id.quick_message_save)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        String text = mEditor.getText().toString();
        if (TextUtils.isEmpty(text.trim())) {
            Toast.makeText(getActivity(), R.string.Unable_to_save_template_without_content, Toast.LENGTH_SHORT).show();
            return;
        }
        if (!text.equals(mOriginal) && isInUse(text)) {
            Toast.makeText(getActivity(), "\"" + text + "\"\n" + getString(R.string.already_use), Toast.LENGTH_LONG).show();
            getActivity().setResult(Activity.RESULT_CANCELED);
            getActivity().finish();
            return;
        }
        Intent result = new Intent();
        result.putExtra(EXTRA_TEMPLATE, text);
        getActivity().setResult(Activity.RESULT_OK, result);
        getActivity().finish();
    }

    private boolean isInUse(String text) {
        ArrayList<String> names = HostManagerInterface.getInstance().getTextinputNames(
                HostManagerUtils.getCurrentDeviceID(getActivity()), mType);
        return names != null && names.contains(text);
    }
}
