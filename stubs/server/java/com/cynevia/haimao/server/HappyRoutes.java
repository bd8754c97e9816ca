/*
 * Stand-in for the mall API server, one area of MallServer:
 * topics, topic comments and replies, follows, reminders, topic uploads.
 * Sections: "topics" {id, userId, nickname, avatarName, constellation, title, content, createTime,
 * viewNum, isRecommend, imgList[{webImg}], collectors[userId]} and "topicComments" {id, topicId,
 * parentId, replyCommentId, userId, nickname, avatarName, content, createTime, agreers[userId],
 * noticeUserId, isRead, cleared}. A comment is a reminder for noticeUserId: the author of the
 * comment it replies to, or else the topic's author.
 */
package com.cynevia.haimao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.cynevia.haimao.server.MineRoutes.status;

final class HappyRoutes {

    private HappyRoutes() {
    }

    static void register(MallServer server) {
        server.route("topic/topicList", r -> {
            int viewer = r.intParam("userId", 0);
            int target = r.intParam("targetUserId", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : server.section("topics")) {
                JsonObject t = e.getAsJsonObject();
                if (target == 0 || t.get("userId").getAsInt() == target) {
                    list.add(topicView(server, t, viewer));
                }
            }
            list.sort(NEWEST_FIRST);
            return MallServer.ok(MallServer.page(list, r.intParam("currPage", 1), r.intParam("pageSize", 10)), "查询成功");
        });

        server.route("topic/topicById", r -> {
            JsonObject t = MallServer.findById(server.section("topics"), r.intParam("topicId", -1));
            if (t == null) {
                return MallServer.fail(404, "话题不存在");
            }
            return MallServer.ok(topicView(server, t, r.intParam("userId", 0)), "查询成功");
        });

        server.route("topic/topicClick", r -> {
            JsonObject t = MallServer.findById(server.section("topics"), r.intParam("topicId", -1));
            if (t == null) {
                return status(0, "话题不存在");
            }
            t.addProperty("viewNum", t.get("viewNum").getAsInt() + 1);
            return status(1, "浏览成功");
        });

        server.route("topic/addOrRmCollection", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return status(0, "请先登录");
            }
            JsonObject t = MallServer.findById(server.section("topics"), r.intParam("topicId", -1));
            if (t == null) {
                return status(0, "话题不存在");
            }
            boolean added = toggle(t, "collectors", user.get("id").getAsInt());
            return status(1, added ? "收藏成功" : "取消收藏成功");
        });

        server.route("topic/addTopic", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return status(0, "请先登录");
            }
            int id = server.newId();
            JsonObject t = new JsonObject();
            t.addProperty("id", id);
            t.addProperty("userId", user.get("id").getAsInt());
            t.addProperty("nickname", user.get("nickname").getAsString());
            t.addProperty("avatarName", user.get("avatar").getAsString());
            t.addProperty("constellation", UserRoutes.sign(user));
            t.addProperty("title", r.param("title"));
            t.addProperty("content", r.param("content"));
            t.addProperty("createTime", MallServer.now());
            t.addProperty("viewNum", 0);
            t.addProperty("isRecommend", 0);
            JsonArray imgs = new JsonArray();
            List<byte[]> files = r.files.get("files");
            for (int i = 0; files != null && i < files.size(); i++) {
                JsonObject img = new JsonObject();
                img.addProperty("webImg", "img/topic-" + id + "-" + i + ".png");
                imgs.add(img);
            }
            t.add("imgList", imgs);
            t.add("collectors", new JsonArray());
            server.section("topics").add(t);
            return status(1, "发布成功");
        });

        server.route("topicComment/topicCommentList", r -> {
            int topicId = r.intParam("topicId", -1);
            int parentId = r.intParam("parentId", 0);
            int viewer = r.intParam("userId", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : server.section("topicComments")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("topicId").getAsInt() == topicId && c.get("parentId").getAsInt() == parentId) {
                    list.add(commentView(server, c, viewer));
                }
            }
            // Top-level comments newest first; a thread's replies in floor order, oldest first.
            list.sort(parentId == 0 ? NEWEST_FIRST : NEWEST_FIRST.reversed());
            return MallServer.ok(MallServer.page(list, r.intParam("currPage", 1), r.intParam("pageSize", 10)), "查询成功");
        });

        server.route("topicComment/addTopicComment", r -> {
            JsonObject user = MallServer.findById(server.section("users"), r.intParam("userId", 0));
            if (user == null) {
                return status(0, "请先登录");
            }
            JsonObject topic = MallServer.findById(server.section("topics"), r.intParam("topicId", -1));
            if (topic == null) {
                return status(0, "话题不存在");
            }
            String content = r.param("content");
            if (content == null || content.trim().isEmpty()) {
                return status(0, "回复内容不能为空");
            }
            int replyCommentId = r.intParam("replyCommentId", 0);
            JsonObject replied = MallServer.findById(server.section("topicComments"), replyCommentId);
            int userId = user.get("id").getAsInt();
            JsonObject c = new JsonObject();
            c.addProperty("id", server.newId());
            c.addProperty("topicId", topic.get("id").getAsInt());
            c.addProperty("parentId", r.intParam("parentId", 0));
            c.addProperty("replyCommentId", replyCommentId);
            c.addProperty("userId", userId);
            c.addProperty("nickname", user.get("nickname").getAsString());
            c.addProperty("avatarName", user.get("avatar").getAsString());
            c.addProperty("content", content);
            c.addProperty("createTime", MallServer.now());
            c.add("agreers", new JsonArray());
            c.addProperty("noticeUserId", (replied != null ? replied : topic).get("userId").getAsInt());
            c.addProperty("isRead", 0);
            c.addProperty("cleared", c.get("noticeUserId").getAsInt() == userId);
            server.section("topicComments").add(c);
            return status(1, "回复成功");
        });

        server.route("topicComment/addOrRmAgree", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return status(0, "请先登录");
            }
            JsonObject c = MallServer.findById(server.section("topicComments"), r.intParam("commentId", -1));
            if (c == null) {
                return status(0, "评论不存在");
            }
            boolean added = toggle(c, "agreers", user.get("id").getAsInt());
            return status(1, added ? "送花成功" : "取消送花");
        });

        server.route("topicComment/commentByUserId", r -> {
            int target = r.intParam("targetUserId", 0);
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : server.section("topicComments")) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("userId").getAsInt() == target) {
                    JsonObject j = joinView(server, c);
                    j.addProperty("targetUserName", repliedName(server, c));
                    list.add(j);
                }
            }
            list.sort(NEWEST_FIRST);
            return MallServer.ok(MallServer.page(list, r.intParam("currPage", 1), r.intParam("pageSize", 10)), "查询成功");
        });

        server.route("users/addUsersFollower", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return status(0, "请先登录");
            }
            int userId = user.get("id").getAsInt();
            int target = r.intParam("targetUserId", 0);
            if (target == 0 || target == userId) {
                return status(0, "不能关注自己");
            }
            JsonArray follows = server.section("follows");
            for (int i = 0; i < follows.size(); i++) {
                JsonObject f = follows.get(i).getAsJsonObject();
                if (f.get("userId").getAsInt() == userId && f.get("targetUserId").getAsInt() == target) {
                    follows.remove(i);
                    return status(1, "取消关注成功");
                }
            }
            JsonObject f = new JsonObject();
            f.addProperty("id", server.newId());
            f.addProperty("userId", userId);
            f.addProperty("targetUserId", target);
            f.addProperty("createTime", MallServer.now());
            follows.add(f);
            return status(1, "关注成功");
        });

        server.route("topicComment/topicCommentMsg", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return MallServer.fail(401, "请先登录");
            }
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject c : reminders(server, user)) {
                JsonObject m = new JsonObject();
                m.addProperty("createTime", c.get("createTime").getAsString());
                m.addProperty("isRead", c.get("isRead").getAsInt());
                m.add("topicComment", joinView(server, c));
                list.add(m);
            }
            list.sort(NEWEST_FIRST);
            return MallServer.ok(MallServer.page(list, r.intParam("currPage", 1), r.intParam("pageSize", 10)), "查询成功");
        });

        server.route("topicComment/unreadCommentMsg", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return status(0, "请先登录");
            }
            int unread = 0;
            for (JsonObject c : reminders(server, user)) {
                if (c.get("isRead").getAsInt() == 0) {
                    unread++;
                }
            }
            Map<String, Object> answer = status(1, "查询成功");
            ((Map<String, Object>) answer.get("data")).put("unreadNum", unread);
            return answer;
        });

        server.route("topicComment/closeCommentMsg", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return status(0, "请先登录");
            }
            for (JsonObject c : reminders(server, user)) {
                c.addProperty("isRead", 1);
            }
            return status(1, "已读");
        });

        server.route("topicComment/clearCommentMsg", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return status(0, "请先登录");
            }
            for (JsonObject c : reminders(server, user)) {
                c.addProperty("cleared", true);
            }
            return status(1, "清空成功");
        });
    }

    private static final Comparator<JsonObject> NEWEST_FIRST = (a, b) -> {
        int byTime = b.get("createTime").getAsString().compareTo(a.get("createTime").getAsString());
        return byTime != 0 || !a.has("id") ? byTime : Integer.compare(b.get("id").getAsInt(), a.get("id").getAsInt());
    };

    /** Adds or removes id in the record's array; true when added. */
    static boolean toggle(JsonObject record, String field, int id) {
        JsonArray ids = record.getAsJsonArray(field);
        JsonPrimitive value = new JsonPrimitive(id);
        if (ids.contains(value)) {
            ids.remove(value);
            return false;
        }
        ids.add(value);
        return true;
    }

    private static int commentCount(MallServer server, String field, int id) {
        int n = 0;
        for (JsonElement e : server.section("topicComments")) {
            if (e.getAsJsonObject().get(field).getAsInt() == id) {
                n++;
            }
        }
        return n;
    }

    private static JsonObject topicView(MallServer server, JsonObject t, int viewer) {
        JsonObject v = t.deepCopy();
        v.remove("collectors");
        JsonArray collectors = t.getAsJsonArray("collectors");
        v.addProperty("collectionNum", collectors.size());
        v.addProperty("isCollection", viewer != 0 && collectors.contains(new JsonPrimitive(viewer)) ? 1 : 0);
        v.addProperty("commentNum", commentCount(server, "topicId", t.get("id").getAsInt()));
        return v;
    }

    private static JsonObject commentView(MallServer server, JsonObject c, int viewer) {
        JsonObject v = c.deepCopy();
        v.remove("agreers");
        v.remove("noticeUserId");
        v.remove("cleared");
        JsonArray agreers = c.getAsJsonArray("agreers");
        v.addProperty("agreeNum", agreers.size());
        v.addProperty("isAgree", viewer != 0 && agreers.contains(new JsonPrimitive(viewer)) ? 1 : 0);
        v.addProperty("commentNum", commentCount(server, "parentId", c.get("id").getAsInt()));
        if (c.get("replyCommentId").getAsInt() == 0) {
            v.add("replyCommentId", JsonNull.INSTANCE);
        }
        return v;
    }

    /** A comment with its topic's title and first image, as the reminder and joined lists read it. */
    private static JsonObject joinView(MallServer server, JsonObject c) {
        JsonObject topic = MallServer.findById(server.section("topics"), c.get("topicId").getAsInt());
        JsonObject j = new JsonObject();
        j.addProperty("topicId", c.get("topicId").getAsInt());
        j.addProperty("topicIdTitle", topic == null ? "" : topic.get("title").getAsString());
        JsonArray imgs = topic == null ? new JsonArray() : topic.getAsJsonArray("imgList");
        j.addProperty("topicImg", imgs.size() == 0 ? "" : imgs.get(0).getAsJsonObject().get("webImg").getAsString());
        j.addProperty("nickname", c.get("nickname").getAsString());
        j.addProperty("avatarName", c.get("avatarName").getAsString());
        j.addProperty("content", c.get("content").getAsString());
        j.addProperty("createTime", c.get("createTime").getAsString());
        return j;
    }

    /** Nickname of the one a comment answers: the replied comment's author, else the topic's. */
    private static String repliedName(MallServer server, JsonObject c) {
        JsonObject replied = MallServer.findById(server.section("topicComments"), c.get("replyCommentId").getAsInt());
        if (replied == null) {
            replied = MallServer.findById(server.section("topics"), c.get("topicId").getAsInt());
        }
        return replied == null ? "" : replied.get("nickname").getAsString();
    }

    /** The user's reminders that are not cleared. */
    private static List<JsonObject> reminders(MallServer server, JsonObject user) {
        int id = user.get("id").getAsInt();
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.section("topicComments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("noticeUserId").getAsInt() == id && !c.get("cleared").getAsBoolean()) {
                list.add(c);
            }
        }
        return list;
    }
}
