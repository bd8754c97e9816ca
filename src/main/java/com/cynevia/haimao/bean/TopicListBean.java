/*
 * Paged topic list response: data carries the current page, the page count and one record per
 * topic. Each record repeats the author, text and counter fields of a topic detail, adds
 * createTime and isRecommend, and reuses TopicBean's Parcelable image type.
 */
package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

import java.util.List;

/**
 * 话题列表
 */
public class TopicListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Comparing current with pages tells whether another page exists: current 2 of pages 5
         * leaves three more, while current equal to pages is the last page.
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
            private int userId;
            private String nickname;
            private String avatarName;
            private String title;
            private String content;
            private String createTime;
            private int collectionNum;
            private int commentNum;
            private int viewNum;
            private int isRecommend;
            private int isCollection;
            /**
             * Declared as a plain List, unlike the ArrayList in TopicBean, though the element type
             * is the same.
             */
            private List<TopicBean.DataBean.ImgListBean> imgList;

            public int getId() {
                return id;
            }

            public int getUserId() {
                return userId;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatarName() {
                return avatarName;
            }

            public String getTitle() {
                return title;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public int getCollectionNum() {
                return collectionNum;
            }

            /**
             * The count can be updated in place on a listed record, e.g. 4 to 5, so the list need
             * not be fetched again.
             */
            public void setCollectionNum(int collectionNum) {
                this.collectionNum = collectionNum;
            }

            public int getCommentNum() {
                return commentNum;
            }

            public int getViewNum() {
                return viewNum;
            }

            public int getIsRecommend() {
                return isRecommend;
            }

            public int getIsCollection() {
                return isCollection;
            }

            public List<TopicBean.DataBean.ImgListBean> getImgList() {
                return imgList;
            }
        }
    }
}
