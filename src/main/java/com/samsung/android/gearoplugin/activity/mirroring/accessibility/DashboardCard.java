/*
 * Holds the data for one accessibility dashboard card: a category key, card type, display title,
 * description, action label, optional Intent, controller name and menu title. The public
 * constructor builds the title and fills a default description and action from string resources.
 * The Parcel constructor and writeToParcel mirror each other field by field, so a card can be
 * passed through Bundles and Intents. The category lookup methods map the four category keys to
 * title, drawable and color values and return 0 for any other key.
 */
package com.samsung.android.gearoplugin.activity.mirroring.accessibility;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.samsung.android.gearoplugin.R;

public class DashboardCard implements Parcelable {
    /**
     * Category keys that the switches here and in DashboardCardRecyclerViewAdapter match against.
     */
    public static final String CATEGORY_KEY_VOICE_SUPPORT = "voice_support";
    public static final String CATEGORY_KEY_VIEW_CLEAR = "view_clear";
    public static final String CATEGORY_KEY_HEARING = "hearing";
    public static final String CATEGORY_KEY_MORE = "more";
    private String mAction = null;
    private String mCategory = null;
    private String mControllerName = null;
    private String mDescription = null;
    private Intent mIntent = null;
    private String mMenuTitle = null;
    private String mTitle = null;
    /**
     * Set only by the public constructor and never written to the Parcel, so a card rebuilt from a
     * Parcel has a null context.
     */
    private Context mContext = null;
    /**
     * Type 1 selects the "enabled" title format; any other value selects the "default changed"
     * format.
     */
    private int mCardType = 1;

    public static final Parcelable.Creator<DashboardCard> CREATOR = new Parcelable.Creator<DashboardCard>() {
        @Override
        public DashboardCard createFromParcel(Parcel in) {
            return new DashboardCard(in);
        }

        @Override
        public DashboardCard[] newArray(int size) {
            return new DashboardCard[size];
        }
    };

    /**
     * The read order must match writeToParcel exactly; swapping two readString calls would
     * silently swap those fields.
     */
    protected DashboardCard(Parcel in) {
        mCardType = in.readInt();
        mCategory = in.readString();
        mTitle = in.readString();
        mDescription = in.readString();
        mAction = in.readString();
        // Gives back null when the card was written with no Intent.
        mIntent = in.readParcelable(Intent.class.getClassLoader());
        mControllerName = in.readString();
        mMenuTitle = in.readString();
    }

    /**
     * intentAction is an action string, not an Intent. No Intent is created when it is null or
     * empty.
     */
    public DashboardCard(Context context, String category, int cardType, String menuTitle, String description, String action, String controllerName, String intentAction) {
        mContext = context;
        mCardType = cardType;
        mCategory = category;
        mMenuTitle = menuTitle;

        // With cardType 1 and menuTitle "Zoom", the title is my_menu_enabled formatted with
        // "Zoom". With type 2 the same title goes into my_menu_default_changed.
        if (cardType == 1) {
            mTitle = mContext.getString(R.string.my_menu_enabled, menuTitle);
        } else {
            mTitle = mContext.getString(R.string.my_menu_default_changed, menuTitle);
        }

        // Null and empty both fall back to the default description, so mDescription is never null
        // for cards built here.
        if (TextUtils.isEmpty(description)) {
            mDescription = mContext.getString(R.string.my_menu_default_description);
        } else {
            mDescription = description;
        }

        // The same fallback rule as the description: a null or empty action uses the default
        // action label.
        if (TextUtils.isEmpty(action)) {
            mAction = mContext.getString(R.string.my_menu_default_action);
        } else {
            mAction = action;
        }

        mControllerName = controllerName;

        if (!TextUtils.isEmpty(intentAction)) {
            mIntent = new Intent();
            mIntent.setAction(intentAction);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mCardType);
        dest.writeString(mCategory);
        dest.writeString(mTitle);
        dest.writeString(mDescription);
        dest.writeString(mAction);
        // writeParcelable writes a null marker when mIntent is null, which the Parcel constructor
        // reads back as null.
        dest.writeParcelable(mIntent, 0);
        dest.writeString(mControllerName);
        dest.writeString(mMenuTitle);
    }

    public int getType() {
        return mCardType;
    }

    public String getCategory() {
        return mCategory;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getMenuTitle() {
        return mMenuTitle;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getAction() {
        return mAction;
    }

    public String getControllerName() {
        return mControllerName;
    }

    public Intent getIntent() {
        return mIntent;
    }

    /**
     * A switch on a String throws NullPointerException when category is null. Unknown keys return
     * 0.
     */
    public int getCategoryTitleResId(String category) {
        int title = 0;
        switch (category) {
            case CATEGORY_KEY_VIEW_CLEAR:
                title = R.string.visibility_enhancements_title;
                break;
            case CATEGORY_KEY_HEARING:
                title = R.string.hearing_enhancements_title;
                break;
            case CATEGORY_KEY_VOICE_SUPPORT:
                title = R.string.voice_assistant_title;
                break;
            case CATEGORY_KEY_MORE:
                title = R.string.advanced_settings_title;
                break;
        }
        return title;
    }

    public int getCategoryImageResId(String category) {
        int imageId = 0;

        switch (category) {
            case CATEGORY_KEY_VIEW_CLEAR:
                imageId = R.drawable.accessibility_ic_viewclear_large;
                break;
            case CATEGORY_KEY_HEARING:
                imageId = R.drawable.accessibility_ic_audio_text;
                break;
            case CATEGORY_KEY_VOICE_SUPPORT:
                imageId = R.drawable.accessibility_ic_voice_controls_text;
                break;
            case CATEGORY_KEY_MORE:
                imageId = R.drawable.accessibility_ic_more_accessibility_settings;
                break;
        }
        return imageId;
    }

    /**
     * Returns a resolved color value from mContext, not a resource id, for all four known keys,
     * and 0 otherwise. It needs mContext to be set.
     */
    public int getCategoryColorResId(String category) {
        int color = 0;
        switch (category) {
            case CATEGORY_KEY_VIEW_CLEAR:
            case CATEGORY_KEY_HEARING:
            case CATEGORY_KEY_VOICE_SUPPORT:
            case CATEGORY_KEY_MORE:
                color = mContext.getResources().getColor(R.color.accessibility_ic_color);
                break;
        }
        return color;
    }
}
