package com.samsung.android.uhm.framework.ui.actionbar;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.samsung.android.uhm.framework.ui.base.GeneralActivity;

import java.util.ArrayList;

/**
 * The action bar of a screen's activity as its fragments change it: the title, the buttons at its
 * end, and whether it shows. The toolbar and collapsing title are GeneralActivity's.
 */
public class ActionBarHelper {
    private final Activity mActivity;
    private final ArrayList<View> mButtons = new ArrayList<View>();

    public ActionBarHelper(Activity activity) {
        mActivity = activity;
    }

    private ActionBar getActionBar() {
        return (mActivity instanceof AppCompatActivity) ? ((AppCompatActivity) mActivity).getSupportActionBar() : null;
    }

    private Toolbar getToolbar() {
        return (mActivity instanceof GeneralActivity) ? ((GeneralActivity) mActivity).getToolbar() : null;
    }

    public void setActionBarTitle(int resId) {
        setActionBarTitle(mActivity.getString(resId));
    }

    public void setActionBarTitle(String title) {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
        if (mActivity instanceof GeneralActivity && ((GeneralActivity) mActivity).getExtendedActionBar() != null) {
            ((GeneralActivity) mActivity).getExtendedActionBar().setTitle(title);
        }
    }

    public void hideActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
    }

    public void addActionButton(ActionBarButton button) {
        Toolbar toolbar = getToolbar();
        if (toolbar == null) {
            return;
        }
        TextView view = new TextView(mActivity);
        view.setId(button.id);
        if (button.textResId != 0) {
            view.setText(button.textResId);
        }
        if (button.iconResId != 0) {
            view.setCompoundDrawablesWithIntrinsicBounds(button.iconResId, 0, 0, 0);
        }
        view.setAllCaps(button.capital);
        view.setOnClickListener(button.listener);
        toolbar.addView(view, new Toolbar.LayoutParams(Toolbar.LayoutParams.WRAP_CONTENT,
                Toolbar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
        mButtons.add(view);
    }

    public void removeAllActionBarButtons() {
        Toolbar toolbar = getToolbar();
        for (View view : mButtons) {
            if (toolbar != null) {
                toolbar.removeView(view);
            }
        }
        mButtons.clear();
    }

    public int getActionBarWidth() {
        Toolbar toolbar = getToolbar();
        return toolbar != null ? toolbar.getWidth() : 0;
    }

    /**
     * Limits the width of the toolbar's title text.
     */
    public void setActionBarTitleWidth(int width) {
        Toolbar toolbar = getToolbar();
        if (toolbar == null) {
            return;
        }
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof TextView && !mButtons.contains(child)
                    && ((TextView) child).getText().equals(toolbar.getTitle())) {
                ((TextView) child).setMaxWidth(width);
            }
        }
    }
}
