/*
 * Stand-in for WeChat's old SDK (com.tencent.mm.sdk.openapi.IWXAPI): register the app, send a
 * request, and read WeChat's answer from the intent the entry activity receives.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
    boolean registerApp(String appId);

    boolean sendReq(BaseReq req);

    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
