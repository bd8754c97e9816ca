/*
 * Result of a discount check on an order: the promotional amount and the id of the sale that gives
 * it.
 */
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

    public static class DataBean implements Serializable {
        /**
         * A money amount stored as a double, where values such as 0.1 are not exact, so round it
         * before display or comparison.
         */
        private double promotionalPrice;//折扣金额
        private int saleId;//折扣活动编号

        public double getPromotionalPrice() {
            return promotionalPrice;
        }

        public int getSaleId() {
            return saleId;
        }
    }
}
