/*
 * Receives WeChat payment results. onCreate and onNewIntent pass the incoming intent to the WeChat
 * API, which calls back onResp. onResp closes the product detail, cart, classify and order screens
 * through ActivityUtil. On success it opens the order list; otherwise it reopens order
 * confirmation with the values from HawkConstant. In both cases it then finishes itself.
 */
package com.cynevia.haimao.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.cynevia.haimao.constant.HawkConstant;
import com.cynevia.haimao.ui.BaseActivity;
import com.cynevia.haimao.ui.mall.ClassifyActivity;
import com.cynevia.haimao.ui.mall.ConfirmOrderActivity;
import com.cynevia.haimao.ui.mall.OrderActivity;
import com.cynevia.haimao.ui.mall.ProductDetailActivity;
import com.cynevia.haimao.ui.mall.ShopCarActivity;
import com.cynevia.haimao.ui.mine.OrderListActivity;
import com.cynevia.haimao.utils.ActivityUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调
 */
public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the latest delivery when this activity instance
        // is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        ActivityUtil.INSTANCE.finish(ProductDetailActivity.class);
        ActivityUtil.INSTANCE.finish(ShopCarActivity.class);
        ActivityUtil.INSTANCE.finish(ClassifyActivity.class);
        ActivityUtil.INSTANCE.finish(OrderActivity.class);
        // Any code other than ERR_OK, including a user cancel, takes the failure path.
        if (resp.errCode == BaseResp.ERR_OK) {
            Toast.makeText(this, "支付成功", Toast.LENGTH_SHORT).show();
            OrderListActivity.jump(this, 1);
        } else {
            Toast.makeText(this, "支付失败", Toast.LENGTH_SHORT).show();
            // The order number and total are whatever the static HawkConstant fields hold when
            // this runs.
            ConfirmOrderActivity.jump(this, HawkConstant.orderSN, HawkConstant.totalPrice);
        }
        finish();
    }
}
