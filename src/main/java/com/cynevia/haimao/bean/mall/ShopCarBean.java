/*
 * Carries one cart entry's price and whether it is chosen, as public mutable fields; toString
 * prints both.
 */
package com.cynevia.haimao.bean.mall;

import com.cynevia.haimao.bean.base.BaseBean;

public class ShopCarBean extends BaseBean {
    public boolean isChoose;
    public double price;

    public ShopCarBean() {
    }

    @Override
    public String toString() {
        return "ShopCarBean{" +
                "price=" + price +
                ", isChoose=" + isChoose +
                '}';
    }
}
