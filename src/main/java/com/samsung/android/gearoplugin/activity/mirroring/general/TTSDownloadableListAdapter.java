/*
 * Binds each downloadable text-to-speech voice into a list row that shows its name, a gender
 * label, and either a download icon or a progress bar. Row state comes from HMTTSLanguages in two
 * forms: a per-position status list that can hold DOWNLOADING, and a downloading map keyed by
 * getKey that holds an Integer progress value. Tapping a row's icon container sends the voice code
 * and gender through HostManagerInterface.settingSync. It also stores DOWNLOADING in the
 * "tts_setting_mirroring" preference and in the status list, then redraws so setButtonStatus swaps
 * the icon for the bar. Each row also gets a background and divider that depend on where it sits
 * in the list.
 */
package com.samsung.android.gearoplugin.activity.mirroring.general;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.samsung.android.gearoplugin.HostManagerInterface;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.hostmanager.aidl.DownloadableTTS;
import com.samsung.android.hostmanager.aidl.TTSSettings;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class TTSDownloadableListAdapter extends ArrayAdapter<DownloadableTTS> {
    /**
     * Status marker written to the preference and to the status list; setButtonStatus compares
     * against it, and any other value shows the download icon.
     */
    private static final String DOWNLOADING = "downloading";
    private final static String TAG = TTSDownloadableListAdapter.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<DownloadableTTS> mList;
    private TTSSettings mTTSSettings;
    private HMTTSLanguages mHMTTSLanguages;

    /**
     * Holder of the row most recently bound by getView; setText, setSubText and setButtonStatus
     * all write through it, so they only work after getView has assigned it.
     */
    private ViewHolder mView;

    /**
     * mList starts as the same list handed to ArrayAdapter; getCount and getView read mList, so
     * setList changes what is shown.
     */
    public TTSDownloadableListAdapter(Context context, int resource, TTSSettings ttsSettings, ArrayList<DownloadableTTS> objects, HMTTSLanguages hmttsLanguages) {
        super(context, resource, objects);
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mTTSSettings = ttsSettings;
        mList = objects;
        mHMTTSLanguages = hmttsLanguages;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A recycled row keeps its holder in its tag, so findViewById runs only once per inflated
        // row.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.tts_downloadable_list_item, null);
            mView = new ViewHolder();
            mView.layout = (LinearLayout) convertView.findViewById(R.id.layout);
            mView.text = (TextView) convertView.findViewById(R.id.text);
            mView.subText = (TextView) convertView.findViewById(R.id.subtext);
            mView.imageView = (ImageView) convertView.findViewById(R.id.exit);
            mView.progressBar = (ProgressBar) convertView.findViewById(R.id.progress);
            mView.exitButtonContainer = (FrameLayout) convertView.findViewById(R.id.exit_container);
            mView.divider = convertView.findViewById(R.id.setting_divider);
            convertView.setTag(mView);
        } else {
            mView = (ViewHolder) convertView.getTag();
        }

        // The listener is set again on every bind because setButtonStatus clears it on rows that
        // are already downloading.
        mView.exitButtonContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mView.progressBar.setVisibility(View.VISIBLE);
                mView.imageView.setVisibility(View.GONE);

                JSONObject jsonData = new JSONObject();
                // If a put fails, the exception is printed and the partly filled object is still
                // sent.
                try {
                    jsonData.put("code", mList.get(position).getCode());
                    jsonData.put("gender", String.valueOf(mList.get(position).getGender()));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HostManagerInterface.getInstance().settingSync(93, null, null, jsonData.toString());

                mHMTTSLanguages.setStringToHMPref("tts_setting_mirroring", getKey(position), DOWNLOADING);
                // set(position) needs a status list longer than position; notifyDataSetChanged
                // then rebinds, and the DOWNLOADING branch hides the icon and clears the listener.
                mHMTTSLanguages.getDownloadableStatusList().set(position, DOWNLOADING);
                notifyDataSetChanged();
            }
        });

        setText(position);
        setSubText(position);
        setButtonStatus(position);

        // Progress is written only when setButtonStatus left the bar visible and the map holds a
        // value for this row's key.
        if (mView.progressBar.getVisibility() == View.VISIBLE && mHMTTSLanguages.getDownloadingList().containsKey(getKey(position))) {
            mView.progressBar.setProgress(((Integer) mHMTTSLanguages.getDownloadingList().get(getKey(position))).intValue());
        }

        // First row gets top corners and a divider, last row gets bottom corners without one, and
        // middle rows get the plain shape; the single-item check below overrides this, since
        // position 0 is then also the last.
        if (position == 0) {
            mView.layout.setBackground(mContext.getDrawable(R.drawable.top_rounded_corner));
            mView.divider.setVisibility(View.VISIBLE);
        } else {
            if (position == mList.size() - 1) {
                mView.layout.setBackground(mContext.getDrawable(R.drawable.bottom_rounded_corner));
                mView.divider.setVisibility(View.GONE);
            } else {
                mView.layout.setBackground(mContext.getDrawable(R.drawable.list_shape));
                mView.divider.setVisibility(View.VISIBLE);
            }
        }

        if (mList.size() == 1) {
            mView.layout.setBackground(mContext.getDrawable(R.drawable.rounded_corner_shape));
            mView.divider.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Only swaps the reference; rows change on the next notifyDataSetChanged or rebind.
     */
    public void setList(ArrayList<DownloadableTTS> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    private void setText(int position) {
        mView.text.setText(mList.get(position).getName());
    }

    private void setSubText(int position) {
        // Gender 1 shows the male label; every other value shows the female label.
        mView.subText.setText(mList.get(position).getGender() == 1 ?
                R.string.tts_languages_gender_male : R.string.tts_languages_gender_female);
    }

    /**
     * Runs in two passes: the status list sets icon or bar (skipped when the list is null or too
     * short), then the downloading map can override it. Example: progress 100 removes the
     * preference entry and hides the icon; progress 40 rewrites DOWNLOADING, shows the bar and
     * hides the icon; progress 0 leaves the first pass as it was.
     */
    private void setButtonStatus(int position) {
        if (mHMTTSLanguages.getDownloadableStatusList() != null && mHMTTSLanguages.getDownloadableStatusList().size() > position) {

            switch (mHMTTSLanguages.getDownloadableStatusList().get(position)) {
                case DOWNLOADING:
                    mView.progressBar.setVisibility(View.VISIBLE);
                    mView.imageView.setVisibility(View.GONE);
                    // Removing the container's listener and background stops a second tap on a row
                    // that is in progress.
                    mView.exitButtonContainer.setOnClickListener(null);
                    mView.exitButtonContainer.setBackground(null);
                    break;
                default:
                    mView.progressBar.setVisibility(View.GONE);
                    mView.imageView.setVisibility(View.VISIBLE);
                    mView.imageView.setImageResource(R.drawable.tw_common_list_ic_downlaod);
                    break;
            }
        }

        if (mHMTTSLanguages.getDownloadingList().containsKey(getKey(position))) {

            if (((Integer) mHMTTSLanguages.getDownloadingList().get(getKey(position))).intValue() == 100) {
                mHMTTSLanguages.removeValueToHMPref("tts_setting_mirroring", getKey(position));
                mView.imageView.setVisibility(View.GONE);

            } else if (((Integer) mHMTTSLanguages.getDownloadingList().get(getKey(position))).intValue() != 0) {
                mHMTTSLanguages.setStringToHMPref("tts_setting_mirroring", getKey(position), DOWNLOADING);
                mView.progressBar.setVisibility(View.VISIBLE);
                mView.imageView.setOnClickListener(null);
                mView.imageView.setVisibility(View.GONE);

            }
        }
    }

    /**
     * Builds the key shared by the downloading map and the preference, e.g. code "xx" with gender
     * 1 gives "xx_male_status"; any other gender gives "female".
     */
    private String getKey(int position) {
        StringBuilder sb = new StringBuilder();
        sb.append(mList.get(position).getCode())
                .append("_")
                .append(mList.get(position).getGender() == 1 ? "male" : "female")
        .append("_status");

        return sb.toString();
    }

    /**
     * Cached child views of one row, stored as the row's tag.
     */
    public static class ViewHolder {
        public LinearLayout layout;
        public TextView text;
        public TextView subText;
        public ImageView imageView;
        public ProgressBar progressBar;
        public FrameLayout exitButtonContainer;
        public View divider;
    }
}
