/*
 * One page of a follower list: data gives the current page, the total number of pages and the
 * records on this page.
 */
package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

import java.util.List;

/**
 * 粉丝列表
 */
public class FansBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * More pages remain while current is below pages; for example, current 2 with pages 3
         * means one more request.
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
            private String nickname;
            /**
             * An Integer rather than an int, so a missing value stays null and must be checked
             * before it is used as an index.
             */
            private Integer constellation;//星座下标
            private String avatarName;//头像

            public String getNickname() {
                return nickname;
            }

            public Integer getConstellation() {
                return constellation;
            }

            public String getAvatarName() {
                return avatarName;
            }
        }
    }
}
