/*
 * One page of guide articles. Each record holds a title, cover image, article page URL, view and
 * collection counts, and whether the user has collected it.
 */
package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

import java.util.List;

/**
 * 指南列表
 */
public class GuideBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Paging fields, with the same meaning as in the other list beans: current page and total
         * pages.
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

        public static class RecordsBean {
            private int id;
            private String title;
            private String img;
            private String url;//文章页面
            /**
             * Counts are read as given; only collectionNum can be changed on the client.
             */
            private int viewNum;
            private int collectionNum;
            private int isCollection;

            public int getId() {
                return id;
            }

            public String getTitle() {
                return title;
            }

            public String getImg() {
                return img;
            }

            public String getUrl() {
                return url;
            }

            public int getViewNum() {
                return viewNum;
            }

            public int getCollectionNum() {
                return collectionNum;
            }

            /**
             * The only setter on a record, so after collecting or uncollecting the count can be
             * updated in place without a refetch; isCollection itself has no setter.
             */
            public void setCollectionNum(int collectionNum) {
                this.collectionNum = collectionNum;
            }

            public int getIsCollection() {
                return isCollection;
            }
        }
    }
}
