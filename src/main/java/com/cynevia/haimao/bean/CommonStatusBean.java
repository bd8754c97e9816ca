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
        private int status;
        private String msg;
        private int followerNum;//粉丝数或关注数
        private float score;//综合评分
        private String orderSn;//下单后的订单号
        private int unreadNum;//未读提醒数

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getMsg() {
            return msg;
        }

        public int getUnreadNum() {
            return unreadNum;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }

        public int getFollowerNum() {
            return followerNum;
        }

        public void setFollowerNum(int followerNum) {
            this.followerNum = followerNum;
        }

        public float getScore() {
            return score;
        }

        public void setScore(float score) {
            this.score = score;
        }

        public String getOrderSn() {
            return orderSn;
        }

        public void setOrderSn(String orderSn) {
            this.orderSn = orderSn;
        }
    }
}
