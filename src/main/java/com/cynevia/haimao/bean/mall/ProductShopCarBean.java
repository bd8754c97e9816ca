/*
 * Holds the cart list: each entry has a cart id, SKU id, quantity and price, plus a nested SKU
 * description with product name, title, image, stock and property name/value pairs. isChoose is
 * the only public field and the only one callers can change, used for local selection; everything
 * else is read through getters. The toString methods print nested objects through their own
 * toString, but the SKU version shows only name and stock.
 */
package com.cynevia.haimao.bean.mall;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车商品列表
 */
public class ProductShopCarBean extends BaseBean {
    private String msg;
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    @Override
    public String toString() {
        // Includes msg even though msg has no getter; the list is printed through each entry's
        // toString.
        return "ProductShopCarBean{" +
                "msg='" + msg + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    public static class DataListBean implements Serializable {
        /**
         * A public field with no accessor, so list code can read and flip the selection directly;
         * it appears in the entry's toString.
         */
        public boolean isChoose;//是否选中（本地）
        private int id;
        private int skuId;
        private int num;
        private double price;
        /**
         * Nested description of the chosen SKU; its stock and properties sit here rather than on
         * the cart entry.
         */
        private ProductSkuBean productSku;

        public int getId() {
            return id;
        }

        public int getSkuId() {
            return skuId;
        }

        public int getNum() {
            return num;
        }

        public double getPrice() {
            return price;
        }

        public ProductSkuBean getProductSku() {
            return productSku;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "isChoose=" + isChoose +
                    ", id=" + id +
                    ", skuId=" + skuId +
                    ", num=" + num +
                    ", price=" + price +
                    ", productSku=" + productSku +
                    '}';
        }

        public static class ProductSkuBean implements Serializable {
            private String productName;
            private String productTitle;
            private String skuImg;
            private int stock;
            private List<PropertyListBean> propertyList;

            public String getProductName() {
                return productName;
            }

            public String getProductTitle() {
                return productTitle;
            }

            public String getSkuImg() {
                return skuImg;
            }

            public int getStock() {
                return stock;
            }

            public List<PropertyListBean> getPropertyList() {
                return propertyList;
            }

            /**
             * Prints only product name and stock; title, image and properties are left out of the
             * text.
             */
            @Override
            public String toString() {
                return "ProductSkuBean{" +
                        "productName='" + productName + '\'' +
                        ", stock=" + stock +
                        '}';
            }

            public static class PropertyListBean implements Serializable {
                private String propertyName;
                private String propertyValue;

                public String getPropertyName() {
                    return propertyName;
                }

                public String getPropertyValue() {
                    return propertyValue;
                }
            }
        }
    }
}
