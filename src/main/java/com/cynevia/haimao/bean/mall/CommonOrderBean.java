/*
 * Paged order list response, four levels deep: page info, then orders, then ordered items, then
 * each item's spec name and value pairs. The item type OrdersDetailListBean is also the item
 * carried by RefundOrderBean, so changes to it reach both lists.
 */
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

    public static class DataBean {
        /**
         * current and pages describe paging: current 1 of pages 3 means two more pages remain.
         */
        private int current;
        private int pages;
        private List<RecordsBean> records;

        public int getCurrent() {
            return current;
        }

        public int getPages() {
            return pages;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * Each order holds its number, cancel state, total and item lines, and one order can list
         * several items.
         */
        public static class RecordsBean implements Serializable {
            private int cancelStatus;//0 未取消 1 审核中 2 已取消
            private String orderSn;//订单编号
            /**
             * totalPrice is a double sent for the whole order; it is not recomputed from item
             * price times count here.
             */
            private double totalPrice;
            private List<OrdersDetailListBean> ordersDetailList;

            public int getCancelStatus() {
                return cancelStatus;
            }

            public String getOrderSn() {
                return orderSn;
            }

            public double getTotalPrice() {
                return totalPrice;
            }

            public List<OrdersDetailListBean> getOrdersDetailList() {
                return ordersDetailList;
            }

            public static class OrdersDetailListBean implements Serializable {
                /**
                 * This id identifies one item line within an order, separate from productId.
                 */
                private int id;//订单详情编号
                private int productId;
                private String productName;
                /**
                 * count and price are kept apart, e.g. 2 items at 9.9 each, and no line total is
                 * derived.
                 */
                private int count;
                private double price;
                private String webProductImg;
                private int isComment;//1 已评价
                private int isReturn;//1 已申请售后
                /**
                 * Holds the item's chosen spec as name and value pairs, e.g. name "color" with
                 * value "red".
                 */
                private List<OrderSkuProductListBean> orderSkuProductList;

                public int getId() {
                    return id;
                }

                public int getProductId() {
                    return productId;
                }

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

                public int getIsComment() {
                    return isComment;
                }

                public int getIsReturn() {
                    return isReturn;
                }

                public List<OrderSkuProductListBean> getOrderSkuProductList() {
                    return orderSkuProductList;
                }

                public static class OrderSkuProductListBean implements Serializable {
                    private String propertyName;
                    private String propertyValue;

                    public String getPropertyName() {
                        return propertyName;
                    }

                    public String getPropertyValue() {
                        return propertyValue;
                    }
                }
            }
        }
    }
}
