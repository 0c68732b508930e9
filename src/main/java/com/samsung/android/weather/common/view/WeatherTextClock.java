/*
 * Shows the current date and time as one line of text and keeps it current while the view is
 * attached to a window. A minute tick, a manual clock change, a time-zone change, or any change
 * under system settings all lead to onTimeChanged. That method resets the shared calendar to now
 * and formats the date and the time. It then sets the text and a spoken content description, and
 * finally calls the optional listener. setTimeZone pins the calendar to an explicit zone;
 * otherwise it follows the device zone.
 */
package com.samsung.android.weather.common.view;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.samsung.android.weather.common.R;
import com.samsung.android.weather.common.utils.WeatherDateUtil;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class WeatherTextClock extends SizeLimitedTextView {

    /**
     * Called at the end of every reformat, after the text and content description have been set.
     */
    public interface OnTimeChangedListener {
        void onTimeChanged();
    }

    /**
     * Calendar whose zone drives both formatters. createTime replaces it, and each reformat resets
     * its instant to the current time.
     */
    private Calendar mTime;
    /**
     * Explicit zone ID. While null, the calendar follows the device zone and is rebuilt on
     * zone-change broadcasts.
     */
    private String mTimeZone;
    /**
     * Chooses the short month-and-day date pattern. The setter does not reformat, so a change
     * shows only at the next tick or setting change.
     */
    private boolean mIsEdgePanel;

    /**
     * Keeps the receiver and observer from being registered or unregistered twice when attach and
     * detach callbacks repeat.
     */
    private boolean mAttached;

    private OnTimeChangedListener mTimeChangedListener;

    /**
     * Fires on any system setting change, such as the 12/24-hour switch, so the time format is
     * re-read. Its Handler is bound to the thread that builds the view.
     */
    private final ContentObserver mFormatChangeObserver = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            onTimeChanged();
        }

        @Override
        public void onChange(boolean selfChange, Uri uri) {
            onTimeChanged();
        }
    };

    /**
     * The minute tick, a manual clock change and a zone change all lead to the same full
     * reformat; a zone change first rebuilds the calendar when no explicit zone is set.
     */
    private final BroadcastReceiver mIntentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // An explicit zone set through setTimeZone is kept. Only a clock that follows the
            // device takes the new zone from the broadcast.
            if (mTimeZone == null && Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
                createTime(intent.getStringExtra("time-zone"));
            }
            onTimeChanged();
        }
    };

    public WeatherTextClock(Context context) {
        super(context);
        init();
    }

    public WeatherTextClock(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        init();
    }

    public WeatherTextClock(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherTextClock(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * Passing null returns the clock to the default zone, and later zone broadcasts update it
     * again.
     */
    public void setTimeZone(String timeZone) {
        mTimeZone = timeZone;
        createTime(timeZone);
        onTimeChanged();
    }

    public void setIsEdgePanel(boolean isEdgePanel) {
        mIsEdgePanel = isEdgePanel;
    }

    /**
     * mTimeZone is still null here, so the first calendar always uses the device default zone.
     */
    private void init() {
        mIsEdgePanel = false;
        createTime(mTimeZone);
        mTime.getTimeZone();
    }

    private void createTime(String timeZone) {
        if (timeZone != null) {
            // TimeZone.getTimeZone falls back to GMT for an ID it does not recognise, so a bad ID
            // shows GMT time rather than failing.
            mTime = Calendar.getInstance(TimeZone.getTimeZone(timeZone));
        } else {
            mTime = Calendar.getInstance();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (!mAttached) {
            mAttached = true;
            registerReceiver();
            registerObserver();
            onTimeChanged();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (mAttached) {
            unregisterReceiver();
            unregisterObserver();
            mAttached = false;
        }
    }

    private void registerReceiver() {
        final IntentFilter filter = new IntentFilter();

        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);

        // Passing the view's handler makes the broadcasts run on the UI thread, where setText is
        // allowed.
        getContext().registerReceiver(mIntentReceiver, filter, null, getHandler());
    }

    private void registerObserver() {
        final ContentResolver resolver = getContext().getContentResolver();
        // notifyForDescendants is true, so a change to any key under system settings triggers a
        // reformat.
        resolver.registerContentObserver(Settings.System.CONTENT_URI, true, mFormatChangeObserver);
    }

    private void unregisterReceiver() {
        final Context context = getContext();
        context.unregisterReceiver(mIntentReceiver);
    }

    private void unregisterObserver() {
        final ContentResolver resolver = getContext().getContentResolver();
        resolver.unregisterContentObserver(mFormatChangeObserver);
    }

    private void onTimeChanged() {
        String timeText;

        // Built on each call, so it always reflects the current 12/24-hour preference. Its zone is
        // set from the calendar so the hours match the date.
        java.text.DateFormat mTimeFormat = android.text.format.DateFormat.getTimeFormat(getContext());
        mTimeFormat.setTimeZone(mTime.getTimeZone());

        // The date and the time are both formatted from this single instant, so they cannot
        // disagree across a minute boundary.
        mTime.setTimeInMillis(System.currentTimeMillis());

        String formatForDate = "";

        // For Korean, a non-edge view, or an edge view below API 18, uses the resource string as a
        // literal pattern. Other languages pass it through getBestDateTimePattern as a skeleton.
        // For non-Korean below API 18 the pattern stays empty, so the text becomes a space
        // followed by the time, for example " 3:05 PM".
        if (Locale.getDefault().getLanguage().toLowerCase().startsWith("ko")) {
            if(mIsEdgePanel){
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    formatForDate = android.text.format.DateFormat.getBestDateTimePattern(
                                    Locale.getDefault(),
                                    "MMM d"); // always month
                } else {
                    formatForDate = getContext().getResources().getString(R.string.abbrev_wday_month_day_no_year);
                }
            }else{
                formatForDate = getContext().getResources().getString(R.string.abbrev_wday_month_day_no_year);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if(mIsEdgePanel){
                    formatForDate = android.text.format.DateFormat.getBestDateTimePattern(
                            Locale.getDefault(),
                            "MMM d");  // always month
                }else{
                    formatForDate = android.text.format.DateFormat.getBestDateTimePattern(
                            Locale.getDefault(),
                            getContext().getResources().getString(R.string.abbrev_wday_month_day_no_year));
                }
            }
        }

        // Comes from the resource configuration rather than Locale.getDefault, which the pattern
        // choice above uses.
        String currentLang = getResources().getConfiguration().locale.getLanguage();

        String dateText = String.valueOf(android.text.format.DateFormat.format(formatForDate, mTime));
        String amPmText = mTimeFormat.format(mTime.getTimeInMillis());
        String dateContentDesc;
        switch (currentLang.toLowerCase()) {
            case "ko":
            case "en":
            case "zh":
                // Widens the first weekday field for speech. For example, "EEE, MMM d" becomes
                // "EEEE, MMM d", so "Tue, Mar 5" is read as "Tuesday, Mar 5". The edge pattern has
                // no weekday and passes through unchanged.
                dateContentDesc = String.valueOf(android.text.format.DateFormat.format(formatForDate.replaceFirst("EEE", "EEEE"), mTime));
                break;
            default:
                dateContentDesc = WeatherDateUtil.makeTodayDate(getContext(), mTime);
        }

        // Only a right-to-left Urdu locale puts the time before the date; every other locale shows
        // the date first.
        if (TextUtils.getLayoutDirectionFromLocale(getResources().getConfiguration().locale) == View.LAYOUT_DIRECTION_RTL
            && currentLang.toLowerCase().startsWith("ur")) {
            timeText = amPmText + " " + dateText;
            setText(timeText);
            setContentDescription(amPmText + " " + dateContentDesc);
        } else {
            timeText = dateText + " " + amPmText;
            setText(timeText);
            setContentDescription(dateContentDesc + " " + amPmText);
        }

        if (mTimeChangedListener != null) {
            mTimeChangedListener.onTimeChanged();
        }
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        mTimeChangedListener = listener;
    }

    /**
     * Returns a copy so callers cannot move the shared calendar. It holds the instant of the last
     * reformat, not the moment of the call.
     */
    public Calendar getTime() {
        return (Calendar) mTime.clone();
    }
}
