/*
 * Decorates the last-update area of the city list. createView looks up the logo, update text,
 * progress bar and update button and stores them in a ViewHolder set as the view's tag. modifyView
 * must follow createView on the same view: it fills those views from a WeatherInfo and forwards
 * clicks to the caller's Handler. doAction then swaps the update button and the progress bar. One
 * shared instance serves every view and keeps no per-view state, because all of that state lives
 * in each view's tag.
 */
package com.samsung.accessory.saweather.citylist.viewdeco;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.common.Utils;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.utils.WeatherDateUtil;

public class LastUpdateViewDeco implements IWeatherViewDeco<WeatherInfo> {

    /**
     * Action codes for doAction; any other value falls to the default branch and changes nothing.
     */
    public static final int ACTION_SHOW_UPDATE_PROGRESS = 0;
    public static final int ACTION_HIDE_UPDATE_PROGRESS = 1;

    /**
     * Message codes sent as empty messages to the Handler given to modifyView when the logo or the
     * update button is clicked.
     */
    public static final int EVENT_CLICK_CP_LOGO = 100;
    public static final int EVENT_CLICK_UPDATE_BTN = 101;

    /**
     * Created eagerly; the private constructor keeps it the only instance.
     */
    private static LastUpdateViewDeco mInstance = new LastUpdateViewDeco();

    /**
     * Caches the child views found by createView so later calls skip findViewById; it is kept as
     * the view's tag.
     */
    private static class ViewHolder {

        RelativeLayout bottom_layout;
        ImageView cp_logo;
        TextView last_update_text;
        ProgressBar update_progress;
        ImageView update_button;
    }

    private LastUpdateViewDeco() {
    }

    public static LastUpdateViewDeco getInstance() {
        return mInstance;
    }

    @Override
    public View createView(View view) {
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.bottom_layout        = (RelativeLayout) view.findViewById(R.id.city_list_layout_bottom_layout);

        viewHolder.last_update_text     = (TextView) view.findViewById(R.id.city_list_layout_last_update_text);
        viewHolder.update_progress      = (ProgressBar)view.findViewById(R.id.city_list_layout_update_progress);
        viewHolder.update_button        = (ImageView)view.findViewById(R.id.city_list_layout_update_button);
        viewHolder.cp_logo              = (ImageView)view.findViewById(R.id.city_list_layout_cp_logo);

        view.setTag(viewHolder);

        return view;
    }

    /**
     * Picks a logo image and a spoken description from the DeviceUtil checks, tested in order so
     * the first true one wins. For isKOR or isJPN the logo is cleared and hidden. If no check
     * passes, the logo is left as it was.
     */
    private void setCPLogo(Context context, ImageView logo){
        StringBuilder logoDesc = new StringBuilder();
        if (DeviceUtil.isACC()) {
            logo.setImageResource(R.drawable.weather_list_accuweather_logo);
            logoDesc.append(context.getResources().getString(R.string.accu_logo));
            logoDesc.append(", ");
            logoDesc.append(context.getResources().getString(R.string.double_tap_to_go_to_website_tts));
            logo.setContentDescription(logoDesc.toString());
        } else if (DeviceUtil.isCMA()) {
            logo.setImageResource(R.drawable.weather_list_china_logo);
            logoDesc.append(context.getResources().getString(R.string.cma_logo));
            logoDesc.append(", ");
            logoDesc.append(context.getResources().getString(R.string.double_tap_to_go_to_website_tts));
            logo.setContentDescription(logoDesc.toString());
        }else if (DeviceUtil.isKOR()) {
            logo.setImageResource(0);
            logo.setVisibility(View.GONE);
        } else if (DeviceUtil.isJPN()){
            logo.setImageResource(0);
            logo.setVisibility(View.GONE);
        }
    }


    @Override
    public View modifyView(View view, WeatherInfo weatherInfo, final Handler handler) {
        // A view never passed to createView has no ViewHolder tag and fails at the first field
        // access below.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        Context context = view.getContext();

        setCPLogo(context, viewHolder.cp_logo);
        // The logo click is wired before the null check, so it works even when there is no weather
        // data.
        viewHolder.cp_logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.sendEmptyMessage(EVENT_CLICK_CP_LOGO);
            }
        });

        // A null weatherInfo hides the update text and the button; doAction then sees the button
        // as GONE and does nothing.
        if (weatherInfo != null) {
            viewHolder.last_update_text.setVisibility(View.VISIBLE);
            viewHolder.update_button.setVisibility(View.VISIBLE);


            // The visible text and the spoken description are built separately from the same
            // update time with the same two flags.
            String lastUpdateString = WeatherDateUtil.makeUpdateTimeString(context, weatherInfo.getUpdateTime(), true, false);
            viewHolder.last_update_text.setContentDescription(Utils.makeUpdateTimeDescription(context, weatherInfo.getUpdateTime(), true, false));
            viewHolder.last_update_text.setText(lastUpdateString);



            // Each call sets a new listener that replaces the old one, so a reused view posts only
            // to the latest handler.
            viewHolder.update_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    handler.sendEmptyMessage(EVENT_CLICK_UPDATE_BTN);
                }
            });
        } else {
            viewHolder.last_update_text.setVisibility(View.GONE);
            viewHolder.update_button.setVisibility(View.GONE);
        }

        return view;
    }

    @Override
    public void onConfigurationChanged(View view, Configuration newConfig) {

    }

    @Override
    public void doAction(View view, int action) {
        // Returns early when the view was never set up, or when the button was hidden for lack of
        // data, so the progress bar never shows without data.
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        if (viewHolder == null || viewHolder.update_button.getVisibility() == View.GONE) {
            return;
        }

        switch (action) {
            case ACTION_SHOW_UPDATE_PROGRESS:
                // The button becomes INVISIBLE rather than GONE, so it keeps its layout space and
                // the GONE check above still lets the hide action through later.
                viewHolder.update_button.setEnabled(false);
                viewHolder.update_button.setVisibility(View.INVISIBLE);
                viewHolder.update_progress.setVisibility(View.VISIBLE);
                viewHolder.update_progress.setFocusable(true);
                viewHolder.update_progress.requestFocus();
                break;
            case ACTION_HIDE_UPDATE_PROGRESS:
                // Restores the button and moves focus back to it, mirroring the show case.
                viewHolder.update_button.setEnabled(true);
                viewHolder.update_button.setVisibility(View.VISIBLE);
                viewHolder.update_progress.setVisibility(View.INVISIBLE);
                viewHolder.update_button.setFocusable(true);
                viewHolder.update_button.requestFocus();
                break;
            default:
                break;
        }
    }
}
