/*
 * Stand-in for Umeng Share's platform enum (com.umeng.socialize.bean.SHARE_MEDIA): only the two
 * WeChat targets the app shares to.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN,
    WEIXIN_CIRCLE
}
