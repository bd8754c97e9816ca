/*
 * One page of topic comments the user took part in. Each record joins the comment (author, avatar,
 * text, time, target user) with its topic (id, title, image).
 */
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

    public static class DataBean {
        /**
         * Paging: more pages remain while current is below pages.
         */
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

        public static class RecordsBean {
            private String avatarName;//评论人头像
            private String nickname;//评论人昵称
            private String content;//评论内容
            private String createTime;
            private String targetUserName;//被评论人
            /**
             * The topic's id, title and image come in the same record, so the topic can be shown
             * without a second lookup.
             */
            private int topicId;
            private String topicIdTitle;//话题标题
            private String topicImg;//话题图片

            public String getAvatarName() {
                return avatarName;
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

            public String getTargetUserName() {
                return targetUserName;
            }

            public int getTopicId() {
                return topicId;
            }

            public String getTopicIdTitle() {
                return topicIdTitle;
            }

            public String getTopicImg() {
                return topicImg;
            }
        }
    }
}
