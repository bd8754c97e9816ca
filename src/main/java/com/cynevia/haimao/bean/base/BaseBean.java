/*
 * Common envelope fields, a result code and a server time string, inherited by every response bean
 * that extends this class.
 */
package com.cynevia.haimao.bean.base;

import java.io.Serializable;

/**
 * 服务器返回数据的公共部分
 */
public class BaseBean implements Serializable {
    private int resultCode;
    private String systemTime;//系统时间

    public int getResultCode() {
        return resultCode;
    }

    public String getSystemTime() {
        return systemTime;
    }
}
