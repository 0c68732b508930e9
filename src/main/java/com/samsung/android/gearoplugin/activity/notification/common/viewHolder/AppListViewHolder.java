/*
 * Binds one app row of a notification app list: setContents reads the NotificationApp inside an
 * AppDataByCategory, fills the title and switch, loads the icon, builds an optional description
 * line, and then greys the row out or restores it. Phone apps and watch apps take separate paths:
 * phone apps get a package-based icon, a settings-derived grey-out flag and a category
 * description, while watch apps get a bitmap icon, no description and no grey-out of their own.
 * The holder keeps no per-row state beyond the found views, so each call to setContents rewrites
 * the views it touches.
 */
package com.samsung.android.gearoplugin.activity.notification.common.viewHolder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.accessory.goproviders.sanotificationservice.util.log.NSLog;
import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationConstants;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationCustomDrawable;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationIconUtil;
import com.samsung.android.gearoplugin.activity.notification.util.NotificationUtil;
import com.samsung.android.gearoplugin.activity.notification.util.structure.AppDataByCategory;
import com.samsung.android.gearoplugin.activity.notification.util.structure.Frequent;
import com.samsung.android.gearoplugin.activity.notification.util.structure.Normal;
import com.samsung.android.gearoplugin.activity.notification.util.structure.Recent;
import com.samsung.android.gearoplugin.commonui.CustomSwitch;
import com.samsung.android.hostmanager.aidl.NotificationApp;

public class AppListViewHolder extends RecyclerView.ViewHolder {

    private static final String TAG = "AppListViewHolder";

    private Context context;

    private RelativeLayout container;
    private ImageView iconImageView;
    private TextView titleTextView;
    private TextView descriptionTextView;
    private CustomSwitch appSwitch;

    /**
     * Icon size limit in pixels; setIconDrawable shrinks a drawable only when both its intrinsic
     * width and height are above these values.
     */
    private int maxIconImageWidth = 200;
    private int maxIconImageHeight = 200;

    /**
     * The views are looked up once here and reused for every bind; setSwitchChecked checks
     * appSwitch for null before using it.
     */
    public AppListViewHolder(Context context, View view) {
        super(view);

        this.context = context;

        container = view.findViewById(R.id.list_item);
        iconImageView = view.findViewById(R.id.icon);
        titleTextView = view.findViewById(R.id.firstLine);
        descriptionTextView = view.findViewById(R.id.subtext);
        appSwitch = view.findViewById(R.id.appSwitch);
    }

    public RelativeLayout getContainer() {
        return container;
    }

    public CustomSwitch getAppSwitch() {
        return appSwitch;
    }

    public void setSwitchChecked(boolean checked) {
        if (appSwitch != null) {
            appSwitch.setChecked(checked);
        }
    }

    /**
     * The category data must be a Normal, and for RECENT or FREQUENT categories the matching
     * subclass, since getDescription casts it again.
     */
    public void setContents(AppDataByCategory appData) {
        Normal normal = (Normal) appData.getCategoryData();
        NotificationApp notificationApp = normal.getAppData();

        titleTextView.setText(notificationApp.getLabel());
        appSwitch.setChecked(notificationApp.getMark());

        boolean greyOutMark;

        if (!NotificationUtil.isWatchApp(notificationApp)) {
            String packageName = getRealPackageName(notificationApp.getPackageName());
            NSLog.i(TAG, "Phone app pckage: " + notificationApp.getPackageName() + " real packageName: " + packageName);

            // A phone app is greyed out when it is already marked so or when
            // NotificationUtil.isNotificationEnabledFromSettings returns false for that app and
            // user.
            greyOutMark = notificationApp.getGreyOut() || !NotificationUtil.isNotificationEnabledFromSettings(context, notificationApp, notificationApp.getUserId());

            setIconDrawable(notificationApp.getUserId(), packageName);

            // An empty description sets the subtext to GONE, so the row collapses to the title
            // alone.
            String contents = getDescription(appData.getCategory(), normal);
            if (!TextUtils.isEmpty(contents)) {
                descriptionTextView.setText(contents);
                descriptionTextView.setVisibility(View.VISIBLE);
            } else {
                descriptionTextView.setVisibility(View.GONE);
            }
        } else {
            NSLog.i(TAG, "watch app pckage: " + notificationApp.getPackageName());

            greyOutMark = false;

            setWatchAppIconDrawable(notificationApp);
            descriptionTextView.setVisibility(View.GONE);
        }

        // A disabled category forces the grey-out even when the app itself is not marked.
        if (!appData.getEnabled()) {
            setViewGrayOut(true);
        } else {
            setViewGrayOut(greyOutMark);
        }
    }

    /**
     * Falls back to the stored package name when the lookup gives null or an empty string.
     */
    private String getRealPackageName(String packageName) {
        String realPkgName = NotificationUtil.getRealPackageName(context, packageName);

        if (!TextUtils.isEmpty(realPkgName)) {
            return realPkgName;
        } else {
            return packageName;
        }
    }

    private void setIconDrawable(int userId, String packageName) {
        NSLog.i(TAG, "setIconDrawable called with userID: " + userId + " packageName: " + packageName);
        Drawable iconDrawable = null;

        // The package name "call" takes a separate icon source; every other name is resolved as a
        // package for the given user.
        if (packageName.equals("call")) {
            NSLog.i(TAG, "setIconDrawable call app");
            iconDrawable = NotificationIconUtil.getCallAppIconDrawable(context, userId);
        } else {
            NSLog.i(TAG, "setIconDrawable other app");
            iconDrawable = NotificationIconUtil.getIconDrawableByPackage(context, packageName, userId);
        }

        if (iconDrawable != null) {
            NSLog.i(TAG, "setIconDrawable drawable not null");
            // Both sides must exceed 200: a 256x256 icon is wrapped and bounded to 200x200, while
            // a 256x128 icon is shown at its own size.
            if (iconDrawable.getIntrinsicHeight() > maxIconImageHeight && iconDrawable.getIntrinsicWidth() > maxIconImageWidth) {
                NSLog.i(TAG, "setIconDrawable drawable not null -- hight is greater than max image height");
                NotificationCustomDrawable sizedDrawable = new NotificationCustomDrawable(iconDrawable);
                sizedDrawable.setBounds(0, 0, maxIconImageWidth, maxIconImageHeight);
                iconImageView.setImageDrawable(sizedDrawable);
            } else {
                NSLog.i(TAG, "setIconDrawable drawable not null -- hight is less than max image height");
                iconImageView.setImageDrawable(iconDrawable);
            }
        } else {
            // With no drawable the image view is left unchanged.
            NSLog.i(TAG, "setIconDrawable null drawable");
        }
    }

    /**
     * Returns the secondary text for RECENT and FREQUENT rows and an empty string for every other
     * category.
     */
    private String getDescription(NotificationConstants.AppListCategory category, Normal data) {
        String contents = "";
        switch (category) {
            case RECENT:
                long timestamp = ((Recent) data).getTimeStamp();
                long now = System.currentTimeMillis();
                contents = context.getString(R.string.just_now);
                // Events less than 6000 ms old read as "just now"; for example 4000 ms ago keeps
                // that text, while 90000 ms ago becomes a relative span computed at one-second
                // resolution.
                if (now - timestamp >= 6000) {
                    contents = DateUtils.getRelativeTimeSpanString(timestamp, now, DateUtils.SECOND_IN_MILLIS).toString();
                }
                break;

            case FREQUENT:
                int receivedCount = ((Frequent) data).getReceivedCount();
                // When the daily average is above zero it is shown per day; otherwise a nonzero
                // raw count is shown per week, and a count of zero leaves the text empty.
                int countPerDay = NotificationUtil.calculateDailyAverageCountPerWeek(receivedCount);
                if (countPerDay > 0) {
                    contents = context.getResources().getString(R.string.notification_per_day, countPerDay);
                } else {
                    if (receivedCount > 0) {
                        contents = context.getResources().getString(R.string.notification_per_week, receivedCount);
                    }
                }
                break;
        }

        return contents;
    }

    private void setWatchAppIconDrawable(NotificationApp notificationApp) {
        Bitmap iconBitmap = NotificationIconUtil.getBitmapByWatchAppPackageName(context, notificationApp);

        NSLog.i(TAG, "setWatchAppIconDrawable called with package name: " + notificationApp.getPackageName());

        if (iconBitmap != null) {
            NSLog.i(TAG, "setWatchAppIconDrawable bitmap is not null");
            iconImageView.setImageBitmap(iconBitmap);
        } else {
            NSLog.i(TAG, "setWatchAppIconDrawable bitmap is null");
        }
    }

    // grayOutMark saturation 0
    private void setViewGrayOut(Boolean grayOutMark) {
        // Greying disables the row and its switch, drops the icon's saturation to 0 so it renders
        // in grayscale, and halves the title's opacity; passing false restores full saturation,
        // opacity and enabled state.
        container.setEnabled(!grayOutMark);

        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(grayOutMark ? 0 : 1);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(matrix);
        iconImageView.setColorFilter(filter);
        titleTextView.setAlpha(grayOutMark ? 0.5f : 1);
        appSwitch.setEnabled(!grayOutMark);
    }
}
