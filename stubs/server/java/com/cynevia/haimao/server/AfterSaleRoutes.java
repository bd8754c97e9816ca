/*
 * Stand-in for the mall API server, one area of MallServer:
 * order lists, receipt, express/logistics, returns, refund and comment uploads.
 *
 * Orders are the records of section "orders" (shape documented in OrderRoutes). Own sections:
 * "shipments" { orderSn, company, no, traces[{datetime, remark}] newest first },
 * "expressCompanies" { id, company, code },
 * "orderReturns" { id, userId, ordersReturnSn, orderSn, ordersId, ordersDetailId, type (0 goods, 1 money only),
 *   status (0 waiting, 1 agreed, 2 goods sent back, 3 received, 4-5 refunded, 6 rejected, 7 finished),
 *   customReturnReason, remarkCustomer, photoCount, refundPayable, createTime, expressNumber, expressCode,
 *   expressCompany, expressTime, closed (withdrawn by the buyer) },
 * "returnAddresses" { consignee, address, mobile } where returned goods go.
 * A review is stored on its order detail: isComment 1 and "comment" { evaluation, scores, content, photoCount, createTime }.
 */
package com.cynevia.haimao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class AfterSaleRoutes {

    private AfterSaleRoutes() {
    }

    static void register(MallServer server) {
        server.route("orders/ordersList", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return MallServer.fail(401, "请重新登录");
            }
            int status = r.intParam("status", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : server.section("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("userId").getAsInt() == user.get("id").getAsInt() && o.get("status").getAsInt() == status) {
                    list.add(o);
                }
            }
            list.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
            return MallServer.ok(MallServer.page(list, r.intParam("currPage", 1), r.intParam("pageSize", 10)), "成功");
        });

        server.route("orders/confirmReceipt", r -> {
            JsonObject order = order(server, r, r.param("orderSn"));
            if (order == null || order.get("status").getAsInt() != 2 || order.get("cancelStatus").getAsInt() != 0) {
                return MineRoutes.status(0, "订单不可确认收货");
            }
            order.addProperty("status", 3);
            return MineRoutes.status(1, "已确认收货");
        });

        server.route("orders/queryExpress", r -> {
            JsonObject order = order(server, r, r.param("orderSn"));
            JsonObject shipment = order == null ? null : find(server.section("shipments"), "orderSn", order.get("orderSn").getAsString());
            if (shipment == null) {
                return MallServer.fail(404, "暂无物流信息");
            }
            JsonObject result = new JsonObject();
            result.add("company", shipment.get("company"));
            result.add("no", shipment.get("no"));
            result.add("list", shipment.get("traces"));
            JsonObject data = new JsonObject();
            data.addProperty("result", result.toString());
            return MallServer.ok(data, "成功");
        });

        server.route("expressCompany/expressCompanyList", r -> MallServer.okList(server.section("expressCompanies"), "成功"));

        server.route("ordersReturn/orderReturns", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                Map<String, Object> m = MallServer.fail(401, "请重新登录");
                m.put("dataList", new JsonArray());
                return m;
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : server.section("orderReturns")) {
                JsonObject ret = e.getAsJsonObject();
                if (ret.get("userId").getAsInt() == user.get("id").getAsInt() && !ret.get("closed").getAsBoolean()) {
                    JsonObject row = new JsonObject();
                    row.add("status", ret.get("status"));
                    row.add("type", ret.get("type"));
                    row.add("ordersReturnSn", ret.get("ordersReturnSn"));
                    row.add("refundPayable", ret.get("refundPayable"));
                    row.add("ordersDetail", detail(server, ret));
                    row.add("createTime", ret.get("createTime"));
                    list.add(row);
                }
            }
            list.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()));
            Map<String, Object> page = MallServer.page(list, r.intParam("currPage", 1), r.intParam("pageSize", 10));
            return MallServer.okList(page.get("records"), "成功");
        });

        server.route("ordersReturn/orderReturnBySn", r -> {
            JsonObject ret = orderReturn(server, r);
            if (ret == null) {
                return MallServer.fail(404, "退款单不存在");
            }
            JsonObject data = ret.deepCopy();
            data.remove("closed");
            data.remove("photoCount");
            JsonObject to = server.section("returnAddresses").get(0).getAsJsonObject();
            data.add("consignee", to.get("consignee"));
            data.add("address", to.get("address"));
            data.add("mobile", to.get("mobile"));
            data.add("salePrice", ret.get("refundPayable"));
            return MallServer.ok(data, "成功");
        });

        server.route("ordersReturn/closeReturnBySn", r -> {
            JsonObject ret = orderReturn(server, r);
            // Withdrawn only before the goods are on their way back.
            if (ret == null || ret.get("status").getAsInt() > 1) {
                return MineRoutes.status(0, "该退款申请不能撤销");
            }
            ret.addProperty("closed", true);
            JsonObject detail = detail(server, ret);
            if (detail != null) {
                detail.addProperty("isReturn", 0);
            }
            return MineRoutes.status(1, "已撤销退款申请");
        });

        server.route("ordersReturn/returnOrderSetExpress", r -> {
            JsonObject ret = orderReturn(server, r);
            if (ret == null || ret.get("type").getAsInt() != 0 || ret.get("status").getAsInt() != 1) {
                return MineRoutes.status(0, "当前状态不能填写物流");
            }
            if (isEmpty(r.param("expressNumber")) || isEmpty(r.param("expressCompany"))) {
                return MineRoutes.status(0, "请填写快递公司和单号");
            }
            ret.addProperty("expressNumber", r.param("expressNumber"));
            ret.addProperty("expressCompany", r.param("expressCompany"));
            ret.addProperty("expressCode", r.param("expressCode"));
            ret.addProperty("expressTime", MallServer.now());
            ret.addProperty("status", 2);
            return MineRoutes.status(1, "物流信息已提交");
        });

        // LoadFileManager.commentUrl: review of one bought item, photos in "files".
        server.route("productComment/addProductComment", r -> {
            JsonObject[] found = orderDetail(server, r);
            if (found == null || found[0].get("status").getAsInt() != 3) {
                return MineRoutes.status(0, "订单不可评价");
            }
            if (found[1].get("isComment").getAsInt() == 1) {
                return MineRoutes.status(0, "已评价过该商品");
            }
            if (isEmpty(r.param("content"))) {
                return MineRoutes.status(0, "评论内容不能为空");
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("evaluation", r.intParam("evaluation", 0));
            comment.addProperty("descriptiveScore", r.intParam("descriptiveScore", 0));
            comment.addProperty("privacyScore", r.intParam("privacyScore", 0));
            comment.addProperty("deliverScore", r.intParam("deliverScore", 0));
            comment.addProperty("content", r.param("content"));
            comment.addProperty("photoCount", photoCount(r));
            comment.addProperty("createTime", MallServer.now());
            found[1].add("comment", comment);
            found[1].addProperty("isComment", 1);
            return MineRoutes.status(1, "评价成功");
        });

        // LoadFileManager.orderRefundUrl: return request for one bought item, photos in "files".
        server.route("ordersReturn/addOrdersReturn", r -> {
            JsonObject[] found = orderDetail(server, r);
            if (found == null || found[0].get("status").getAsInt() < 1 || found[0].get("cancelStatus").getAsInt() != 0
                    || (r.param("orderSn") != null && !r.param("orderSn").equals(found[0].get("orderSn").getAsString()))) {
                return MineRoutes.status(0, "订单不可申请售后");
            }
            if (found[1].get("isReturn").getAsInt() == 1) {
                return MineRoutes.status(0, "已申请过售后");
            }
            if (isEmpty(r.param("customReturnReason"))) {
                return MineRoutes.status(0, "请选择退款原因");
            }
            int id = server.newId();
            JsonObject ret = new JsonObject();
            ret.addProperty("id", id);
            ret.add("userId", found[0].get("userId"));
            ret.addProperty("ordersReturnSn", "TH" + found[0].get("orderSn").getAsString().substring(2) + id);
            ret.add("orderSn", found[0].get("orderSn"));
            ret.add("ordersId", found[0].get("id"));
            ret.add("ordersDetailId", found[1].get("id"));
            ret.addProperty("type", r.intParam("type", 0));
            ret.addProperty("status", 0);
            ret.addProperty("customReturnReason", r.param("customReturnReason"));
            ret.addProperty("remarkCustomer", r.param("remarkCustomer"));
            ret.addProperty("photoCount", photoCount(r));
            ret.add("refundPayable", found[1].get("price"));
            ret.addProperty("createTime", MallServer.now());
            ret.add("expressNumber", null);
            ret.add("expressCode", null);
            ret.add("expressCompany", null);
            ret.add("expressTime", null);
            ret.addProperty("closed", false);
            server.section("orderReturns").add(ret);
            found[1].addProperty("isReturn", 1);
            return MineRoutes.status(1, "提交完成");
        });
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static int photoCount(MallServer.Request r) {
        List<byte[]> files = r.files.get("files");
        return files == null ? 0 : files.size();
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement e : list) {
            JsonObject o = e.getAsJsonObject();
            if (o.has(key) && !o.get(key).isJsonNull() && o.get(key).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    /** The user's order with this orderSn, or null (also for a wrong token). */
    private static JsonObject order(MallServer server, MallServer.Request r, String orderSn) {
        JsonObject user = server.user(r);
        JsonObject order = orderSn == null ? null : find(server.section("orders"), "orderSn", orderSn);
        return user == null || order == null || order.get("userId").getAsInt() != user.get("id").getAsInt() ? null : order;
    }

    /** {order, detail} of the request's ordersDetailId among the user's orders, or null. */
    private static JsonObject[] orderDetail(MallServer server, MallServer.Request r) {
        JsonObject user = server.user(r);
        int detailId = r.intParam("ordersDetailId", -1);
        if (user == null) {
            return null;
        }
        for (JsonElement e : server.section("orders")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("userId").getAsInt() != user.get("id").getAsInt()) {
                continue;
            }
            JsonObject d = MallServer.findById(o.getAsJsonArray("ordersDetailList"), detailId);
            if (d != null) {
                return new JsonObject[]{o, d};
            }
        }
        return null;
    }

    /** The stored order detail a return points at. */
    private static JsonObject detail(MallServer server, JsonObject ret) {
        JsonObject order = MallServer.findById(server.section("orders"), ret.get("ordersId").getAsInt());
        return order == null ? null : MallServer.findById(order.getAsJsonArray("ordersDetailList"), ret.get("ordersDetailId").getAsInt());
    }

    /** The user's open return named by orderReturnSn (or ordersReturnSn), or null. */
    private static JsonObject orderReturn(MallServer server, MallServer.Request r) {
        JsonObject user = server.user(r);
        String sn = r.param("orderReturnSn") != null ? r.param("orderReturnSn") : r.param("ordersReturnSn");
        JsonObject ret = sn == null ? null : find(server.section("orderReturns"), "ordersReturnSn", sn);
        if (user == null || ret == null || ret.get("closed").getAsBoolean() || ret.get("userId").getAsInt() != user.get("id").getAsInt()) {
            return null;
        }
        return ret;
    }
}
