package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;

/**
 * 订单折扣
 */
public class OrderCheckDiscountBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private double promotionalPrice;//折扣金额
        private int saleId;//折扣活动编号

        public double getPromotionalPrice() {
            return promotionalPrice;
        }

        public void setPromotionalPrice(double promotionalPrice) {
            this.promotionalPrice = promotionalPrice;
        }

        public int getSaleId() {
            return saleId;
        }

        public void setSaleId(int saleId) {
            this.saleId = saleId;
        }
    }
}
