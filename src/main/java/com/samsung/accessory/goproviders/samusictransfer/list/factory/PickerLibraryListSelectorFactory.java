/*
 * Builds the tab-based library selector for the given activity, with picker mode turned on. Both
 * branches set the same layout, tab background, tab text colour and picker mode. They differ only
 * in the background of each tab view.
 */
package com.samsung.accessory.goproviders.samusictransfer.list.factory;

import android.app.Activity;
import android.os.Build;

import com.samsung.accessory.goproviders.R;
import com.samsung.accessory.goproviders.samusictransfer.list.ILibraryListSelector;
import com.samsung.accessory.goproviders.samusictransfer.list.TabLibraryListSelector;

public class PickerLibraryListSelectorFactory {

    public static ILibraryListSelector newInstance(final Activity activity) {

        // Ripple drawables need API 21, so Lollipop and later get the ripple indicator. Earlier
        // releases reuse the plain tab background colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new TabLibraryListSelector.Builder(activity)
                    .setActivityLayoutResId(R.layout.music_transfer_picker_tab_common)
                    .setTabBackgroundResId(R.color.tab_background)
                    .setTabViewBackgroundResId(R.drawable.music_transfer_tab_indicator_ripple_material)
                    .setTabViewTextColorResId(R.color.music_transfer_tab_text_selector)
                    .setPickerModeEnabled(true)
                    .build();
        } else {
            return new TabLibraryListSelector.Builder(activity)
                    .setActivityLayoutResId(R.layout.music_transfer_picker_tab_common)
                    .setTabBackgroundResId(R.color.tab_background)
                    .setTabViewBackgroundResId(R.color.tab_background)
                    .setTabViewTextColorResId(R.color.music_transfer_tab_text_selector)
                    .setPickerModeEnabled(true)
                    .build();
        }
    }
}
