/*
 * Logout response that adds only a message string to BaseBean's fields.
 */
package com.cynevia.haimao.bean.login;

import com.cynevia.haimao.bean.base.BaseBean;

/**
 * 退出登录
 */
public class LoginOutBean extends BaseBean {
    private String msg;

    public String getMsg() {
        return msg;
    }
}
