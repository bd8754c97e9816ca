/*
 * Stand-in for WeChat's old SDK (com.tencent.mm.sdk.modelbase.BaseResp): the response handed to
 * the app's entry activity; errCode 0 means done, anything else failed or was cancelled.
 */
package com.tencent.mm.sdk.modelbase;

public class BaseResp {

    public static final int ERR_OK = 0;
    public static final int ERR_COMM = -1;
    public static final int ERR_USER_CANCEL = -2;

    public int errCode;
}
