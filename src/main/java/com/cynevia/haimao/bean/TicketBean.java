/*
 * Holds a coupon list result: a message, an untyped data slot and a list of DataListBean coupon
 * records. Each record carries a coupon's name and title, images for its different states, its
 * value fields, validity and issuing times, and several int flags, all read and written through
 * plain accessors with no validation or derived values. Records are Serializable, so one can be
 * handed on by itself without the outer wrapper. Both classes override toString so their contents
 * can be printed.
 */
package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 优惠券
 */

public class TicketBean extends BaseBean {
    /**
     * Typed Object, so any value is accepted; readers must check its runtime type before casting.
     */
    private Object data;
    private String msg;
    /**
     * Holds the coupon records; it is null until setDataList is called, so an absent list and an
     * empty list must be told apart by callers.
     */
    private List<DataListBean> dataList;

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<DataListBean> getDataList() {
        return dataList;
    }

    /**
     * Keeps the caller's list reference rather than a copy, so later edits to that list show up
     * here.
     */
    public void setDataList(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    /**
     * Prints dataList through each record's own toString, so the output nests the full fields of
     * every coupon.
     */
    @Override
    public String toString() {
        return "TicketBean{" +
                "data=" + data +
                ", msg='" + msg + '\'' +
                ", dataList=" + dataList +
                '}';
    }

    /**
     * Implementing Serializable lets a record be written with Java serialization; its Object-typed
     * fields must then hold serializable values or writing throws NotSerializableException. With
     * no serialVersionUID declared, the JVM derives one from the class shape, so adding or
     * removing fields changes it and data written before can no longer be read back.
     */
    public static class DataListBean implements Serializable {
        /**
         * The image fields (alreadyGetImg, alreadyUsedImg, expiredImg, notGetImg, notUsedImg and
         * img) are independent strings; nothing here picks one by the coupon's state, so callers
         * choose which to show.
         */
        private String alreadyGetImg;
        private int alreadyIssued;
        private String alreadyUsedImg;
        private int couponType;//优惠券类型
        private int coverType;
        /**
         * createTime and startTime are Object while the other times are Strings, so they need a
         * type check before formatting.
         */
        private Object createTime;
        private String createUser;
        /**
         * An int with no range check; what unit it is in is not fixed by this class.
         */
        private int discount;
        private int enabledDate;//优惠券有效期
        /**
         * endTime, sendStartTime and sendEndTime are plain Strings; no parsing or ordering between
         * start and end is checked here.
         */
        private String endTime;//截至日期
        private String expiredImg;
        /**
         * faceValue and threshold are ints while preferentialAmount is a double, so mixing them in
         * arithmetic widens the result to double.
         */
        private int faceValue;//优惠券面值
        /**
         * A single String rather than a list; any splitting into separate ids is left to its
         * readers.
         */
        private String generalIds;
        private int id;//优惠券编号
        private String img;//优惠券图片
        /**
         * isEnable, isGain, isRepel and isUsable are int flags, not booleans, so any int can be
         * stored and each reads 0 until set.
         */
        private int isEnable;//优惠券是否可用
        private int isGain;
        private int isRepel;
        private String lastUpdateTime;
        private String lastUpdateUser;
        private String name;//优惠券名称
        private String notGetImg;
        private String notUsedImg;
        private int releaseMode;
        /**
         * The sending window is kept apart from the start and end times of use; the two pairs are
         * not checked against each other.
         */
        private String sendEndTime;
        private String sendStartTime;
        private Object startTime;//开始日期
        private int threshold;//优惠券门槛
        private String title;//优惠券标题
        /**
         * totality and alreadyIssued are separate counts; nothing keeps alreadyIssued at or below
         * totality.
         */
        private int totality;
        /**
         * A double, so it carries fractions that the int value fields cannot, subject to binary
         * rounding such as 0.1 not being exact.
         */
        private double preferentialAmount;
        private int isUsable;

        /**
         * Returns the stored amount as is; it is not derived from faceValue, discount or
         * threshold.
         */
        public double getPreferentialAmount() {
            return preferentialAmount;
        }

        public void setPreferentialAmount(double preferentialAmount) {
            this.preferentialAmount = preferentialAmount;
        }

        /**
         * Returns the raw int flag; a caller comparing it must know which int values are used,
         * since no constant is defined here.
         */
        public int getIsUsable() {
            return isUsable;
        }

        public void setIsUsable(int isUsable) {
            this.isUsable = isUsable;
        }

        public String getAlreadyGetImg() {
            return alreadyGetImg;
        }

        public void setAlreadyGetImg(String alreadyGetImg) {
            this.alreadyGetImg = alreadyGetImg;
        }

        public int getAlreadyIssued() {
            return alreadyIssued;
        }

        public void setAlreadyIssued(int alreadyIssued) {
            this.alreadyIssued = alreadyIssued;
        }

        public String getAlreadyUsedImg() {
            return alreadyUsedImg;
        }

        public void setAlreadyUsedImg(String alreadyUsedImg) {
            this.alreadyUsedImg = alreadyUsedImg;
        }

        public int getCouponType() {
            return couponType;
        }

        public void setCouponType(int couponType) {
            this.couponType = couponType;
        }

        public int getCoverType() {
            return coverType;
        }

        public void setCoverType(int coverType) {
            this.coverType = coverType;
        }

        public Object getCreateTime() {
            return createTime;
        }

        public void setCreateTime(Object createTime) {
            this.createTime = createTime;
        }

        public String getCreateUser() {
            return createUser;
        }

        public void setCreateUser(String createUser) {
            this.createUser = createUser;
        }

        public int getDiscount() {
            return discount;
        }

        public void setDiscount(int discount) {
            this.discount = discount;
        }

        public int getEnabledDate() {
            return enabledDate;
        }

        public void setEnabledDate(int enabledDate) {
            this.enabledDate = enabledDate;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getExpiredImg() {
            return expiredImg;
        }

        public void setExpiredImg(String expiredImg) {
            this.expiredImg = expiredImg;
        }

        public int getFaceValue() {
            return faceValue;
        }

        public void setFaceValue(int faceValue) {
            this.faceValue = faceValue;
        }

        public String getGeneralIds() {
            return generalIds;
        }

        public void setGeneralIds(String generalIds) {
            this.generalIds = generalIds;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getIsEnable() {
            return isEnable;
        }

        public void setIsEnable(int isEnable) {
            this.isEnable = isEnable;
        }

        public int getIsGain() {
            return isGain;
        }

        public void setIsGain(int isGain) {
            this.isGain = isGain;
        }

        public int getIsRepel() {
            return isRepel;
        }

        public void setIsRepel(int isRepel) {
            this.isRepel = isRepel;
        }

        public String getLastUpdateTime() {
            return lastUpdateTime;
        }

        public void setLastUpdateTime(String lastUpdateTime) {
            this.lastUpdateTime = lastUpdateTime;
        }

        public String getLastUpdateUser() {
            return lastUpdateUser;
        }

        public void setLastUpdateUser(String lastUpdateUser) {
            this.lastUpdateUser = lastUpdateUser;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getNotGetImg() {
            return notGetImg;
        }

        public void setNotGetImg(String notGetImg) {
            this.notGetImg = notGetImg;
        }

        public String getNotUsedImg() {
            return notUsedImg;
        }

        public void setNotUsedImg(String notUsedImg) {
            this.notUsedImg = notUsedImg;
        }

        public int getReleaseMode() {
            return releaseMode;
        }

        public void setReleaseMode(int releaseMode) {
            this.releaseMode = releaseMode;
        }

        public String getSendEndTime() {
            return sendEndTime;
        }

        public void setSendEndTime(String sendEndTime) {
            this.sendEndTime = sendEndTime;
        }

        public String getSendStartTime() {
            return sendStartTime;
        }

        public void setSendStartTime(String sendStartTime) {
            this.sendStartTime = sendStartTime;
        }

        public Object getStartTime() {
            return startTime;
        }

        public void setStartTime(Object startTime) {
            this.startTime = startTime;
        }

        public int getThreshold() {
            return threshold;
        }

        public void setThreshold(int threshold) {
            this.threshold = threshold;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public int getTotality() {
            return totality;
        }

        public void setTotality(int totality) {
            this.totality = totality;
        }

        /**
         * Lists every field declared up to totality but not preferentialAmount or isUsable, so
         * those two never appear in printed output. Strings are quoted while ints and Object
         * fields are not, so a null String prints as 'null' and a null Object as null.
         */
        @Override
        public String toString() {
            return "DataListBean{" +
                    "alreadyGetImg='" + alreadyGetImg + '\'' +
                    ", alreadyIssued=" + alreadyIssued +
                    ", alreadyUsedImg='" + alreadyUsedImg + '\'' +
                    ", couponType=" + couponType +
                    ", coverType=" + coverType +
                    ", createTime=" + createTime +
                    ", createUser='" + createUser + '\'' +
                    ", discount=" + discount +
                    ", enabledDate=" + enabledDate +
                    ", endTime='" + endTime + '\'' +
                    ", expiredImg='" + expiredImg + '\'' +
                    ", faceValue=" + faceValue +
                    ", generalIds='" + generalIds + '\'' +
                    ", id=" + id +
                    ", img='" + img + '\'' +
                    ", isEnable=" + isEnable +
                    ", isGain=" + isGain +
                    ", isRepel=" + isRepel +
                    ", lastUpdateTime='" + lastUpdateTime + '\'' +
                    ", lastUpdateUser='" + lastUpdateUser + '\'' +
                    ", name='" + name + '\'' +
                    ", notGetImg='" + notGetImg + '\'' +
                    ", notUsedImg='" + notUsedImg + '\'' +
                    ", releaseMode=" + releaseMode +
                    ", sendEndTime='" + sendEndTime + '\'' +
                    ", sendStartTime='" + sendStartTime + '\'' +
                    ", startTime=" + startTime +
                    ", threshold=" + threshold +
                    ", title='" + title + '\'' +
                    ", totality=" + totality +
                    '}';
        }
    }
}
