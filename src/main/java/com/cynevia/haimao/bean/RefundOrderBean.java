/*
 * After-sale list response: dataList holds one entry per return request, and each entry pairs
 * status, type, return number and refund amount with the ordered item it concerns.
 */
package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;
import com.cynevia.haimao.bean.mall.CommonOrderBean;

import java.util.List;

/**
 * 售后列表
 */

public class RefundOrderBean extends BaseBean {
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        private int status;//7 已完成
        private int type;//0 退货 1 仅退款
        private String ordersReturnSn;//退货单号
        private double refundPayable;
        /**
         * Reuses the item type from CommonOrderBean, so a return carries the same product name,
         * image, price and spec fields as the order list.
         */
        private CommonOrderBean.DataBean.RecordsBean.OrdersDetailListBean ordersDetail;

        public int getStatus() {
            return status;
        }

        public int getType() {
            return type;
        }

        public String getOrdersReturnSn() {
            return ordersReturnSn;
        }

        public double getRefundPayable() {
            return refundPayable;
        }

        public CommonOrderBean.DataBean.RecordsBean.OrdersDetailListBean getOrdersDetail() {
            return ordersDetail;
        }
    }
}
