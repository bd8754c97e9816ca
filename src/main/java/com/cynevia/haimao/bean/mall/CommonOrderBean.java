package com.cynevia.haimao.bean.mall;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表
 */

public class CommonOrderBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int current;
        private int pages;
        private List<RecordsBean> records;

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public int getPages() {
            return pages;
        }

        public void setPages(int pages) {
            this.pages = pages;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public void setRecords(List<RecordsBean> records) {
            this.records = records;
        }

        public static class RecordsBean implements Serializable {
            private int cancelStatus;//0 未取消 1 审核中 2 已取消
            private String orderSn;//订单编号
            private double totalPrice;
            private List<OrdersDetailListBean> ordersDetailList;

            public int getCancelStatus() {
                return cancelStatus;
            }

            public void setCancelStatus(int cancelStatus) {
                this.cancelStatus = cancelStatus;
            }

            public String getOrderSn() {
                return orderSn;
            }

            public void setOrderSn(String orderSn) {
                this.orderSn = orderSn;
            }

            public double getTotalPrice() {
                return totalPrice;
            }

            public void setTotalPrice(double totalPrice) {
                this.totalPrice = totalPrice;
            }

            public List<OrdersDetailListBean> getOrdersDetailList() {
                return ordersDetailList;
            }

            public void setOrdersDetailList(List<OrdersDetailListBean> ordersDetailList) {
                this.ordersDetailList = ordersDetailList;
            }

            public static class OrdersDetailListBean implements Serializable {
                private int id;//订单详情编号
                private int ordersId;
                private int productId;
                private String productName;
                private int count;
                private double price;
                private String webProductImg;
                private int isComment;//1 已评价
                private int isReturn;//1 已申请售后
                private List<OrderSkuProductListBean> orderSkuProductList;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public int getOrdersId() {
                    return ordersId;
                }

                public void setOrdersId(int ordersId) {
                    this.ordersId = ordersId;
                }

                public int getProductId() {
                    return productId;
                }

                public void setProductId(int productId) {
                    this.productId = productId;
                }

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

                public int getIsComment() {
                    return isComment;
                }

                public void setIsComment(int isComment) {
                    this.isComment = isComment;
                }

                public int getIsReturn() {
                    return isReturn;
                }

                public void setIsReturn(int isReturn) {
                    this.isReturn = isReturn;
                }

                public List<OrderSkuProductListBean> getOrderSkuProductList() {
                    return orderSkuProductList;
                }

                public void setOrderSkuProductList(List<OrderSkuProductListBean> orderSkuProductList) {
                    this.orderSkuProductList = orderSkuProductList;
                }

                public static class OrderSkuProductListBean implements Serializable {
                    private String propertyName;
                    private String propertyValue;

                    public String getPropertyName() {
                        return propertyName;
                    }

                    public void setPropertyName(String propertyName) {
                        this.propertyName = propertyName;
                    }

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
}
