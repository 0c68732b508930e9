package com.samsung.android.gearoplugin.cards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.samsung.android.gearoplugin.R;
import com.samsung.android.gearoplugin.activity.HMDiscoverTab;
import com.samsung.android.gearoplugin.activity.HMRootActivity;
import com.samsung.android.gearoplugin.activity.infocards.adapter.CardsAdapter;
import com.samsung.android.gearoplugin.activity.infocards.model.GearCardManager;
import com.samsung.android.hostmanager.aidl.WatchFacePromotion;
import com.samsung.android.hostmanager.service.HostManager;
import com.samsung.gear_cards_sdk.model.GearCard;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The info cards: the discover tab of the start screen lists its cards, among them the featured watch faces. */
@RunWith(RobolectricTestRunner.class)
public class InfoCardsTest {

    private HMRootActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent("com.samsung.android.hostmanager.service.IUHostManager").setPackage(app.getPackageName());
        IBinder iu = Robolectric.buildService(HostManager.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, HostManager.class), iu);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        launch.putExtra("deviceid", "00:11:22:33:44:55");
        HMRootActivity activity = Robolectric.buildActivity(HMRootActivity.class, launch).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void discoverTabShowsTheMyAppsCard() {
        HMRootActivity activity = launch();
        HMDiscoverTab discover = null;
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof HMDiscoverTab) {
                discover = (HMDiscoverTab) f;
            }
        }
        assertNotNull(discover);
        Fragment cards = discover.getChildFragmentManager().findFragmentByTag("discover_fragment");
        assertNotNull(cards);
        RecyclerView list = cards.getView().findViewById(R.id.listView);
        CardsAdapter adapter = (CardsAdapter) list.getAdapter();

        GearCard myApps = null;
        for (GearCard card : adapter.getData()) {
            if ("My Apps Card".equals(card.getId())) {
                myApps = card;
            }
        }
        assertNotNull(myApps);
        TextView store = myApps.cardView.findViewById(R.id.button_samsung_apps);
        assertEquals(activity.getString(R.string.button_label_button_samsung_apps), store.getText().toString());
    }

    @Test
    public void fewerThanThreeWatchFacesGiveOneColumnEach() {
        MyAppsCard card = new MyAppsCard();
        Set<GearCard> cards = card.onCreateView(RuntimeEnvironment.getApplication());
        View view = cards.iterator().next().cardView;
        GridView grid = view.findViewById(R.id.listview);

        card.setData(Arrays.asList(new WatchFacePromotion(), new WatchFacePromotion()));
        view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(2, grid.getNumColumns());
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.app_loading_container).getVisibility());
        assertEquals(2, grid.getAdapter().getCount());

        card.clear();
        assertEquals(View.GONE, grid.getVisibility());
        assertEquals(View.VISIBLE, view.findViewById(R.id.app_loading_container).getVisibility());
    }

    @Test
    public void aSecondClickWithinASecondIsConsumed() {
        GearCardManager manager = new GearCardManager(null, RuntimeEnvironment.getApplication(), 2);
        assertFalse(manager.clickConsumed());
        assertTrue(manager.clickConsumed());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertFalse(manager.clickConsumed());
    }

    @Test
    public void theFirstCardStaysInPlaceAndMovedCardsSwapPriorities() {
        List<GearCard> shown = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            shown.add(new GearCard("card" + i, 10 * (i + 1)));
        }
        com.samsung.gear_cards_sdk.adapter.CardsAdapter adapter =
                new com.samsung.gear_cards_sdk.adapter.CardsAdapter(shown, null, RuntimeEnvironment.getApplication());

        assertFalse(adapter.onItemMove(1, 0));
        assertEquals("card0", shown.get(0).getId());

        assertTrue(adapter.onItemMove(1, 2));
        assertEquals("card2", shown.get(1).getId());
        assertEquals(20, shown.get(1).getPriority());
        assertEquals("card1", shown.get(2).getId());
        assertEquals(30, shown.get(2).getPriority());
    }
}
