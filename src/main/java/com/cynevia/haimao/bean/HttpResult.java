/*
 * Generic result wrapper: a code, description and system time plus a public payload of type T;
 * only toString reads the private fields here.
 */
package com.cynevia.haimao.bean;

/**
 * 服务器返回返回数据结果
 */
public class HttpResult<T> {
    private int resultCode;
    private String resultDesc;//结果
    private String systemTime;//系统时间

    public T data;

    @Override
    public String toString() {
        return "HttpResult{" +
                "resultCode=" + resultCode +
                ", resultDesc='" + resultDesc + '\'' +
                ", systemTime='" + systemTime + '\'' +
                ", data=" + data +
                '}';
    }
}
