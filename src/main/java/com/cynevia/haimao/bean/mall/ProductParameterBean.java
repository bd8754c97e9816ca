/*
 * Holds a product-parameter response: a message and a list of property entries, each with a
 * numeric id, a name and a value. Only the property value has a setter; every other field can be
 * read only through its getter.
 */
package com.cynevia.haimao.bean.mall;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品参数
 */
public class ProductParameterBean extends BaseBean {
    private String msg;
    private List<DataListBean> dataList;

    public String getMsg() {
        return msg;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean implements Serializable {
        private int propertyNameId;
        private String propertyName;
        private String propertyValue;

        public int getPropertyNameId() {
            return propertyNameId;
        }

        public String getPropertyName() {
            return propertyName;
        }

        public String getPropertyValue() {
            return propertyValue;
        }

        /**
         * The only mutator in this file, so a shown parameter value can be replaced after the
         * entry is filled.
         */
        public void setPropertyValue(String propertyValue) {
            this.propertyValue = propertyValue;
        }
    }
}
