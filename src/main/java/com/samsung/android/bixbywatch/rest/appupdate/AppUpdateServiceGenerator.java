/*
 * Builds one Retrofit client for a host URL and keeps it as a shared cached instance, from which
 * callers create service proxies whose responses are read as XML through SimpleXML. getInstance
 * reuses the cached generator while the requested host matches, and builds a new one when the host
 * differs. Each generator takes a reference on the shared RestClientProvider when it is built and
 * uses that provider's HTTP client. teardown releases the reference and clears the cache, so the
 * next getInstance builds a new generator.
 */
package com.samsung.android.bixbywatch.rest.appupdate;

import android.text.TextUtils;

import com.samsung.android.bixbywatch.rest.RestClientProvider;
import com.samsung.android.bixbywatch.util.PLog;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class AppUpdateServiceGenerator {

    private static final String TAG = "AppUpdateServiceGenerator";

    private static AppUpdateServiceGenerator instance;

    public static AppUpdateServiceGenerator getInstance(String hostUrl) {

        // A null or empty host yields null rather than a generator, so callers must check the
        // result.
        if (TextUtils.isEmpty(hostUrl)) {
            PLog.e(TAG, "getInstance", "hostUrl is invalid!");
            return null;
        }

        // The outer check skips the lock when the cached host already matches. The inner check
        // stops two threads that ask for the same new host from each building a generator.
        if (instance == null || !instance.getHostUrl().equals(hostUrl)) {
            synchronized (AppUpdateServiceGenerator.class) {
                if (instance == null || !instance.getHostUrl().equals(hostUrl)) {
                    PLog.i(TAG, "getInstance", "create new instance (host: " + hostUrl + ")");
                    instance = new AppUpdateServiceGenerator(hostUrl);
                }
            }
        }

        return instance;
    }

    public static void teardown() {
        PLog.v(TAG, "teardown", ">> Hit <<");

        if (instance != null) {
            instance.teardownInstance();
        }
    }

    private void teardownInstance() {
        PLog.v(TAG, "teardownInstance", ">> Hit <<");

        restClientProvider.unref();
        restClientProvider = null;

        instance = null;
    }

    private String hostUrl;

    private RestClientProvider restClientProvider;

    private Retrofit retrofit;

    private AppUpdateService service;

    private AppUpdateServiceGenerator(String hostUrl) {
        this.hostUrl = hostUrl;
        this.restClientProvider = RestClientProvider.ref();

        this.retrofit = new Retrofit.Builder()
                .baseUrl(this.hostUrl)
                .addConverterFactory(SimpleXmlConverterFactory.create())
                .client(restClientProvider.getClient())
                .build();
    }

    public <S> S createService(Class<S> clazz) {
        return retrofit.create(clazz);
    }

    private String getHostUrl() {
        return hostUrl;
    }

}
