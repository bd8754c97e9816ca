/*
 * Holds a search response: a message and a list of matching products with id, price, name, title
 * and default image. Every field is read through getters only.
 */
package com.cynevia.haimao.bean.mall;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 搜索结果
 */
public class SearchBean extends BaseBean {
    private String msg;
    private List<DataListBean> dataList;

    public String getMsg() {
        return msg;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    /**
     * One search hit; it carries the same fields as a recommendation entry plus a title.
     */
    public static class DataListBean implements Serializable {
        private int id;
        private double price;
        private String name;
        private String title;
        private String defImg;

        public int getId() {
            return id;
        }

        public double getPrice() {
            return price;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getDefImg() {
            return defImg;
        }
    }
}
