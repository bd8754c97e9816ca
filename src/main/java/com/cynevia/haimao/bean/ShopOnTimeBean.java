/*
 * Flash-sale response: data holds the sale's name, page link and three time strings, plus the
 * current sale item and the SKU it discounts. Every nested level implements Serializable and
 * overrides toString, so the whole tree can be serialized and printed as one string.
 */
package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;

/**
 * 闪购
 */
public class ShopOnTimeBean extends BaseBean {
    private DataBean data;
    /**
     * msg has no getter and is visible only through toString.
     */
    private String msg;

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "ShopOnTimeBean{" +
                "data=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }

    public static class DataBean implements Serializable {
        private String name;
        /**
         * The times stay as raw strings, so any comparison with the clock needs parsing by the
         * caller.
         */
        private String upTime;//上架时间
        private String startTime;//开始时间
        private String endTime;//结束时间
        private String pageUrl;
        private CurrFlashSaleDetailBean currFlashSaleDetail;

        public String getName() {
            return name;
        }

        public String getUpTime() {
            return upTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getPageUrl() {
            return pageUrl;
        }

        public CurrFlashSaleDetailBean getCurrFlashSaleDetail() {
            return currFlashSaleDetail;
        }

        /**
         * Leaves out pageUrl, so a printed DataBean does not show the link.
         */
        @Override
        public String toString() {
            return "DataBean{" +
                    "name='" + name + '\'' +
                    ", upTime='" + upTime + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", currFlashSaleDetail=" + currFlashSaleDetail +
                    '}';
        }

        public static class CurrFlashSaleDetailBean implements Serializable {
            private int id;
            private int skuId;
            /**
             * salePrice is stored apart from productSku.price, so both the sale figure and the
             * SKU's own price are available, e.g. 59.0 against 99.0.
             */
            private double salePrice;
            private ProductSkuBean productSku;

            public int getId() {
                return id;
            }

            public int getSkuId() {
                return skuId;
            }

            public double getSalePrice() {
                return salePrice;
            }

            public ProductSkuBean getProductSku() {
                return productSku;
            }

            @Override
            public String toString() {
                // Nests productSku's own toString, so printing the outer bean prints the whole
                // chain down to the SKU.
                return "CurrFlashSaleDetailBean{" +
                        "id=" + id +
                        ", skuId=" + skuId +
                        ", salePrice=" + salePrice +
                        ", productSku=" + productSku +
                        '}';
            }

            /**
             * Keeps only the product id, price and image of the SKU.
             */
            public static class ProductSkuBean implements Serializable {
                private int productId;
                private double price;
                private String skuImg;

                public int getProductId() {
                    return productId;
                }

                public double getPrice() {
                    return price;
                }

                public String getSkuImg() {
                    return skuImg;
                }

                @Override
                public String toString() {
                    return "ProductSkuBean{" +
                            "productId=" + productId +
                            ", price=" + price +
                            ", skuImg='" + skuImg + '\'' +
                            '}';
                }
            }
        }
    }
}
