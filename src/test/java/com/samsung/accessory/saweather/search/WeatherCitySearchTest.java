package com.samsung.accessory.saweather.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;

import com.samsung.accessory.saweather.R;
import com.samsung.accessory.saweather.WeatherTestServer;
import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.common.info.SearchInfo;
import com.samsung.android.weather.common.provider.forecast.InternalForecastProvider;
import com.samsung.android.weather.common.weatherdb.cache.WeatherCacheFactory;
import com.samsung.android.weather.common.weatherdb.city.WeatherCityOpenHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * The city search on a China (CMA) setup: typed text is looked up in the city list that ships in
 * the assets (WeatherWorldCity.db), not on a server.
 */
@RunWith(RobolectricTestRunner.class)
public class WeatherCitySearchTest {
    private Application mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        // The provider, the city cache and the city DB helper are process-wide and hold an
        // earlier test's context.
        ReflectionHelpers.setStaticField(InternalForecastProvider.class, "mProvider", null);
        ReflectionHelpers.setStaticField(WeatherCacheFactory.class, "cityCacheInstance", null);
        ReflectionHelpers.setStaticField(WeatherCityOpenHelper.class, "sInstance", null);
        WeatherTestServer.clearWeatherData(mContext);
        WeatherTestServer.bindHostManager(mContext);
        WeatherCscFeature.setFakeCP("CMA");
    }

    @After
    public void tearDown() {
        WeatherCscFeature.setFakeCP(null);
    }

    @Test
    public void typedNameFindsTheCityInTheShippedList() {
        Intent intent = new Intent(mContext, WeatherSearchActivity.class).putExtra("flags", 12000);
        Activity activity = Robolectric.buildActivity(WeatherSearchActivity.class, intent).setup().get();

        AutoCompleteTextView field = activity.findViewById(R.id.search_text);
        field.setText("bei");
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        SearchInfo city = (SearchInfo) list.getAdapter().getItem(0);
        assertEquals("101010100", city.getLocation());
        assertEquals("Beijing", city.getNameEng());
        assertEquals("\u5317\u4eac", city.getName());
    }

    @Test
    public void cityListOfAnOlderVersionIsReplacedByTheShippedOne() {
        // the list an earlier app version left: version 1, big enough to count as in place
        mContext.deleteDatabase("WeatherWorldCity.db");
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(mContext.getDatabasePath("WeatherWorldCity.db"), null);
        old.execSQL("CREATE TABLE CMA_CITY_LIST (AREAID TEXT PRIMARY KEY, NAMECN TEXT, NAMEEN TEXT, PROVCN TEXT,"
                + " PROVEN TEXT, COUNTRYCN TEXT, COUNTRYEN TEXT, OBSERVE TEXT)");
        old.execSQL("INSERT INTO CMA_CITY_LIST (AREAID, NAMECN, NAMEEN) VALUES ('old', 'old', 'Beijing')");
        old.execSQL("CREATE TABLE FILLER (B BLOB)");
        old.execSQL("INSERT INTO FILLER VALUES (zeroblob(60000))");
        old.setVersion(1);
        old.close();

        Intent intent = new Intent(mContext, WeatherSearchActivity.class).putExtra("flags", 12000);
        Activity activity = Robolectric.buildActivity(WeatherSearchActivity.class, intent).setup().get();
        AutoCompleteTextView field = activity.findViewById(R.id.search_text);
        field.setText("bei");
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = activity.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount() - list.getFooterViewsCount());
        assertEquals("101010100", ((SearchInfo) list.getAdapter().getItem(0)).getLocation());
    }
}
