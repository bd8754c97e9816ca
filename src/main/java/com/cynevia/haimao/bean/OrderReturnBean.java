/*
 * Holds the result of a return-order request: a single nested DataBean record, a message string
 * and an untyped list. Callers reach the return record through getData and then read its fields
 * through plain getters and setters. No method validates, converts or derives anything, so every
 * value is exactly what was last set, or the Java default (0, 0.0 or null) if it never was.
 * DataBean is a static nested class, so it can be created and filled without an outer instance.
 */
package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

import java.util.List;

/**
 * 申请退单
 */

public class OrderReturnBean extends BaseBean {
    /**
     * The one return record; it stays null until setData is called, so callers must check it
     * before reading its fields.
     */
    private DataBean data;
    private String msg;
    /**
     * The wildcard element type means elements can only be read as Object, and the setter accepts
     * a list of any element type without checking.
     */
    private List<?> dataList;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<?> getDataList() {
        return dataList;
    }

    /**
     * Stores the passed reference itself, so later changes made to that list are visible through
     * getDataList.
     */
    public void setDataList(List<?> dataList) {
        this.dataList = dataList;
    }

    /**
     * One returned order line. Nothing here ties ordersId, ordersDetailId and orderSn together, so
     * each must be set consistently by whoever fills the record.
     */
    public static class DataBean {
        private int id;
        private int userId;
        private String orderSn;//订单编号
        private int ordersDetailId;//订单详情编号
        private String ordersReturnSn;//退货单号
        private int ordersId;
        /**
         * Binary floating point: a decimal such as 0.1 is stored as its nearest double, so sums of
         * several prices can differ in the last digits and should be rounded before display.
         */
        private double salePrice;//售价
        private String customReturnReason;//退单原因
        private String remarkCustomer;//用户备注
        /**
         * remarkSystem, consignee and address are typed Object, so any value type is accepted and
         * readers must check and cast before use.
         */
        private Object remarkSystem;//系统备注
        private Object consignee;//联系人
        private Object address;//联系地址
        /**
         * As a long the phone number keeps no leading zeros and reads as 0 when never set.
         */
        private long mobile;//手机号
        /**
         * type and status are bare ints with no range checks here; both read 0 until set.
         */
        private int type;//类型
        private int status;   //状态
        /**
         * createTime is a String while updateTime and the express times are Object, so comparing
         * them needs a conversion first.
         */
        private String createTime;
        private Object updateTime;
        /**
         * The four express fields are untyped and independent, and nothing here requires them to
         * be filled together.
         */
        private Object expressNumber;
        private Object expressCode;
        private Object expressCompany;
        private Object expressTime;
        /**
         * The detail object is untyped even though ordersDetailId above is an int key; the getter
         * returns whatever object was stored.
         */
        private Object ordersDetail;
        /**
         * Kept separately from salePrice; no method here computes one from the other.
         */
        private double refundPayable;
        private Object customPrice;

        /**
         * customPrice is Object while the other amounts are double, so reading it as a number
         * needs a cast or conversion.
         */
        public Object getCustomPrice() {
            return customPrice;
        }

        public void setCustomPrice(Object customPrice) {
            this.customPrice = customPrice;
        }

        public double getRefundPayable() {
            return refundPayable;
        }

        public void setRefundPayable(double refundPayable) {
            this.refundPayable = refundPayable;
        }

        public Object getAddress() {
            return address;
        }

        public void setAddress(Object address) {
            this.address = address;
        }

        public Object getConsignee() {
            return consignee;
        }

        public void setConsignee(Object consignee) {
            this.consignee = consignee;
        }

        public String getCustomReturnReason() {
            return customReturnReason;
        }

        public void setCustomReturnReason(String customReturnReason) {
            this.customReturnReason = customReturnReason;
        }

        public Object getRemarkSystem() {
            return remarkSystem;
        }

        public void setRemarkSystem(Object remarkSystem) {
            this.remarkSystem = remarkSystem;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public int getOrdersDetailId() {
            return ordersDetailId;
        }

        public void setOrdersDetailId(int ordersDetailId) {
            this.ordersDetailId = ordersDetailId;
        }

        public double getSalePrice() {
            return salePrice;
        }

        public void setSalePrice(double salePrice) {
            this.salePrice = salePrice;
        }

        public long getMobile() {
            return mobile;
        }

        public void setMobile(long mobile) {
            this.mobile = mobile;
        }

        public Object getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(Object updateTime) {
            this.updateTime = updateTime;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public Object getExpressTime() {
            return expressTime;
        }

        public void setExpressTime(Object expressTime) {
            this.expressTime = expressTime;
        }

        public Object getExpressNumber() {
            return expressNumber;
        }

        public void setExpressNumber(Object expressNumber) {
            this.expressNumber = expressNumber;
        }

        public int getOrdersId() {
            return ordersId;
        }

        public void setOrdersId(int ordersId) {
            this.ordersId = ordersId;
        }

        public String getOrdersReturnSn() {
            return ordersReturnSn;
        }

        public void setOrdersReturnSn(String ordersReturnSn) {
            this.ordersReturnSn = ordersReturnSn;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getRemarkCustomer() {
            return remarkCustomer;
        }

        public void setRemarkCustomer(String remarkCustomer) {
            this.remarkCustomer = remarkCustomer;
        }

        public Object getExpressCompany() {
            return expressCompany;
        }

        public void setExpressCompany(Object expressCompany) {
            this.expressCompany = expressCompany;
        }

        public Object getExpressCode() {
            return expressCode;
        }

        public void setExpressCode(Object expressCode) {
            this.expressCode = expressCode;
        }

        public Object getOrdersDetail() {
            return ordersDetail;
        }

        public void setOrdersDetail(Object ordersDetail) {
            this.ordersDetail = ordersDetail;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
