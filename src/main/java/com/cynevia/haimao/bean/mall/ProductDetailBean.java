package com.cynevia.haimao.bean.mall;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品详情
 */
public class ProductDetailBean extends BaseBean {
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
        private int id;
        private int categoriesId;
        private String name;
        private String title;
        private double price;
        private double originalPrice;
        private int salesVolume;
        private List<CarouselBarImgsBean> carouselBarImgs;
        private List<String> detailImgs;
        private FlashSaleBean flashSale;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getCategoriesId() {
            return categoriesId;
        }

        public void setCategoriesId(int categoriesId) {
            this.categoriesId = categoriesId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public double getPrice() {
            return price;
        }

        public void setPrice(double price) {
            this.price = price;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(double originalPrice) {
            this.originalPrice = originalPrice;
        }

        public int getSalesVolume() {
            return salesVolume;
        }

        public void setSalesVolume(int salesVolume) {
            this.salesVolume = salesVolume;
        }

        public List<CarouselBarImgsBean> getCarouselBarImgs() {
            return carouselBarImgs;
        }

        public void setCarouselBarImgs(List<CarouselBarImgsBean> carouselBarImgs) {
            this.carouselBarImgs = carouselBarImgs;
        }

        public List<String> getDetailImgs() {
            return detailImgs;
        }

        public void setDetailImgs(List<String> detailImgs) {
            this.detailImgs = detailImgs;
        }

        public FlashSaleBean getFlashSale() {
            return flashSale;
        }

        public void setFlashSale(FlashSaleBean flashSale) {
            this.flashSale = flashSale;
        }

        public static class CarouselBarImgsBean implements Serializable {
            private String imgUrl;

            public String getImgUrl() {
                return imgUrl;
            }

            public void setImgUrl(String imgUrl) {
                this.imgUrl = imgUrl;
            }
        }

        public static class FlashSaleBean implements Serializable {
            private String name;
            private String title;
            private String upTime;
            private String startTime;
            private String endTime;
            private CurrFlashSaleDetailBean currFlashSaleDetail;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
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

            public CurrFlashSaleDetailBean getCurrFlashSaleDetail() {
                return currFlashSaleDetail;
            }

            public void setCurrFlashSaleDetail(CurrFlashSaleDetailBean currFlashSaleDetail) {
                this.currFlashSaleDetail = currFlashSaleDetail;
            }

            public static class CurrFlashSaleDetailBean implements Serializable {
                private int id;
                private int skuId;
                private double salePrice;
                private int residualNum;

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

                public int getResidualNum() {
                    return residualNum;
                }

                public void setResidualNum(int residualNum) {
                    this.residualNum = residualNum;
                }
            }
        }
    }
}
