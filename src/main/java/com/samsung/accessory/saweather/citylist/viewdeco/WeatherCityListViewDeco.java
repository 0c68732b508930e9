/*
 * Decorates one city-list row. createView caches the row's child views in a ViewHolder tag and
 * marks three areas with the list fragment's tag constants. modifyView fills the row from a
 * WeatherInfo and the stored settings: the city and state lines, the date and time in the city's
 * time zone, the temperatures and a spoken description. doAction switches delete mode, which is a
 * field of the single shared instance. It therefore affects every row the next time modifyView
 * runs, not just the row passed in. Calls must go createView first, then modifyView or doAction on
 * the same view.
 */
package com.samsung.accessory.saweather.citylist.viewdeco;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.citylist.frag.CityListFragment;
import com.samsung.accessory.saweather.common.TTSinfo;
import com.samsung.accessory.saweather.common.Utils;
import com.samsung.accessory.saweather.common.WeatherResourceUtil;
import com.samsung.android.weather.common.info.SettingInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.provider.content.ContentProviderFactory;
import com.samsung.android.weather.common.utils.DeviceUtil;
import com.samsung.android.weather.common.utils.ResourceUtil;
import com.samsung.android.weather.common.utils.Util;
import com.samsung.android.weather.common.utils.VariantState;
import com.samsung.android.weather.common.utils.WeatherDateUtil;
import com.samsung.android.weather.common.view.WeatherImageSpan;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherCityListViewDeco implements IWeatherViewDeco<WeatherInfo> {

    /**
     * Action codes for doAction. ON_FOR_ONE also enters delete mode, but it hides the drag handle
     * while keeping the handle's space.
     */
    public static final int ACTION_DELETE_MODE_ON      = 0;
    public static final int ACTION_DELETE_MODE_OFF     = 1;
    public static final int ACTION_DELETE_MODE_ON_FOR_ONE     = 2;

    private static WeatherCityListViewDeco mInstance = new WeatherCityListViewDeco();
    /**
     * Shared by all rows because the instance is a singleton; modifyView reads it for focus,
     * enabled state, spoken text and padding.
     */
    private boolean isDeleteMode = false;

    /**
     * tts holds the last spoken description built by modifyView for this row.
     */
    private class ViewHolder {

        CheckBox delete_checkbox;

        View location_info;
        ImageView current_location_icon;
        TextView city_name;
        TextView city_long_name;
        ImageView city_summer_time;
        TextView current_time;

        View weather_info;
        ImageView weather_icon;
        TextView weather_current_temper;
        LinearLayout weather_high_low_temper_layout;
        TextView weather_high_low_temper;
        TextView weather_high_temper;
        TextView weather_low_temper;

        ImageView drag_handle;

        String tts;
    }

    private WeatherCityListViewDeco() {
    }

    public static IWeatherViewDeco<WeatherInfo> getInstance() {
        return mInstance;
    }

    @Override
    public View createView(View view) {
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.delete_checkbox              = (CheckBox) view.findViewById(R.id.city_list_item_delete_checkbox);
        // These tags mark the checkbox and the two info areas with the fragment's constants, so
        // code that holds only a child view can tell which area it is.
        viewHolder.delete_checkbox.setTag(CityListFragment.CHECKBOX_TAG);

        viewHolder.location_info                  = (View) view.findViewById(R.id.city_list_item_location_info_layout);
        viewHolder.location_info.setTag(CityListFragment.LOCATION_INFO_TAG);
        viewHolder.current_location_icon         = (ImageView) view.findViewById(R.id.city_list_item_current_location_icon);
        viewHolder.city_name                    = (TextView) view.findViewById(R.id.city_list_item_city_name);
        viewHolder.city_long_name               = (TextView) view.findViewById(R.id.city_list_item_city_long_name);
        viewHolder.city_summer_time               = (ImageView) view.findViewById(R.id.city_list_item_summer_time_icon);
        viewHolder.current_time                 = (TextView) view.findViewById(R.id.city_list_item_time);

        viewHolder.weather_info                   = (View) view.findViewById(R.id.city_list_item_weather_info_layout);
        viewHolder.weather_info.setTag(CityListFragment.WEATHER_INFO_TAG);
        viewHolder.weather_icon                 = (ImageView) view.findViewById(R.id.city_list_item_weather_icon);
        viewHolder.weather_current_temper       = (TextView) view.findViewById(R.id.city_list_item_weather_current_temper);
        viewHolder.weather_high_low_temper      = (TextView) view.findViewById(R.id.city_list_item_weather_high_low_temper);
        viewHolder.weather_high_low_temper_layout   = (LinearLayout)view.findViewById(R.id.city_list_item_weather_high_low_temper_layout);
        viewHolder.weather_high_temper          = (TextView) view.findViewById(R.id.city_list_item_weather_high_temper);
        viewHolder.weather_low_temper           = (TextView) view.findViewById(R.id.city_list_item_weather_low_temper);

        viewHolder.drag_handle                = (ImageView) view.findViewById(R.id.drag_handle);

        view.setTag(viewHolder);

        return view;
    }

    @Override
    public View modifyView(View view, WeatherInfo weatherInfo, Handler handler) {
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        Context context = view.getContext();

        // The settings supply the location-services flag and the temperature scale used below.
        SettingInfo settingInfo = ContentProviderFactory.getProvider(context).getSettingInfo();
        // A location-services value of 0 selects the "no location" icon. The current-location row
        // is focusable and disabled only in delete mode, while other rows are always enabled and
        // never focusable.
        if (weatherInfo.isCurrentLocation()) {
            if(settingInfo.getLocationServices() == 0) {
                viewHolder.current_location_icon.setImageResource(R.drawable.weather_ic_list_location_no);
            } else {
                viewHolder.current_location_icon.setImageResource(R.drawable.weather_ic_list_location);
            }
            viewHolder.current_location_icon.setVisibility(View.VISIBLE);
            view.setFocusable(isDeleteMode);
            view.setEnabled(!isDeleteMode);
        } else {
            viewHolder.current_location_icon.setVisibility(View.GONE);
            view.setFocusable(false);
            view.setEnabled(true);
        }

        String cityName = ResourceUtil.getCityName(context, weatherInfo);
        String stateName = ResourceUtil.getStateName(context, weatherInfo);

        String language = DeviceUtil.checkLanguage(context);
        // With theme info supported and a theme code present, the second line becomes "country /
        // state", using local names for a Korean UI and English names otherwise. An empty country
        // leaves just the state.
        if (VariantState.getVariant().isSupportThemeInfo() && !TextUtils.isEmpty(weatherInfo.getThemeCode())) {
            String country  = "ko".equals(language)?weatherInfo.getCountry():weatherInfo.getCountryEng();
            String state    = "ko".equals(language)?weatherInfo.getState():weatherInfo.getStateEng();
            if (!TextUtils.isEmpty(country)) {
                stateName = country + " / " + state;
            } else {
                stateName = state;
            }
        }

        viewHolder.city_name.setText(cityName);
        viewHolder.city_long_name.setText(stateName);

        Calendar cal = Calendar.getInstance();
        DateFormat tf = android.text.format.DateFormat.getTimeFormat(context);
        // An empty time-zone id falls back to the device zone. The formatter and the calendar get
        // the same zone so the date and the time agree.
        TimeZone time_zone = null;
        if (TextUtils.isEmpty(weatherInfo.getTimeZone())) {
            time_zone = TimeZone.getDefault();
        } else {
            time_zone = TimeZone.getTimeZone(weatherInfo.getTimeZone());
        }
        tf.setTimeZone(time_zone);

        cal.setTimeZone(time_zone);
        cal.setTimeInMillis(System.currentTimeMillis());

        String formatString = "";
        // A Korean locale uses the resource pattern as is. Otherwise, on API 18 and up, the
        // pattern is passed to getBestDateTimePattern as a skeleton so the field order fits the
        // locale.
        if(Locale.getDefault().getLanguage().toLowerCase().startsWith("ko")) {
            formatString = context.getResources().getString(R.string.abbrev_wday_month_day_no_year);
        } else {
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                formatString = android.text.format.DateFormat.getBestDateTimePattern(Locale.getDefault(), context.getResources().getString(R.string.abbrev_wday_month_day_no_year));
            } else {
                formatString = context.getResources().getString(R.string.abbrev_wday_month_day_no_year);
            }
        }

        String date_time = android.text.format.DateFormat.format(formatString, cal) + " " + tf.format(cal.getTimeInMillis());

        // The summer-time icon is an image span over the one space appended after the text. For a
        // 15-character date_time the span covers index 15 to 16.
        if(Util.getDstIconVisiblility(weatherInfo)){
            WeatherImageSpan is = new WeatherImageSpan(context, R.drawable.weather_ic_list_summertime, 2);
            is.setAnchor(viewHolder.current_time);
            SpannableStringBuilder ssb = new SpannableStringBuilder(date_time+" ");
            ssb.setSpan(is, date_time.length(), date_time.length()+1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            viewHolder.current_time.setText(ssb, TextView.BufferType.SPANNABLE);
        } else {
            viewHolder.current_time.setText(date_time);
        }

        // For example, a precipitation label "Rain" and a value of 40 give "Rain: 40%"; the %%
        // prints a literal percent sign.
        String rain_prob = String.format("%s: %d%%", ResourceUtil.getPrecipitationText(context, weatherInfo), ResourceUtil.getPrecipitationValue(weatherInfo));
        final int temp_unit = settingInfo.getTempScale();

        viewHolder.weather_icon.setImageResource(ResourceUtil.getWeatherInfoIcon(WeatherResourceUtil.ICONS_FOR_LIST, weatherInfo.getIconNum(), weatherInfo.isDay()));

        // Each temperature is converted from scale 1, which the code below pairs with ℃, to the
        // user's scale, and is used both for display and for the spoken text.
        final int current_temp = Utils.convertTemp(1, temp_unit, weatherInfo.getCurrentTemp());
        final int high_temp = Utils.convertTemp(1, temp_unit, weatherInfo.getHighTemp());
        final int low_temp = Utils.convertTemp(1, temp_unit, weatherInfo.getLowTemp());

        // 999 marks an unknown current temperature
        if (999 == current_temp) {
            // A single "high/low" text replaces both the current value and the separate high/low
            // layout. For example, 30 and 21 in scale 1 give "30/21℃".
            viewHolder.weather_high_low_temper.setVisibility(View.VISIBLE);
            viewHolder.weather_current_temper.setVisibility(View.GONE);
            viewHolder.weather_high_low_temper_layout.setVisibility(View.GONE);
            Util.getTempText(context, low_temp, temp_unit, true);

            viewHolder.weather_high_low_temper.setText(new StringBuilder()
                    .append(String.format("%d", Utils.convertTemp(1, temp_unit, weatherInfo.getHighTemp())))
                    .append("/")
                    .append(String.format("%d", Utils.convertTemp(1, temp_unit, weatherInfo.getLowTemp())))
                    .append(temp_unit == 1?"℃":"℉")
                    .toString());
        } else {
            viewHolder.weather_high_low_temper.setVisibility(View.GONE);
            viewHolder.weather_current_temper.setVisibility(View.VISIBLE);
            viewHolder.weather_high_low_temper_layout.setVisibility(View.VISIBLE);
            // Clearing ellipsize means the current temperature is never shortened with an
            // ellipsis.
            viewHolder.weather_current_temper.setEllipsize(null);
            viewHolder.weather_current_temper.setText(Util.getTempText(context, current_temp, temp_unit, true));
            // For the fa and iw UI languages, the high and low views get text direction 3, which
            // is View.TEXT_DIRECTION_LTR.
            switch (context.getResources().getConfiguration().locale.getLanguage()) {
                case "fa":
                case "iw":
                    viewHolder.weather_high_temper.setTextDirection(3);
                    viewHolder.weather_low_temper.setTextDirection(3);
                    break;
            }
            viewHolder.weather_high_temper.setText(Util.getTempText(context, high_temp, temp_unit, false));
            viewHolder.weather_low_temper.setText(Util.getTempText(context, low_temp, temp_unit, false));
        }

        // Skips the checkbox's state animation, so a recycled row shows its checked state at once.
        viewHolder.delete_checkbox.jumpDrawablesToCurrentState();

        String weatherText = "";
        // When the info has no weather text, a text derived from the weather data is used instead.
        if (TextUtils.isEmpty(weatherInfo.getWeatherText())) {
            weatherText = ResourceUtil.getWeatherInfoText(context, weatherInfo);
        } else {
            weatherText = weatherInfo.getWeatherText();
        }

        // The spoken date uses makeTodayDate with the same calendar and time formatter as the
        // visible text.
        String date_time_tts = WeatherDateUtil.makeTodayDate(context, cal) + " " + tf.format(cal.getTimeInMillis());
        viewHolder.tts = TTSinfo.getGridCityListTTS(context, temp_unit, weatherInfo.getName(), stateName, date_time_tts, current_temp, high_temp, low_temp, weatherText, rain_prob);

        // Current-location rows append the GPS dialog title instead of the check state, even in
        // delete mode.
        if(weatherInfo.isCurrentLocation()) {
            viewHolder.tts += (", " + context.getResources().getString(R.string.dialog_title_gps_info));
        } else if(isDeleteMode) {
            viewHolder.tts += (", " + TTSinfo.getCityListEditModeTTS(context, viewHolder.delete_checkbox.isChecked()));
        }

        view.setContentDescription(viewHolder.tts);

        // In delete mode the weather block gets end padding equal to the animation offset. Outside
        // delete mode both that padding and the checkbox alpha are reset to 0 and 1.
        if(isDeleteMode) {
            int offset = context.getResources().getDimensionPixelSize(R.dimen.city_list_item_animation_offset);
            viewHolder.weather_info.setPaddingRelative(0, 0, offset, 0);
        } else {
            viewHolder.delete_checkbox.setAlpha(1.0f);
            viewHolder.weather_info.setPaddingRelative(0, 0, 0, 0);
        }

        // When the device check fails, the weather block is hidden; nothing here makes it visible
        // again, so it stays hidden on that view.
        if(!DeviceUtil.isSamsungDevice(context)){
            viewHolder.weather_info.setVisibility(View.GONE);
        }

        return view;

    }

    @Override
    public void onConfigurationChanged(View view, Configuration newConfig) {

    }

    @Override
    public void doAction(View view, int action) {
        // Only the view passed in changes its visibility now; isDeleteMode changes for all rows,
        // so the others follow on their next modifyView.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        switch (action) {
            case ACTION_DELETE_MODE_ON:
                isDeleteMode = true;
                viewHolder.delete_checkbox.setVisibility(View.VISIBLE);
                viewHolder.drag_handle.setVisibility(View.VISIBLE);
                // Delete mode caps the time at one line; leaving delete mode allows two.
                viewHolder.current_time.setMaxLines(1);
                break;
            case ACTION_DELETE_MODE_OFF:
                isDeleteMode = false;
                viewHolder.delete_checkbox.setVisibility(View.GONE);
                viewHolder.drag_handle.setVisibility(View.GONE);
                viewHolder.current_time.setMaxLines(2);
                break;
            case ACTION_DELETE_MODE_ON_FOR_ONE:
                isDeleteMode = true;
                viewHolder.delete_checkbox.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the handle's space, so the row lays out as it does in full
                // delete mode.
                viewHolder.drag_handle.setVisibility(View.INVISIBLE);
                viewHolder.current_time.setMaxLines(1);
                break;
            default:
                break;
        }
    }
}
