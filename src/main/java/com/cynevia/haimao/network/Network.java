/*
 * Builds one Retrofit instance lazily on top of one OkHttpClient, using Gson conversion and RxJava
 * call adapting, and exposes the Api interface through it. The static block picks baseUrl when the
 * class loads, based on KLog.debug. Debug mode also adds logging interceptors to the client.
 */
package com.cynevia.haimao.network;

import com.cynevia.haimao.network.api.Api;
import com.cynevia.haimao.utils.KLog;
import com.cynevia.haimao.utils.klog.LogInterceptor;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class Network {

    /**
     * Factories are created once and handed to the single Retrofit builder.
     */
    private static Converter.Factory gsonConverter = GsonConverterFactory.create();
    private static CallAdapter.Factory rxCallAdapter = RxJavaCallAdapterFactory.create();
    private static Retrofit retrofit;
    private static OkHttpClient okHttpClient;
    public static String baseUrl;

    static {
        // baseUrl is set once at class load; getRetrofit reads it only on first use, so changing
        // the public field after the first getApi call has no effect.
        if (KLog.debug) {
            baseUrl = "https://203.0.113.10:8089/MallInterface/api/"; //预发布地址
            baseUrl = "https://api.mall.example/MallInterface/api/"; //正式地址
        } else {
            baseUrl = "https://api.mall.example/MallInterface/api/"; //正式地址
        }
    }

    private static Retrofit getRetrofit() {
        // Built on the first call and reused afterwards, so every Api proxy shares one client and
        // one base URL.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(getOkHttpClient())
                    .baseUrl(baseUrl)
                    .addConverterFactory(gsonConverter)
                    .addCallAdapterFactory(rxCallAdapter)
                    .build();
        }
        return retrofit;
    }

    private static OkHttpClient getOkHttpClient() {
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            // LogInterceptor is an application interceptor and sees each call once, while
            // CreateInterceptor is a network interceptor and runs for each network request OkHttp
            // makes.
            if (KLog.debug) {
                HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
                loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                builder.addInterceptor(new LogInterceptor());
                builder.addNetworkInterceptor(new CreateInterceptor());
            }
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }


    public static Api getApi() {
        // Each call creates a fresh Api proxy over the shared Retrofit.
        return getRetrofit().create(Api.class);
    }

}
