/*
 * Stand-in for WeChat's old SDK (com.tencent.mm.sdk.modelpay.PayReq): the payment request whose
 * fields the app copies from the server's generatePayment answer.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}
