/*
 * Describes a static page to open: data gives its title and the URL to load.
 */
package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;

/**
 * 静态页面
 */
public class CommonWebBean extends BaseBean {
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable, so the title and URL can be passed together in a Bundle.
     */
    public static class DataBean implements Serializable {
        private String title;
        private String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }
    }
}
