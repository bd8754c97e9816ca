package com.cynevia.haimao.bean.mall;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品评价列表
 */
public class CommentBean extends BaseBean {
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean implements Serializable {
        private int pages;
        private List<RecordsBean> records;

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

        public static class RecordsBean implements Serializable {
            private String content;
            private String createTime;
            private String nickname;
            private String avatarName;
            private int deliverScore;
            private int descriptiveScore;
            private int privacyScore;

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

            public int getDeliverScore() {
                return deliverScore;
            }

            public void setDeliverScore(int deliverScore) {
                this.deliverScore = deliverScore;
            }

            public int getDescriptiveScore() {
                return descriptiveScore;
            }

            public void setDescriptiveScore(int descriptiveScore) {
                this.descriptiveScore = descriptiveScore;
            }

            public int getPrivacyScore() {
                return privacyScore;
            }

            public void setPrivacyScore(int privacyScore) {
                this.privacyScore = privacyScore;
            }
        }
    }
}
