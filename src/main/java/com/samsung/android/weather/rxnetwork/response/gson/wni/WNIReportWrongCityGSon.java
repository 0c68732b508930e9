package com.samsung.android.weather.rxnetwork.response.gson.wni;

import com.android.volley.weather.response.gson.GSonBase;

/**
 * The answer to a wrong-city report (api/wrongcity.cgi), which the WNI, WCN and WJP services
 * share. result is null when the key is absent.
 */
public class WNIReportWrongCityGSon extends GSonBase {
    String result;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
