/*
 * Paged product list for a product group: data carries the current page, the page count and
 * product records, each with id, name, title, default image, current and original price, and sales
 * count. All three levels override toString for printing.
 */
package com.cynevia.haimao.bean.mall;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品分页列表（商品组合下的商品）
 */
public class CommonProductPage extends BaseBean {
    private DataBean data;
    /**
     * msg has no getter and appears only in the printed string.
     */
    private String msg;

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CommonProductPage{" +
                "data=" + data +
                ", msg='" + msg + '\'' +
                '}';
    }

    public static class DataBean implements Serializable {
        private int current;//当前页
        private int pages;//总页数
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

        @Override
        public String toString() {
            return "DataBean{" +
                    "current=" + current +
                    ", pages=" + pages +
                    ", records=" + records +
                    '}';
        }

        public static class RecordsBean implements Serializable {
            private int id;
            private String name;
            private String title;
            private String defImg;
            private double price;
            /**
             * Both prices are stored, so a markdown such as 99.0 reduced to 79.0 can be shown.
             */
            private double originalPrice;
            private int salesVolume;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getTitle() {
                return title;
            }

            public String getDefImg() {
                return defImg;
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

            @Override
            public String toString() {
                // Title, image, original price and sales count are left out of the printed form.
                return "RecordsBean{" +
                        "id=" + id +
                        ", name='" + name + '\'' +
                        ", price=" + price +
                        '}';
            }
        }
    }
}
