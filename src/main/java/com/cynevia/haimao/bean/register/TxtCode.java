/*
 * Holds the response for sending a verification code, changing a password or recovering one: a
 * message plus a data object with an integer status, read through getters.
 */
package com.cynevia.haimao.bean.register;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;

/**
 * 验证码、修改密码与找回密码的返回状态
 */
public class TxtCode extends BaseBean {
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        // Prints the status instead of the data object; the conditional boxes the int, so a
        // missing data object prints null instead of throwing.
        return "TxtCode{" +
                "msg='" + msg + '\'' +
                ", status=" + (data != null ? data.getStatus() : null) +
                '}';
    }

    public static class DataBean implements Serializable {
        private int status;

        public int getStatus() {
            return status;
        }
    }
}
