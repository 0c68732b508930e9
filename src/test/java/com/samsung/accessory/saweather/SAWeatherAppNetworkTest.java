package com.samsung.accessory.saweather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.android.weather.WeatherSDKNetwork;
import com.samsung.android.weather.common.WeatherSDKCommon;
import com.samsung.android.weather.common.features.WeatherCscFeature;
import com.samsung.android.weather.network.v1.request.RequestManagerV1;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * initNetworkService picks the network plug-in of the device's weather provider.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SAWeatherAppNetworkTest {
    private Context mContext;

    @Before
    public void setUp() {
        mContext = RuntimeEnvironment.getApplication();
        WeatherSDKCommon.INITIALIZE(mContext, new WeatherSDKCommon.Config());
    }

    @After
    public void tearDown() {
        WeatherCscFeature.setFakeCP(null);
    }

    @Test
    public void koreanProviderUsesTheVersion1PlugIn() {
        WeatherCscFeature.setFakeCP("KOR");
        SAWeatherApp.initNetworkService(mContext);

        assertTrue(WeatherSDKNetwork.getConfig().getNetworkPlugin() instanceof RequestManagerV1);
        assertEquals("1", WeatherSDKNetwork.getConfig().getNetworkPlugin().getNetworkAPIVersion());
        assertEquals("WeatherWidget", WeatherSDKNetwork.getConfig().getAppID());
    }

    @Test
    public void accuWeatherUsesTheRxLayer() {
        WeatherCscFeature.setFakeCP("ACC");
        SAWeatherApp.initNetworkService(mContext);

        assertNull(WeatherSDKNetwork.getConfig().getNetworkPlugin());
    }
}
