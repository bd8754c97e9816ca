/*
 * Response to a delivery-tracking request, where data.result arrives as raw JSON text that callers
 * must parse themselves.
 */
package com.cynevia.haimao;

import com.cynevia.haimao.bean.base.BaseBean;

/**
 * 查看物流：data.result 是物流信息的 JSON 文本
 */

public class DeliverBean extends BaseBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String result;

        public String getResult() {
            return result;
        }
    }
}
