/*
 * Local cart entry pairing one SKU from ProductSKUBean with a quantity; both can be set.
 */
package com.cynevia.haimao.bean.mall;

import java.io.Serializable;

/**
 * 未登录时存于 Hawk "localShopCar" 的购物车条目
 */
public class LocalShopCarBean implements Serializable {
    private ProductSKUBean.DataListBean dataListBean;
    /**
     * num has no bound check, so any int, including 0, is stored.
     */
    private int num;

    public ProductSKUBean.DataListBean getDataListBean() {
        return dataListBean;
    }

    public void setDataListBean(ProductSKUBean.DataListBean dataListBean) {
        this.dataListBean = dataListBean;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }
}
