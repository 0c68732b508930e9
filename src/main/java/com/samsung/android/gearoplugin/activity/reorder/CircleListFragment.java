/*
 * One page of the reorder screen: a fragment that fills a CircleViewGroup with one item view for
 * each entry the shared ReorderManager holds for that page. The page number travels in the
 * arguments bundle set by getInstance. onCreateView reads it, links the circle to the parent
 * fragment, and then inflates item views until the page is full or the manager runs out of items.
 * Placing the items and setting their icons are left to CircleViewGroup's layout pass. dimView and
 * showMaskSolid let the owner fade the page.
 */
package com.samsung.android.gearoplugin.activity.reorder;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.uhm.framework.ui.base.BaseFragment;

public class CircleListFragment extends BaseFragment {

    private static final String TAG = "Reorder:" + CircleListFragment.class.getSimpleName();
    public static final String PAGE_NUMBER_KEY = "page_number_key";

    private CircleViewGroup circleViewGroup;
    private ImageView imvGradientBg;
    private ImageView imvSolidMask;
    private ReorderActivity activity;
    private ReorderManager mDraggableManager;
    private int pageNumber;

    public int getPageNumber() {
        return pageNumber;
    }

    /**
     * A factory is used instead of a constructor argument so the page number lives in the
     * arguments bundle, which the framework restores when it recreates the fragment.
     */
    public static CircleListFragment getInstance(int pageNumber) {
        CircleListFragment fragment = new CircleListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(PAGE_NUMBER_KEY, pageNumber);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // If the arguments or the key are missing, pageNumber stays at 0, the first page.
            pageNumber = bundle.getInt(PAGE_NUMBER_KEY, 0);
        }
        Log.i(TAG, "onCreateView, pageNumber = " + pageNumber);
        View view = inflater.inflate(R.layout.fragment_circle_list, null);
        try {
            // If this cast throws, the exception is caught, the host activity is finished and null
            // is returned, so no page view is created.
            activity = (ReorderActivity) getParentFragment();
        } catch (Exception e) {
            Log.i(TAG, "Fragment not bind with ReorderActivity, finish it");
            getActivity().finish();
            return null;
        }
        circleViewGroup = view.findViewById(R.id.circleListView);
        circleViewGroup.setPageNumber(pageNumber);
        circleViewGroup.setActivity(activity);
        imvGradientBg = view.findViewById(R.id.imvGradientBg);
        imvSolidMask = view.findViewById(R.id.imvSolidMask);
        mDraggableManager = ReorderManager.getInstance(getContext());
        int itemsPerPage = mDraggableManager.getItemsPerPage();
        // The loop stops at the first slot whose overall index reaches the manager's size, so the
        // last page can hold fewer views than itemsPerPage. For example, if a page's slots map to
        // overall indexes 16 to 23 and the size is 20, only four views are added.
        for (int index = 0; index < itemsPerPage; index++) {
            int indexAll = mDraggableManager.getIndexInAllFromPage(pageNumber, index);
            if (indexAll < mDraggableManager.getSize()) {
                LayoutInflater layoutInflater = LayoutInflater.from(getContext());
                View itemView = layoutInflater.inflate(R.layout.item_circle_list, null);
                itemView.setContentDescription(mDraggableManager.getContentDescription(pageNumber, index));
                circleViewGroup.addView(itemView);
            } else {
                break;
            }
        }
        return view;
    }

    public CircleViewGroup getCircleViewGroup() {
        return circleViewGroup;
    }

    public void dimView(boolean shouldDim) {
        // This can only be called after onCreateView has set circleViewGroup.
        circleViewGroup.dimView(shouldDim);
    }

    public void showMaskSolid(float alpha) {
        // An alpha of 0 hides the solid mask, and 1 makes it fully opaque.
        imvSolidMask.setAlpha(alpha);
    }
}
