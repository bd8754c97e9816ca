/*
 * Product review page: data gives the page count and the records, each holding review text, time,
 * reviewer nickname and avatar, and three integer scores.
 */
package com.cynevia.haimao.bean.mall;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 商品评价列表
 */
public class CommentBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * Only the page count is kept; the class holds no current page number.
         */
        private int pages;
        private List<RecordsBean> records;

        public int getPages() {
            return pages;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        public static class RecordsBean implements Serializable {
            private String content;
            private String createTime;
            private String nickname;
            private String avatarName;
            /**
             * The three scores are separate ints and no combined rating is derived here; an
             * average needs summing, e.g. 5, 4 and 3 give 12 / 3 = 4.
             */
            private int deliverScore;
            private int descriptiveScore;
            private int privacyScore;

            public String getContent() {
                return content;
            }

            public String getCreateTime() {
                return createTime;
            }

            public String getNickname() {
                return nickname;
            }

            public String getAvatarName() {
                return avatarName;
            }

            public int getDeliverScore() {
                return deliverScore;
            }

            public int getDescriptiveScore() {
                return descriptiveScore;
            }

            public int getPrivacyScore() {
                return privacyScore;
            }
        }
    }
}
