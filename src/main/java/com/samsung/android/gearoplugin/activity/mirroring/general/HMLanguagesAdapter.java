/*
 * Shows the downloaded keyboard languages as rows with an on/off switch and keeps between one and
 * two of them active. Tapping a row checks the active count in mList and flips the entry's
 * activate flag. It then sends the change to the host manager as a
 * "language"/"downloadedLanguages" setting sync carrying an "activate=<bool>" attribute, and
 * redraws the list. A tap that would break the limit shows a toast instead. Rows are recycled
 * through a ViewHolder kept in the view tag, and setList replaces the backing list.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.hostmanager.aidl.Keyboard;
import com.samsung.android.hostmanager.aidl.SamsungKeyboard;

import java.util.ArrayList;

public class HMLanguagesAdapter extends ArrayAdapter<Keyboard> {

    private static final String TAG = HMLanguagesAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    private ArrayList<Keyboard> mList;
    /**
     * Holds the views of the row most recently bound by getView; setText and setCheck read it
     * right after getView sets it.
     */
    private ViewHolder mView;
    private Context mContext;

    public HMLanguagesAdapter(Context context,
                              int resource,
                              SamsungKeyboard keyboard,
                              ArrayList<Keyboard> list,
                              HMLanguagesFragment fragment) {
        super(context, resource, list);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.language_download_item, null);
            mView = new ViewHolder();

            mView.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            mView.text = (TextView) convertView.findViewById(R.id.text);
            mView.customSwitch = (CustomSwitch) convertView.findViewById(R.id.switch_btn);
            mView.divider = (View) convertView.findViewById(R.id.setting_divider);

            convertView.setTag(mView);
        } else {
            mView = (ViewHolder) convertView.getTag();
        }
        // A new listener is attached on every bind so that it captures the current position, which
        // replaces the listener a recycled row had for its previous position.
        mView.layout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // A tap is allowed when switching on with fewer than two active, or when switching
                // off with more than one active. For example, with two active, tapping an inactive
                // row fails canActivate and shows a toast, while tapping an active row passes
                // canTurnOff.
                if((canActivate() && !mList.get(position).isActivate())
                        || (mList.get(position).isActivate() && canTurnOff())) {
                    mView.customSwitch.setChecked(!mList.get(position).isActivate());
                    // The model flag is copied from the switch state that was just set, before
                    // getAttribute runs, so the synced attribute carries the new value.
                    mList.get(position).setActivate(mView.customSwitch.isChecked());
                    HostManagerInterface.getInstance().settingSyncWithAttribute(82, "language", "downloadedLanguages",
                            getAttribute(position), mList.get(position).getName());
                    // Redraws every row so all switches match the updated flags.
                    notifyDataSetChanged();
                } else {
                    showToast();
                }
            }
        });
        setText(position);
        setCheck(position);
        // The last row, which includes the only row of a one-item list, hides its divider.
        if (mList.size() == 1 || position == mList.size() - 1) {
            mView.divider.setVisibility(View.GONE);
        } else {
            mView.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    /**
     * Recounts the active entries on each call and returns true while fewer than two are active,
     * so at most two languages can be on.
     */
    private boolean canActivate() {
        boolean bAvailable = false;
        int languageNum = 0;

        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isActivate()) languageNum++;
        }
        if(languageNum < 2) bAvailable = true;

        return bAvailable;
    }

    /**
     * Returns true only while more than one entry is active, so the last active language cannot be
     * switched off.
     */
    private boolean canTurnOff() {
        boolean bAvailable = false;
        int languageNum = 0;

        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).isActivate()) languageNum++;
        }
        if(languageNum > 1) bAvailable = true;

        return bAvailable;
    }

    /**
     * Chooses the message from the current active count. With two or more active, only the limit
     * message shows; with exactly one active, only the at-least-one message shows. The two
     * conditions never hold at the same time.
     */
    private void showToast() {
        if(!canActivate()) {
            // The quantity 2 both selects the plural form and supplies the number shown in the
            // message.
            Toast.makeText(mContext, mContext.getResources().getQuantityString(
                    R.plurals.up_to_languages_supported, 2, 2), Toast.LENGTH_LONG).show();
        }
        if(!canTurnOff()) {
            Toast.makeText(mContext, mContext.getString(R.string.select_at_least_one_language), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds the attribute from the entry's current flag. For example, switching a language on
     * produces "activate=true".
     */
    private String getAttribute(int position) {
        StringBuilder sb = new StringBuilder();
        sb.append("activate").append("=").append(mList.get(position).isActivate());
        Log.d(TAG, "getAttribute : " + sb.toString());
        return sb.toString();
    }

    private void setText(int position) {
        mView.text.setText(mList.get(position).getName());
    }

    private void setCheck(int position) {
        mView.customSwitch.setChecked(mList.get(position).isActivate());
    }

    /**
     * Swaps the backing list without notifying; callers redraw by calling notifyDataSetChanged
     * afterwards.
     */
    public void setList(ArrayList<Keyboard> list) {
        mList = list;
    }

    public static class ViewHolder {
        public LinearLayout layout;
        public TextView text;
        public CustomSwitch customSwitch;
        public View divider;
    }
}
