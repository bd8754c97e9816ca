package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

import java.util.List;

/**
 * 回复我的提醒
 */
public class NoticeBean extends BaseBean {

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
            private String createTime;
            private int isRead;
            private TopicCommentBean topicComment;

            public String getCreateTime() {
                return createTime;
            }

            public void setCreateTime(String createTime) {
                this.createTime = createTime;
            }

            public int getIsRead() {
                return isRead;
            }

            public void setIsRead(int isRead) {
                this.isRead = isRead;
            }

            public TopicCommentBean getTopicComment() {
                return topicComment;
            }

            public void setTopicComment(TopicCommentBean topicComment) {
                this.topicComment = topicComment;
            }

            public static class TopicCommentBean {
                private int topicId;
                private String topicIdTitle;
                private String topicImg;
                private String nickname;
                private String avatarName;
                private String content;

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

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public String getAvatarName() {
                    return avatarName;
                }

                public void setAvatarName(String avatarName) {
                    this.avatarName = avatarName;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }
        }
    }
}
