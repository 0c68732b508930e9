/*
 * Draws each installed TTS voice as a row with a radio button, name, gender label, update link and
 * progress bar. A row's radio button is checked when its position equals the selected index in
 * TTSSettings. Tapping the row sends that index to the host manager. Tapping the update link marks
 * the voice as downloading, both in preferences and in the fragment's status list, and sends an
 * update request for its code and gender. Download progress and state are read from
 * HMTTSLanguages, which owns the status list and the percent map. Those are looked up with the
 * same code_gender_status key that this adapter builds in getKey.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.aidl.AvailableTTS;
import com.samsung.android.hostmanager.aidl.TTSSettings;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSAvailableListAdapter extends ArrayAdapter<AvailableTTS> {

    private static final String TAG = TTSAvailableListAdapter.class.getSimpleName();
    private LayoutInflater mInflater;
    private Context mContext;

    private TTSSettings mTTSSettings;
    private ArrayList<AvailableTTS> mList = null;

    /**
     * The owning fragment. It supplies the status list, the percent map and the preference helpers
     * that the rows read and write.
     */
    private HMTTSLanguages mHMTTSLanguages;

    public static class ViewHolder {
        public LinearLayout layout;
        public RadioButton button;
        public TextView text;
        public TextView subText;
        public ProgressBar progressBar;
        public TextView updateText;
        public View divider;
    }

    /**
     * Holder of the row currently being bound. The set* helpers write through this field, so they
     * only work after getView has assigned it.
     */
    private ViewHolder mView;

    private static final String DOWNLOADING = "downloading";

    /**
     * mList is used for getCount, getItem and row drawing.
     */
    public TTSAvailableListAdapter(Context context, int layoutResourceId,
            TTSSettings settings, ArrayList<AvailableTTS> list, HMTTSLanguages resource ) {
        super(context, layoutResourceId, list);

        mContext = context;
        mInflater = LayoutInflater.from(mContext);

        mTTSSettings = settings;
        mList = list;
        mHMTTSLanguages = resource;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated and its views are cached in a ViewHolder tag. A recycled row
        // reuses the cached holder instead of calling findViewById again.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tts_available_list_item, null);

            mView = new ViewHolder();
            mView.layout = (LinearLayout)convertView.findViewById(R.id.layout);
            mView.button = (RadioButton) convertView.findViewById(R.id.setting_radiobutton);
            mView.text = (TextView) convertView.findViewById(R.id.text);
            mView.subText = (TextView) convertView.findViewById(R.id.subtext);
            mView.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            mView.updateText = (TextView) convertView.findViewById(R.id.update_text);
            mView.divider = (View)convertView.findViewById(R.id.setting_divider);

            convertView.setTag(mView);

        } else {
            mView = (ViewHolder) convertView.getTag();
        }

        // Listeners are attached again on every bind, because a recycled row may now stand for a
        // different position.
        mView.updateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d(TAG, "updateText click");
                mHMTTSLanguages.setStringToHMPref(
                        "tts_setting_mirroring", getKey(position), DOWNLOADING);
                mHMTTSLanguages.getAvailableStatusList().set(position, DOWNLOADING);

                mView.progressBar.setVisibility(View.VISIBLE);
                mView.updateText.setVisibility(View.GONE);

                JSONObject data = new JSONObject();
                try {
                    data.put("code", mList.get(position).getCode());
                    data.put("gender",
                            String.valueOf(mList.get(position).getGender()));
                } catch (JSONException e2) {
                    e2.printStackTrace();
                }
                // request the update of this TTS language
                HostManagerInterface.getInstance().settingSync(
                        94, null, null, data.toString());
                notifyDataSetChanged();
            }
        });

        mView.layout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Log.d(TAG, "layout click");
                dataRefresh(position);
                // The selected index changes in dataRefresh first, and the redraw runs 300 ms
                // later on the handler of the thread that handled the click, so the radio buttons
                // move to the new selection.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        TTSAvailableListAdapter.this.notifyDataSetChanged();
                    }
                }, 300);
            }
        });

        // The order matters: the checked state must be set before the content description is built
        // from it, and setButtonStatus must run before the progress-bar visibility check below.
        setCheckButton(position);
        setText(position);
        setSubText(position);
        setButtonStatus(position);

        if (mView.progressBar.getVisibility() == View.VISIBLE &&
                mHMTTSLanguages.getDownloadingList().containsKey(getKey(position))) {
            mView.progressBar.setProgress(mHMTTSLanguages.getDownloadingList().get(getKey(position)));
        }
        StringBuilder builder = new StringBuilder();
        if (mView.button.isChecked()) {
            mView.button.setContentDescription("\n" + mContext.getString(R.string.accs_opt_selected_tts));
        } else {
            mView.button.setContentDescription("\n" + mContext.getString(R.string.accs_opt_not_selected_tts));
        }
        builder.append(mView.text.getText()).append(mView.button.getContentDescription());
        mView.layout.setContentDescription(builder.toString());
        // The first row gets a top-rounded background, the last row a bottom-rounded one, and
        // every other row a plain ripple. The divider is hidden only on the last row.
        if (position == 0) {
            mView.layout.setBackground(mContext.getDrawable(R.drawable.top_round_corner_ripple_effect));
            mView.divider.setVisibility(View.VISIBLE);
        } else if (position == mList.size() - 1) {
            mView.layout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner_ripple_effect));
            mView.divider.setVisibility(View.GONE);
        } else {
            mView.layout.setBackground(mContext.getDrawable(R.drawable.list_ripple_effect));
            mView.divider.setVisibility(View.VISIBLE);
        }

        // A single-row list overrides the choice above. Position 0 first gets the top style and is
        // then given a fully rounded background with no divider.
        if (mList.size() == 1) {
            mView.layout.setBackground(mContext.getDrawable(R.drawable.rounded_corner_ripple_effect));
            mView.divider.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * The local selection is updated before the sync, so rows drawn before the host manager
     * answers already show the new choice.
     */
    private void dataRefresh(int index){
        mTTSSettings.setSelectedIndex(index);
        // send the selected TTS index
        HostManagerInterface.getInstance().settingSyncWithAttribute(
                92, "availableTTS", "ttsSettings", "index",
                String.valueOf(index));
    }

    private void setText(int position){
        mView.text.setText(mList.get(position).getName());
    }

    private void setSubText(int position){
        mView.subText.setText(mList.get(position).getGender() == 1 ? R.string.tts_languages_gender_male : R.string.tts_languages_gender_female);
    }

    private void setCheckButton(int position){
        if (position == mTTSSettings.getSelectedIndex()){
            mView.button.setChecked(true);
        } else {
            mView.button.setChecked(false);
        }
    }

    /**
     * The first part uses the cached status string to choose between the progress bar and the
     * update link. The second part lets the live percent map override that choice.
     */
    private void setButtonStatus(int position) {
        if (mHMTTSLanguages.getAvailableStatusList() != null
                && mHMTTSLanguages.getAvailableStatusList().size() > position) {
            String downloadingStatus = mHMTTSLanguages.getAvailableStatusList().get(position);
            // The value 65535 marks "no match". Only a status that passes both the hash check and
            // the equals check against DOWNLOADING selects case 0, and any other or empty status
            // falls to default.
            char statusMatch = 65535;
            switch (downloadingStatus.hashCode()) {
                case -1211129254:
                    if (downloadingStatus.equals(DOWNLOADING)) {
                        statusMatch = 0;
                        break;
                    }
                default:
                    break;
            }

            switch (statusMatch) {
                case 0:
                    // A downloading row shows its progress bar only if the voice is still
                    // updateable. Otherwise the visibility left over from a previous bind is kept.
                    if (mList.get(position).isUpdateable()) {
                        mView.progressBar.setVisibility(View.VISIBLE);
                        mView.updateText.setVisibility(View.GONE);
                    }
                    break;
                default:
                    mView.progressBar.setVisibility(View.GONE);
                    mView.updateText.setVisibility(mList.get(position).isUpdateable() ? View.VISIBLE : View.GONE);
                    break;
            }

        }

        if (mHMTTSLanguages.getDownloadingList().containsKey(getKey(position))) {
            // At 100 the stored status is removed, so the row stops counting as downloading, and a
            // full sync is requested.
            if (mHMTTSLanguages.getDownloadingList().get(getKey(position)) == 100) {
                mHMTTSLanguages.removeValueToHMPref("tts_setting_mirroring", getKey(position));
                mView.progressBar.setVisibility(View.GONE);
                mView.updateText.setVisibility(View.GONE);
                // download finished: request a full sync
                HostManagerInterface.getInstance().settingSync(
                        95, null, null, "fullsync");
            } else {
                // Any percent between 1 and 99 marks the voice as downloading in preferences, so
                // the state survives a rebuild of the status list.
                if (mHMTTSLanguages.getDownloadingList().get(getKey(position)) != 0) {
                    mHMTTSLanguages.setStringToHMPref(
                            "tts_setting_mirroring", getKey(position), DOWNLOADING);
                    mView.progressBar.setVisibility(View.VISIBLE);
                    mView.updateText.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Must produce exactly the format HMTTSLanguages uses, for example "fr_FR_female_status" for
     * gender 2. Otherwise lookups in the map and in preferences miss.
     */
    private String getKey(int position) {
        return mList.get(position).getCode()
                + "_"
                + (mList.get(position).getGender() == 1 ? "male" : "female")
                + "_status";
    }

    /**
     * The count comes from mList rather than the superclass storage, so setList changes the number
     * of rows without touching ArrayAdapter's own list.
     */
    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public AvailableTTS getItem(int position) {
        return mList.get(position);
    }

    /**
     * Replaces the list used for the row count, items and drawing rows.
     */
    public void setList(ArrayList<AvailableTTS> list) {
        this.mList = list;
    }

    public void setTTSSettings(TTSSettings settings) {
        mTTSSettings = settings;

    }

}
