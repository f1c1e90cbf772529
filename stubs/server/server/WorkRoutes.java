package server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Paths of a work's page: comments, givers, author.
 *
 * Table comments (decided here): {id, replyId, userId, targetUserId, content, createTime}: one comment on the work
 * replyId by userId; targetUserId is the author of the comment it answers (absent: a comment on the work itself).
 * Answered as the app's DataRowsBean {userId, nickName, headPic, content, createTime, targetNickName}, newest first;
 * a page past the end answers data null (SignFragment's "暂无评论！" / "没有更多评论了！").
 */
class WorkRoutes {
    static void register(StubServer s) {
        // one page of a work's comments, with the names of their authors and of the users they answer
        s.route("/comment/getAllCommentByReplyId.json", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : s.where("comments", "replyId", r.lng("replyId"))) {
                JsonObject row = c.deepCopy();
                JsonObject u = s.find("users", "id", c.get("userId").getAsLong());
                if (u != null) {
                    row.add("nickName", u.get("nickName"));
                    row.add("headPic", u.get("headPic"));
                }
                JsonObject t = c.has("targetUserId") ? s.find("users", "id", c.get("targetUserId").getAsLong()) : null;
                if (t != null) {
                    row.add("targetNickName", t.get("nickName"));
                }
                rows.add(row);
            }
            Collections.reverse(rows);
            if (r.num("pageNum") < 1 || (r.num("pageNum") - 1) * r.num("pageSize") >= rows.size()) {
                return StubServer.ok(null);
            }
            return StubServer.ok(StubServer.page(rows, r.num("pageNum"), r.num("pageSize")));
        });
        // a comment on a work, or (targetUserId) an answer to one of its comments
        s.route("/comment/addComment.json", r -> {
            if (s.find("users", "id", r.lng("userId")) == null) {
                return StubServer.fail("请先登录");
            }
            if (s.find("replies", "id", r.lng("replyId")) == null) {
                return StubServer.fail("作品不存在");
            }
            String content = r.str("content");
            if (content == null || content.trim().isEmpty()) {
                return StubServer.fail("评论内容不能为空");
            }
            JsonObject c = new JsonObject();
            c.addProperty("replyId", r.lng("replyId"));
            c.addProperty("userId", r.lng("userId"));
            if (r.lng("targetUserId") != 0) {
                c.addProperty("targetUserId", r.lng("targetUserId"));
            }
            c.addProperty("content", content);
            c.addProperty("createTime", System.currentTimeMillis());
            s.insert("comments", c);
            JsonObject ok = StubServer.ok(null);
            ok.addProperty("message", "评论成功");
            return ok;
        });
        // the praise count of a work, whether the user praised it, and how many flowers the user gave it
        s.route("/reply/getReplyMessageByUserId.json", r -> {
            long replyId = r.lng("replyId");
            long userId = r.lng("userId");
            boolean isPraise = false;
            List<JsonObject> praises = s.where("praises", "replyId", replyId);
            for (JsonObject p : praises) {
                isPraise |= p.get("userId").getAsLong() == userId;
            }
            long flower = 0;
            for (JsonObject f : s.where("flowers", "replyId", replyId)) {
                if (f.get("userId").getAsLong() == userId) {
                    flower += f.get("num").getAsLong();
                }
            }
            JsonObject map = new JsonObject();
            map.addProperty("isPraise", String.valueOf(isPraise));
            map.addProperty("praise", String.valueOf(praises.size()));
            map.addProperty("flower", String.valueOf(flower));
            JsonObject data = new JsonObject();
            data.addProperty("map", map.toString());
            return StubServer.ok(data);
        });
        // the gifts of flowers a work received, newest first, with the givers (the app reads "pageInfo")
        s.route("/flower/getFlowerByReplyId.json", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : s.where("flowers", "replyId", r.lng("replyId"))) {
                JsonObject row = new JsonObject();
                JsonObject u = s.find("users", "id", f.get("userId").getAsLong());
                if (u != null) {
                    row.add("headPic", u.get("headPic"));
                    row.add("nickName", u.get("nickName"));
                }
                row.add("createTime", f.get("createTime"));
                row.add("num", f.get("num"));
                rows.add(row);
            }
            Collections.reverse(rows);
            JsonObject page = StubServer.page(rows, r.num("pageNum"), r.num("pageSize"));
            JsonObject data = new JsonObject();
            data.add("pageInfo", page.get("pageinfo"));
            return StubServer.ok(data);
        });
        // one page of a user's works of one type (1 text, 2 voice), newest first, for the author page's tabs
        s.route("/user/getReplyByUserId.json", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject w : s.where("replies", "userId", r.lng("userId"))) {
                if (w.get("type").getAsString().equals(r.str("type"))) {
                    rows.add(HomeRoutes.note(s, w, 0));
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject w) -> w.get("createTime").getAsLong()).reversed());
            return StubServer.ok(StubServer.page(rows, r.num("pageNum"), r.num("pageSize")));
        });
        // whether userId follows targetId
        s.route("/focus/isFocus.json", r -> {
            boolean focus = false;
            for (JsonObject f : s.where("focus", "userId", r.lng("userId"))) {
                focus |= f.get("focusUserId").getAsLong() == r.lng("targetId");
            }
            JsonObject data = new JsonObject();
            data.addProperty("isFocus", String.valueOf(focus));
            return StubServer.ok(data);
        });
    }
}
