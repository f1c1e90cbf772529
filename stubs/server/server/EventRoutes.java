package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Paths of the events: activities, submissions, collections.
 * Table collects (one row shape for all): {id, userId, activityId, createTime} — one row per user and
 * collected activity; addCollect adds it, or removes it when it is there (the app sends the same call
 * to collect and to uncollect).
 */
class EventRoutes {
    static void register(StubServer s) {
        // whether the user collected the activity: {"isCollect":"true"|"false"}
        s.route("/collect/isCoolect.json", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("isCollect", String.valueOf(collect(s, r.lng("userId"), r.lng("activityId")) != null));
            return StubServer.ok(data);
        });
        // JSON CollectReq {activityId, userId}: collects, or uncollects an activity collected before
        s.route("/collect/addCollect.json", r -> {
            long userId = r.lng("userId");
            long activityId = r.lng("activityId");
            if (s.find("users", "id", userId) == null || s.find("activities", "id", activityId) == null) {
                return StubServer.fail("收藏失败");
            }
            JsonObject c = collect(s, userId, activityId);
            if (c != null) {
                s.table("collects").remove(c);
                return message("已取消收藏");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("activityId", activityId);
            row.addProperty("createTime", System.currentTimeMillis());
            s.insert("collects", row);
            return message("收藏成功");
        });
        // the submissions of an activity as NoteEvent rows; type 0 newest first, 1 hottest first
        s.route("/reply/getAllReplyByActivityId.json", r -> {
            long userId = r.lng("userId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject reply : s.where("replies", "activityId", r.lng("activityId"))) {
                rows.add(HomeRoutes.note(s, reply, userId));
            }
            Comparator<JsonObject> newest = Comparator.comparingLong(o -> o.get("createTime").getAsLong());
            rows.sort((r.num("type") == 1 ? Comparator.comparingLong((JsonObject o) -> o.get("hotNum").getAsLong())
                    .thenComparing(newest) : newest).reversed());
            return StubServer.ok(StubServer.page(rows, r.num("pageNum"), r.num("pageSize")));
        });
    }

    private static JsonObject collect(StubServer s, long userId, long activityId) {
        for (JsonObject c : s.where("collects", "userId", userId)) {
            if (c.get("activityId").getAsLong() == activityId) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject message(String text) {
        JsonObject o = StubServer.ok(null);
        o.addProperty("message", text);
        return o;
    }
}
