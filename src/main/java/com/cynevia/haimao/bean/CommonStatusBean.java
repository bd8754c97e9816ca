/*
 * Generic result of a server action. Callers check data.status, where 1 means success, and then
 * read whichever extra field the action filled, such as a follower count, score, order number or
 * unread count.
 */
package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;

/**
 * 通用的操作结果：data.status 为 1 表示成功
 */
public class CommonStatusBean extends BaseBean {
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        /**
         * A primitive int, so a missing status reads as 0, which is not the success value 1.
         */
        private int status;
        /**
         * A second message inside data, separate from the outer msg.
         */
        private String msg;
        private int followerNum;//粉丝数或关注数
        private float score;//综合评分
        private String orderSn;//下单后的订单号
        private int unreadNum;//未读提醒数

        public int getStatus() {
            return status;
        }

        public String getMsg() {
            return msg;
        }

        public int getUnreadNum() {
            return unreadNum;
        }

        public int getFollowerNum() {
            return followerNum;
        }

        public float getScore() {
            return score;
        }

        public String getOrderSn() {
            return orderSn;
        }
    }
}
