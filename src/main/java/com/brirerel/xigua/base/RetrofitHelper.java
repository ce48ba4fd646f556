/*
 * Lazily builds one BaseService on the first getInstance call. Gson maps replies onto the bean
 * classes, and the RxJava 2 adapter lets the calls return Observables.
 */
package com.brirerel.xigua.base;

import com.brirerel.xigua.R;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit service, built on the base URL of R.string.base_url.
 */
public class RetrofitHelper {
    private static RetrofitHelper sInstance;
    private final BaseService mBaseService;

    private RetrofitHelper() {
        mBaseService = new Retrofit.Builder()
                .baseUrl(App.getContext().getString(R.string.base_url))
                .client(new OkHttpClient.Builder().build())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
                .create(BaseService.class);
    }

    /**
     * Synchronized, so two concurrent first calls cannot build two services. The first call needs
     * App.onCreate to have run, since the base URL is read through App.getContext().
     */
    public static synchronized RetrofitHelper getInstance() {
        if (sInstance == null) {
            sInstance = new RetrofitHelper();
        }
        return sInstance;
    }

    public BaseService getBaseService() {
        return mBaseService;
    }
}
