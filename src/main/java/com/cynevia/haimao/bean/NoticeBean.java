/*
 * One page of reply notices for the user. Each record has a time, a read flag and the comment
 * behind it, which names the topic (id, title, image) and the replier (nickname, avatar, text).
 */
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
            private String createTime;
            /**
             * An int read flag with no setter, so marking a notice read does not change this
             * object.
             */
            private int isRead;
            /**
             * A nested object, so topic and replier data are reached through getTopicComment,
             * which is null if the key is missing.
             */
            private TopicCommentBean topicComment;

            public String getCreateTime() {
                return createTime;
            }

            public int getIsRead() {
                return isRead;
            }

            public TopicCommentBean getTopicComment() {
                return topicComment;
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

                public String getTopicIdTitle() {
                    return topicIdTitle;
                }

                public String getTopicImg() {
                    return topicImg;
                }

                public String getNickname() {
                    return nickname;
                }

                public String getAvatarName() {
                    return avatarName;
                }

                public String getContent() {
                    return content;
                }
            }
        }
    }
}
