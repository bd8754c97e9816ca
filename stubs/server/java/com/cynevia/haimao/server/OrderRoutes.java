/*
 * Stand-in for the mall API server, one area of MallServer:
 * cart, default address, discount, freight, usable coupons, new orders, order detail and cancel
 * (an unpaid order at once, a paid one not yet received under review), payment signs.
 *
 * Order record (section "orders", written by orders/addOrder; the after-sale routes list and change the same records):
 * <pre>
 * { "id": int, "userId": int, "orderSn": String, "createTime": "yyyy-MM-dd HH:mm:ss",
 *   "status": int        0 unpaid, 1 paid / to ship, 2 shipped / to receive, 3 received / done,
 *   "cancelStatus": int  0 not cancelled, 1 cancel under review, 2 cancelled,
 *   "consignee", "mobile" (long), "province", "city", "country", "address", "memo": String,
 *   "totalProductPrice", "freightPayable", "promotionalPrice": double, "saleId": int (-1 none),
 *   "couponId": int (-1 none), "couponPrice": double or null,
 *   "totalPrice": double     the amount to pay = round2(products + freight) - promotion - coupon,
 *   "flashSaleDetailId": int (-1 none), "appType": int,
 *   "ordersDetailList": [ { "id", "ordersId", "productId", "skuId": int, "productName": String, "count": int,
 *        "price": double (unit price paid), "webProductImg": String, "isComment": 0, "isReturn": 0,
 *        "orderSkuProductList": [ { "propertyName", "propertyValue" } ] } ] }
 * </pre>
 * Cart rows (section "cart", written by shoppingCar/addToShoppingCar): { userId, skuId, productId, num, price }.
 * Promotions (section "sales"): { id, name, fullMany, minus }: the largest minus whose fullMany the products reach.
 * A coupon held by a user (section "userCoupons", the mine area's) points at section "coupons" by couponId.
 */
package com.cynevia.haimao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(MallServer server) {
        server.route("shoppingCar/shoppingCarProduct", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                Map<String, Object> m = MallServer.fail(401, "请重新登录");
                m.put("dataList", new JsonArray());
                return m;
            }
            JsonArray list = new JsonArray();
            for (JsonObject row : cartRows(server, user)) {
                JsonObject[] found = sku(server, row.get("skuId").getAsInt());
                if (found == null) {
                    continue;
                }
                JsonObject item = new JsonObject();
                item.addProperty("id", row.has("id") ? row.get("id").getAsInt() : row.get("skuId").getAsInt());
                item.addProperty("skuId", row.get("skuId").getAsInt());
                item.addProperty("num", row.get("num").getAsInt());
                item.addProperty("price", row.has("price") ? row.get("price").getAsDouble() : found[1].get("price").getAsDouble());
                JsonObject productSku = new JsonObject();
                productSku.addProperty("productName", found[0].get("name").getAsString());
                productSku.addProperty("productTitle", found[0].get("title").getAsString());
                productSku.addProperty("skuImg", skuImg(found));
                productSku.addProperty("stock", found[1].get("stock").getAsInt());
                productSku.add("propertyList", properties(found[1]));
                item.add("productSku", productSku);
                list.add(item);
            }
            return MallServer.okList(list, "成功");
        });

        server.route("shoppingCar/removeShoppingCar", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return MallServer.fail(401, "请重新登录");
            }
            List<Integer> skuIds = new ArrayList<>();
            for (String s : String.valueOf(r.param("skuIds")).split(",")) {
                if (s.trim().matches("\\d+")) {
                    skuIds.add(Integer.parseInt(s.trim()));
                }
            }
            int removed = 0;
            JsonArray cart = server.section("cart");
            for (int i = cart.size() - 1; i >= 0; i--) {
                JsonObject row = cart.get(i).getAsJsonObject();
                if (row.get("userId").getAsInt() == user.get("id").getAsInt() && skuIds.contains(row.get("skuId").getAsInt())) {
                    cart.remove(i);
                    removed++;
                }
            }
            return removed > 0 ? MallServer.status(1, "删除成功") : MallServer.status(0, "请选择要删除的商品");
        });

        server.route("users/getUserDefAddr", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return MallServer.fail(401, "请重新登录");
            }
            for (JsonElement e : server.section("addresses")) {
                JsonObject a = e.getAsJsonObject();
                if (a.get("userId").getAsInt() == user.get("id").getAsInt() && a.has("isDefault") && a.get("isDefault").getAsInt() == 1) {
                    JsonObject data = new JsonObject();
                    for (String key : new String[]{"name", "mobile", "provinceId", "cityId", "countryId", "address"}) {
                        data.add(key, a.get(key));
                    }
                    return MallServer.ok(data, "成功");
                }
            }
            return MallServer.ok(null, "请设置默认地址");
        });

        server.route("sale/calculationDiscount", r -> {
            if (server.user(r) == null) {
                return MallServer.fail(401, "请重新登录");
            }
            List<JsonObject> items = items(server, r.param("skus"), -1);
            if (items == null) {
                return MallServer.fail(400, "商品不存在");
            }
            JsonObject sale = sale(server, productTotal(items));
            JsonObject data = new JsonObject();
            data.addProperty("promotionalPrice", sale == null ? 0 : sale.get("minus").getAsDouble());
            data.addProperty("saleId", sale == null ? -1 : sale.get("id").getAsInt());
            return MallServer.ok(data, "成功");
        });

        server.route("coupon/getUsableCoupon", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                Map<String, Object> m = MallServer.fail(401, "请重新登录");
                m.put("dataList", new JsonArray());
                return m;
            }
            List<JsonObject> items = items(server, r.param("skus"), -1);
            double total = items == null ? 0 : productTotal(items);
            JsonArray list = new JsonArray();
            for (JsonObject[] held : heldCoupons(server, user)) {
                JsonObject coupon = held[1].deepCopy();
                coupon.addProperty("isUsable", usable(coupon, total, r.intParam("saleStatus", 0)) ? 1 : 0);
                coupon.addProperty("preferentialAmount", coupon.get("faceValue").getAsDouble());
                list.add(coupon);
            }
            return MallServer.okList(list, "成功");
        });

        server.route("orders/addOrder", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return answer(0, "请重新登录", null);
            }
            int flashDetailId = r.intParam("flashSaleDetailId", -1);
            List<JsonObject> items = items(server, r.param("skus"), flashDetailId);
            if (items == null || items.isEmpty()) {
                return answer(0, "请选择商品", null);
            }
            if (isEmpty(r.param("consignee")) || isEmpty(r.param("address"))) {
                return answer(0, "请填写收货地址", null);
            }
            for (JsonObject item : items) {
                if (item.get("num").getAsInt() < 1 || item.get("num").getAsInt() > item.get("stock").getAsInt()) {
                    return answer(0, item.get("productName").getAsString() + " 库存不足", null);
                }
            }
            double products = productTotal(items);
            JsonObject sale = flashDetailId > 0 ? null : sale(server, products);
            double promotion = sale == null ? 0 : sale.get("minus").getAsDouble();
            double freight = freight(server, products);
            JsonObject[] coupon = null;
            int couponId = r.intParam("couponId", -1);
            if (couponId > 0) {
                for (JsonObject[] held : heldCoupons(server, user)) {
                    if (held[1].get("id").getAsInt() == couponId && usable(held[1], products, 1)) {
                        coupon = held;
                    }
                }
                if (coupon == null) {
                    return answer(0, "优惠券不可用", null);
                }
            }
            double couponPrice = coupon == null ? 0 : coupon[1].get("faceValue").getAsDouble();
            BigDecimal payable = BigDecimal.valueOf(products).add(BigDecimal.valueOf(freight)).setScale(2, RoundingMode.HALF_UP)
                    .subtract(BigDecimal.valueOf(promotion)).subtract(BigDecimal.valueOf(couponPrice));
            if (payable.subtract(BigDecimal.valueOf(r.doubleParam("amountPayable", -1))).abs().doubleValue() > 0.005) {
                return answer(0, "订单金额有误，请重新下单", null);
            }

            JsonObject order = new JsonObject();
            int id = server.newId();
            String orderSn = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + id;
            order.addProperty("id", id);
            order.addProperty("userId", user.get("id").getAsInt());
            order.addProperty("orderSn", orderSn);
            order.addProperty("createTime", MallServer.now());
            order.addProperty("status", 0);
            order.addProperty("cancelStatus", 0);
            for (String key : new String[]{"consignee", "province", "city", "country", "address", "memo"}) {
                order.addProperty(key, r.param(key));
            }
            order.addProperty("mobile", Long.parseLong(r.param("mobile")));
            order.addProperty("totalProductPrice", products);
            order.addProperty("freightPayable", freight);
            order.addProperty("promotionalPrice", promotion);
            order.addProperty("saleId", sale == null ? -1 : sale.get("id").getAsInt());
            order.addProperty("couponId", coupon == null ? -1 : couponId);
            order.addProperty("couponPrice", coupon == null ? null : couponPrice);
            order.addProperty("totalPrice", payable.doubleValue());
            order.addProperty("flashSaleDetailId", flashDetailId);
            order.addProperty("appType", r.intParam("appType", 0));
            JsonArray details = new JsonArray();
            for (JsonObject item : items) {
                JsonObject detail = new JsonObject();
                detail.addProperty("id", server.newId());
                detail.addProperty("ordersId", id);
                for (String key : new String[]{"productId", "skuId", "productName", "price", "webProductImg", "orderSkuProductList"}) {
                    detail.add(key, item.get(key));
                }
                detail.addProperty("count", item.get("num").getAsInt());
                detail.addProperty("isComment", 0);
                detail.addProperty("isReturn", 0);
                details.add(detail);
                changeStock(server, item, -item.get("num").getAsInt());
            }
            order.add("ordersDetailList", details);
            server.section("orders").add(order);

            if (coupon != null) {
                coupon[0].addProperty("status", 1);
            }
            JsonArray cart = server.section("cart");
            for (int i = cart.size() - 1; i >= 0; i--) {
                JsonObject row = cart.get(i).getAsJsonObject();
                for (JsonObject item : items) {
                    if (row.get("userId").getAsInt() == user.get("id").getAsInt() && row.get("skuId").getAsInt() == item.get("skuId").getAsInt()) {
                        cart.remove(i);
                        break;
                    }
                }
            }
            return answer(1, "订单生成成功", orderSn);
        });

        server.route("orders/orderInfoBySn", r -> {
            JsonObject order = order(server, r);
            if (order == null) {
                return MallServer.fail(404, "订单不存在");
            }
            return MallServer.ok(order, "成功");
        });

        server.route("orders/cancelOrder", r -> {
            JsonObject order = order(server, r);
            if (order == null || order.get("status").getAsInt() > 2 || order.get("cancelStatus").getAsInt() != 0) {
                return answer(0, "订单不可取消", null);
            }
            if (order.get("status").getAsInt() != 0) {
                // paid and not received: the cancel waits for review (the list shows 审核中)
                order.addProperty("cancelStatus", 1);
                return answer(1, "取消申请已提交，等待审核", order.get("orderSn").getAsString());
            }
            order.addProperty("cancelStatus", 2);
            for (JsonElement e : order.getAsJsonArray("ordersDetailList")) {
                changeStock(server, e.getAsJsonObject(), e.getAsJsonObject().get("count").getAsInt());
            }
            for (JsonElement e : server.section("userCoupons")) {
                JsonObject held = e.getAsJsonObject();
                if (held.get("userId").getAsInt() == order.get("userId").getAsInt()
                        && held.get("couponId").getAsInt() == order.get("couponId").getAsInt()) {
                    held.addProperty("status", 0);
                    break;
                }
            }
            return answer(1, "订单已取消", order.get("orderSn").getAsString());
        });

        server.route("aliPay/getSign", r -> {
            JsonObject order = payable(server, r);
            JsonObject data = new JsonObject();
            data.addProperty("status", order == null ? 0 : 1);
            if (order != null) {
                // The order string here carries out_trade_no, total_amount and subject as
                // top-level parameters and ends with an MD5 hex of itself, unlike the Alipay
                // app-pay API, where those fields go inside biz_content next to charset, version,
                // timestamp and sign_type, and the sign is an RSA or RSA2 signature made with the
                // merchant's private key, so the Alipay SDK would not accept this string.
                String info = "app_id=stand-in&method=alipay.trade.app.pay&out_trade_no=" + order.get("orderSn").getAsString()
                        + "&total_amount=" + order.get("totalPrice").getAsDouble() + "&subject=" + order.get("orderSn").getAsString();
                data.addProperty("sign", info + "&sign=" + md5(info));
            }
            return MallServer.ok(data, order == null ? "订单不可支付" : "成功");
        });

        server.route("wxPay/generatePayment", r -> {
            JsonObject order = payable(server, r);
            if (order == null) {
                return MallServer.fail(400, "订单不可支付");
            }
            JsonObject data = new JsonObject();
            data.addProperty("appid", "wx-stand-in");
            data.addProperty("partnerid", "1000000001");
            // The prepay id is built here from the order number, while in WeChat Pay it is
            // returned by WeChat's unified-order call.
            data.addProperty("prepayid", "wx" + order.get("orderSn").getAsString());
            data.addProperty("noncestr", md5(order.get("orderSn").getAsString() + System.nanoTime()).substring(0, 16));
            data.addProperty("package", "Sign=WXPay");
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            // The sign is the uppercase MD5 of this object's JSON text, unlike WeChat Pay's APP
            // scheme, which signs the ASCII-sorted key=value pairs with the merchant API key
            // appended, so a real WeChat client would reject it.
            data.addProperty("sign", md5(data.toString()).toUpperCase());
            return MallServer.ok(data, "成功");
        });
    }

    /** data {status, msg, orderSn} as CommonStatusBean reads it. */
    private static Map<String, Object> answer(int status, String msg, String orderSn) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", status);
        data.put("msg", msg);
        data.put("orderSn", orderSn);
        return MallServer.ok(data, msg);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static List<JsonObject> cartRows(MallServer server, JsonObject user) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.section("cart")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == user.get("id").getAsInt()) {
                rows.add(e.getAsJsonObject());
            }
        }
        return rows;
    }

    /** {product, sku} of a sku id, or null. */
    private static JsonObject[] sku(MallServer server, int skuId) {
        for (JsonElement p : server.section("products")) {
            for (JsonElement s : p.getAsJsonObject().getAsJsonArray("skus")) {
                if (s.getAsJsonObject().get("id").getAsInt() == skuId) {
                    return new JsonObject[]{p.getAsJsonObject(), s.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private static String skuImg(JsonObject[] found) {
        return found[1].has("skuImg") ? found[1].get("skuImg").getAsString() : found[0].get("defImg").getAsString();
    }

    private static JsonArray properties(JsonObject sku) {
        JsonArray list = new JsonArray();
        if (sku.has("props")) {
            for (Map.Entry<String, JsonElement> e : sku.getAsJsonObject("props").entrySet()) {
                JsonObject p = new JsonObject();
                p.addProperty("propertyName", e.getKey());
                p.addProperty("propertyValue", e.getValue().getAsString());
                list.add(p);
            }
        }
        return list;
    }

    /**
     * The order lines of a skus parameter [{"skuId":N,"num":M}], priced from the store (the flash
     * sale price when a flash-sale detail is named), or null when a sku is unknown.
     */
    private static List<JsonObject> items(MallServer server, String skus, int flashDetailId) {
        List<JsonObject> items = new ArrayList<>();
        if (isEmpty(skus)) {
            return items;
        }
        JsonObject flash = null;
        if (flashDetailId > 0) {
            for (JsonElement sale : server.section("flashSales")) {
                for (JsonElement d : sale.getAsJsonObject().getAsJsonArray("details")) {
                    if (d.getAsJsonObject().get("id").getAsInt() == flashDetailId) {
                        flash = d.getAsJsonObject();
                    }
                }
            }
            if (flash == null) {
                return null;
            }
        }
        for (JsonElement e : JsonParser.parseString(skus).getAsJsonArray()) {
            int skuId = e.getAsJsonObject().get("skuId").getAsInt();
            JsonObject[] found = sku(server, skuId);
            if (found == null) {
                return null;
            }
            JsonObject item = new JsonObject();
            item.addProperty("productId", found[0].get("id").getAsInt());
            item.addProperty("skuId", skuId);
            item.addProperty("productName", found[0].get("name").getAsString());
            item.addProperty("webProductImg", skuImg(found));
            item.add("orderSkuProductList", properties(found[1]));
            item.addProperty("num", e.getAsJsonObject().get("num").getAsInt());
            boolean flashSku = flash != null && flash.get("skuId").getAsInt() == skuId;
            item.addProperty("price", flashSku ? flash.get("salePrice").getAsDouble() : found[1].get("price").getAsDouble());
            item.addProperty("stock", flashSku ? Math.min(flash.get("residualNum").getAsInt(), found[1].get("stock").getAsInt())
                    : found[1].get("stock").getAsInt());
            items.add(item);
        }
        return items;
    }

    private static double productTotal(List<JsonObject> items) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject item : items) {
            total = total.add(BigDecimal.valueOf(item.get("price").getAsDouble()).multiply(BigDecimal.valueOf(item.get("num").getAsInt())));
        }
        return total.doubleValue();
    }

    private static JsonObject sale(MallServer server, double products) {
        JsonObject best = null;
        for (JsonElement e : server.section("sales")) {
            JsonObject sale = e.getAsJsonObject();
            if (products >= sale.get("fullMany").getAsDouble()
                    && (best == null || sale.get("minus").getAsDouble() > best.get("minus").getAsDouble())) {
                best = sale;
            }
        }
        return best;
    }

    /** Freight as freightPricing/getFreightPricing states it: its price below its fullMany, else free. */
    private static double freight(MallServer server, double products) {
        JsonArray rules = server.section("freight");
        if (rules.size() == 0) {
            return 0;
        }
        JsonObject rule = rules.get(0).getAsJsonObject();
        return products < rule.get("fullMany").getAsDouble() ? rule.get("price").getAsDouble() : 0;
    }

    /** {held row, coupon} of every unused coupon the user holds. */
    private static List<JsonObject[]> heldCoupons(MallServer server, JsonObject user) {
        List<JsonObject[]> list = new ArrayList<>();
        for (JsonElement e : server.section("userCoupons")) {
            JsonObject held = e.getAsJsonObject();
            if (held.get("userId").getAsInt() == user.get("id").getAsInt()
                    && (!held.has("status") || held.get("status").getAsInt() == 0)) {
                JsonObject coupon = MallServer.findById(server.section("coupons"), held.get("couponId").getAsInt());
                if (coupon != null) {
                    list.add(new JsonObject[]{held, coupon});
                }
            }
        }
        return list;
    }

    /** Reached threshold, not expired, and not barred from orders with a promotion (saleStatus 1). */
    private static boolean usable(JsonObject coupon, double products, int saleStatus) {
        if (products < coupon.get("threshold").getAsDouble()) {
            return false;
        }
        if (coupon.has("endTime") && !coupon.get("endTime").isJsonNull()
                && coupon.get("endTime").getAsString().compareTo(MallServer.now()) < 0) {
            return false;
        }
        return !(saleStatus == 1 && coupon.has("isRepel") && coupon.get("isRepel").getAsInt() == 1);
    }

    private static void changeStock(MallServer server, JsonObject line, int delta) {
        JsonObject[] found = sku(server, line.get("skuId").getAsInt());
        if (found != null) {
            found[1].addProperty("stock", found[1].get("stock").getAsInt() + delta);
        }
    }

    /** The user's order named by orderSn, or null (also for a wrong token). */
    private static JsonObject order(MallServer server, MallServer.Request r) {
        JsonObject user = server.user(r);
        if (user == null) {
            return null;
        }
        for (JsonElement e : server.section("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("orderSn").getAsString().equals(r.param("orderSn")) && o.get("userId").getAsInt() == user.get("id").getAsInt()) {
                return o;
            }
        }
        return null;
    }

    /** The user's order if it still waits for payment. */
    private static JsonObject payable(MallServer server, MallServer.Request r) {
        JsonObject order = order(server, r);
        return order != null && order.get("status").getAsInt() == 0 && order.get("cancelStatus").getAsInt() == 0 ? order : null;
    }

    private static String md5(String s) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
