package com.samsung.android.gearoplugin.activity.setting.items;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.Navigator;
import com.samsung.android.gearoplugin.util.SALogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The "looking for something else?" box at the foot of a settings screen: one link button per
 * HintButtonInfo. A tap logs the link and opens its screen as a second-level screen.
 */
public class HintView extends LinearLayout {
    private final List<Button> mButtons = new ArrayList<>();

    public HintView(Context context) {
        super(context);
        init(context);
    }

    public HintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public HintView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        TextView title = new TextView(context);
        title.setText(R.string.hint_view_title);
        addView(title);
    }

    public void setButtons(List<HintButtonInfo> infos) {
        for (Button button : mButtons) {
            removeView(button);
        }
        mButtons.clear();
        if (infos == null) {
            return;
        }
        for (final HintButtonInfo info : infos) {
            Button button = new Button(getContext());
            button.setText(info.title);
            button.setAllCaps(false);
            button.setOnClickListener(v -> {
                SALogUtil.insertSALog(info.screenId, info.eventId, info.detail);
                Navigator.startSecondLvlFragment(getContext(), info.targetClass, info.intentHandler);
            });
            mButtons.add(button);
            addView(button);
        }
        setVisibility(infos.isEmpty() ? GONE : VISIBLE);
    }

    public void setButtonEnabled(boolean enabled) {
        for (Button button : mButtons) {
            button.setEnabled(enabled);
        }
    }
}
