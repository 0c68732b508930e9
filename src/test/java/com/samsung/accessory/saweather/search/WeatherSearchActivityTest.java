package com.samsung.accessory.saweather.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.WeatherTestServer;
import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.info.WeatherInfo;
import com.samsung.android.weather.common.provider.content.ContentProviderFactory;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The city search, opened from the city list: a search goes to the provider's host, and the
 * picked city is fetched and stored.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherSearchActivityTest {
    private Application mContext;
    private WeatherTestServer mServer;

    @Before
    public void setUp() throws Exception {
        mContext = RuntimeEnvironment.getApplication();
        WeatherTestServer.clearWeatherData(mContext);
        WeatherTestServer.bindHostManager(mContext);
        WeatherCscFeature.setFakeCP("ACC");
        mServer = new WeatherTestServer();
    }

    @After
    public void tearDown() {
        mServer.stop();
        WeatherCscFeature.setFakeCP(null);
    }

    private static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private Activity open() {
        Intent intent = new Intent(mContext, WeatherSearchActivity.class).putExtra("flags", 12000);
        return Robolectric.buildActivity(WeatherSearchActivity.class, intent).setup().get();
    }

    private static void search(Activity activity, String text) {
        AutoCompleteTextView field = activity.findViewById(R.id.search_text);
        field.setText(text);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchedCityIsFetchedAndStored() throws Exception {
        Activity activity = open();
        search(activity, "seoul");
        ListView list = activity.findViewById(android.R.id.list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && list.getAdapter().getItem(0) instanceof SearchInfo);
        assertEquals("Seoul", ((SearchInfo) list.getAdapter().getItem(0)).getName());
        assertEquals(1, mServer.count("/locations/v1/search?q=seoul&"));

        list.performItemClick(list.getChildAt(0), 0, 0);
        idleUntil(activity::isFinishing);

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        WeatherInfo stored = ContentProviderFactory.getProvider(mContext).getCity("226081", false);
        assertEquals("Seoul", stored.getName());
        assertEquals(21.5f, stored.getCurrentTemp(), 0.01f);
    }

    @Test
    public void emptySearchOnlyAsksForText() {
        Activity activity = open();
        search(activity, "  ");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(mContext.getString(R.string.error_text_input_filled), ShadowToast.getTextOfLatestToast());
        assertEquals(0, mServer.requests.size());
    }

    @Test
    public void cityAlreadyInTheListIsNotAddedTwice() throws Exception {
        ContentProviderFactory.getProvider(mContext).addCity(WeatherTestServer.city("226081", "Seoul"));
        Activity activity = open();
        search(activity, "seoul");
        ListView list = activity.findViewById(android.R.id.list);
        idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0
                && list.getAdapter().getItem(0) instanceof SearchInfo);

        list.performItemClick(list.getChildAt(0), 0, 0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(mContext.getString(R.string.already_registered_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, mServer.count("/localweather/"));
    }
}
