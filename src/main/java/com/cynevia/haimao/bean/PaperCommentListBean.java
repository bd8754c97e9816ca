/*
 * One page of topic comments. Each record carries its id, topic id and reply target, the author,
 * text and time, the like count and like state, and a reply count, plus a position field that the
 * client sets itself.
 */
package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 话题评论列表
 */
public class PaperCommentListBean extends BaseBean {

    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Paging: more pages remain while current is below pages; for example, current 1 with
         * pages 1 is the last page.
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

        /**
         * Serializable, so a single comment can be put into a Bundle.
         */
        public static class RecordsBean implements Serializable {
            private int id;
            private int topicId;
            /**
             * An Integer, so it stays null when the JSON has no reply target; auto-unboxing a null
             * here throws.
             */
            private Integer replyCommentId;
            private String nickname;
            private String avatarName;
            private String content;
            private String createTime;
            private int agreeNum;
            /**
             * Has no setter, unlike agreeNum, so a local like changes the count but not this flag.
             */
            private int isAgree;
            private int commentNum;
            /**
             * Not filled from the response in any code shown; the client records it with
             * setPosition.
             */
            private int position;

            public int getId() {
                return id;
            }

            public int getTopicId() {
                return topicId;
            }

            public Integer getReplyCommentId() {
                return replyCommentId;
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

            public String getCreateTime() {
                return createTime;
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

            public int getCommentNum() {
                return commentNum;
            }

            public int getPosition() {
                return position;
            }

            /**
             * Together with setAgreeNum, the only setter, which lets the client store where this
             * record sits in its own list.
             */
            public void setPosition(int position) {
                this.position = position;
            }
        }
    }
}
