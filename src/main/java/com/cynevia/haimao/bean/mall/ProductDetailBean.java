/*
 * Product detail response: data holds the product's ids, name, title, current and original price,
 * sales count, carousel images, detail images and a flash sale block. The flash sale block holds
 * its times and the sale item, along with the remaining stock count.
 */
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

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private int id;
        /**
         * categoriesId is separate from id and links the product to a category.
         */
        private int categoriesId;
        private String name;
        private String title;
        private double price;
        private double originalPrice;
        private int salesVolume;
        /**
         * Carousel images come wrapped in objects with imgUrl, while detailImgs are plain strings,
         * so the two lists are read differently.
         */
        private List<CarouselBarImgsBean> carouselBarImgs;
        private List<String> detailImgs;
        private FlashSaleBean flashSale;

        public int getId() {
            return id;
        }

        public int getCategoriesId() {
            return categoriesId;
        }

        public String getName() {
            return name;
        }

        public String getTitle() {
            return title;
        }

        public double getPrice() {
            return price;
        }

        public double getOriginalPrice() {
            return originalPrice;
        }

        public int getSalesVolume() {
            return salesVolume;
        }

        public List<CarouselBarImgsBean> getCarouselBarImgs() {
            return carouselBarImgs;
        }

        public List<String> getDetailImgs() {
            return detailImgs;
        }

        public FlashSaleBean getFlashSale() {
            return flashSale;
        }

        public static class CarouselBarImgsBean implements Serializable {
            private String imgUrl;

            public String getImgUrl() {
                return imgUrl;
            }
        }

        /**
         * Mirrors ShopOnTimeBean.DataBean but adds title and leaves out pageUrl, and its sale item
         * carries residualNum instead of a nested SKU.
         */
        public static class FlashSaleBean implements Serializable {
            private String name;
            private String title;
            /**
             * The times stay as raw strings, so comparing them with the clock needs parsing by the
             * caller.
             */
            private String upTime;
            private String startTime;
            private String endTime;
            private CurrFlashSaleDetailBean currFlashSaleDetail;

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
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

            public CurrFlashSaleDetailBean getCurrFlashSaleDetail() {
                return currFlashSaleDetail;
            }

            public static class CurrFlashSaleDetailBean implements Serializable {
                private int id;
                private int skuId;
                /**
                 * salePrice is kept beside the product's own price, e.g. 59.0 against 99.0, and
                 * this class picks neither.
                 */
                private double salePrice;
                /**
                 * residualNum is an int count with no check here, so 0 or a negative value is
                 * stored as sent.
                 */
                private int residualNum;

                public int getId() {
                    return id;
                }

                public int getSkuId() {
                    return skuId;
                }

                public double getSalePrice() {
                    return salePrice;
                }

                public int getResidualNum() {
                    return residualNum;
                }
            }
        }
    }
}
