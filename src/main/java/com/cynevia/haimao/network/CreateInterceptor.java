/*
 * An OkHttp interceptor that passes on only 2xx responses; any other status stops the chain with
 * an IOException subclass that holds the numeric code and the reason phrase.
 */
package com.cynevia.haimao.network;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * Turns an HTTP error status into an exception that carries the code.
 */
public class CreateInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        if (!response.isSuccessful()) {
            throw new CreateInterceptorException(response.code(), response.message());
        }
        return response;
    }

    /**
     * This extends IOException, so an enqueued call reports it through Callback.onFailure, and the
     * catcher can read getErrorCode there.
     */
    public static class CreateInterceptorException extends IOException {
        private final int errorCode;

        public CreateInterceptorException(int errorCode, String message) {
            super(message);
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
