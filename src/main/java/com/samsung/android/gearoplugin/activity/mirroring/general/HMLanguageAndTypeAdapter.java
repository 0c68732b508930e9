/*
 * Displays a list of InputLanguages as rows that show each entry's name and type. Row views are
 * recycled through a ViewHolder stored in the view's tag. Each row's background and divider depend
 * on where it sits: first, middle, last, or the only row, which gives the list a grouped card
 * look. The backing list and the keyboard settings can be replaced through setList and setSetting.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.aidl.InputLanguages;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;

import java.util.ArrayList;

public class HMLanguageAndTypeAdapter extends ArrayAdapter<InputLanguages> {
    private static final String TAG = HMLanguageAndTypeAdapter.class.getSimpleName();

    private LayoutInflater mInflater;
    private ArrayList<InputLanguages> mList;
    /**
     * Holds the views of the row that getView is currently binding. getView reassigns it on every
     * call, and setText and setSubText read it, so those helpers only work right after getView has
     * set it.
     */
    private ViewHolder mView;
    private Context mContext;
    private HMLanguageAndType mHMLanguageAndType;
    private SamsungKeyboard mSamsungkeyboard;

    public HMLanguageAndTypeAdapter(Context context,
                                    int resource,
                                    SamsungKeyboard settings,
                                    ArrayList<InputLanguages> list,
                                    HMLanguageAndType fragment) {
        super(context, resource, list);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mSamsungkeyboard = settings;
        mList = list;
        mHMLanguageAndType = fragment;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled row, so a new row is inflated and its
        // child views are cached in a ViewHolder stored as the tag. A recycled row reads that tag
        // back instead of searching its view hierarchy again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.language_list_item, null);

            mView = new ViewHolder();
            mView.layout = (LinearLayout)convertView.findViewById(R.id.layout);
            mView.text = (TextView)convertView.findViewById(R.id.text);
            mView.subText = (TextView)convertView.findViewById(R.id.subtext);
            mView.divider = (View) convertView.findViewById(R.id.setting_divider);

            convertView.setTag(mView);
        } else {
            mView = (ViewHolder) convertView.getTag();
        }
        setText(position);
        setSubText(position);

        // With three items, position 0 gets top rounded corners and a divider, position 1 gets the
        // plain list shape and a divider, and position 2 gets bottom rounded corners and no
        // divider.
        if (position == 0) {
            mView.layout.setBackground((mList.size() != 1) ?
                    mContext.getDrawable(R.drawable.top_rounded_corner) :
                    mContext.getDrawable(R.drawable.rounded_corner_shape));
            mView.divider.setVisibility(View.VISIBLE);
        } else if (position == mList.size() - 1) {
            mView.layout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner));
            mView.divider.setVisibility(View.GONE);
        } else {
            mView.layout.setBackground(mContext.getDrawable(R.drawable.list_shape));
            mView.divider.setVisibility(View.VISIBLE);
        }
        // A one-item list overrides the position-0 choice above: its single row is both first and
        // last, so it gets the fully rounded ripple background and no divider.
        if (mList.size() == 1) {
            mView.layout.setBackground(mContext.getDrawable(R.drawable.rounded_corner_ripple_effect));
            mView.divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    private void setText(int position) {
        mView.text.setText(mList.get(position).getName());
    }

    private void setSubText(int position) {
        mView.subText.setText(mList.get(position).getType());
    }

    /**
     * Swaps the backing list without notifying, so the list only redraws after
     * notifyDataSetChanged is called.
     */
    public void setList(ArrayList<InputLanguages> list) {
        mList = list;
    }

    public void setSetting(SamsungKeyboard settings) { mSamsungkeyboard = settings; }

    public static class ViewHolder {
        public LinearLayout layout;
        public TextView text;
        public TextView subText;
        public View divider;
    }
}
