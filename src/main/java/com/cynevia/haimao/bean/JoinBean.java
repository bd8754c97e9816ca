package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

import java.util.List;

/**
 * 用户参与的话题评论
 */
public class JoinBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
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

        public static class RecordsBean {
            private String avatarName;//评论人头像
            private String nickname;//评论人昵称
            private String content;//评论内容
            private String createTime;
            private String targetUserName;//被评论人
            private int topicId;
            private String topicIdTitle;//话题标题
            private String topicImg;//话题图片

            public String getAvatarName() {
                return avatarName;
            }

            public void setAvatarName(String avatarName) {
                this.avatarName = avatarName;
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

            public String getTargetUserName() {
                return targetUserName;
            }

            public void setTargetUserName(String targetUserName) {
                this.targetUserName = targetUserName;
            }

            public int getTopicId() {
                return topicId;
            }

            public void setTopicId(int topicId) {
                this.topicId = topicId;
            }

            public String getTopicIdTitle() {
                return topicIdTitle;
            }

            public void setTopicIdTitle(String topicIdTitle) {
                this.topicIdTitle = topicIdTitle;
            }

            public String getTopicImg() {
                return topicImg;
            }

            public void setTopicImg(String topicImg) {
                this.topicImg = topicImg;
            }
        }
    }
}
