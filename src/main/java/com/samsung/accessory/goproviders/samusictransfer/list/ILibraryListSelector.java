/*
 * Declares a library list selector that has the lifecycle hooks of LifeCycleCallback and keeps a
 * selected list type, keyword and title. The selector can be initialized, reset, shown, enabled
 * and made focusable. Its listener returns a Fragment when a list is created and receives that
 * fragment when it is selected.
 */
package com.samsung.accessory.goproviders.samusictransfer.list;

import android.app.Fragment;

public interface ILibraryListSelector extends LifeCycleCallback {

    /**
     * onLibraryListCreated returns a Fragment built from a list type, keyword and title, and
     * onLibraryListSelected receives a Fragment.
     */
    public interface OnLibraryListSelectedListener {

        public Fragment onLibraryListCreated(int listType, String keyword, String title);

        public void onLibraryListSelected(Fragment fragment);

        public void onLibraryListReset(int listType, String keyword, String title);

    }

    public interface LibraryListSelectorFocusable {
        public void setLibrarySelectorFocusable(boolean focusable);
    }

    public void setFocusable(boolean enabled);

    public void show();

    public int getActivityLayoutResId();

    public void setEnabled(boolean enabled);

    public void setSelectedListInfo(int listType, String keyword, String title);

    public void init(int listType, String keyword, String title, boolean isFreshLaunch);

    public void resetLibraryList();

    public void resetLibraryList(int activityMode);

    public String getSelectedListTitle();

    public String getSelectedListKeyword();

    public int getSelectedListType();

    public boolean isShowing();

    public void setOnLibraryListSelectedListener(OnLibraryListSelectedListener listener);

    public void onWindowFocusChangedCalled(boolean hasFocus);

}
