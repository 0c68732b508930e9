package com.samsung.android.weather.rxnetwork;

import android.content.Context;

import com.android.volley.weather.request.etc.UpdateCheck;
import com.android.volley.weather.response.gson.etc.UpdateCheckData;
import com.samsung.android.weather.common.info.UpdateCheckInfo;
import com.samsung.android.weather.rxnetwork.request.OkHttpClientBuilder;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * Asks the app store whether a newer version of this package is out. The query and the reading
 * of the store's XML answer are those of the Volley layer's UpdateCheck.
 */
public class SamsungAppsRequestHelper {
    private static final String BASE_URL = "http://vas.samsungapps.com/";
    private static SamsungAppsRequestHelper sInstance;

    private final SamsungAppsRetrofitService mService;

    interface SamsungAppsRetrofitService {
        @GET
        Observable<ResponseBody> checkAppsUpdateRx(@Url String url);
    }

    private SamsungAppsRequestHelper() {
        // The full URL comes from UpdateCheck, which already applies the weather.base.url setting.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .addCallAdapterFactory(RxErrorHandlingCallAdapterFactory.create())
                .client(new OkHttpClientBuilder().build())
                .build();
        mService = retrofit.create(SamsungAppsRetrofitService.class);
    }

    public static synchronized SamsungAppsRequestHelper getInstance() {
        if (sInstance == null) {
            sInstance = new SamsungAppsRequestHelper();
        }
        return sInstance;
    }

    public Observable<UpdateCheckInfo> checkAppsUpdate(Context context) {
        UpdateCheck updateCheck = new UpdateCheck(context.getApplicationContext(), context.getPackageName());
        return mService.checkAppsUpdateRx(updateCheck.getUrl())
                .map(body -> {
                    updateCheck.parseResponse(200, null, body.string());
                    return toInfo(updateCheck.getResult());
                });
    }

    private static UpdateCheckInfo toInfo(UpdateCheckData data) {
        UpdateCheckInfo info = new UpdateCheckInfo();
        info.setResultCode(data.getResultCode());
        info.setAppId(data.getAppId());
        info.setVersionCode(data.getVersionCode());
        info.setVersionName(data.getVersionName());
        return info;
    }
}
