package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;

/**
 * 闪购
 */
public class ShopOnTimeBean extends BaseBean {
    private DataBean data;
    private String msg;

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

    @Override
    public String toString() {
        return "ShopOnTimeBean{" +
                "data=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }

    public static class DataBean implements Serializable {
        private String name;
        private String upTime;//上架时间
        private String startTime;//开始时间
        private String endTime;//结束时间
        private String pageUrl;
        private CurrFlashSaleDetailBean currFlashSaleDetail;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUpTime() {
            return upTime;
        }

        public void setUpTime(String upTime) {
            this.upTime = upTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getPageUrl() {
            return pageUrl;
        }

        public void setPageUrl(String pageUrl) {
            this.pageUrl = pageUrl;
        }

        public CurrFlashSaleDetailBean getCurrFlashSaleDetail() {
            return currFlashSaleDetail;
        }

        public void setCurrFlashSaleDetail(CurrFlashSaleDetailBean currFlashSaleDetail) {
            this.currFlashSaleDetail = currFlashSaleDetail;
        }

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
            private double salePrice;
            private ProductSkuBean productSku;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getSkuId() {
                return skuId;
            }

            public void setSkuId(int skuId) {
                this.skuId = skuId;
            }

            public double getSalePrice() {
                return salePrice;
            }

            public void setSalePrice(double salePrice) {
                this.salePrice = salePrice;
            }

            public ProductSkuBean getProductSku() {
                return productSku;
            }

            public void setProductSku(ProductSkuBean productSku) {
                this.productSku = productSku;
            }

            @Override
            public String toString() {
                return "CurrFlashSaleDetailBean{" +
                        "id=" + id +
                        ", skuId=" + skuId +
                        ", salePrice=" + salePrice +
                        ", productSku=" + productSku +
                        '}';
            }

            public static class ProductSkuBean implements Serializable {
                private int productId;
                private double price;
                private String skuImg;

                public int getProductId() {
                    return productId;
                }

                public void setProductId(int productId) {
                    this.productId = productId;
                }

                public double getPrice() {
                    return price;
                }

                public void setPrice(double price) {
                    this.price = price;
                }

                public String getSkuImg() {
                    return skuImg;
                }

                public void setSkuImg(String skuImg) {
                    this.skuImg = skuImg;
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
