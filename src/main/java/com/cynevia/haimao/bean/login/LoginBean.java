/*
 * Login response: data carries the user id and token, msg carries the server message, and both
 * levels print through toString.
 */
package com.cynevia.haimao.bean.login;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;

/**
 * 登录返回的用户id与token
 */
public class LoginBean extends BaseBean {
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
        return "LoginBean{" +
                "msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean implements Serializable {
        /**
         * userId is an int, so an unset id reads as 0.
         */
        private int userId;
        /**
         * token is a String kept as sent; this class does no checks or formatting on it.
         */
        private String token;

        public int getUserId() {
            return userId;
        }

        public String getToken() {
            return token;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "userId=" + userId +
                    ", token='" + token + '\'' +
                    '}';
        }
    }
}
