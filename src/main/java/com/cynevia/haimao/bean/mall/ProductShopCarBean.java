package com.cynevia.haimao.bean.mall;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 购物车商品列表
 */
public class ProductShopCarBean extends BaseBean {
    private String msg;
    private List<DataListBean> dataList;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    @Override
    public String toString() {
        return "ProductShopCarBean{" +
                "msg='" + msg + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    public static class DataListBean implements Serializable {
        public boolean isChoose;//是否选中（本地）
        private int id;
        private int skuId;
        private int num;
        private double price;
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

        public int getNum() {
            return num;
        }

        public void setNum(int num) {
            this.num = num;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public ProductSkuBean getProductSku() {
            return productSku;
        }

        public void setProductSku(ProductSkuBean productSku) {
            this.productSku = productSku;
        }

        @Override
        public String toString() {
            return "DataListBean{" +
                    "isChoose=" + isChoose +
                    ", id=" + id +
                    ", skuId=" + skuId +
                    ", num=" + num +
                    ", price=" + price +
                    ", productSku=" + productSku +
                    '}';
        }

        public static class ProductSkuBean implements Serializable {
            private String productName;
            private String productTitle;
            private String skuImg;
            private int stock;
            private List<PropertyListBean> propertyList;

            public String getProductName() {
                return productName;
            }

            public void setProductName(String productName) {
                this.productName = productName;
            }

            public String getProductTitle() {
                return productTitle;
            }

            public void setProductTitle(String productTitle) {
                this.productTitle = productTitle;
            }

            public String getSkuImg() {
                return skuImg;
            }

            public void setSkuImg(String skuImg) {
                this.skuImg = skuImg;
            }

            public int getStock() {
                return stock;
            }

            public void setStock(int stock) {
                this.stock = stock;
            }

            public List<PropertyListBean> getPropertyList() {
                return propertyList;
            }

            public void setPropertyList(List<PropertyListBean> propertyList) {
                this.propertyList = propertyList;
            }

            @Override
            public String toString() {
                return "ProductSkuBean{" +
                        "productName='" + productName + '\'' +
                        ", stock=" + stock +
                        '}';
            }

            public static class PropertyListBean implements Serializable {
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
