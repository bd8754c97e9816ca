/*
 * One page of comments on a guide. Each record has the commenter, text and time, the author's
 * reply, a like count and like state, and attached images that reuse TopicBean's image type.
 */
package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

import java.util.List;

/**
 * 指南评论列表
 */
public class GuideCommentBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Paging fields: current page and total pages.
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
            private String nickname;
            private String content;
            private String createTime;
            private String replyContent;//作者回复
            private int agreeNum;
            /**
             * Has no setter, so after a local like only agreeNum can be updated, through
             * setAgreeNum.
             */
            private int isAgree;
            private String avatarName;
            /**
             * Images are typed by TopicBean.DataBean.ImgListBean, so changing that class also
             * changes what is parsed here.
             */
            private List<TopicBean.DataBean.ImgListBean> imgList;

            public int getId() {
                return id;
            }

            public String getNickname() {
                return nickname;
            }

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getReplyContent() {
                return replyContent;
            }

            public int getAgreeNum() {
                return agreeNum;
            }

            public void setAgreeNum(int agreeNum) {
                this.agreeNum = agreeNum;
            }

            public int getIsAgree() {
                return isAgree;
            }

            public String getAvatarName() {
                return avatarName;
            }

            public List<TopicBean.DataBean.ImgListBean> getImgList() {
                return imgList;
            }
        }
    }
}
