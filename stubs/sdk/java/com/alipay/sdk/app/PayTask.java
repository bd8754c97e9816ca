/*
 * Stand-in for Alipay's payment SDK (com.alipay.sdk.app.PayTask): no money can move here, so
 * every payment ends unpaid. payV2 answers the result map the app reads, with a resultStatus
 * other than 9000: 4001 when the order string is empty, else 6001 (the payer left without paying).
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        if (activity == null || TextUtils.isEmpty(orderInfo)) {
            result.put("resultStatus", "4001");
            result.put("memo", "订单参数错误");
        } else {
            result.put("resultStatus", "6001");
            result.put("memo", "用户中途取消");
        }
        result.put("result", "");
        return result;
    }
}
