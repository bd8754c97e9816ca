/*
 * Holds the list of SKUs for one product: each entry has its own id, price, stock and image, plus
 * the property name/value pairs that tell it apart from the others. All access is through getters,
 * and both nested classes are Serializable.
 */
package com.cynevia.haimao.bean.mall;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品规格
 */
public class ProductSKUBean extends BaseBean {
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    /**
     * One purchasable variant; price, stock and image are kept per entry, not once for the whole
     * list.
     */
    public static class DataListBean implements Serializable {
        private int id;
        private double price;
        private int stock;
        private String skuImg;
        private List<PropertyListBean> propertyList;

        public int getId() {
            return id;
        }

        public double getPrice() {
            return price;
        }

        public int getStock() {
            return stock;
        }

        public String getSkuImg() {
            return skuImg;
        }

        public List<PropertyListBean> getPropertyList() {
            return propertyList;
        }

        /**
         * One name/value pair describing a property of the variant; a variant's list can hold
         * several of them.
         */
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
