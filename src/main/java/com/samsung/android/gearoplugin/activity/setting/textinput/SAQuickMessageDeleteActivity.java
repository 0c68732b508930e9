package com.samsung.android.gearoplugin.activity.setting.textinput;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

import java.util.ArrayList;

/**
 * Deletes quick messages ("quickMessageType": "text_template" or "call_reject"): the messages
 * are listed with check boxes, Delete removes the checked ones and sends the list to the watch.
 */
public class SAQuickMessageDeleteActivity extends BaseFragment {
    private static final String TAG = SAQuickMessageDeleteActivity.class.getSimpleName();

    private ListView mListView;
    private Button mDeleteButton;
    private String mDeviceId;
    private int mType;

    /**
     * 1 for text templates (quick responses), 2 for call reject messages.
     */
    static int getType(Intent intent) {
        return "call_reject".equals(intent.getStringExtra("quickMessageType")) ? 2 : 1;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.quick_message_delete, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mType = getType(getActivity().getIntent());
        mDeviceId = HostManagerUtils.getCurrentDeviceID(getActivity());
        initActionBar(getString(mType == 1 ? R.string.setting_manage_quick_responses
                : R.string.setting_manage_call_decline_templates));
        setUpButtonListener();
        mListView = (ListView) view.findViewById(R.id.quick_message_delete_list);
        mDeleteButton = (Button) view.findViewById(R.id.quick_message_delete_button);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        ArrayList<String> names = HostManagerInterface.getInstance().getTextinputNames(mDeviceId, mType);
        mListView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice,
                names != null ? names : new ArrayList<String>()));
        mListView.setOnItemClickListener((parent, v, position, id) -> updateButton());
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteChecked();
            }
        });
        updateButton();
    }

    private void updateButton() {
        mDeleteButton.setEnabled(mListView.getCheckedItemCount() > 0);
    }

    private void deleteChecked() {
        SparseBooleanArray checked = mListView.getCheckedItemPositions();
        // From the last one down, so the indices of the ones left stay right.
        for (int position = mListView.getCount() - 1; position >= 0; position--) {
            if (checked.get(position)) {
                Log.d(TAG, "delete " + position);
                HostManagerInterface.getInstance().getTextinputDelete(mDeviceId, position, mType);
            }
        }
        HostManagerInterface.getInstance().sendMessageListToWMS(mDeviceId, mType);
        getActivity().finish();
    }
}
