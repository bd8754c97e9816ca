package com.cynevia.haimao.cart;

import com.cynevia.haimao.network.Network;
import com.google.gson.JsonObject;
import org.junit.Test;

public class DebugTmpTest extends CartTestCase {
    @Test
    public void dbg() throws Exception {
        seedCart();
        com.cynevia.haimao.bean.login.LoginBean lb = com.orhanobut.hawk.Hawk.get("login");
        int uid = lb.getData().getUserId(); String tk = lb.getData().getToken();
        try { System.out.println("DBG addr " + server.gson.toJson(Network.getApi().getDefaultAddress(uid, tk).toBlocking().first())); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { System.out.println("DBG coupon " + Network.getApi().getCaUsableCoupon(uid, tk, 1, "[{\"skuId\":11,\"num\":2}]").toBlocking().first().getDataList()); } catch (Throwable t) { t.printStackTrace(System.out); }
        try { System.out.println("DBG detail " + server.gson.toJson(Network.getApi().getOrderInfoBySn("HM2024060100001", uid, tk).toBlocking().first())); } catch (Throwable t) { t.printStackTrace(System.out); }
        server.section("addresses").remove(0);
        try { System.out.println("DBG addr2 " + server.gson.toJson(Network.getApi().getDefaultAddress(uid, tk).toBlocking().first())); } catch (Throwable t) { t.printStackTrace(System.out); }
    }
}
