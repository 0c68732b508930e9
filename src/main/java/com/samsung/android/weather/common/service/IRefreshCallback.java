package com.samsung.android.weather.common.service;

import com.samsung.android.weather.common.info.WeatherInfo;

import java.util.List;

/**
 * Weather Data Refresh Service Callback Listener<p>
 * refresh data service에서 제공하는 refresh data 에 대한 콜백 리스너
 */
public interface IRefreshCallback {

    /**
     * refresh가 완료되면 호출<p>
     *
     * @param succeed 요청한 place들에 대한 weatherdata list
     * @param failed 요청한 place들에 실패한 place list
     */
    public void onComplete(List<WeatherInfo> succeed, List<WeatherInfo> failed);

    /**
     * refresh중 에러메시지가 발생되면 호출<p>
     *
     * @param error 에러코드
     */
    public void onError(int error);

    /**
     * refresh timeout 이 발생되면 호출
     */
    public void onTimerExpired();

    /**
     * refresh가 cancel 되면 호출
     */
    public void onCanceled();

}
