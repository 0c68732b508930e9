/*
 * Shows ringtone names as a radio-button list in which only the row matching SoundSetting's
 * ringtone index is checked, or index 0 when there is no setting. Tapping a different row sends
 * the new index and highlightsOnly=false to the host, logs the choice, updates the local
 * SoundSetting and asks the fragment to refresh its panel. Tapping the checked row again resends
 * only the index. Either tap redraws the list 300 ms later, so the check follows the new index.
 */
package com.samsung.android.gearoplugin.activity.mirroring.soundsetting;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.hostmanager.aidl.SoundSetting;

import java.util.ArrayList;

public class HMRingToneListAdapter extends ArrayAdapter<String> {

    private Context mContext;
    private ArrayList<String> mList;
    private LayoutInflater mInflater;
    /**
     * Holder of the row bound last; setCheckButton and setText write through it after getView
     * assigns it.
     */
    private ViewHolder mView;
    private SoundSetting mSoundSetting = null;
    /**
     * Selected row index, starting at 0; set by a tap and whenever setCheckButton binds the
     * checked row, and exposed by getPosition.
     */
    private int mPosition;
    private HMRingToneListFragment mHMRingToneListFragment;

    public HMRingToneListAdapter(Context context, int resource, SoundSetting soundSetting, ArrayList<String> objects, HMRingToneListFragment fragment) {
        super(context, resource, objects);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mSoundSetting = soundSetting;
        mList = objects;
        mHMRingToneListFragment = fragment;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup arg2) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.setting_radiobutton_itemlist, null);
            mView = new ViewHolder();
            mView.layout = (RelativeLayout) convertView.findViewById(R.id.layout_radiobutton);
            mView.button = (RadioButton) convertView.findViewById(R.id.setting_radiobutton);
            mView.text = (TextView) convertView.findViewById(R.id.text_setting);
            mView.divider = convertView.findViewById(R.id.setting_divider);
            convertView.setTag(mView);
        } else {
            mView = (ViewHolder) convertView.getTag();
        }

        mView.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mPosition decides the path: a new row triggers a full dataRefresh plus updateUI,
                // while the current row only resyncs its index.
                if (mPosition != position) {
                    mPosition = position;
                    dataRefresh(position);
                    mHMRingToneListFragment.updateUI();
                } else {
                    HostManagerInterface.getInstance().settingSyncWithAttribute(4,
                            "ringtoneList", "soundSetting",
                            "index", String.valueOf(position));
                    if (mSoundSetting != null) {
                        mSoundSetting.setRingtoneIndex(position);
                    }
                }
                // The Handler uses the clicking thread's looper; the delayed notifyDataSetChanged
                // reruns setCheckButton on every row.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                }, 300);
            }
        });
        setCheckButton(position);
        setText(position);

        // Background follows position as in the other list adapters; there is no single-item case,
        // so a one-row list gets the top-rounded shape.
        if (position == 0) {
            mView.layout.setBackground(mContext.getDrawable(R.drawable.top_round_corner_ripple_effect));
            mView.divider.setVisibility(View.VISIBLE);
        } else {
            if (position == mList.size() - 1) {
                mView.layout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
                mView.divider.setVisibility(View.GONE);
            } else {
                mView.layout.setBackground(mContext.getDrawable(R.drawable.list_ripple_effect));
                mView.divider.setVisibility(View.VISIBLE);
            }
        }
        return convertView;
    }

    private void setCheckButton(int position) {
        // Example: ringtone index 2 checks only row 2 and sets mPosition to 2; with a null
        // setting, row 0 is checked.
        if (position == (mSoundSetting != null ? mSoundSetting.getRingtoneIndex() : 0)) {
            mView.button.setChecked(true);
            mPosition = position;
        } else {
            mView.button.setChecked(false);
        }
    }

    /**
     * Sends the index first, then clears highlights-only on the host, logs the tone name, and
     * mirrors both values locally so the next bind checks the new row.
     */
    private void dataRefresh(int position) {
        HostManagerInterface.getInstance().settingSyncWithAttribute(4,
                "ringtoneList", "soundSetting",
                "index", String.valueOf(position));
        HostManagerInterface.getInstance().settingSyncWithAttribute(4,
                "ringtoneList", "soundSetting",
                "highlightsOnly", "false");
        SALogUtil.insertSALog("240", 2217L,
                "Vibration intensity_Detail", mList.get(position));
        if (mSoundSetting != null) {
            mSoundSetting.setRingtoneIndex(position);
            mSoundSetting.setHIghLightOnly("false");
        }
    }

    private void setText(int position) {
        mView.text.setText(mList.get(position));
    }

    /**
     * Neither setter notifies the list; callers redraw it themselves.
     */
    public void setList(ArrayList<String> list) {
        mList = list;
    }

    public void setSetting(SoundSetting settings) {
        mSoundSetting = settings;
    }

    public int getPosition() {
        return mPosition;
    }

    public static class ViewHolder {
        public RelativeLayout layout;
        public RadioButton button;
        public TextView text;
        public View divider;
    }
}
