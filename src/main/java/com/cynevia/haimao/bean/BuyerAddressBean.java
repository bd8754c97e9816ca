/*
 * Models a user's list of shipping addresses; each entry holds the recipient, phone, street
 * address, three region ids and a default flag.
 */
package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

import java.io.Serializable;
import java.util.List;

/**
 * 用户收货地址列表
 */
public class BuyerAddressBean extends BaseBean {
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    /**
     * Serializable, so an address can be put into an Intent or Bundle.
     */
    public static class DataListBean implements Serializable {
        private int id;//地址编号
        private String name;//收货人
        /**
         * Held as a number, so it must be turned into text for display, and any leading zero is
         * not kept.
         */
        private long mobile;//手机号
        private String address;//详细地址
        private int provinceId;
        private int cityId;
        private int countryId;
        /**
         * An int flag, not a boolean, and the only entry field with a setter, so it is the one
         * value the client can change after parsing, for example when marking a new default.
         */
        private int isDefault;//是否默认地址

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public long getMobile() {
            return mobile;
        }

        public String getAddress() {
            return address;
        }

        public int getProvinceId() {
            return provinceId;
        }

        public int getCityId() {
            return cityId;
        }

        public int getCountryId() {
            return countryId;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }
    }
}
