/*
 * Holds a list of recommended products, each with an id, name, price and default image reference.
 * The outer class and the Serializable nested entry both expose getters only.
 */
package com.cynevia.haimao.bean.mall;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 猜你喜欢
 */
public class ProductRecommendBean extends BaseBean {
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean implements Serializable {
        private int id;
        private String name;
        /**
         * Kept as a double, so it carries decimal amounts as they arrive rather than a
         * whole-number unit.
         */
        private double price;
        private String defImg;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getPrice() {
            return price;
        }

        public String getDefImg() {
            return defImg;
        }
    }
}
