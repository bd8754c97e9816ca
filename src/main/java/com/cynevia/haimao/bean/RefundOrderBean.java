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

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public static class DataListBean {
        private int status;//7 已完成
        private int type;//0 退货 1 仅退款
        private String ordersReturnSn;//退货单号
        private double refundPayable;
        private CommonOrderBean.DataBean.RecordsBean.OrdersDetailListBean ordersDetail;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getOrdersReturnSn() {
            return ordersReturnSn;
        }

        public void setOrdersReturnSn(String ordersReturnSn) {
            this.ordersReturnSn = ordersReturnSn;
        }

        public double getRefundPayable() {
            return refundPayable;
        }

        public void setRefundPayable(double refundPayable) {
            this.refundPayable = refundPayable;
        }

        public CommonOrderBean.DataBean.RecordsBean.OrdersDetailListBean getOrdersDetail() {
            return ordersDetail;
        }

        public void setOrdersDetail(CommonOrderBean.DataBean.RecordsBean.OrdersDetailListBean ordersDetail) {
            this.ordersDetail = ordersDetail;
        }
    }
}
