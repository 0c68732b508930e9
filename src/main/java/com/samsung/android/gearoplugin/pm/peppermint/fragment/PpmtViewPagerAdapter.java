package com.samsung.android.gearoplugin.pm.peppermint.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.pm.peppermint.IPpmtContents;

import java.util.ArrayList;

/**
 * Pages of marketing contents. With more than one content the pager goes round: the count is
 * many times the list and each page shows content (position % size).
 */
public class PpmtViewPagerAdapter extends FragmentStatePagerAdapter {
    private static final int LOOPS = 2000;
    private final ArrayList<IPpmtContents> mContents;

    public PpmtViewPagerAdapter(FragmentManager fm, ArrayList<IPpmtContents> contents) {
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        mContents = contents != null ? contents : new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mContents.size() > 1 ? mContents.size() * LOOPS : mContents.size();
    }

    @Override
    public Fragment getItem(int position) {
        IPpmtContents content = mContents.get(position % mContents.size());
        PpmtPageFragment fragment = new PpmtPageFragment();
        Bundle args = new Bundle();
        args.putString("title", content.getTitle());
        args.putString("link", content.getLink());
        fragment.setArguments(args);
        return fragment;
    }

    /** One content: its title; a tap opens its link. */
    public static class PpmtPageFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.ppmt_page, container, false);
            TextView title = view.findViewById(R.id.ppmt_page_title);
            title.setText(getArguments().getString("title"));
            final String link = getArguments().getString("link");
            view.setOnClickListener(v -> {
                if (!TextUtils.isEmpty(link)) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
                    try {
                        startActivity(intent);
                    } catch (android.content.ActivityNotFoundException ignored) {
                        // nothing on the phone opens the link
                    }
                }
            });
            return view;
        }
    }
}
