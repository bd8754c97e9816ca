/*
 * Stand-in for the mall API server, one area of MallServer:
 * coupons, addresses, fans and follows, feedback.
 * Sections:
 * <pre>
 * "follows"     { id, userId, targetUserId, createTime }   userId follows targetUserId; one record
 *               serves both ways: the follows of A are the records with userId A, the fans of A
 *               those with targetUserId A (users/addUsersFollower of the happy area writes them).
 * "coupons"     { id, name, title, faceValue, threshold, isRepel, totality, endTime,
 *                 notGetImg, alreadyGetImg, notUsedImg, alreadyUsedImg, expiredImg }
 * "userCoupons" { id, userId, couponId, status (0 unused, 1 used), createTime }   claimed coupons
 * "addresses"   { id, userId, name, mobile (long), provinceId, cityId, countryId (-1 none),
 *                 address, isDefault }   a user's addresses, exactly one of them default
 * "feedbacks"   { id, content, createTime }
 * </pre>
 * topic/topicList and topicComment/commentByUserId (my topics) are the happy area's routes.
 */
package com.cynevia.haimao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class MineRoutes {

    private MineRoutes() {
    }

    static void register(MallServer server) {
        server.route("users/myFollowerNum", r -> count(server, r, "targetUserId"));
        server.route("users/myConcernNum", r -> count(server, r, "userId"));
        server.route("users/usersFollowerByUserId", r -> follows(server, r, server.user(r), "userId", "targetUserId"));
        server.route("users/followerByTargetUserId", r -> {
            JsonObject user = server.user(r);
            JsonObject target = user == null ? null : new JsonObject();
            if (target != null) {
                target.addProperty("id", r.intParam("targetUserId", -1));
            }
            return follows(server, r, target, "targetUserId", "userId");
        });

        server.route("coupon/couponList", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return failList("请重新登录");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : server.section("coupons")) {
                JsonObject coupon = e.getAsJsonObject();
                if (!expired(coupon)) {
                    JsonObject c = coupon.deepCopy();
                    c.addProperty("isGain", held(server, user, c.get("id").getAsInt()) != null ? 1 : 0);
                    list.add(c);
                }
            }
            return MallServer.okList(list, "成功");
        });

        server.route("coupon/userCouponRelation", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return MallServer.fail(401, "请重新登录");
            }
            int couponId = r.intParam("couponId", -1);
            JsonObject coupon = MallServer.findById(server.section("coupons"), couponId);
            if (coupon == null || expired(coupon)) {
                return status(0, "优惠券不存在或已过期");
            }
            if (held(server, user, couponId) != null) {
                return status(0, "已领取");
            }
            int issued = 0;
            for (JsonElement e : server.section("userCoupons")) {
                if (e.getAsJsonObject().get("couponId").getAsInt() == couponId) {
                    issued++;
                }
            }
            if (coupon.has("totality") && issued >= coupon.get("totality").getAsInt()) {
                return status(0, "优惠券已领完");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", server.newId());
            row.addProperty("userId", user.get("id").getAsInt());
            row.addProperty("couponId", couponId);
            row.addProperty("status", 0);
            row.addProperty("createTime", MallServer.now());
            server.section("userCoupons").add(row);
            return status(1, "领取成功");
        });

        // status 0 usable (unused, not expired), 1 used, 2 expired (unused, past endTime)
        server.route("coupon/couponByUserId", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return failList("请重新登录");
            }
            int status = r.intParam("status", 0);
            JsonArray list = new JsonArray();
            for (JsonElement e : server.section("userCoupons")) {
                JsonObject row = e.getAsJsonObject();
                if (row.get("userId").getAsInt() != user.get("id").getAsInt()) {
                    continue;
                }
                JsonObject coupon = MallServer.findById(server.section("coupons"), row.get("couponId").getAsInt());
                if (coupon == null) {
                    continue;
                }
                boolean used = row.get("status").getAsInt() == 1;
                int state = used ? 1 : expired(coupon) ? 2 : 0;
                if (state == status) {
                    list.add(coupon.deepCopy());
                }
            }
            return MallServer.okList(list, "成功");
        });

        server.route("users/getUserAddrList", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return failList("请重新登录");
            }
            JsonArray list = new JsonArray();
            for (JsonObject a : addresses(server, user)) {
                list.add(a.deepCopy());
            }
            return MallServer.okList(list, "成功");
        });

        server.route("users/updateUserDefAddr", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return MallServer.fail(401, "请重新登录");
            }
            JsonObject chosen = address(server, user, r.intParam("userAddrId", -1));
            if (chosen == null) {
                return status(0, "地址不存在");
            }
            for (JsonObject a : addresses(server, user)) {
                a.addProperty("isDefault", a == chosen ? 1 : 0);
            }
            return status(1, "设置默认地址成功");
        });

        server.route("users/delUserAddr", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return MallServer.fail(401, "请重新登录");
            }
            JsonObject gone = address(server, user, r.intParam("userAddrId", -1));
            if (gone == null) {
                return status(0, "地址不存在");
            }
            server.section("addresses").remove(gone);
            List<JsonObject> left = addresses(server, user);
            if (gone.get("isDefault").getAsInt() == 1 && !left.isEmpty()) {
                left.get(0).addProperty("isDefault", 1);
            }
            return status(1, "删除成功");
        });

        server.route("users/saveOrUpdateUserAddr", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return MallServer.fail(401, "请重新登录");
            }
            String name = r.param("name");
            String address = r.param("address");
            String mobile = r.param("mobile");
            if (name == null || name.trim().isEmpty() || address == null || address.trim().isEmpty()) {
                return status(0, "请填写收货人和详细地址");
            }
            if (mobile == null || !mobile.matches("1\\d{10}")) {
                return status(0, "手机号格式不正确");
            }
            JsonObject a;
            String id = r.param("id");
            if (id == null || id.isEmpty()) {
                a = new JsonObject();
                a.addProperty("id", server.newId());
                a.addProperty("userId", user.get("id").getAsInt());
                a.addProperty("isDefault", addresses(server, user).isEmpty() ? 1 : 0);
                server.section("addresses").add(a);
            } else {
                a = address(server, user, r.intParam("id", -1));
                if (a == null) {
                    return status(0, "地址不存在");
                }
            }
            a.addProperty("name", name.trim());
            a.addProperty("mobile", Long.parseLong(mobile));
            a.addProperty("provinceId", r.intParam("provinceId", -1));
            a.addProperty("cityId", r.intParam("cityId", -1));
            a.addProperty("countryId", r.intParam("countryId", -1));
            a.addProperty("address", address.trim());
            return status(1, id == null || id.isEmpty() ? "添加地址成功" : "修改地址成功");
        });

        server.route("app/feedback", r -> {
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) {
                return status(0, "反馈内容不能为空");
            }
            if (content.length() >= 230) {
                return status(0, "字数不能超过230");
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", server.newId());
            row.addProperty("content", content);
            row.addProperty("createTime", MallServer.now());
            server.section("feedbacks").add(row);
            return status(1, "感谢您的反馈");
        });
    }

    /** data.followerNum: the user's fans (by targetUserId) or follows (by userId). */
    private static Map<String, Object> count(MallServer server, MallServer.Request r, String side) {
        JsonObject user = server.user(r);
        if (user == null) {
            return MallServer.fail(401, "请重新登录");
        }
        int n = 0;
        for (JsonElement e : server.section("follows")) {
            if (e.getAsJsonObject().get(side).getAsInt() == user.get("id").getAsInt()) {
                n++;
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", 1);
        data.put("followerNum", n);
        return MallServer.ok(data, "成功");
    }

    /** One page of the users on the other side of who's follow records, newest follow first. */
    private static Map<String, Object> follows(MallServer server, MallServer.Request r, JsonObject who, String side, String other) {
        if (who == null) {
            return MallServer.fail(401, "请重新登录");
        }
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : server.section("follows")) {
            if (e.getAsJsonObject().get(side).getAsInt() == who.get("id").getAsInt()) {
                rows.add(e.getAsJsonObject());
            }
        }
        rows.sort((a, b) -> b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString()) != 0
                ? b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString())
                : b.get("id").getAsInt() - a.get("id").getAsInt());
        List<Map<String, Object>> records = new ArrayList<>();
        for (JsonObject f : rows) {
            records.add(profile(server, f.get(other).getAsInt()));
        }
        return MallServer.ok(MallServer.page(records, r.intParam("currPage", 1), r.intParam("pageSize", 10)), "查询成功");
    }

    /** Who a user is: the account, or else the name and avatar the user posted topics or comments with. */
    private static Map<String, Object> profile(MallServer server, int userId) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("userId", userId);
        JsonObject u = MallServer.findById(server.section("users"), userId);
        if (u != null) {
            m.put("nickname", u.get("nickname").getAsString());
            m.put("avatarName", u.get("avatar").getAsString());
            m.put("constellation", UserRoutes.sign(u));
            return m;
        }
        for (String section : new String[]{"topics", "topicComments"}) {
            for (JsonElement e : server.section(section)) {
                JsonObject t = e.getAsJsonObject();
                if (t.get("userId").getAsInt() == userId) {
                    m.put("nickname", t.get("nickname").getAsString());
                    m.put("avatarName", t.get("avatarName").getAsString());
                    m.put("constellation", t.get("constellation"));
                    return m;
                }
            }
        }
        m.put("nickname", "用户" + userId);
        return m;
    }

    private static boolean expired(JsonObject coupon) {
        return coupon.has("endTime") && coupon.get("endTime").getAsString().compareTo(MallServer.now()) < 0;
    }

    private static JsonObject held(MallServer server, JsonObject user, int couponId) {
        for (JsonElement e : server.section("userCoupons")) {
            JsonObject row = e.getAsJsonObject();
            if (row.get("userId").getAsInt() == user.get("id").getAsInt() && row.get("couponId").getAsInt() == couponId) {
                return row;
            }
        }
        return null;
    }

    private static List<JsonObject> addresses(MallServer server, JsonObject user) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.section("addresses")) {
            if (e.getAsJsonObject().get("userId").getAsInt() == user.get("id").getAsInt()) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static JsonObject address(MallServer server, JsonObject user, int id) {
        for (JsonObject a : addresses(server, user)) {
            if (a.get("id").getAsInt() == id) {
                return a;
            }
        }
        return null;
    }

    /** data {status, msg} and msg, as the screens read it (the after-sale routes answer with it too). */
    static Map<String, Object> status(int status, String msg) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", status);
        data.put("msg", msg);
        return MallServer.ok(data, msg);
    }

    private static Map<String, Object> failList(String msg) {
        Map<String, Object> m = MallServer.fail(401, msg);
        m.put("dataList", new JsonArray());
        return m;
    }
}
