package com.cynevia.haimao.bean.base;

import java.io.Serializable;

/**
 * 服务器返回数据的公共部分
 */
public class BaseBean implements Serializable {
    private int resultCode;
    private String resultDesc;//结果
    private String systemTime;//系统时间

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultDesc() {
        return resultDesc;
    }

    public void setResultDesc(String resultDesc) {
        this.resultDesc = resultDesc;
    }

    public String getSystemTime() {
        return systemTime;
    }

    public void setSystemTime(String systemTime) {
        this.systemTime = systemTime;
    }
}
