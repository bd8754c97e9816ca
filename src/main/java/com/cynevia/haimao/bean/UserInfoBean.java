/*
 * User profile response: data holds status, avatar, nickname, mobile, sex, age, constellation and
 * orientation codes, and both levels override toString.
 */
package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;

/**
 * 用户信息（也是收藏、加入购物车的返回）
 */
public class UserInfoBean extends BaseBean {
    /**
     * msg is declared here rather than in BaseBean, so only response beans that declare it expose
     * a message.
     */
    private String msg;
    private DataBean data;

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    @Override
    public String toString() {
        return "UserInfoBean{" +
                "msg='" + msg + '\'' +
                ", data=" + data +
                '}';
    }

    public static class DataBean implements Serializable {
        private int status;
        private String avatarName;//头像
        private String nickname;
        private String mobile;
        private int sex;//0 女,1 男
        /**
         * age is a plain int with no range check here, so any value sent is kept as is.
         */
        private int age;
        private int constellation;//星座下标,0 水瓶座
        private int sexOrientation;//0 爱好男,1 爱好女,2 双性恋,3 无性恋

        public int getStatus() {
            return status;
        }

        public String getAvatarName() {
            return avatarName;
        }

        public String getNickname() {
            return nickname;
        }

        public String getMobile() {
            return mobile;
        }

        public int getSex() {
            return sex;
        }

        public int getAge() {
            return age;
        }

        public int getConstellation() {
            return constellation;
        }

        public int getSexOrientation() {
            return sexOrientation;
        }

        @Override
        public String toString() {
            // Prints only status, nickname and avatarName; mobile, sex, age and the code fields
            // are left out of the string.
            return "DataBean{" +
                    "status=" + status +
                    ", nickname='" + nickname + '\'' +
                    ", avatarName='" + avatarName + '\'' +
                    '}';
        }
    }
}
