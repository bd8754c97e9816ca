/*
 * A BaseBean subtype that adds no fields or methods of its own.
 */
package com.cynevia.haimao.bean.mall;

import com.cynevia.haimao.bean.base.BaseBean;

public class IndexGridBean extends BaseBean {

}
