/*
 * Payment signing response: data carries a status code and the signed order info string.
 */
package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;

/**
 * 支付宝支付签名
 */
public class SignBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int status;
        private String sign;//支付宝订单信息

        public int getStatus() {
            return status;
        }

        public String getSign() {
            return sign;
        }
    }
}
