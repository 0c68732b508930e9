package com.samsung.android.weather.rxnetwork;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Retrofit;

/**
 * The RxJava2 call adapter (asynchronous), with every failure of an Observable service method turned into a
 * RetrofitException that tells HTTP, network and other failures apart.
 */
public class RxErrorHandlingCallAdapterFactory extends CallAdapter.Factory {
    private final CallAdapter.Factory mOriginal;

    private RxErrorHandlingCallAdapterFactory() {
        // The calls run on the io scheduler, so a request never blocks the subscribing thread.
        mOriginal = RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io());
    }

    public static CallAdapter.Factory create() {
        return new RxErrorHandlingCallAdapterFactory();
    }

    @Override
    public CallAdapter<?, ?> get(Type returnType, Annotation[] annotations, Retrofit retrofit) {
        CallAdapter<?, ?> wrapped = mOriginal.get(returnType, annotations, retrofit);
        if (wrapped == null) {
            return null;
        }
        return new RxCallAdapterWrapper(wrapped);
    }

    private static class RxCallAdapterWrapper implements CallAdapter<Object, Object> {
        private final CallAdapter mWrapped;

        RxCallAdapterWrapper(CallAdapter<?, ?> wrapped) {
            mWrapped = wrapped;
        }

        @Override
        public Type responseType() {
            return mWrapped.responseType();
        }

        @SuppressWarnings("unchecked")
        @Override
        public Object adapt(Call<Object> call) {
            String url = call.request().url().toString();
            Object adapted = mWrapped.adapt(call);
            // Only Observable is used by the services; other types pass through unchanged.
            if (adapted instanceof Observable) {
                return ((Observable<Object>) adapted).onErrorResumeNext(
                        (Throwable throwable) -> Observable.error(asRetrofitException(url, throwable)));
            }
            return adapted;
        }

        private RetrofitException asRetrofitException(String url, Throwable throwable) {
            if (throwable instanceof HttpException) {
                HttpException httpException = (HttpException) throwable;
                return RetrofitException.httpError(url, httpException.response());
            }
            if (throwable instanceof IOException) {
                return RetrofitException.networkError((IOException) throwable);
            }
            return RetrofitException.unexpectedError(throwable);
        }
    }
}
