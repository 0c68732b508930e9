package com.samsung.android.uhm.framework.ui.base;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.setting.items.LargeSizeTextView;
import com.samsung.android.gearoplugin.util.Log;
import com.samsung.android.gearoplugin.util.SALogUtil;
import com.samsung.android.uhm.framework.ui.actionbar.ActionBarHelper;

/**
 * Base of the screens shown in GeneralActivity: the action bar through mActionBarHelper (set up
 * again in customizeActionBar on every resume), the up button, the bottom cancel and save
 * buttons, and the extra that HMSecondFragmentActivity hands over.
 */
public class BaseFragment extends Fragment {
    private static final String TAG = BaseFragment.class.getSimpleName();

    /** The bottom bar shows cancel and save. */
    private static final int BOTTOM_BUTTONS_CANCEL_SAVE = 0;

    protected ActionBarHelper mActionBarHelper;
    private String mExtra;
    private boolean mIsSecondDepth = false;
    private LargeSizeTextView mSaveButton;
    private LargeSizeTextView mCancelButton;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() != null) {
            mActionBarHelper = new ActionBarHelper(getActivity());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        customizeActionBar();
    }

    /**
     * Sets this screen's title and action bar buttons. Called on every resume.
     */
    protected void customizeActionBar() {
    }

    public void setExtra(String extra) {
        Log.d(TAG, "setExtra() " + extra);
        mExtra = extra;
    }

    public String getExtra() {
        return mExtra;
    }

    /**
     * Marks a screen opened from another screen: the action bar shows the up button.
     */
    public void setSecondDepth(boolean isSecondDepth) {
        mIsSecondDepth = isSecondDepth;
    }

    public ActionBar getSupportActionBar() {
        return (getActivity() instanceof AppCompatActivity)
                ? ((AppCompatActivity) getActivity()).getSupportActionBar() : null;
    }

    public void initActionBar(String title) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(true);
            if (mIsSecondDepth) {
                actionBar.setDisplayHomeAsUpEnabled(true);
            }
        }
        if (mActionBarHelper != null) {
            mActionBarHelper.setActionBarTitle(title);
        }
    }

    public void setNavigationListener(View.OnClickListener listener) {
        if (getActivity() instanceof GeneralActivity && ((GeneralActivity) getActivity()).getToolbar() != null) {
            ((GeneralActivity) getActivity()).getToolbar().setNavigationOnClickListener(listener);
        }
    }

    public void setNavigationButtonVisibility(boolean visible) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(visible);
            actionBar.setHomeButtonEnabled(visible);
        }
    }

    /**
     * The up button closes the screen.
     */
    public void setUpButtonListener() {
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    /**
     * The up button logs the screen id and closes the screen.
     */
    public void setUpButtonListener(final String screenId) {
        setNavigationListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SALogUtil.insertSALog(screenId, 1000L, "Up button");
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        });
    }

    public LargeSizeTextView getSaveButton() {
        if (mSaveButton == null) {
            mSaveButton = new LargeSizeTextView(getActivity());
            mSaveButton.setText(R.string.save);
        }
        return mSaveButton;
    }

    public LargeSizeTextView getCancelButton() {
        if (mCancelButton == null) {
            mCancelButton = new LargeSizeTextView(getActivity());
            mCancelButton.setText(R.string.cancel);
        }
        return mCancelButton;
    }

    /**
     * Shows the bottom buttons of the activity: 0 for cancel and save, any other type for save
     * alone.
     */
    public void setBottomButton(int type) {
        if (!(getActivity() instanceof GeneralActivity)) {
            return;
        }
        LinearLayout layout = ((GeneralActivity) getActivity()).getBottomBtnLayout();
        if (layout == null) {
            return;
        }
        layout.removeAllViews();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        if (type == BOTTOM_BUTTONS_CANCEL_SAVE) {
            detach(getCancelButton());
            layout.addView(getCancelButton(), params);
        }
        detach(getSaveButton());
        layout.addView(getSaveButton(), new LinearLayout.LayoutParams(params));
        layout.setVisibility(View.VISIBLE);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof LinearLayout) {
            ((LinearLayout) view.getParent()).removeView(view);
        }
    }
}
