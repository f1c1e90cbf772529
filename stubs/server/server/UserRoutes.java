package server;

import com.google.gson.JsonObject;

import java.util.Random;

/**
 * Paths of the start, login, registration, profile and settings.
 *
 * Table users: {id, phoneNum, password, nickName, headPic, signature, gold, token} (token: set by login.json).
 * Table smsCodes (decided here): {phoneNum, code} — the last code sent to a phone; register, updatePassword and
 * bindingPhoneNum accept it once. A test reads the code it was sent with server.find("smsCodes", "phoneNum", phone).
 * Counts: replyNum = the user's replies of type 1 (text works), voiceNum = of type 2 (voice works),
 * collectNum = the user's rows in collects.
 */
class UserRoutes {
    static void register(StubServer s) {
        Random random = new Random();
        // the newest version of a system ("0": Android)
        s.route("/version/selectBySystem.json", r -> {
            JsonObject v = s.find("versions", "system", r.str("system"));
            if (v == null) {
                return StubServer.fail("没有版本信息");
            }
            JsonObject data = new JsonObject();
            data.add("version", v);
            return StubServer.ok(data);
        });
        // the older API's version check (system "android" is the row of system "0"), raw JSON
        s.route("/getVersion.do", r -> {
            JsonObject v = s.find("versions", "system", "android".equals(r.str("system")) ? "0" : r.str("system"));
            JsonObject o = new JsonObject();
            if (v != null) {
                o.add("versionDate", v.get("versiondate"));
                o.add("note", v.get("note"));
                o.add("installUrl", v.get("installurl"));
                o.addProperty("forcedUpdate", v.has("forcedUpdate") ? v.get("forcedUpdate").getAsString() : "0");
            }
            return o;
        });
        // login with phone (username) and password; the answer carries the user and a new token
        s.route("/user/login.json", r -> {
            JsonObject u = s.find("users", "phoneNum", r.str("username"));
            if (u == null || !u.get("password").getAsString().equals(r.str("password"))) {
                return StubServer.fail("手机号或密码错误");
            }
            u.addProperty("token", java.util.UUID.randomUUID().toString());
            JsonObject user = new JsonObject();
            user.add("id", u.get("id"));
            user.add("nickName", u.get("nickName"));
            user.add("headPic", u.get("headPic"));
            JsonObject data = new JsonObject();
            data.add("user", user);
            data.add("token", u.get("token"));
            return StubServer.ok(data);
        });
        // a new code for a phone, kept until it is used
        s.route("/user/getSmsValidateCode.json", r -> {
            JsonObject row = s.find("smsCodes", "phoneNum", r.str("phoneNum"));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("phoneNum", r.str("phoneNum"));
                s.table("smsCodes").add(row);
            }
            row.addProperty("code", String.format("%06d", random.nextInt(1000000)));
            return message("验证码已发送");
        });
        // phoneNum, code, password: a new user
        s.route("/user/register.json", r -> {
            if (s.find("users", "phoneNum", r.str("phoneNum")) != null) {
                return StubServer.fail("该手机号已注册");
            }
            if (!useCode(s, r.str("phoneNum"), r.str("code"))) {
                return StubServer.fail("验证码错误");
            }
            String phone = r.str("phoneNum");
            JsonObject u = new JsonObject();
            u.addProperty("phoneNum", phone);
            u.addProperty("password", r.str("password"));
            u.addProperty("nickName", "诗友" + phone.substring(phone.length() - 4));
            u.addProperty("headPic", "");
            u.addProperty("signature", "");
            u.addProperty("gold", 0);
            s.insert("users", u);
            return message("注册成功");
        });
        // phoneNum, code, newPassword: a forgotten password
        s.route("/user/updatePassword.json", r -> {
            JsonObject u = s.find("users", "phoneNum", r.str("phoneNum"));
            if (u == null) {
                return StubServer.fail("该手机号未注册");
            }
            if (!useCode(s, r.str("phoneNum"), r.str("code"))) {
                return StubServer.fail("验证码错误");
            }
            u.addProperty("password", r.str("newPassword"));
            return message("修改成功");
        });
        // userId, phoneNum, code, password, password2: a phone (and its password) for a user that has none
        s.route("/user/bindingPhoneNum.json", r -> {
            JsonObject u = s.find("users", "id", r.lng("userId"));
            if (u == null) {
                return StubServer.fail("请先登录");
            }
            JsonObject other = s.find("users", "phoneNum", r.str("phoneNum"));
            if (other != null && other != u) {
                return StubServer.fail("该手机号已被绑定");
            }
            if (!r.str("password").equals(r.str("password2"))) {
                return StubServer.fail("两次密码不一致");
            }
            if (!useCode(s, r.str("phoneNum"), r.str("code"))) {
                return StubServer.fail("验证码错误");
            }
            u.addProperty("phoneNum", r.str("phoneNum"));
            u.addProperty("password", r.str("password"));
            return message("绑定成功");
        });
        // {"userinfo":{userId, nickName, headPic, signature, phoneNum, focusNum}}; no data for an unknown user
        s.route("/user/getUserInfoByUserId.json", r -> {
            JsonObject u = s.find("users", "id", r.lng("userId"));
            if (u == null) {
                return StubServer.ok(null);
            }
            JsonObject info = new JsonObject();
            info.add("userId", u.get("id"));
            for (String k : new String[]{"nickName", "headPic", "signature", "phoneNum"}) {
                info.add(k, u.get(k));
            }
            info.addProperty("focusNum", s.where("focus", "focusUserId", u.get("id").getAsLong()).size());
            JsonObject data = new JsonObject();
            data.add("userinfo", info);
            return StubServer.ok(data);
        });
        // {"map":{replyNum, voiceNum, collectNum}} counted from the store
        s.route("/user/getNumByUserId.json", r -> {
            int text = 0;
            int voice = 0;
            for (JsonObject w : s.where("replies", "userId", r.lng("userId"))) {
                int type = w.has("type") ? w.get("type").getAsInt() : 0;
                text += type == 1 ? 1 : 0;
                voice += type == 2 ? 1 : 0;
            }
            JsonObject map = new JsonObject();
            map.addProperty("replyNum", text);
            map.addProperty("voiceNum", voice);
            map.addProperty("collectNum", s.where("collects", "userId", r.lng("userId")).size());
            JsonObject data = new JsonObject();
            data.add("map", map);
            return StubServer.ok(data);
        });
        // JSON UserinfoRegister {userId, headPic, nickName, signature}
        s.route("/user/updateUserinfo.json", r -> {
            JsonObject u = s.find("users", "id", r.lng("userId"));
            if (u == null) {
                return StubServer.fail("请先登录");
            }
            for (String k : new String[]{"headPic", "nickName", "signature"}) {
                if (r.str(k) != null) {
                    u.addProperty(k, r.str(k));
                }
            }
            return message("更新成功");
        });
    }

    /** True when the code is the one last sent to the phone; it is then used up. */
    private static boolean useCode(StubServer s, String phone, String code) {
        JsonObject row = s.find("smsCodes", "phoneNum", phone);
        if (row == null || !row.get("code").getAsString().equals(code)) {
            return false;
        }
        s.table("smsCodes").remove(row);
        return true;
    }

    private static JsonObject message(String message) {
        JsonObject o = StubServer.ok(null);
        o.addProperty("message", message);
        return o;
    }
}
