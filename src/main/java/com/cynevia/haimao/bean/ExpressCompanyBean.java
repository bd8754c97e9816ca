/*
 * Lists the express companies a user can pick from; each entry pairs a display name with a code.
 */
package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

import java.util.List;

/**
 * 快递公司
 */

public class ExpressCompanyBean extends BaseBean {
    private List<DataListBean> dataList;

    public List<DataListBean> getDataList() {
        return dataList;
    }

    public static class DataListBean {
        private String company;
        private String code;

        public String getCompany() {
            return company;
        }

        public String getCode() {
            return code;
        }

        /**
         * The wheel shows each item's toString.
         */
        @Override
        public String toString() {
            // Only the name is shown, so two entries with the same name look alike even if their
            // codes differ.
            return company;
        }
    }
}
