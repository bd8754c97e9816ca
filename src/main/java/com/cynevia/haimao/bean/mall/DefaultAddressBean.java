/*
 * Default shipping address response: data holds the recipient name, mobile, province, city and
 * country ids, and a detail address. DataBean has setters, so it can also be filled and edited
 * locally.
 */
package com.cynevia.haimao.bean.mall;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;

/**
 * 默认收货地址
 */
public class DefaultAddressBean extends BaseBean {
    private String msg;
    /**
     * Starts as an empty DataBean instead of null, so the result of getData on a new instance can
     * be written to with no null check.
     */
    private DataBean data = new DataBean();

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean implements Serializable {
        private String name;//收货人
        /**
         * Stored as long because an 11-digit mobile number exceeds int's maximum of 2,147,483,647.
         */
        private long mobile;
        /**
         * The three region ids hold 0 until they are set.
         */
        private int provinceId;
        private int cityId;
        private int countryId;
        private String address;//详细地址

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public long getMobile() {
            return mobile;
        }

        public void setMobile(long mobile) {
            this.mobile = mobile;
        }

        public int getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(int provinceId) {
            this.provinceId = provinceId;
        }

        public int getCityId() {
            return cityId;
        }

        public void setCityId(int cityId) {
            this.cityId = cityId;
        }

        public int getCountryId() {
            return countryId;
        }

        public void setCountryId(int countryId) {
            this.countryId = countryId;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }
    }
}
