/*
 * Keeps only the resultStatus entry of a payment call's raw result map and discards the rest of
 * the map.
 */
package com.cynevia.haimao.bean;

import java.util.Map;

/**
 * 支付宝支付结果（payV2 返回的结果集）
 */
public class PayResult {
    private String resultStatus;

    public PayResult(Map<String, String> rawResult) {
        // A null map or a missing key leaves resultStatus null.
        if (rawResult != null) {
            resultStatus = rawResult.get("resultStatus");
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
