/*
 * Carousel response fetched by code: data names the area and lists its slides, each with id, type,
 * image, link, title and category id. Every level overrides toString, and each slide prints all
 * six of its fields.
 */
package com.cynevia.haimao.bean.mall;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 轮播图（按code获取）
 */
public class IndexTopImagesBean extends BaseBean {
    private DataBean data;
    /**
     * msg is exposed through getMsg here, unlike some sibling beans that only print it.
     */
    private String msg;

    public DataBean getData() {
        return data;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return "IndexTopImagesBean{" +
                "data=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }

    public static class DataBean implements Serializable {
        private String name;//区域名称
        private List<CarouselBarInfoListBean> carouselBarInfoList;

        public String getName() {
            return name;
        }

        public List<CarouselBarInfoListBean> getCarouselBarInfoList() {
            return carouselBarInfoList;
        }

        @Override
        public String toString() {
            // Prints the slide list through each slide's toString, so the whole carousel appears
            // in one string.
            return "DataBean{" +
                    "name='" + name + '\'' +
                    ", carouselBarInfoList=" + carouselBarInfoList +
                    '}';
        }

        /**
         * One slide shape serves every type listed on the type field; url and cateId are both
         * present, and fields a response omits stay null or 0.
         */
        public static class CarouselBarInfoListBean implements Serializable {
            private int id;
            private int type;//0 商品 1 分栏 2 网页 3 品类
            private String img;
            private String url;
            private String title;
            /**
             * cateId is an int, so an unset value reads as 0 rather than null.
             */
            private int cateId;

            public int getId() {
                return id;
            }

            public int getType() {
                return type;
            }

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }

            public String getTitle() {
                return title;
            }

            public int getCateId() {
                return cateId;
            }

            @Override
            public String toString() {
                return "CarouselBarInfoListBean{" +
                        "id=" + id +
                        ", type=" + type +
                        ", img='" + img + '\'' +
                        ", url='" + url + '\'' +
                        ", title='" + title + '\'' +
                        ", cateId=" + cateId +
                        '}';
            }
        }
    }
}
