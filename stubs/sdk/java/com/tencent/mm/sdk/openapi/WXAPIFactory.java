/*
 * Stand-in for WeChat's old SDK (com.tencent.mm.sdk.openapi.WXAPIFactory). No WeChat app is here
 * and no money can move, so a payment request always ends unpaid: sendReq starts the calling
 * app's .wxapi.WXPayEntryActivity with a failure response (user cancel for a complete request,
 * a general error for an incomplete one or an unregistered app), which handleIntent hands to the
 * activity's IWXAPIEventHandler. handleIntent delivers those failures only, whatever code an intent
 * carries.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

    private static final String EXTRA_ERR_CODE = "_wxapi_baseresp_errcode";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return createWXAPI(context, appId, false);
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new Api(context, appId);
    }

    private static class Api implements IWXAPI {
        private final Context context;
        private final String appId;
        private boolean registered;

        Api(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }

        @Override
        public boolean registerApp(String appId) {
            registered = !TextUtils.isEmpty(appId) && appId.equals(this.appId);
            return registered;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (!(req instanceof PayReq)) {
                return false;
            }
            PayReq pay = (PayReq) req;
            boolean complete = !TextUtils.isEmpty(pay.prepayId) && !TextUtils.isEmpty(pay.sign)
                    && !TextUtils.isEmpty(pay.partnerId);
            Intent intent = new Intent();
            intent.setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (registered && complete) {
                intent.putExtra(EXTRA_ERR_CODE, BaseResp.ERR_USER_CANCEL);
            } else {
                intent.putExtra(EXTRA_ERR_CODE, BaseResp.ERR_COMM);
            }
            context.startActivity(intent);
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            if (intent == null || handler == null || !intent.hasExtra(EXTRA_ERR_CODE)) {
                return false;
            }
            BaseResp resp = new BaseResp();
            // only the failures sendReq gives; any other code an intent carries is a general error
            int code = intent.getIntExtra(EXTRA_ERR_CODE, BaseResp.ERR_COMM);
            resp.errCode = code == BaseResp.ERR_USER_CANCEL ? code : BaseResp.ERR_COMM;
            handler.onResp(resp);
            return true;
        }
    }
}
