package com.samsung.android.gearoplugin.activity.backuprestore;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.HostManagerUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of the "select device" dialog of the restore screens: one row per device that has a
 * backup, with its name and backup date; the selected device's radio button is checked. Devices
 * of the older (phase 1) cloud backups are named by their model number, given by
 * setCDRDeviceList(), and show their family name with that model.
 */
public class BackupDeviceListAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<DeviceItem> mDeviceItems;
    private final int mSelectedIndex;
    private List<String> mCDRDevices = new ArrayList<>();

    public BackupDeviceListAdapter(Context context, List<DeviceItem> deviceItems, int selectedIndex) {
        mContext = context;
        mDeviceItems = deviceItems != null ? deviceItems : new ArrayList<DeviceItem>();
        mSelectedIndex = selectedIndex;
    }

    public void setCDRDeviceList(List<String> cdrDevices) {
        mCDRDevices = cdrDevices != null ? cdrDevices : new ArrayList<String>();
    }

    @Override
    public int getCount() {
        return mDeviceItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mDeviceItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_backup_device_list, parent, false);
        }
        DeviceItem item = mDeviceItems.get(position);
        TextView nameView = (TextView) view.findViewById(R.id.device_name);
        TextView dateView = (TextView) view.findViewById(R.id.backup_date);
        RadioButton radioButton = (RadioButton) view.findViewById(R.id.radio_button);

        String name = item.mDeviceName;
        if (name != null && mCDRDevices.contains(name)) {
            String family = (name.startsWith("SM-R76") || name.startsWith("SM-R77")) ? "Gear S3" : "Gear S2";
            name = family + "(" + name + ")";
        }
        nameView.setText(name);
        dateView.setText(HostManagerUtils.getStringTime(mContext, item.mTimeStamp));
        radioButton.setChecked(position == mSelectedIndex);
        return view;
    }
}
