package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Paths of the home tab: works, banners, praise, flowers.
 *
 * Row shapes of the shared tables (decided here, from the beans; other route files use the same):
 * - replies (works and trends, NoteEvent's names): {id, userId, activityId (absent for a trend outside an
 *   activity), type (1 text, 2 voice for an activity, 3 image, 4 voice trend), titile, content,
 *   img (JSON list of URLs), voiceUrl, duration (text, seconds), extension, size, createTime (ms)}.
 *   Counts are not stored: note(s, reply, viewerId) below builds the answer row (NoteEvent / NewData /
 *   TrendsDataResp) from the store: nickName, headPic, praiseNum, isPraise, flowerNum, flowerManNum,
 *   sendFlowerNum, headList (avatars of the first 3 givers), commentNum, hotNum, and the activity's
 *   activityType, activityTitle, activityPic, activityContent.
 * - praises: {id, userId, replyId, createTime}; one a user and work.
 * - flowers: {id, userId (giver), replyId, toUserId (the work's author), num, createTime}.
 * - comments (counted here): rows carry replyId.
 * - activities (LuckEvent's names): {id, type (1 征集 text, 2 朗读 voice), title, pic, content, endTime (ms),
 *   createTime (ms)}.
 * - banners: {id, pic, target (an activity id)}.
 * Lists answer StubServer.page(...); a page past the end answers data null (the app's "没有更多数据了").
 */
class HomeRoutes {
    static void register(StubServer s) {
        s.route("/banner/getList.json", r -> {
            JsonObject data = new JsonObject();
            data.add("list", s.table("banners"));
            return StubServer.ok(data);
        });
        s.route("/activity/getActivityById.json", r -> {
            JsonObject a = s.find("activities", "id", r.lng("id"));
            if (a == null) {
                return StubServer.fail("活动不存在");
            }
            JsonObject data = new JsonObject();
            data.add("activity", a);
            return StubServer.ok(data);
        });
        // order 1: newest first; otherwise the ones with the most works first
        s.route("/activity/getAllActivity.json", r -> {
            List<JsonObject> rows = rows(s, "activities");
            if (r.num("order") == 1) {
                rows.sort(Comparator.comparingLong((JsonObject a) -> a.get("createTime").getAsLong()).reversed());
            } else {
                rows.sort(Comparator.comparingInt((JsonObject a) -> s.where("replies", "activityId", a.get("id").getAsLong()).size()).reversed());
            }
            return page(rows, r);
        });
        s.route("/reply/getReplyByTime.json", r -> {
            List<JsonObject> rows = works(s, r.lng("userId"));
            rows.sort(Comparator.comparingLong((JsonObject w) -> w.get("createTime").getAsLong()).reversed());
            return page(rows, r);
        });
        s.route("/reply/getRecommendReply.json", r -> {
            List<JsonObject> rows = works(s, r.lng("userId"));
            rows.sort(Comparator.comparingInt((JsonObject w) -> w.get("hotNum").getAsInt())
                    .thenComparingLong(w -> w.get("createTime").getAsLong()).reversed());
            return page(rows, r);
        });
        s.route("/reply/addPraise.json", r -> {
            long userId = r.lng("userId");
            if (s.find("users", "id", userId) == null) {
                return StubServer.fail("请先登录哦");
            }
            if (s.find("replies", "id", r.lng("replyId")) == null) {
                return StubServer.fail("作品不存在");
            }
            for (JsonObject p : s.where("praises", "userId", userId)) {
                if (p.get("replyId").getAsLong() == r.lng("replyId")) {
                    return StubServer.fail("你已经赞过了");
                }
            }
            JsonObject p = new JsonObject();
            p.addProperty("userId", userId);
            p.addProperty("replyId", r.lng("replyId"));
            p.addProperty("createTime", System.currentTimeMillis());
            s.insert("praises", p);
            JsonObject o = StubServer.ok(null);
            o.addProperty("message", "点赞成功");
            return o;
        });
        // JSON SendFlowerReq {userId, replyId, num}; the flowers come out of MineRoutes.balance
        s.route("/flower/sendFlower.json", r -> {
            long userId = r.lng("userId");
            JsonObject reply = s.find("replies", "id", r.lng("replyId"));
            long num = r.lng("num");
            if (s.find("users", "id", userId) == null) {
                return StubServer.fail("请先登录哦");
            }
            if (reply == null) {
                return StubServer.fail("作品不存在");
            }
            if (reply.get("userId").getAsLong() == userId) {
                return StubServer.fail("用户不能给自己送花");
            }
            if (num <= 0) {
                return StubServer.fail("鲜花数量不正确");
            }
            if (MineRoutes.balance(s, userId) < num) {
                return StubServer.fail("你的鲜花不足，请先充值");
            }
            JsonObject f = new JsonObject();
            f.addProperty("userId", userId);
            f.addProperty("replyId", reply.get("id").getAsLong());
            f.addProperty("toUserId", reply.get("userId").getAsLong());
            f.addProperty("num", num);
            f.addProperty("createTime", System.currentTimeMillis());
            s.insert("flowers", f);
            JsonObject o = StubServer.ok(null);
            o.addProperty("message", "送花成功");
            return o;
        });
    }

    /** The works of the home tab (replies made for an activity), as the viewer sees them. */
    private static List<JsonObject> works(StubServer s, long viewerId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject reply : rows(s, "replies")) {
            if (reply.has("activityId") && !reply.get("activityId").isJsonNull()) {
                rows.add(note(s, reply, viewerId));
            }
        }
        return rows;
    }

    /** A reply row as the app reads a work (NoteEvent and its subclasses), with counts from the store. */
    static JsonObject note(StubServer s, JsonObject reply, long viewerId) {
        JsonObject w = reply.deepCopy();
        long id = reply.get("id").getAsLong();
        JsonObject author = s.find("users", "id", reply.get("userId").getAsLong());
        if (author != null) {
            w.add("nickName", author.get("nickName"));
            w.add("headPic", author.get("headPic"));
        }
        List<JsonObject> praises = s.where("praises", "replyId", id);
        boolean isPraise = false;
        for (JsonObject p : praises) {
            isPraise |= p.get("userId").getAsLong() == viewerId;
        }
        int flowerNum = 0;
        int sendFlowerNum = 0;
        Set<Long> givers = new HashSet<>();
        JsonArray headList = new JsonArray();
        for (JsonObject f : s.where("flowers", "replyId", id)) {
            long giver = f.get("userId").getAsLong();
            flowerNum += f.get("num").getAsInt();
            if (giver == viewerId) {
                sendFlowerNum += f.get("num").getAsInt();
            }
            JsonObject u = s.find("users", "id", giver);
            if (givers.add(giver) && headList.size() < 3 && u != null) {
                headList.add(u.get("headPic"));
            }
        }
        int commentNum = s.where("comments", "replyId", id).size();
        w.addProperty("isPraise", isPraise);
        w.addProperty("praiseNum", praises.size());
        w.addProperty("flowerNum", flowerNum);
        w.addProperty("flowerManNum", givers.size());
        w.addProperty("sendFlowerNum", sendFlowerNum);
        w.add("headList", headList);
        w.addProperty("commentNum", commentNum);
        w.addProperty("hotNum", praises.size() + flowerNum + commentNum);
        JsonObject a = reply.has("activityId") && !reply.get("activityId").isJsonNull()
                ? s.find("activities", "id", reply.get("activityId").getAsLong()) : null;
        if (a != null) {
            w.add("activityType", a.get("type"));
            w.add("activityTitle", a.get("title"));
            w.add("activityPic", a.get("pic"));
            w.add("activityContent", a.get("content"));
        }
        return w;
    }

    private static List<JsonObject> rows(StubServer s, String table) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : s.table(table)) {
            rows.add(e.getAsJsonObject());
        }
        return rows;
    }

    /** One page of pageNum/pageSize; past the end the data is null. */
    private static JsonObject page(List<JsonObject> rows, StubServer.Req r) {
        int pageSize = r.num("pageSize") > 0 ? r.num("pageSize") : 5;
        int pageNum = Math.max(r.num("pageNum"), 1);
        if ((pageNum - 1) * pageSize >= rows.size()) {
            return StubServer.ok(null);
        }
        return StubServer.ok(StubServer.page(rows, pageNum, pageSize));
    }
}
