/*
 * Stand-in for the mall API server, one area of MallServer:
 * guides, guide comments and flowers, guide collections, leave-word uploads.
 * Each guide keeps the ids of the users who collected it ("collectors"), each comment the ids of
 * the users who gave it a flower ("agreers"); the rows sent out carry isCollection / isAgree for
 * the asking user instead. A guide's url is its article page, which MallServer serves from the
 * guide's title and text.
 */
package com.cynevia.haimao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import static com.cynevia.haimao.server.HappyRoutes.toggle;
import static com.cynevia.haimao.server.MineRoutes.status;

final class GuideRoutes {

    private GuideRoutes() {
    }

    static void register(MallServer server) {
        server.route("guide/guideList", r -> {
            int userId = r.intParam("userId", -1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : server.section("guides")) {
                JsonObject guide = e.getAsJsonObject();
                JsonObject row = new JsonObject();
                row.add("id", guide.get("id"));
                row.add("title", guide.get("title"));
                row.add("img", guide.get("img"));
                row.addProperty("url", server.absolute(guide.get("url").getAsString()));
                row.add("viewNum", guide.get("viewNum"));
                row.add("collectionNum", guide.get("collectionNum"));
                row.addProperty("isCollection", has(guide, "collectors", userId) ? 1 : 0);
                rows.add(row);
            }
            return MallServer.ok(MallServer.page(rows, r.intParam("currPage", 1), r.intParam("pageSize", 10)), "查询成功");
        });

        server.route("guide/addOrRmCollection", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return status(0, "请先登录");
            }
            JsonObject guide = MallServer.findById(server.section("guides"), r.intParam("guideId", -1));
            if (guide == null) {
                return status(0, "指南不存在");
            }
            boolean added = toggle(guide, "collectors", user.get("id").getAsInt());
            guide.addProperty("collectionNum", guide.get("collectionNum").getAsInt() + (added ? 1 : -1));
            return status(1, added ? "收藏成功" : "取消收藏成功");
        });

        server.route("guide/addGuideView", r -> {
            JsonObject guide = MallServer.findById(server.section("guides"), r.intParam("guideId", -1));
            if (guide == null) {
                return status(0, "指南不存在");
            }
            guide.addProperty("viewNum", guide.get("viewNum").getAsInt() + 1);
            return status(1, "");
        });

        server.route("guideComment/guideCommentList", r -> {
            JsonObject user = server.user(r);
            int userId = user == null ? -1 : user.get("id").getAsInt();
            int guideId = r.intParam("guideId", -1);
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : server.section("guideComments")) {
                JsonObject comment = e.getAsJsonObject();
                if (comment.get("guideId").getAsInt() != guideId) {
                    continue;
                }
                JsonObject row = comment.deepCopy();
                row.remove("agreers");
                row.addProperty("isAgree", has(comment, "agreers", userId) ? 1 : 0);
                rows.add(0, row);
            }
            return MallServer.ok(MallServer.page(rows, r.intParam("currPage", 1), r.intParam("pageSize", 10)), "查询成功");
        });

        server.route("guideComment/addOrRmAgree", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return status(0, "请先登录");
            }
            JsonObject comment = MallServer.findById(server.section("guideComments"), r.intParam("commentId", -1));
            if (comment == null) {
                return status(0, "评论不存在");
            }
            boolean added = toggle(comment, "agreers", user.get("id").getAsInt());
            comment.addProperty("agreeNum", comment.get("agreeNum").getAsInt() + (added ? 1 : -1));
            return status(1, added ? "送花成功" : "取消送花成功");
        });

        // LoadFileManager.guideUrl: the message with its photos (multipart field "files")
        server.route("guideComment/addGuideComment", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return status(0, "请先登录");
            }
            int guideId = r.intParam("guideId", -1);
            if (MallServer.findById(server.section("guides"), guideId) == null) {
                return status(0, "指南不存在");
            }
            String content = r.param("content") == null ? "" : r.param("content");
            List<byte[]> files = r.files.containsKey("files") ? r.files.get("files") : new ArrayList<>();
            if (content.isEmpty() && files.isEmpty()) {
                return status(0, "回复内容不能为空");
            }
            int id = server.newId();
            JsonArray imgList = new JsonArray();
            for (int i = 0; i < files.size(); i++) {
                JsonObject img = new JsonObject();
                img.addProperty("webImg", server.baseUrl() + "img/guide/" + id + "_" + i + ".jpg");
                imgList.add(img);
            }
            JsonObject comment = new JsonObject();
            comment.addProperty("id", id);
            comment.addProperty("guideId", guideId);
            comment.add("userId", user.get("id"));
            comment.add("nickname", user.get("nickname"));
            comment.add("avatarName", user.get("avatar"));
            comment.addProperty("content", content);
            comment.addProperty("createTime", MallServer.now());
            comment.add("replyContent", null);
            comment.addProperty("agreeNum", 0);
            comment.add("agreers", new JsonArray());
            comment.add("imgList", imgList);
            server.section("guideComments").add(comment);
            return status(1, "回复成功");
        });
    }

    private static boolean has(JsonObject record, String list, int userId) {
        return record.has(list) && record.getAsJsonArray(list).contains(new JsonPrimitive(userId));
    }
}
