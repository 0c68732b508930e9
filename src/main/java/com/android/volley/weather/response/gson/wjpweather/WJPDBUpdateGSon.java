package com.android.volley.weather.response.gson.wjpweather;

import com.android.volley.weather.response.gson.GSonBase;
import com.android.volley.weather.response.gson.wjpweather.sub.WJPRowGSon;
import java.util.List;

/**
 * An update of the Japanese city DB: its version, row count and rows.
 */
public class WJPDBUpdateGSon extends GSonBase {
    String ver;
    String cnt;
    List<WJPRowGSon> row;

    public String getVer() {
        return ver;
    }

    public String getCnt() {
        return cnt;
    }

    public List<WJPRowGSon> getRow() {
        return row;
    }
}
