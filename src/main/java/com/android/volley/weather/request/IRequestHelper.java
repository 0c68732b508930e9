package com.android.volley.weather.request;

import android.content.Context;

import java.util.Map;

/**
 * 요청 처리에 필요한 기본 정보들을 정의
 */
public interface IRequestHelper<T> {
    // http 요청에 필요한 데이터들
    String TAG_LOCALWEATHERLIST = "LOCALWEATHERLIST";
    String TAG_LOCALWEATHER = "LOCALWEATHER";

    String TAG_SEARCH = "SEARCH";
    String TAG_MAPINFO = "MAPINFO";
    /**
     * Unlike most tags, this value and TAG_UPDATECHECK keep the "TAG_" prefix in the string
     * itself.
     */
    String TAG_MARKERINFO = "TAG_MARKERINFO";
    String TAG_AUTOCOMPLETE = "AUTOCOMPLETE";
    String TAG_AIR_QUALITY = "AIR_QUALITY";
    String TAG_THEMEMAPINFO = "THEMEMAPINFO";
    String TAG_THEMELIST = "THEMELIST";
    /**
     * Tag values are compared as strings, so changing one changes which requests match it.
     */
    String TAG_UPDATECHECK = "TAG_UPDATECHECK";
    String TAG_GEOPOSITION = "GEOPOSITION";

    String TAG_NEXT = "NEXT";
    String TAG_BROADCAST = "BROADCAST";


    String getUrl();
    Map<String, String> getHeader();

    String getTag();

    boolean IsMultiRequestSupport();

    /**
     * http 응답 데이터 처리.
     * 상태 코드, 헤더와 함께 받은 문자열 데이터를 각 Helper에서 파싱한다.
     */
    void parseResponse(int statusCode, Map<String, String> _headers, String _data);
    int getStatusCode();
    T getResult();

    Context getAppContext();
    IRequestHelper getNextRequest();
}
