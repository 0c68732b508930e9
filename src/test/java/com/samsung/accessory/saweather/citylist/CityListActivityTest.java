package com.samsung.accessory.saweather.citylist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.WeatherTestServer;
import com.samsung.accessory.saweather.search.WeatherSearchActivity;
import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.provider.content.ContentProviderFactory;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

/**
 * The city list: it shows the stored cities, refreshes their weather from the provider's host
 * and opens the search to add one.
 */
@RunWith(RobolectricTestRunner.class)
public class CityListActivityTest {
    private Application mContext;
    private WeatherTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        WeatherTestServer.clearWeatherData(mContext);
        WeatherTestServer.bindHostManager(mContext);
        WeatherCscFeature.setFakeCP("ACC");
        mServer = new WeatherTestServer();
        ContentProviderFactory.getProvider(mContext).addCity(WeatherTestServer.city("226081", "Seoul"));
    }

    @After
    public void tearDown() {
        mServer.stop();
        WeatherCscFeature.setFakeCP(null);
    }

    private Activity open() {
        return Robolectric.buildActivity(CityListActivity.class, new Intent(mContext, CityListActivity.class))
                .setup().get();
    }

    @Test
    public void openingTheListRefreshesItsCitiesFromTheHost() throws Exception {
        Activity activity = open();
        TextView temp = activity.findViewById(R.id.city_list_item_weather_current_temper);
        for (int i = 0; i < 300 && !temp.getText().toString().startsWith("22"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Seoul", ((TextView) activity.findViewById(R.id.city_list_item_city_name)).getText().toString());
        assertTrue(mServer.requests.toString(), mServer.count("/localweather/v1/226081?") > 0);
        assertTrue(temp.getText().toString(), temp.getText().toString().startsWith("22"));
    }

    @Test
    public void addOpensTheSearchForTheList() {
        Activity activity = open();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_Add));

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WeatherSearchActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(12000, started.getIntExtra("flags", 0));
    }

    @Test
    public void draggingARowByItsHandleStoresTheNewOrder() {
        ContentProviderFactory.getProvider(mContext).addCity(WeatherTestServer.city("226081b", "Incheon"));
        Activity activity = open();
        ListView list = activity.findViewById(R.id.city_list_listview);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        View first = list.getChildAt(0);
        View handle = first.findViewById(R.id.drag_handle);
        float x = first.getLeft() + handle.getLeft() + handle.getWidth() / 2f;
        float fromY = first.getTop() + handle.getTop() + handle.getHeight() / 2f;
        float toY = list.getChildAt(1).getTop() + list.getChildAt(1).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, fromY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, toY, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, toY, 0));
        shadowOf(Looper.getMainLooper()).idle();

        List<WeatherInfo> stored = ContentProviderFactory.getProvider(mContext).getCities(false);
        assertEquals("226081b", stored.get(0).getKey());
        assertEquals("226081", stored.get(1).getKey());
    }
}
