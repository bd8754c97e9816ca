package com.cynevia.haimao.cart;

import com.cynevia.haimao.network.Network;
import com.google.gson.JsonObject;
import org.junit.Test;

public class DebugTmpTest extends CartTestCase {
    @Test
    public void dbg() throws Exception {
        seedCart();
        JsonObject coupon = new JsonObject();
        coupon.addProperty("id", 81);
        coupon.addProperty("faceValue", 20);
        coupon.addProperty("threshold", 100);
        coupon.addProperty("endTime", "2099-12-31 23:59:59");
        server.section("coupons").add(coupon);
        JsonObject held = new JsonObject();
        held.addProperty("id", 781);
        held.addProperty("userId", 1);
        held.addProperty("couponId", 81);
        held.addProperty("status", 0);
        server.section("userCoupons").add(held);
        com.cynevia.haimao.bean.login.LoginBean lb = com.orhanobut.hawk.Hawk.get("login");
        try { System.out.println("DBG coupon " + Network.getApi().getCaUsableCoupon(lb.getData().getUserId(), lb.getData().getToken(), 1, "[{\"skuId\":11,\"num\":2},{\"skuId\":21,\"num\":1}]").toBlocking().first().getDataList()); } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
