package com.sec.android.crop.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundFixedPattern;
import com.samsung.android.gearoplugin.activity.wearablesettings.datamodels.ColorPickingBackgroundSelections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The colour background picker of a colour-picking watch face: a pattern is chosen and handed back with the colours. */
@RunWith(RobolectricTestRunner.class)
public class ColorCentricSelectActivityTest {

    private static Intent pick(int pattern) {
        ColorPickingBackgroundSelections selections = new ColorPickingBackgroundSelections("bg");
        selections.addColorName("c1");
        selections.addColorName("c2");
        selections.addFixedPattern(new ColorPickingBackgroundFixedPattern("p0"));
        selections.addFixedPattern(new ColorPickingBackgroundFixedPattern("p1"));
        return new Intent(RuntimeEnvironment.getApplication(), ColorCentricSelectActivity.class)
                .putExtra("selectColors", new int[] {0xFFFF0000, 0xFF0000FF})
                .putExtra("selections", selections)
                .putExtra("pattern", pattern);
    }

    @Test
    public void chosenPatternAndColoursGoBack() {
        ActivityController<ColorCentricSelectActivity> controller = Robolectric.buildActivity(ColorCentricSelectActivity.class, pick(0)).setup();
        ColorCentricSelectActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.color_centric_list_view_select);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertEquals(2, list.getAdapter().getItemCount());
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.done_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(1, result.getIntExtra("pattern", -1));
        assertArrayEquals(new int[] {0xFFFF0000, 0xFF0000FF}, result.getIntArrayExtra("color"));
    }

    @Test
    public void cancelReturnsNothing() {
        ColorCentricSelectActivity activity = Robolectric.buildActivity(ColorCentricSelectActivity.class, pick(1)).setup().get();
        activity.findViewById(R.id.cancel_btn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }
}
