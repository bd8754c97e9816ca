/*
 * Stand-in for WeChat's old SDK (com.tencent.mm.sdk.modelbase.BaseReq): base of the requests the
 * app sends through IWXAPI.sendReq.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
