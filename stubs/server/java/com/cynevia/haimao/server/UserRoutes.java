/*
 * Stand-in for the mall API server, one area of MallServer:
 * users, login tokens, SMS codes, profile, avatar upload (account area).
 * SMS codes are kept in the store's "smsCodes" section ({mobile, codeType, code}), one per mobile
 * and code type; a code is used up by the register or reset it allows. Uploaded avatars are
 * recorded in "avatarUploads" ({userId, name, size}) and their name set as the user's avatar.
 */
package com.cynevia.haimao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

final class UserRoutes {

    private static final Random RANDOM = new Random();

    private UserRoutes() {
    }

    static void register(MallServer s) {
        s.route("users/getIdentifyingCode", r -> {
            String mobile = r.param("mobile");
            int codeType = r.intParam("codeType", 0);
            if (mobile == null || mobile.isEmpty()) {
                return MallServer.status(0, "手机号码不能为空");
            }
            boolean registered = byMobile(s, mobile) != null;
            if (codeType == 0 && registered) {
                return MallServer.status(0, "该手机号已注册");
            }
            if (codeType == 1 && !registered) {
                return MallServer.status(0, "该手机号未注册");
            }
            JsonArray codes = s.section("smsCodes");
            JsonObject old = code(s, mobile, codeType);
            if (old != null) {
                codes.remove(old);
            }
            JsonObject code = new JsonObject();
            code.addProperty("mobile", mobile);
            code.addProperty("codeType", codeType);
            code.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
            code.addProperty("createTime", MallServer.now());
            codes.add(code);
            return MallServer.status(1, "验证码已发送");
        });

        s.route("users/registerUser", r -> {
            String mobile = r.param("mobile");
            JsonObject code = code(s, mobile, 0);
            if (code == null || !code.get("code").getAsString().equals(r.param("identifyingCode"))) {
                return MallServer.status(0, "验证码错误");
            }
            if (byMobile(s, mobile) != null) {
                return MallServer.status(0, "该手机号已注册");
            }
            JsonObject user = new JsonObject();
            user.addProperty("id", s.newId());
            user.addProperty("mobile", mobile);
            user.addProperty("password", r.param("password"));
            user.addProperty("nickname", r.param("nickname"));
            user.addProperty("sex", 0);
            user.addProperty("age", 0);
            user.addProperty("constellation", -1);
            user.addProperty("sexOrientation", -1);
            user.addProperty("avatar", "");
            user.addProperty("token", "");
            s.section("users").add(user);
            s.section("smsCodes").remove(code);
            return MallServer.status(1, "注册成功");
        });

        s.route("users/login", r -> {
            JsonObject user = byMobile(s, r.param("mobile"));
            String password = r.param("password");
            if (user == null || password == null || !password.equals(user.get("password").getAsString())) {
                return MallServer.fail(400, "手机号或密码错误");
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            user.addProperty("token", token);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("userId", user.get("id").getAsInt());
            data.put("token", token);
            return MallServer.ok(data, "登录成功");
        });

        s.route("users/logout", r -> {
            JsonObject user = s.user(r);
            if (user == null) {
                return MallServer.fail(401, "登录已失效");
            }
            user.addProperty("token", "");
            return MallServer.ok(null, "退出成功");
        });

        s.route("users/modifyPasswrd", r -> {
            JsonObject user = s.user(r);
            if (user == null) {
                return MallServer.fail(401, "登录已失效");
            }
            if (!user.get("password").getAsString().equals(r.param("password"))) {
                return MallServer.status(0, "原密码错误");
            }
            user.addProperty("password", r.param("newPassword"));
            return MallServer.status(1, "修改成功");
        });

        s.route("users/retrievePassword", r -> {
            String mobile = r.param("mobile");
            JsonObject code = code(s, mobile, 1);
            if (code == null || !code.get("code").getAsString().equals(r.param("identifyingCode"))) {
                return MallServer.status(0, "验证码错误");
            }
            JsonObject user = byMobile(s, mobile);
            if (user == null) {
                return MallServer.status(0, "该手机号未注册");
            }
            user.addProperty("password", r.param("newPassword"));
            s.section("smsCodes").remove(code);
            return MallServer.status(1, "密码重置成功");
        });

        s.route("users/getUserInfo", r -> {
            JsonObject user = s.user(r);
            if (user == null) {
                return MallServer.fail(401, "登录已失效");
            }
            return MallServer.ok(profile(user), "成功");
        });

        s.route("users/updateUserInfo", r -> {
            JsonObject user = s.user(r);
            if (user == null) {
                return MallServer.fail(401, "登录已失效");
            }
            if (r.param("nickname") != null) {
                user.addProperty("nickname", r.param("nickname"));
            }
            for (String field : new String[]{"age", "constellation", "sex", "sexOrientation"}) {
                if (r.param(field) != null) {
                    user.addProperty(field, r.intParam(field, 0));
                }
            }
            return MallServer.ok(profile(user), "修改成功");
        });

        s.route("users/uploadAvatar", r -> {
            JsonObject user = s.user(r);
            if (user == null) {
                return MallServer.fail(401, "登录已失效");
            }
            List<byte[]> files = r.files.get("file");
            if (files == null || files.isEmpty()) {
                return MallServer.status(0, "请选择图片");
            }
            String name = "img/avatar_" + s.newId() + ".jpg";
            JsonObject upload = new JsonObject();
            upload.addProperty("userId", user.get("id").getAsInt());
            upload.addProperty("name", name);
            upload.addProperty("size", files.get(0).length);
            s.section("avatarUploads").add(upload);
            user.addProperty("avatar", name);
            return MallServer.status(1, "上传成功");
        });
    }

    private static JsonObject byMobile(MallServer s, String mobile) {
        for (JsonElement e : s.section("users")) {
            JsonObject user = e.getAsJsonObject();
            if (user.get("mobile").getAsString().equals(mobile)) {
                return user;
            }
        }
        return null;
    }

    private static JsonObject code(MallServer s, String mobile, int codeType) {
        for (JsonElement e : s.section("smsCodes")) {
            JsonObject code = e.getAsJsonObject();
            if (code.get("mobile").getAsString().equals(mobile) && code.get("codeType").getAsInt() == codeType) {
                return code;
            }
        }
        return null;
    }

    /** The user's sign, or null until the user picks one (the topic and fans screens read null as none). */
    static Integer sign(JsonObject user) {
        int constellation = user.get("constellation").getAsInt();
        return constellation < 0 ? null : constellation;
    }

    /** The profile as UserInfoBean.DataBean reads it; status 1 marks a good answer. */
    private static Map<String, Object> profile(JsonObject user) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("status", 1);
        data.put("avatarName", user.get("avatar").getAsString());
        data.put("nickname", user.get("nickname").getAsString());
        data.put("mobile", user.get("mobile").getAsString());
        data.put("sex", user.get("sex").getAsInt());
        data.put("age", user.get("age").getAsInt());
        data.put("constellation", user.get("constellation").getAsInt());
        data.put("sexOrientation", user.get("sexOrientation").getAsInt());
        return data;
    }
}
