package server;

import com.google.gson.JsonObject;

/** Paths of the start, login, registration, profile and settings. */
class UserRoutes {
    static void register(StubServer s) {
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
    }
}
