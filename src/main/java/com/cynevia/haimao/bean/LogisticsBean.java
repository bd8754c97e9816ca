/*
 * Shipment tracking: the company, the tracking number and a list of trace points, each with a time
 * and a remark. Unlike most beans here, it does not extend BaseBean.
 */
package com.cynevia.haimao.bean;

import java.util.List;

/**
 * 物流信息
 */

public class LogisticsBean {
    private String company;//快递公司
    private String no;//快递单号
    private List<ListBean> list;//物流轨迹

    public String getCompany() {
        return company;
    }

    public String getNo() {
        return no;
    }

    public List<ListBean> getList() {
        return list;
    }

    public static class ListBean {
        /**
         * A time kept as plain text, not parsed into a date.
         */
        private String datetime;
        private String remark;

        public String getDatetime() {
            return datetime;
        }

        public String getRemark() {
            return remark;
        }
    }
}
