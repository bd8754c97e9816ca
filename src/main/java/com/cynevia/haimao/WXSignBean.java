/*
 * Holds the WeChat Pay signing parameters sent by the server. The nested DataBean keeps every
 * field as a string, exactly as received, and has no setters, so the values cannot change once
 * parsed.
 */
package com.cynevia.haimao;

import com.cynevia.haimao.bean.base.BaseBean;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 微信支付参数
 */
public class WXSignBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * Serializable, so the whole parameter set can be put into an Intent or Bundle as one extra.
     */
    public static class DataBean implements Serializable {
        private String appid;
        private String partnerid;
        private String prepayid;
        private String noncestr;
        private String sign;
        /**
         * The JSON key is the Java keyword package, so the field needs another name, and this Gson
         * annotation maps it back to that key.
         */
        @SerializedName("package")
        private String packageX;
        private String timestamp;

        public String getAppid() {
            return appid;
        }

        public String getPartnerid() {
            return partnerid;
        }

        public String getPrepayid() {
            return prepayid;
        }

        public String getNoncestr() {
            return noncestr;
        }

        public String getSign() {
            return sign;
        }

        public String getPackageX() {
            return packageX;
        }

        public String getTimestamp() {
            return timestamp;
        }
    }
}
