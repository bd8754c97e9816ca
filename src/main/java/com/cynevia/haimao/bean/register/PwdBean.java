/*
 * Holds the response to a registration request: a message and a data object whose integer status
 * carries the outcome. Only getters are provided.
 */
package com.cynevia.haimao.bean.register;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;

/**
 * 注册的返回状态
 */
public class PwdBean extends BaseBean {
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * A plain int, so if it is never set it reads as 0.
         */
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
