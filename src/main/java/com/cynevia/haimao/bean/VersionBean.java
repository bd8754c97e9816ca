package com.cynevia.haimao.bean;

import com.cynevia.haimao.bean.base.BaseBean;

/**
 * 版本更新
 */
public class VersionBean extends BaseBean {
}
