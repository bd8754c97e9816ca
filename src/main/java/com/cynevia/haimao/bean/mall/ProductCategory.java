/*
 * Category list response: the categories sit in a top-level dataList, not inside a data object,
 * and each has an id, name and icon.
 */
package com.cynevia.haimao.bean.mall;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品品类
 */
public class ProductCategory extends BaseBean {
    private String msg;
    private List<DataListBean> dataList;

    public String getMsg() {
        return msg;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    @Override
    public String toString() {
        // Prints msg and every category through DataListBean.toString.
        return "ProductCategory{" +
                "msg='" + msg + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    public static class DataListBean implements Serializable {
        private int id;
        private String name;
        private String icon;

        public int getId() {
            return id;
        }

        /**
         * id is the only settable field, so a category's id can be rewritten in place after
         * creation.
         */
        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", icon='" + icon + '\'' +
                    '}';
        }
    }
}
