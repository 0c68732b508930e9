package com.samsung.android.gearoplugin.cards.additionalInfo;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of the connection card's pager, one per mode that is on. updateFragments() replaces
 * them; every page is rebuilt on notifyDataSetChanged(), so a removed mode disappears.
 */
public class AdditionalInfoAdapter extends FragmentStatePagerAdapter {
    private final List<AdditionalInfoFragment> mFragments = new ArrayList<>();

    public AdditionalInfoAdapter(FragmentManager fragmentManager, List<AdditionalInfoFragment> fragments) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        updateFragments(fragments);
    }

    public void updateFragments(List<AdditionalInfoFragment> fragments) {
        mFragments.clear();
        if (fragments != null) {
            mFragments.addAll(fragments);
        }
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
