package com.samsung.android.gearoplugin.activity.mirroring.accessibility;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.aidl.Accessibility;

import java.util.ArrayList;

/**
 * Radio list of the notification reminder intervals of the watch: the row of the watch's index is
 * checked; choosing another sends its index to the watch.
 */
public class HMTextToSpeechListAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final Accessibility mAccessibility;
    private final int mResource;
    private ArrayList<String> mList;
    private int mIndex;
    private boolean mEnabled = true;

    public HMTextToSpeechListAdapter(Context context, Accessibility accessibility, int resource, ArrayList<String> list) {
        mInflater = LayoutInflater.from(context);
        mAccessibility = accessibility;
        mResource = resource;
        mList = list != null ? list : new ArrayList<String>();
    }

    public void setList(ArrayList<String> list) {
        mList = list != null ? list : new ArrayList<String>();
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public String getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(mResource, parent, false);
        }
        RelativeLayout layout = (RelativeLayout) convertView.findViewById(R.id.layout_radiobutton);
        RadioButton button = (RadioButton) convertView.findViewById(R.id.setting_radiobutton);
        TextView text = (TextView) convertView.findViewById(R.id.text_setting);
        text.setText(getItem(position));
        button.setChecked(position == mIndex);
        layout.setEnabled(mEnabled);
        button.setEnabled(mEnabled);
        text.setEnabled(mEnabled);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mEnabled || position == mIndex) {
                    return;
                }
                mIndex = position;
                HostManagerInterface.getInstance().settingSync(41, "notificationReminderInterval",
                        "accessibilitySetting", String.valueOf(position));
                notifyDataSetChanged();
            }
        });
        return convertView;
    }
}
