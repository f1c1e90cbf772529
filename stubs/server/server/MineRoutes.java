package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Paths of the My tab's sub-pages: follows, collections, messages, account, earnings, cash-out.
 *
 * Tables decided here:
 * - goldPackages (the gold one can buy; GetGoldListResp.ListBean's names): {id, type (2: gold for flowers),
 *   goldNum, price (RMB)}; 1 RMB = 10 gold, 1 gold = 1 flower.
 * - orders (JSON CreateordersReq): {id, userId, payType (1 WeChat), orderType (2 gold), num, goodsId, price,
 *   prepayId, createTime}.
 * - recharges (the gold an order brings): {id, orderId, userId, goldNum, paid}; paid turns true only when the
 *   pay service reports the order paid (orders/payNotify.json, which the WechatPay stand-in calls only when
 *   a test sets its switch), and only then does the gold count in balance().
 * - putForwards (JSON CashDataReq): {id, userId, flowerNum, putRmb, putType (1 WeChat, 2 Alipay), putAccount,
 *   putName, putPhone, createTime}; 100 flowers = 1 RMB.
 */
class MineRoutes {
    static void register(StubServer s) {
        // the users userId follows, the newest follow first, as MyFollow rows
        s.route("/focus/myFocus.json", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject f : s.where("focus", "userId", r.lng("userId"))) {
                JsonObject u = s.find("users", "id", f.get("focusUserId").getAsLong());
                if (u != null) {
                    JsonObject row = new JsonObject();
                    row.add("userId", u.get("id"));
                    row.add("nickName", u.get("nickName"));
                    row.add("headPic", u.get("headPic"));
                    row.add("signature", u.get("signature"));
                    row.addProperty("focusNum", s.where("focus", "focusUserId", u.get("id").getAsLong()).size());
                    row.addProperty("isFocus", true);
                    rows.add(0, row);
                }
            }
            return StubServer.ok(StubServer.page(rows, r.num("pageNum"), r.num("pageSize")));
        });
        // the activities userId collected, the newest collection first, as LuckEvent rows
        s.route("/collect/getCollectByUserId.json", r -> {
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject c : s.where("collects", "userId", r.lng("userId"))) {
                JsonObject a = s.find("activities", "id", c.get("activityId").getAsLong());
                if (a != null) {
                    rows.add(0, a);
                }
            }
            return StubServer.ok(StubServer.page(rows, r.num("pageNum"), r.num("pageSize")));
        });
        // what others wrote to userId: comments on the user's works and answers to the user's comments,
        // newest first, as Reply rows; a page with none answers data null (the app's "暂无消息！")
        s.route("/comment/getUserNewList.json", r -> {
            long userId = r.lng("userId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : s.table("comments")) {
                JsonObject c = e.getAsJsonObject();
                JsonObject work = s.find("replies", "id", c.get("replyId").getAsLong());
                boolean toMe = c.has("targetUserId") ? c.get("targetUserId").getAsLong() == userId
                        : work != null && work.get("userId").getAsLong() == userId;
                JsonObject sender = s.find("users", "id", c.get("userId").getAsLong());
                if (toMe && c.get("userId").getAsLong() != userId && sender != null) {
                    JsonObject row = new JsonObject();
                    row.add("sendUserName", sender.get("nickName"));
                    row.add("content", c.get("content"));
                    row.add("createTime", c.get("createTime"));
                    rows.add(row);
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("createTime").getAsLong()).reversed());
            JsonObject page = StubServer.page(rows, r.num("pageNum"), r.num("pageSize"));
            boolean none = page.getAsJsonObject("pageinfo").getAsJsonArray("list").size() == 0;
            return StubServer.ok(none ? null : page);
        });
        // the user's balance and the gold packages of a type
        s.route("/capital/getGoldListByType.json", r -> {
            JsonObject data = new JsonObject();
            data.addProperty("goldNum", balance(s, r.lng("userId")));
            data.add("list", StubServer.GSON.toJsonTree(s.where("goldPackages", "type", r.lng("type"))));
            return StubServer.ok(data);
        });
        // JSON CreateordersReq: an unpaid order of num packages goodsId, answered with WeChat's pay parameters
        s.route("/orders/createOrders.json", r -> {
            JsonObject pkg = s.find("goldPackages", "id", r.lng("goodsId"));
            if (s.find("users", "id", r.lng("userId")) == null || pkg == null || r.lng("num") <= 0) {
                return StubServer.fail("下单失败");
            }
            JsonObject order = new JsonObject();
            for (String k : new String[]{"userId", "payType", "orderType", "num", "goodsId"}) {
                order.addProperty(k, r.lng(k));
            }
            order.addProperty("price", pkg.get("price").getAsLong() * r.lng("num"));
            order.addProperty("createTime", System.currentTimeMillis());
            s.insert("orders", order);
            order.addProperty("prepayId", "wx" + order.get("id").getAsLong() + "_" + order.get("createTime").getAsLong());
            JsonObject recharge = new JsonObject();
            recharge.add("orderId", order.get("id"));
            recharge.addProperty("userId", r.lng("userId"));
            recharge.addProperty("goldNum", pkg.get("goldNum").getAsLong() * r.lng("num"));
            recharge.addProperty("paid", false);
            s.insert("recharges", recharge);
            // This pay answer carries only prepayid and package, unlike the parameters WeChat's
            // app pay takes, which also hold appid, partnerid, noncestr, timestamp and sign.
            JsonObject pay = new JsonObject();
            pay.addProperty("prepayid", order.get("prepayId").getAsString());
            pay.addProperty("package", "prepay_id=" + order.get("prepayId").getAsString());
            JsonObject data = new JsonObject();
            data.add("resultMap", pay);
            return StubServer.ok(data);
        });
        // the pay service's report that the order with this prepay id is paid: its recharge counts from now on
        s.route("/orders/payNotify.json", r -> {
            JsonObject order = s.find("orders", "prepayId", r.str("prepay_id"));
            JsonObject recharge = order == null ? null : s.find("recharges", "orderId", order.get("id").getAsLong());
            if (recharge == null) {
                return StubServer.fail("订单不存在");
            }
            recharge.addProperty("paid", true);
            return StubServer.ok(null);
        });
        // the user's flowers to cash out, their money, and the user's works with the flowers each received
        s.route("/capital/getIncomeByUserId.json", r -> {
            long userId = r.lng("userId");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject reply : s.where("replies", "userId", userId)) {
                JsonObject w = HomeRoutes.note(s, reply, userId);
                if (w.get("flowerNum").getAsLong() > 0) {
                    rows.add(w);
                }
            }
            rows.sort(Comparator.comparingLong((JsonObject o) -> o.get("createTime").getAsLong()).reversed());
            JsonObject data = StubServer.page(rows, r.num("pageNum"), r.num("pageSize"));
            data.addProperty("flowerNum", earnings(s, userId));
            data.addProperty("RMB", earnings(s, userId) / 100);
            return StubServer.ok(data);
        });
        // JSON CashDataReq: a cash-out of at least 100 of the flowers the user can cash out
        s.route("/capital/addPutForward.json", r -> {
            long userId = r.lng("userId");
            long num = r.lng("flowerNum");
            if (s.find("users", "id", userId) == null) {
                return StubServer.fail("请先登录");
            }
            if (num < 100 || num > earnings(s, userId)) {
                return StubServer.fail("可提取的鲜花不足");
            }
            JsonObject row = new JsonObject();
            row.addProperty("userId", userId);
            row.addProperty("flowerNum", num);
            row.addProperty("putRmb", num / 100);
            row.addProperty("putType", r.lng("putType"));
            for (String k : new String[]{"putAccount", "putName", "putPhone"}) {
                row.addProperty(k, r.str(k));
            }
            row.addProperty("createTime", System.currentTimeMillis());
            s.insert("putForwards", row);
            return StubServer.ok(null);
        });
    }

    /** Flowers a user can send: the starting gold, plus paid recharges, less the flowers sent. */
    static long balance(StubServer s, long userId) {
        JsonObject u = s.find("users", "id", userId);
        long gold = u != null && u.has("gold") ? u.get("gold").getAsLong() : 0;
        for (JsonObject r : s.where("recharges", "userId", userId)) {
            if (r.get("paid").getAsBoolean()) {
                gold += r.get("goldNum").getAsLong();
            }
        }
        for (JsonObject f : s.where("flowers", "userId", userId)) {
            gold -= f.get("num").getAsLong();
        }
        return gold;
    }

    /** Flowers a user can still cash out: those received, less those already cashed out. */
    static long earnings(StubServer s, long userId) {
        long n = 0;
        for (JsonObject f : s.where("flowers", "toUserId", userId)) {
            n += f.get("num").getAsLong();
        }
        for (JsonObject p : s.where("putForwards", "userId", userId)) {
            n -= p.get("flowerNum").getAsLong();
        }
        return n;
    }
}
