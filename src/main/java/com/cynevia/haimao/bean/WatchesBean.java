package com.cynevia.haimao.bean;

/**
 * 关注列表，与粉丝列表同形
 */
public class WatchesBean extends FansBean {
}
