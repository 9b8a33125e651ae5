package com.ixtedex.japan.news.network;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixtedex.japan.news.R;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** Retrofit on the app's server (the base_url string) with JSON replies, answered on the main thread. */
public class NetworkClient {

    public static Retrofit getRetrofit(Context context) {
        return new Retrofit.Builder()
                .baseUrl(context.getString(R.string.base_url))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .build();
    }
}
