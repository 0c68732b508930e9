/*
 * Backs a radio-button list of keyboards, one row per Keyboard in the list given to it. Each row's
 * check state comes from that keyboard's activate flag. Tapping a row marks only that keyboard
 * active in the local list, sends one settingSyncWithAttribute call per keyboard to the host, and
 * redraws the list 300 ms later. Row backgrounds and dividers depend on position, so the rows form
 * one rounded group.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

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
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.Keyboard;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;

import java.util.ArrayList;

public class HMKeyboardListAdapter extends ArrayAdapter<Keyboard> {
    private static String TAG = HMKeyboardListAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<Keyboard> mList;
    private SamsungKeyboard mSamsungKeyboard;
    /**
     * Holder of the row currently being bound. setCheckButton and setText write through it, so
     * getView sets it before calling them.
     */
    private ViewHolder mView;
    private String mScreenId = "";

    public static class ViewHolder {
        public RadioButton button;
        public TextView text;
        public RelativeLayout layout;
        public View divider;
    }

    public HMKeyboardListAdapter(final Context context, final int textViewResourceId, SamsungKeyboard list, ArrayList<Keyboard> data) {
        super(context, textViewResourceId, data);
        this.mContext = context;
        this.mInflater = LayoutInflater.from(context);
        mSamsungKeyboard = list;
        mList = data;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Rows are inflated only when no recycled view is given; recycled rows reuse the holder
        // stored in their tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.setting_radiobutton_itemlist, null);

            mView = new ViewHolder();
            mView.layout = (RelativeLayout) convertView.findViewById(R.id.layout_radiobutton);
            mView.button = (RadioButton) convertView.findViewById(R.id.setting_radiobutton);
            mView.text = (TextView) convertView.findViewById(R.id.text_setting);

            mView.divider = (View) convertView.findViewById(R.id.setting_divider);
            convertView.setTag(mView);
        } else {
            mView = (ViewHolder) convertView.getTag();
        }

        // The listener is rebuilt on every bind so it captures this row's current position, not a
        // recycled row's old one.
        mView.layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dataRefresh(position);
                // The redraw runs 300 ms after the tap through a Handler created on the thread
                // running the click.
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                }, 300);
            }
        });

        // Check state must be set before the content description below, which reads isChecked.
        setCheckButton(position);
        setText(position);

        StringBuilder contentDescription = new StringBuilder();
        if(mView.button.isChecked()) {
            mView.button.setContentDescription("\n" + mContext.getString(R.string.accs_opt_selected_tts));
        } else {
            mView.button.setContentDescription("\n" + mContext.getString(R.string.accs_opt_not_selected_tts));
        }

        contentDescription.append(mView.text.getText()).append(mView.button.getContentDescription());
        mView.layout.setContentDescription(contentDescription.toString());

        // With size 1 the single row is rounded on all corners and has no divider. With size 3,
        // row 0 is top-rounded with a divider, row 1 is plain with a divider, and row 2 is
        // bottom-rounded without one.
        if (position == 0) {
            mView.layout.setEnabled(true);
            mView.layout.setBackground(mList.size() != 1 ? mContext.getDrawable(R.drawable.top_round_corner_ripple_effect)
                    : mContext.getDrawable(R.drawable.rounded_corner_ripple_effect));
            mView.divider.setVisibility(mList.size() != 1 ? View.VISIBLE : View.GONE);
        } else if (position == mList.size() - 1) {
            mView.layout.setEnabled(true);
            mView.layout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
            mView.divider.setVisibility (View.GONE);
        } else {
            mView.layout.setEnabled(true);
            mView.layout.setBackground(mContext.getDrawable(R.drawable.list_ripple_effect));
            mView.divider.setVisibility (View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    private void setCheckButton(int position) {
        mScreenId = "250";
        if (mList.get(position).isActivate()) {
            mView.button.setChecked(true);
        } else {
            mView.button.setChecked(false);
        }
    }

    /**
     * Sets activate true only at the tapped index and false elsewhere. Then, for each keyboard,
     * sends code 82 for the tapped one and 89 for the others, with text like "activate=true" and
     * that keyboard's uuid. Nothing happens when mSamsungKeyboard is null.
     */
    private void dataRefresh(int position) {
        if (mSamsungKeyboard != null) {
            for (int i = 0; i < mSamsungKeyboard.getKeyboardList().getKeyboard().size(); i++) {
                mList.get(i).setActivate(i == position);
                HostManagerInterface.getInstance().settingSyncWithAttribute(
                        i == position ? 82 : 89,
                        "keyboard",
                        "keyboardList",
                        getAttribute(i),
                        mList.get(i).getUuid()
                );
            }
        }
    }

    /**
     * Builds text such as "activate=false". It reads the flag after dataRefresh's setActivate, so
     * the new state is the one sent.
     */
    private String getAttribute(int position) {
        StringBuilder sb = new StringBuilder();
        sb.append("activate");
        sb.append("=").append(mList.get(position).isActivate());
        Log.d(TAG, "getAttribute : " + sb.toString());
        return sb.toString();
    }

    private void setText(int position) {
        mView.text.setText(mList.get(position).getName());
    }

    /**
     * getCount and getView read mList, so the new list drives the rows; nothing in this method
     * triggers a redraw.
     */
    public void setList(ArrayList<Keyboard> list) {
        mList = list;
    }
}
