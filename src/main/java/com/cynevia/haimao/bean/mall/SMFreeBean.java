/*
 * Holds a single product-combination result looked up by code: a message and one data object with
 * id, name, title and image. Both levels have getters only and toString methods that print every
 * field.
 */
package com.cynevia.haimao.bean.mall;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;

/**
 * 商品组合（按code获取）
 */
public class SMFreeBean extends BaseBean {
    private DataBean data;
    private String msg;

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * The data object is printed through DataBean.toString, so a null data shows as the text null.
     */
    @Override
    public String toString() {
        return "SMFreeBean{" +
                "data=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }

    /**
     * A single object rather than a list, so a lookup yields one combination.
     */
    public static class DataBean implements Serializable {
        private int id;
        private String name;
        private String title;
        private String img;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public String getImg() {
            return img;
        }

        @Override
        public String toString() {
            return "DataBean{" +
                    "id=" + id +
                    ", name='" + name + '\'' +
                    ", title='" + title + '\'' +
                    ", img='" + img + '\'' +
                    '}';
        }
    }
}
