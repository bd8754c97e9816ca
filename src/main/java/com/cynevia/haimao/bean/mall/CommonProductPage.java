package com.cynevia.haimao.bean.mall;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品分页列表（商品组合下的商品）
 */
public class CommonProductPage extends BaseBean {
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
            private double originalPrice;
            private int salesVolume;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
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

            public String getDefImg() {
                return defImg;
            }

            public void setDefImg(String defImg) {
                this.defImg = defImg;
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

            @Override
            public String toString() {
                return "RecordsBean{" +
                        "id=" + id +
                        ", name='" + name + '\'' +
                        ", price=" + price +
                        '}';
            }
        }
    }
}
