package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Instant;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Paths of the older .do API of 203.0.113.10 for articles, topics and completing a new account.
 * Every path checks uid + token (the token user/login.json issued); a bad pair is refused.
 *
 * Tables (decided here):
 * informations {id, title, summary, content (HTML), pic, createTime (ms), click}: an article (资讯); answered as the
 *   app's InfoResp with isCollect for the viewer; each getInformationById counts one more click.
 * informationReplies {id, informationId, userId, pid, content, createTime (ms), floor}: comments on an article,
 *   floor = its number under the article; answered as NewsComment {id, headPic, nickName, content, createTime
 *   (ISO-8601 text: NewsComment keeps a Timestamp), floor, praise, isPraised}, newest first.
 * informationReplyPraises {id, informationReplyId, userId}, informationCollects {id, informationId, userId,
 *   createTime}: one row per user; the app sends the same call to add and to take back.
 * circleFloors {id, circleId, userId, content, mediaType, media, createTime (ms)}: the floors (comments) of a
 *   topic; answered as TopicComment {id, headPic, nickName, content, createTime}, newest first.
 * users: updateUserinfo.do also keeps sex (1 man, 0 woman).
 */
class ArticleRoutes {
    private static final int REPLY_PAGE = 10;

    static void register(StubServer s) {
        // the floors of a topic, one page (curPage, pageSize), raw JSON StatusTopicComment
        s.route("/token/getCircleFloorsByCircleId.do", r -> {
            JsonObject o = new JsonObject();
            if (user(s, r) == null) {
                o.addProperty("flag", "false");
                return o;
            }
            List<JsonObject> rows = newest(s.where("circleFloors", "circleId", r.lng("circleId")));
            JsonArray page = new JsonArray();
            for (JsonObject f : page(rows, r.num("curPage"), r.num("pageSize"))) {
                JsonObject row = new JsonObject();
                row.add("id", f.get("id"));
                author(s, f, row);
                row.add("content", f.get("content"));
                row.add("createTime", f.get("createTime"));
                page.add(row);
            }
            o.addProperty("flag", "true");
            o.add("dataRows", page);
            o.addProperty("allNum", rows.size());
            o.addProperty("allPage", pages(rows.size(), r.num("pageSize")));
            return o;
        });
        // a new floor under a topic (circleId, content, mediaType, media), raw JSON
        s.route("/token/addCircleFloor.do", r -> {
            JsonObject u = user(s, r);
            if (u == null) {
                return flag(false, "请先登录");
            }
            JsonObject f = new JsonObject();
            f.addProperty("circleId", r.lng("circleId"));
            f.add("userId", u.get("id"));
            f.addProperty("content", r.str("content"));
            f.addProperty("mediaType", r.num("mediaType"));
            f.addProperty("media", r.str("media"));
            f.addProperty("createTime", System.currentTimeMillis());
            s.insert("circleFloors", f);
            return flag(true, "发表成功");
        });
        // an article (id) for the viewer: InfoResp in the envelope; counts the view
        s.route("/token/getInformationById.do", r -> {
            JsonObject u = user(s, r);
            JsonObject info = s.find("informations", "id", r.lng("id"));
            if (u == null || info == null) {
                return StubServer.fail(u == null ? "请先登录" : "资讯不存在");
            }
            info.addProperty("click", (info.has("click") ? info.get("click").getAsInt() : 0) + 1);
            JsonObject data = info.deepCopy();
            data.addProperty("flag", true);
            data.addProperty("comment", s.where("informationReplies", "informationId", r.lng("id")).size());
            data.addProperty("isCollect", mine(s, "informationCollects", "informationId", r.lng("id"), u) != null);
            return StubServer.ok(data);
        });
        // one page (curPage) of an article's comments: StatusNewsComment in the envelope
        s.route("/token/getInformationReplyList.do", r -> {
            JsonObject u = user(s, r);
            if (u == null) {
                return StubServer.fail("请先登录");
            }
            List<JsonObject> rows = newest(s.where("informationReplies", "informationId", r.lng("informationId")));
            JsonArray page = new JsonArray();
            for (JsonObject c : page(rows, r.num("curPage"), REPLY_PAGE)) {
                JsonObject row = new JsonObject();
                row.add("id", c.get("id"));
                author(s, c, row);
                row.add("content", c.get("content"));
                row.addProperty("createTime", Instant.ofEpochMilli(c.get("createTime").getAsLong()).toString());
                row.add("floor", c.get("floor"));
                long id = c.get("id").getAsLong();
                row.addProperty("praise", s.where("informationReplyPraises", "informationReplyId", id).size());
                row.addProperty("isPraised", mine(s, "informationReplyPraises", "informationReplyId", id, u) != null);
                page.add(row);
            }
            JsonObject data = new JsonObject();
            data.addProperty("flag", "true");
            data.addProperty("allPage", pages(rows.size(), REPLY_PAGE));
            data.add("dataRows", page);
            return StubServer.ok(data);
        });
        // a comment on an article (informationId, content, pid)
        s.route("/token/addInformationReply.do", r -> {
            JsonObject u = user(s, r);
            long infoId = r.lng("informationId");
            if (u == null || s.find("informations", "id", infoId) == null || r.str("content") == null
                    || r.str("content").trim().isEmpty()) {
                return StubServer.fail(u == null ? "请先登录" : "评论失败");
            }
            JsonObject c = new JsonObject();
            c.addProperty("informationId", infoId);
            c.add("userId", u.get("id"));
            c.addProperty("pid", r.lng("pid"));
            c.addProperty("content", r.str("content"));
            c.addProperty("createTime", System.currentTimeMillis());
            c.addProperty("floor", s.where("informationReplies", "informationId", infoId).size() + 1);
            s.insert("informationReplies", c);
            return StubServer.ok(flag(true, "评论成功"));
        });
        // collects an article, or takes the collection back
        s.route("/token/addCollectInformation.do", r -> {
            JsonObject u = user(s, r);
            long infoId = r.lng("informationId");
            if (u == null || s.find("informations", "id", infoId) == null) {
                return StubServer.fail(u == null ? "请先登录" : "资讯不存在");
            }
            JsonObject row = toggle(s, "informationCollects", "informationId", infoId, u);
            if (row != null) {
                row.addProperty("createTime", System.currentTimeMillis());
            }
            return StubServer.ok(flag(true, row != null ? "收藏成功" : "取消收藏"));
        });
        // praises a comment on an article, or takes the praise back
        s.route("/token/addInformationReplyPraise.do", r -> {
            JsonObject u = user(s, r);
            long replyId = r.lng("informationReplyId");
            if (u == null || s.find("informationReplies", "id", replyId) == null) {
                return StubServer.fail(u == null ? "请先登录" : "评论不存在");
            }
            JsonObject row = toggle(s, "informationReplyPraises", "informationReplyId", replyId, u);
            return StubServer.ok(flag(true, row != null ? "点赞成功" : "取消点赞"));
        });
        // completes a new account: nickName, headPic, sex; raw JSON {flag, isSuccess, info}
        s.route("/token/updateUserinfo.do", r -> {
            JsonObject u = user(s, r);
            if (u == null) {
                return flag(false, "请先登录");
            }
            u.addProperty("nickName", r.str("nickName"));
            u.addProperty("headPic", r.str("headPic"));
            u.addProperty("sex", r.num("sex"));
            return flag(true, "修改成功");
        });
    }

    /** The user of uid when token is the one login.json gave it, or null. */
    private static JsonObject user(StubServer s, StubServer.Req r) {
        JsonObject u = s.find("users", "id", r.lng("uid"));
        return u != null && u.has("token") && u.get("token").getAsString().equals(r.str("token")) ? u : null;
    }

    /** The user's row in table for the thing (field = id), or null. */
    private static JsonObject mine(StubServer s, String table, String field, long id, JsonObject u) {
        for (JsonObject row : s.where(table, field, id)) {
            if (row.get("userId").getAsLong() == u.get("id").getAsLong()) {
                return row;
            }
        }
        return null;
    }

    /** Adds the user's row for the thing, or removes it when it is there; returns the added row or null. */
    private static JsonObject toggle(StubServer s, String table, String field, long id, JsonObject u) {
        JsonObject row = mine(s, table, field, id, u);
        if (row != null) {
            s.table(table).remove(row);
            return null;
        }
        row = new JsonObject();
        row.addProperty(field, id);
        row.add("userId", u.get("id"));
        return s.insert(table, row);
    }

    private static void author(StubServer s, JsonObject from, JsonObject row) {
        JsonObject a = s.find("users", "id", from.get("userId").getAsLong());
        row.add("headPic", a.get("headPic"));
        row.add("nickName", a.get("nickName"));
    }

    private static List<JsonObject> newest(List<JsonObject> rows) {
        List<JsonObject> list = new ArrayList<>(rows);
        Collections.reverse(list);
        return list;
    }

    private static List<JsonObject> page(List<JsonObject> rows, int page, int size) {
        int from = Math.max(page - 1, 0) * size;
        return from >= rows.size() ? new ArrayList<>() : rows.subList(from, Math.min(from + size, rows.size()));
    }

    private static int pages(int count, int size) {
        return size <= 0 ? 0 : (count + size - 1) / size;
    }

    private static JsonObject flag(boolean ok, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", ok);
        o.addProperty("isSuccess", ok);
        o.addProperty("info", info);
        return o;
    }
}
