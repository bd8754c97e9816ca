/*
 * Models the products a user has collected; data.records holds one record per product with its id,
 * name and image.
 */
package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户收藏的商品
 */
public class CollectionsBean extends BaseBean {
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable, as is each record, so the page can be put into a Bundle.
     */
    public static class DataBean implements Serializable {
        /**
         * Stays null when the response has no records key, since nothing initialises it.
         */
        private List<RecordsBean> records;

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean implements Serializable {
            private int productId;//商品编号
            private String productName;//商品名称
            private String imgUrl;//商品图片

            public int getProductId() {
                return productId;
            }

            public String getProductName() {
                return productName;
            }

            public String getImgUrl() {
                return imgUrl;
            }
        }
    }
}
