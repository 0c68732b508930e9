/*
 * Supplies the reorder screen's pager with one CircleListFragment per page, where the page count
 * comes from the shared ReorderManager rather than from the held list.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

// 뷰페이저 어댑터
public class ReorderViewPagerAdapter extends FragmentPagerAdapter {
    private List mMyAppsSetups;
    private ReorderActivity activity;

    public ReorderViewPagerAdapter(final ReorderActivity activity, final FragmentManager fragmentManager, final List adapterMyAppsSetupList) {
        super(fragmentManager);
        this.activity = activity;
        // The caller's list is kept by reference, so setData clears and refills that same list
        // object.
        mMyAppsSetups = adapterMyAppsSetupList;
        if (adapterMyAppsSetupList == null) {
            mMyAppsSetups = new ArrayList<>();
        }
    }

    public void setData(List data) {
        mMyAppsSetups.clear();
        mMyAppsSetups.addAll(data);
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return CircleListFragment.getInstance(position);
    }

    @Override
    public int getCount() {
        // The held list is never null after the constructor, so the count always comes from
        // getNumOfPages.
        return mMyAppsSetups == null ? 0 : ReorderManager.getInstance(activity.getContext()).getNumOfPages();
    }


}
