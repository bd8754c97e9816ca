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

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int current;
        private int pages;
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

        public static class RecordsBean {
            private int id;
            private String nickname;
            private String content;
            private String createTime;
            private String replyContent;//作者回复
            private int agreeNum;
            private int isAgree;
            private String avatarName;
            private List<TopicBean.DataBean.ImgListBean> imgList;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public String getReplyContent() {
                return replyContent;
            }

            public void setReplyContent(String replyContent) {
                this.replyContent = replyContent;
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

            public void setIsAgree(int isAgree) {
                this.isAgree = isAgree;
            }

            public String getAvatarName() {
                return avatarName;
            }

            public void setAvatarName(String avatarName) {
                this.avatarName = avatarName;
            }

            public List<TopicBean.DataBean.ImgListBean> getImgList() {
                return imgList;
            }

            public void setImgList(List<TopicBean.DataBean.ImgListBean> imgList) {
                this.imgList = imgList;
            }
        }
    }
}
