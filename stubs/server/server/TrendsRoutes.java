package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Paths of the trends tab and posting: feed, follows, reports, uploads.
 *
 * Row shapes (decided here; replies, praises and flowers are HomeRoutes'):
 * - focus: {id, userId (the follower), focusUserId (the user followed), createTime (ms)}; one a pair.
 * - reports: {id, userId (who reports), replyId, content (the reason), type (0: a work), createTime (ms)}.
 * The trends of a user are the replies of the user and of the users followed, newest first, each built by
 * HomeRoutes.note; a page past the end answers data null (page 1: the app's empty state).
 */
class TrendsRoutes {
    static void register(StubServer s) {
        s.route("/reply/getTrendsByUserId.json", r -> {
            long userId = r.lng("userId");
            Set<Long> authors = new HashSet<>();
            if (s.find("users", "id", userId) != null) {
                authors.add(userId);
                for (JsonObject f : s.where("focus", "userId", userId)) {
                    authors.add(f.get("focusUserId").getAsLong());
                }
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.table("replies")) {
                if (authors.contains(e.getAsJsonObject().get("userId").getAsLong())) {
                    rows.add(HomeRoutes.note(s, e.getAsJsonObject(), userId));
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject w) -> w.get("createTime").getAsLong()).reversed());
            int pageSize = r.num("pageSize") > 0 ? r.num("pageSize") : 5;
            int pageNum = Math.max(r.num("pageNum"), 1);
            if ((pageNum - 1) * pageSize >= rows.size()) {
                return StubServer.ok(null);
            }
            return StubServer.ok(StubServer.page(rows, pageNum, pageSize));
        });
        // users to follow: up to 6 at random among those the user does not follow yet; none left: data null
        s.route("/reply/getRandUser.json", r -> {
            long userId = r.lng("userId");
            List<JsonObject> users = new ArrayList<>();
            for (JsonElement e : s.table("users")) {
                long id = e.getAsJsonObject().get("id").getAsLong();
                if (id != userId && focus(s, userId, id) == null) {
                    users.add(e.getAsJsonObject());
                }
            }
            if (users.isEmpty()) {
                return StubServer.ok(null);
            }
            Collections.shuffle(users);
            JsonArray list = new JsonArray();
            for (JsonObject u : users.subList(0, Math.min(6, users.size()))) {
                JsonObject o = new JsonObject();
                o.add("userId", u.get("id"));
                o.add("nickName", u.get("nickName"));
                o.add("headPic", u.get("headPic"));
                o.add("signature", u.get("signature"));
                o.addProperty("focusNum", s.where("focus", "focusUserId", u.get("id").getAsLong()).size());
                o.addProperty("isFocus", false);
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("userinfo", list);
            return StubServer.ok(data);
        });
        s.route("/focus/addFocus.json", r -> {
            long userId = r.lng("userId");
            long targetId = r.lng("targetId");
            if (s.find("users", "id", userId) == null) {
                return StubServer.fail("请先登录哦");
            }
            if (s.find("users", "id", targetId) == null) {
                return StubServer.fail("用户不存在");
            }
            if (userId == targetId) {
                return StubServer.fail("不能关注自己");
            }
            if (focus(s, userId, targetId) != null) {
                return StubServer.fail("已经关注过了");
            }
            JsonObject f = new JsonObject();
            f.addProperty("userId", userId);
            f.addProperty("focusUserId", targetId);
            f.addProperty("createTime", System.currentTimeMillis());
            s.insert("focus", f);
            return message(StubServer.ok(null), "关注成功");
        });
        s.route("/focus/deleteFocus.json", r -> {
            JsonObject f = focus(s, r.lng("userId"), r.lng("targetId"));
            if (f == null) {
                return StubServer.fail("还没有关注");
            }
            s.table("focus").remove(f);
            return message(StubServer.ok(null), "已取消关注");
        });
        // JSON ReplyReq {userId, replyId, content, type}
        s.route("/report/addReport.json", r -> {
            if (s.find("users", "id", r.lng("userId")) == null) {
                return StubServer.fail("请先登录哦");
            }
            if (s.find("replies", "id", r.lng("replyId")) == null) {
                return StubServer.fail("作品不存在");
            }
            if (r.str("content") == null || r.str("content").trim().isEmpty()) {
                return StubServer.fail("请输入举报原因");
            }
            JsonObject o = new JsonObject();
            o.addProperty("userId", r.lng("userId"));
            o.addProperty("replyId", r.lng("replyId"));
            o.addProperty("content", r.str("content"));
            o.addProperty("type", r.num("type"));
            o.addProperty("createTime", System.currentTimeMillis());
            s.insert("reports", o);
            return message(StubServer.ok(null), "举报成功");
        });
        s.route("/reply/deleteReply.json", r -> {
            JsonObject reply = s.find("replies", "id", r.lng("replyId"));
            if (reply == null) {
                return StubServer.fail("作品不存在");
            }
            s.table("replies").remove(reply);
            return message(StubServer.ok(null), "删除成功");
        });
        // a text or picture post: userId, type, content, img as the text of a list ("[u1, u2]"), and for an
        // activity's entry activityId ("null" without one) and title
        s.route("/reply/addReply.json", r -> {
            JsonArray img = new JsonArray();
            String list = r.str("img") == null ? "" : r.str("img").replaceAll("^\\s*\\[|\\]\\s*$", "");
            for (String url : list.split(",")) {
                if (!url.trim().isEmpty()) {
                    img.add(url.trim());
                }
            }
            if (r.str("content") == null || r.str("content").trim().isEmpty()) {
                if (img.size() == 0) {
                    return StubServer.fail("请输入内容或者选取图片");
                }
            }
            JsonObject reply = reply(s, r);
            if (reply == null) {
                return StubServer.fail("请先登录哦");
            }
            if (img.size() > 0) {
                reply.add("img", img);
            }
            s.insert("replies", reply);
            return message(StubServer.ok(null), "发布成功");
        });
        // a voice post: userId, type ("2" an activity's entry with activityId and title, "4" a trend with
        // content), url (the uploaded voice), duration (seconds), extension, size
        s.route("/reply/addReplyVoice.json", r -> {
            if (r.str("url") == null || r.str("url").isEmpty()) {
                return StubServer.fail("语音上传失败");
            }
            JsonObject reply = reply(s, r);
            if (reply == null) {
                return StubServer.fail("请先登录哦");
            }
            reply.addProperty("voiceUrl", r.str("url"));
            reply.addProperty("duration", r.str("duration"));
            reply.addProperty("extension", r.str("extension"));
            reply.addProperty("size", r.str("size"));
            s.insert("replies", reply);
            return message(StubServer.ok(null), "发表成功");
        });
    }

    /** A new reply row of the posting user from the common fields, or null for an unknown user. */
    private static JsonObject reply(StubServer s, StubServer.Req r) {
        if (s.find("users", "id", r.lng("userId")) == null) {
            return null;
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("userId", r.lng("userId"));
        if (r.lng("activityId") > 0) {
            reply.addProperty("activityId", r.lng("activityId"));
        }
        reply.addProperty("type", r.num("type"));
        if (r.str("title") != null) {
            reply.addProperty("titile", r.str("title"));
        }
        if (r.str("content") != null) {
            reply.addProperty("content", r.str("content"));
        }
        reply.addProperty("createTime", System.currentTimeMillis());
        return reply;
    }

    /** The focus row of follower userId and the user followed, or null. */
    static JsonObject focus(StubServer s, long userId, long focusUserId) {
        for (JsonObject f : s.where("focus", "userId", userId)) {
            if (f.get("focusUserId").getAsLong() == focusUserId) {
                return f;
            }
        }
        return null;
    }

    private static JsonObject message(JsonObject answer, String message) {
        answer.addProperty("message", message);
        return answer;
    }
}
