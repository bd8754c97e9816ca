package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情
 */
public class OrderDetailBean extends BaseBean {
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private String orderSn;//订单编号
        private String createTime;//下单时间
        private String consignee;//收货人
        private long mobile;
        private String province;
        private String city;
        private String country;
        private String address;
        private double totalPrice;
        private double totalProductPrice;
        private double freightPayable;
        private double promotionalPrice;
        private Object couponPrice;
        private List<OrdersDetailListBean> ordersDetailList;

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getConsignee() {
            return consignee;
        }

        public void setConsignee(String consignee) {
            this.consignee = consignee;
        }

        public long getMobile() {
            return mobile;
        }

        public void setMobile(long mobile) {
            this.mobile = mobile;
        }

        public String getProvince() {
            return province;
        }

        public void setProvince(String province) {
            this.province = province;
        }

        public String getCity() {
            return city;
        }

        public void setCity(String city) {
            this.city = city;
        }

        public String getCountry() {
            return country;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public double getTotalPrice() {
            return totalPrice;
        }

        public void setTotalPrice(double totalPrice) {
            this.totalPrice = totalPrice;
        }

        public double getTotalProductPrice() {
            return totalProductPrice;
        }

        public void setTotalProductPrice(double totalProductPrice) {
            this.totalProductPrice = totalProductPrice;
        }

        public double getFreightPayable() {
            return freightPayable;
        }

        public void setFreightPayable(double freightPayable) {
            this.freightPayable = freightPayable;
        }

        public double getPromotionalPrice() {
            return promotionalPrice;
        }

        public void setPromotionalPrice(double promotionalPrice) {
            this.promotionalPrice = promotionalPrice;
        }

        public Object getCouponPrice() {
            return couponPrice;
        }

        public void setCouponPrice(Object couponPrice) {
            this.couponPrice = couponPrice;
        }

        public List<OrdersDetailListBean> getOrdersDetailList() {
            return ordersDetailList;
        }

        public void setOrdersDetailList(List<OrdersDetailListBean> ordersDetailList) {
            this.ordersDetailList = ordersDetailList;
        }

        public static class OrdersDetailListBean implements Serializable {
            private String productName;
            private int count;
            private double price;
            private String webProductImg;
            private List<OrderSkuProductListBean> orderSkuProductList;

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public double getPrice() {
                return price;
            }

            public void setPrice(double price) {
                this.price = price;
            }

            public String getWebProductImg() {
                return webProductImg;
            }

            public void setWebProductImg(String webProductImg) {
                this.webProductImg = webProductImg;
            }

            public List<OrderSkuProductListBean> getOrderSkuProductList() {
                return orderSkuProductList;
            }

            public void setOrderSkuProductList(List<OrderSkuProductListBean> orderSkuProductList) {
                this.orderSkuProductList = orderSkuProductList;
            }

            public static class OrderSkuProductListBean implements Serializable {
                private String propertyValue;

                public String getPropertyValue() {
                    return propertyValue;
                }

                public void setPropertyValue(String propertyValue) {
                    this.propertyValue = propertyValue;
                }
            }
        }
    }
}
