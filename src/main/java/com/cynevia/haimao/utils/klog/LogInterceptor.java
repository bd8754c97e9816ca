/*
 * An OkHttp interceptor that logs the method, url and status code of each exchange through KLog
 * once the response arrives; a request that fails with an IOException is not logged.
 */
package com.cynevia.haimao.utils.klog;

import com.cynevia.haimao.utils.KLog;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request and the status it got.
 */
public class LogInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        KLog.e("LogInterceptor", request.method() + " " + request.url() + " -> " + response.code());
        return response;
    }
}
