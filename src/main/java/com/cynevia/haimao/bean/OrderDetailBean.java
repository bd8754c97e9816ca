/*
 * Full detail of one order: its number and time, the consignee and address parts, the price
 * totals, and each ordered product with its chosen property values. All fields are read-only after
 * parsing.
 */
package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable, down to the SKU entries, so the whole order can be put into a Bundle.
     */
    public static class DataBean implements Serializable {
        private String orderSn;//订单编号
        private String createTime;//下单时间
        private String consignee;//收货人
        /**
         * A phone number stored as a long, so it must be turned into text for display, and any
         * leading zero is lost.
         */
        private long mobile;
        private String province;
        private String city;
        private String country;
        private String address;
        /**
         * The totals come from the server as given; nothing here checks that they add up.
         */
        private double totalPrice;
        private double totalProductPrice;
        private double freightPayable;
        private double promotionalPrice;
        /**
         * Typed Object, so its runtime type depends on the JSON value and can be null; check the
         * type before doing arithmetic.
         */
        private Object couponPrice;
        private List<OrdersDetailListBean> ordersDetailList;

        public String getOrderSn() {
            return orderSn;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getConsignee() {
            return consignee;
        }

        public long getMobile() {
            return mobile;
        }

        public String getProvince() {
            return province;
        }

        public String getCity() {
            return city;
        }

        public String getCountry() {
            return country;
        }

        public String getAddress() {
            return address;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public double getTotalProductPrice() {
            return totalProductPrice;
        }

        public double getFreightPayable() {
            return freightPayable;
        }

        public double getPromotionalPrice() {
            return promotionalPrice;
        }

        public Object getCouponPrice() {
            return couponPrice;
        }

        public List<OrdersDetailListBean> getOrdersDetailList() {
            return ordersDetailList;
        }

        public static class OrdersDetailListBean implements Serializable {
            private String productName;
            /**
             * Quantity of this product in the order.
             */
            private int count;
            private double price;
            private String webProductImg;
            /**
             * One entry per chosen property value; a product picked in a colour and a size has two
             * entries.
             */
            private List<OrderSkuProductListBean> orderSkuProductList;

            public String getProductName() {
                return productName;
            }

            public int getCount() {
                return count;
            }

            public double getPrice() {
                return price;
            }

            public String getWebProductImg() {
                return webProductImg;
            }

            public List<OrderSkuProductListBean> getOrderSkuProductList() {
                return orderSkuProductList;
            }

            public static class OrderSkuProductListBean implements Serializable {
                private String propertyValue;

                public String getPropertyValue() {
                    return propertyValue;
                }
            }
        }
    }
}
