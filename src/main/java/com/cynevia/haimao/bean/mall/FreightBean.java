/*
 * Freight response: data holds price, fullMany and title as sent, with getters only and no
 * calculation in this class.
 */
package com.cynevia.haimao.bean.mall;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;

/**
 * 运费
 */
public class FreightBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private double price;
        private double fullMany;
        private String title;

        public double getPrice() {
            return price;
        }

        public double getFullMany() {
            return fullMany;
        }

        public String getTitle() {
            return title;
        }
    }
}
