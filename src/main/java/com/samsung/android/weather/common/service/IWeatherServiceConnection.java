package com.samsung.android.weather.common.service;

import android.content.ComponentName;

/**
 * WeatherService 연결 리스너를 등록하기 위한 인터페이스<p>
 * 인터페이스 onServiceConnected() onServiceDisconnected() 메소드를 통해 IWeatherDataService의 핸들을 반환한다.
 * 여기서 반환한 IWeatherDataService 객체를 이용해 날씨 데이터 관련 작업을 수행할 수 있다.
 */
public interface IWeatherServiceConnection {

    /**
     * WeatherService와 연결이 되면 IWeatherDataService의 핸들을 반환한다.<p>
     *
     * @param name Service 컴포넌트 명
     * @param service IWeatherDataService 데이터 서비스 객체 핸들
     */
    public void onServiceConnected(ComponentName name, IWeatherDataService service);

    /**
     * WeatherService와 연결이 끊기면 호출된다.<p>
     * 현재 진행중인 데이터 관련 작업이 있다면 cancel 해준다.
     *
     * @param name Service 컴포넌트 명
     */
    public void onServiceDisconnected(ComponentName name);

}
