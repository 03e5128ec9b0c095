package com.seldavio.parents.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.seldavio.parents.util.Util;

import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds the one Retrofit instance. Until reCreate is called it points at Util.getBaseUrl() +
 * "/api/".
 */
public class ServiceLoader {

    private static Retrofit retrofit;

    public static <S> S createService(Class<S> serviceClass) {
        if (retrofit == null) {
            retrofit = build(Util.getBaseUrl() + "/api/");
        }
        return retrofit.create(serviceClass);
    }

    /**
     * Services created before this call keep the old base URL.
     */
    public static void reCreate(Context context, String baseUrl) {
        retrofit = build(baseUrl);
    }

    /**
     * Callbacks are posted to the main looper explicitly, so they reach the UI thread even where
     * Retrofit does not detect Android.
     */
    private static Retrofit build(String baseUrl) {
        final Handler handler = new Handler(Looper.getMainLooper());
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(30, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .build();
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Executor() {
                    @Override
                    public void execute(Runnable command) {
                        handler.post(command);
                    }
                })
                .build();
    }
}
