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
    }
}
