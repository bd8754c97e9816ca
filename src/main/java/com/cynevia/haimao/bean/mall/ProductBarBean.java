/*
 * Paged product list for a bar or category query: data carries the current page, the page count
 * and product records with id, image, price, title and sales count.
 */
package com.cynevia.haimao.bean.mall;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 按 bar 或品类查询的商品列表
 */
public class ProductBarBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int current;
        /**
         * Paging example: current 3 of pages 3 is the last page.
         */
        private int pages;
        private List<RecordsBean> records;

        public int getCurrent() {
            return current;
        }

        public int getPages() {
            return pages;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * A leaner record than CommonProductPage's, with no name or original price and no
         * toString.
         */
        public static class RecordsBean implements Serializable {
            private int id;
            private String defImg;
            private double price;
            private String title;
            private int salesVolume;

            public int getId() {
                return id;
            }

            public String getDefImg() {
                return defImg;
            }

            public double getPrice() {
                return price;
            }

            public String getTitle() {
                return title;
            }

            public int getSalesVolume() {
                return salesVolume;
            }
        }
    }
}
