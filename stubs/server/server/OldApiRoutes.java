package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

/**
 * Paths of the older .do API of 203.0.113.10 for stars, lotteries and orders (KJHttp pages, and
 * SignFragmentPrize, which reads the OkHttp envelope). Each request carries uid and token; user(s, r)
 * accepts them only when token is the one login.json gave that user.
 *
 * Tables decided here:
 * - activities of type 3 (抽奖: the prize page, SignFragmentPrize) and 4 (幸运大转盘: LuckFragment) are the
 *   lotteries; lotteryId = the activity's id. state 1 while endTime is ahead, 2 after.
 * - lotteryOptions (the prizes, LotteryOption's names): {id, lotteryId, title, pic, probability (0..1), stock}.
 * - lotteryRecords (draws): {id, userId, lotteryId, optionId (0: no prize), day (yyyy-MM-dd), createTime}.
 *   A user draws once a day, and once more on a day the lottery was shared (lotteryShares).
 * - lotteryShares: {id, userId, lotteryId, day}.
 * - lotteryReplies (comments, WinComment's names): {id, userId, lotteryId, content, createTime}.
 * - collectLotteries: {id, userId, lotteryId}; one a pair.
 * - prizeOrders (a prize to send): {id, userId, lotteryId, recordId, receiver, phone, address, createTime}.
 * - addresses: {id, userId, receiver, phone, address, isDefault}.
 * - checkIns (a star checked in for; stars are the users one follows, table focus): {id, userId, starId,
 *   day, createTime}; one a day and star. Every check-in covers 20 of the 100 星程 of a level.
 * - goods (SaleEvent): {id, title}; goodsModels (EventGoodsModel): {id, goodsId, name, price (fen),
 *   integral (points that can pay, 1000 points = 1 yuan)}.
 * - goodsOrders: {id, orderNo, userId, goodsModelId, number, integral, price (fen), receiver, phone,
 *   address, channel, paid, createTime}; paid stays false (the Ping++ stand-in answers unpaid).
 */
class OldApiRoutes {
    static final int STEP = 20;
    static final int LEVEL = 100;

    static void register(StubServer s) {
        Random random = new Random();

        // ---- stars (LoverFragment) ----
        // the users uid follows, as FocusStar rows with their check-in progress
        s.route("/token/getFocusStarList.do", r -> {
            JsonObject u = user(s, r);
            JsonObject o = new JsonObject();
            o.addProperty("flag", String.valueOf(u != null));
            JsonArray rows = new JsonArray();
            for (JsonObject f : u == null ? new ArrayList<JsonObject>() : s.where("focus", "userId", r.lng("uid"))) {
                JsonObject star = s.find("users", "id", f.get("focusUserId").getAsLong());
                if (star != null) {
                    int done = STEP * checkIns(s, r.lng("uid"), star.get("id").getAsLong()).size();
                    JsonObject row = new JsonObject();
                    row.add("starId", star.get("id"));
                    row.add("nickName", star.get("nickName"));
                    row.add("headPic", star.get("headPic"));
                    row.addProperty("initialDistance", LEVEL);
                    row.addProperty("distance", LEVEL - done % LEVEL);
                    row.addProperty("medal", Math.min(11, done / LEVEL));
                    rows.add(row);
                }
            }
            o.add("dataRows", rows);
            return o;
        });
        // a check-in for a star uid follows, once a day
        s.route("/token/userCheckIn.do", r -> {
            JsonObject u = user(s, r);
            long starId = r.lng("starId");
            String info;
            if (u == null) {
                info = "请先登录";
            } else if (s.where("focus", "userId", r.lng("uid")).stream()
                    .noneMatch(f -> f.get("focusUserId").getAsLong() == starId)) {
                info = "请先关注该明星";
            } else if (checkIns(s, r.lng("uid"), starId).stream()
                    .anyMatch(c -> c.get("day").getAsString().equals(today()))) {
                info = "今天已经签到过了";
            } else {
                JsonObject c = new JsonObject();
                c.addProperty("userId", r.lng("uid"));
                c.addProperty("starId", starId);
                c.addProperty("day", today());
                c.addProperty("createTime", System.currentTimeMillis());
                s.insert("checkIns", c);
                return serviceInfo("true", "签到成功，星程+" + STEP);
            }
            return serviceInfo("false", info);
        });

        // ---- the wheel (LuckFragment), raw JSON ----
        s.route("/token/getLotteryoptionByLotteryId.do", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("flag", String.valueOf(user(s, r) != null));
            o.add("dataRows", StubServer.GSON.toJsonTree(user(s, r) == null ? new ArrayList<JsonObject>()
                    : s.where("lotteryOptions", "lotteryId", r.lng("lotteryId"))));
            return o;
        });
        // one draw: info is the option won, "0" for none; a user without a phone is refused with 权限无效
        s.route("/phone/addLotteryRecord.do", r -> {
            JsonObject u = user(s, r);
            if (u == null) {
                return flag(false, false, "请先登录");
            }
            if (!u.has("phoneNum") || u.get("phoneNum").getAsString().isEmpty()) {
                return flag(true, false, "权限无效");
            }
            String refused = refused(s, r.lng("uid"), r.lng("lotteryId"));
            if (refused != null) {
                return flag(true, false, refused);
            }
            return flag(true, true, String.valueOf(draw(s, random, r.lng("uid"), r.lng("lotteryId"))));
        });
        // a code for the phone to bind (kept in smsCodes as UserRoutes keeps it)
        s.route("/getSmsValidateCode.do", r -> {
            JsonObject row = s.find("smsCodes", "phoneNum", r.str("phoneNum"));
            if (row == null) {
                row = new JsonObject();
                row.addProperty("phoneNum", r.str("phoneNum"));
                s.table("smsCodes").add(row);
            }
            row.addProperty("code", String.format("%06d", random.nextInt(1000000)));
            return flag(true, true, "验证码已发送");
        });
        s.route("/token/updateUserPhone.do", r -> {
            JsonObject u = user(s, r);
            JsonObject code = s.find("smsCodes", "phoneNum", r.str("phone"));
            JsonObject other = s.find("users", "phoneNum", r.str("phone"));
            if (u == null || code == null || !code.get("code").getAsString().equals(r.str("validateCode"))
                    || other != null && other != u) {
                return flag(false, false, u == null ? "请先登录" : other != null && other != u ? "该手机号已绑定" : "验证码错误");
            }
            s.table("smsCodes").remove(code);
            u.addProperty("phoneNum", r.str("phone"));
            return flag(true, true, "绑定成功");
        });

        // ---- the prize page (SignFragmentPrize), answered in the OkHttp envelope ----
        s.route("/token/getLotteryById.do", r -> {
            JsonObject a = s.find("activities", "id", r.lng("lotteryId"));
            if (a == null) {
                return StubServer.fail("活动不存在");
            }
            JsonObject u = user(s, r);
            long uid = u == null ? -1 : r.lng("uid");
            JsonObject data = new JsonObject();
            for (String k : new String[]{"id", "title", "content", "pic", "createTime", "endTime"}) {
                data.add(k, a.get(k));
            }
            data.add("beginTime", a.get("createTime"));
            data.addProperty("state", ended(a) ? 2 : 1);
            data.addProperty("count", drawsToday(s, uid, r.lng("lotteryId")));
            data.addProperty("isShare", shared(s, uid, r.lng("lotteryId")));
            data.addProperty("isCollect", collected(s, uid, r.lng("lotteryId")) != null);
            data.addProperty("flag", true);
            JsonArray winners = new JsonArray();
            for (JsonObject rec : s.where("lotteryRecords", "lotteryId", r.lng("lotteryId"))) {
                JsonObject w = s.find("users", "id", rec.get("userId").getAsLong());
                if (rec.get("optionId").getAsLong() != 0 && w != null) {
                    JsonObject name = new JsonObject();
                    name.add("id", w.get("id"));
                    name.add("nickName", w.get("nickName"));
                    winners.add(name);
                }
            }
            data.add("dataRows", winners);
            return StubServer.ok(data);
        });
        // the comments of a lottery, newest first, ten a page (curPage from 1), each with its floor
        s.route("/token/getLotteryreplyList.do", r -> {
            List<JsonObject> all = s.where("lotteryReplies", "lotteryId", r.lng("lotteryId"));
            List<JsonObject> rows = new ArrayList<>();
            for (int i = 0; i < all.size(); i++) {
                JsonObject c = all.get(i);
                JsonObject w = s.find("users", "id", c.get("userId").getAsLong());
                JsonObject row = c.deepCopy();
                row.add("nickName", w == null ? null : w.get("nickName"));
                row.add("headPic", w == null ? null : w.get("headPic"));
                row.addProperty("floor", i + 1);
                row.addProperty("state", 1);
                rows.add(0, row);
            }
            int page = Math.max(1, r.num("curPage"));
            JsonObject data = new JsonObject();
            data.addProperty("flag", true);
            data.add("dataRows", StubServer.page(rows, page, 10).getAsJsonObject("pageinfo").get("list"));
            return StubServer.ok(data);
        });
        s.route("/token/addLotteryreply.do", r -> {
            if (user(s, r) == null || r.str("content") == null || r.str("content").trim().isEmpty()) {
                return StubServer.ok(flag(true, false, user(s, r) == null ? "请先登录" : "评论内容不能为空"));
            }
            JsonObject c = new JsonObject();
            c.addProperty("userId", r.lng("uid"));
            c.addProperty("lotteryId", r.lng("lotteryId"));
            c.addProperty("content", r.str("content"));
            c.addProperty("createTime", System.currentTimeMillis());
            s.insert("lotteryReplies", c);
            return StubServer.ok(flag(true, true, "评论成功"));
        });
        // collects the lottery, or drops the collection when it is collected
        s.route("/token/addCollectLottery.do", r -> {
            if (user(s, r) == null) {
                return StubServer.ok(flag(false, false, "请先登录"));
            }
            JsonObject c = collected(s, r.lng("uid"), r.lng("lotteryId"));
            if (c != null) {
                s.table("collectLotteries").remove(c);
                return StubServer.ok(flag(true, true, "已取消收藏"));
            }
            c = new JsonObject();
            c.addProperty("userId", r.lng("uid"));
            c.addProperty("lotteryId", r.lng("lotteryId"));
            s.insert("collectLotteries", c);
            return StubServer.ok(flag(true, true, "收藏成功"));
        });
        // one draw: info "true" (a prize) or "false"
        s.route("/token/addLotteryRecord.do", r -> {
            if (user(s, r) == null) {
                return StubServer.ok(flag(false, false, "请先登录"));
            }
            String refused = refused(s, r.lng("uid"), r.lng("lotteryId"));
            if (refused != null) {
                return StubServer.ok(flag(true, false, refused));
            }
            return StubServer.ok(flag(true, true, String.valueOf(draw(s, random, r.lng("uid"), r.lng("lotteryId")) != 0)));
        });
        // the user with the default address; absent values are written "null", as the app compares them
        s.route("/token/getUserinfoById.do", r -> {
            JsonObject u = user(s, r);
            if (u == null) {
                return StubServer.fail("请先登录");
            }
            JsonObject a = defaultAddress(s, r.lng("uid"));
            JsonObject data = new JsonObject();
            data.addProperty("flag", true);
            data.addProperty("nickName", text(u, "nickName"));
            data.addProperty("headPic", text(u, "headPic"));
            data.addProperty("phoneNum", text(u, "phoneNum"));
            data.add("signature", u.get("signature"));
            data.add("gamelevel", u.get("gamelevel"));
            data.addProperty("trueName", text(a, "receiver"));
            data.addProperty("address", text(a, "address"));
            return StubServer.ok(data);
        });
        // the prize of the user's last winning draw, to be sent to the default address
        s.route("/phone/addSignUpOrder.do", r -> {
            JsonObject u = user(s, r);
            JsonObject a = defaultAddress(s, r.lng("uid"));
            JsonObject won = null;
            for (JsonObject rec : s.where("lotteryRecords", "userId", r.lng("uid"))) {
                if (rec.get("lotteryId").getAsLong() == r.lng("lotteryId") && rec.get("optionId").getAsLong() != 0
                        && s.find("prizeOrders", "recordId", rec.get("id").getAsLong()) == null) {
                    won = rec;
                }
            }
            if (u == null || !u.has("phoneNum") || a == null || won == null) {
                return StubServer.fail(u == null ? "请先登录" : won == null ? "没有待领取的奖品" : "权限无效");
            }
            JsonObject order = new JsonObject();
            order.addProperty("userId", r.lng("uid"));
            order.addProperty("lotteryId", r.lng("lotteryId"));
            order.add("recordId", won.get("id"));
            order.add("receiver", a.get("receiver"));
            order.add("phone", a.get("phone"));
            order.add("address", a.get("address"));
            order.addProperty("createTime", System.currentTimeMillis());
            s.insert("prizeOrders", order);
            return StubServer.ok(null);
        });
        // a share of the lottery today: one more draw
        s.route("/token/updateLotteryshare.do", r -> {
            if (user(s, r) == null) {
                return StubServer.fail("请先登录");
            }
            if (!shared(s, r.lng("uid"), r.lng("lotteryId"))) {
                JsonObject sh = new JsonObject();
                sh.addProperty("userId", r.lng("uid"));
                sh.addProperty("lotteryId", r.lng("lotteryId"));
                sh.addProperty("day", today());
                s.insert("lotteryShares", sh);
            }
            return StubServer.ok(null);
        });

        // ---- orders of goods (OrderFragment), raw JSON ----
        // the user's default address, the one an order goes to
        s.route("/token/getAddressSotreList.do", r -> {
            JsonObject o = new JsonObject();
            o.addProperty("flag", user(s, r) != null);
            JsonArray rows = new JsonArray();
            JsonObject a = user(s, r) == null ? null : defaultAddress(s, r.lng("uid"));
            if (a != null) {
                rows.add(a);
            }
            o.add("dataRows", rows);
            return o;
        });
        // number of a goods model, less the points used (at most the model's), to the given address
        s.route("/token/addOrder.do", r -> {
            JsonObject u = user(s, r);
            JsonObject m = s.find("goodsModels", "id", r.lng("goodsModelId"));
            if (u == null) {
                return flag(false, false, "请先登录");
            }
            if (m == null || r.num("number") < 1 || r.num("integral") < 0
                    || r.num("integral") > m.get("integral").getAsInt()) {
                return flag(true, false, "订单信息有误");
            }
            if (r.str("receiver") == null || r.str("receiver").isEmpty() || r.str("address") == null
                    || r.str("address").isEmpty()) {
                return flag(true, false, "请设置默认收货地址");
            }
            JsonObject order = new JsonObject();
            order.addProperty("orderNo", UUID.randomUUID().toString().replace("-", ""));
            order.addProperty("userId", r.lng("uid"));
            order.addProperty("goodsModelId", r.lng("goodsModelId"));
            order.addProperty("number", r.num("number"));
            order.addProperty("integral", r.num("integral"));
            order.addProperty("price", m.get("price").getAsLong() * r.num("number") - r.num("integral") / 10);
            for (String k : new String[]{"receiver", "phone", "address"}) {
                order.addProperty(k, r.str(k));
            }
            order.addProperty("paid", false);
            order.addProperty("createTime", System.currentTimeMillis());
            s.insert("goodsOrders", order);
            JsonObject o = flag(true, true, "下单成功");
            o.add("orderNo", order.get("orderNo"));
            return o;
        });
        // the Ping++ charge of an unpaid order of the user, for the channel chosen
        s.route("/token/getPayCredential.do", r -> {
            JsonObject order = s.find("goodsOrders", "orderNo", r.str("orderNo"));
            if (user(s, r) == null || order == null || order.get("userId").getAsLong() != r.lng("uid")
                    || order.get("paid").getAsBoolean()) {
                return flag(false, false, "支付失败");
            }
            order.addProperty("channel", r.str("channel"));
            // This charge has no credential and is never paid, unlike a Ping++ charge, whose
            // credential holds the chosen channel's payment parameters.
            JsonObject charge = new JsonObject();
            charge.addProperty("id", "ch_" + order.get("id").getAsLong());
            charge.addProperty("order_no", order.get("orderNo").getAsString());
            charge.add("amount", order.get("price"));
            charge.addProperty("channel", r.str("channel"));
            charge.addProperty("paid", false);
            JsonObject o = flag(true, true, "");
            o.addProperty("charge", charge.toString());
            return o;
        });
    }

    /** The user uid, when token is the one login.json issued to that user; else null. */
    static JsonObject user(StubServer s, StubServer.Req r) {
        JsonObject u = s.find("users", "id", r.lng("uid"));
        return u != null && u.has("token") && u.get("token").getAsString().equals(r.str("token")) ? u : null;
    }

    static String today() {
        return LocalDate.now().toString();
    }

    static JsonObject flag(boolean flag, boolean isSuccess, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("flag", flag);
        o.addProperty("isSuccess", isSuccess);
        o.addProperty("info", info);
        return o;
    }

    static JsonObject serviceInfo(String isSuccess, String info) {
        JsonObject o = new JsonObject();
        o.addProperty("isSuccess", isSuccess);
        o.addProperty("info", info);
        return o;
    }

    static String text(JsonObject o, String key) {
        return o != null && o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "null";
    }

    static List<JsonObject> checkIns(StubServer s, long userId, long starId) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : s.where("checkIns", "userId", userId)) {
            if (c.get("starId").getAsLong() == starId) {
                rows.add(c);
            }
        }
        return rows;
    }

    static boolean ended(JsonObject activity) {
        return activity.has("endTime") && activity.get("endTime").getAsLong() < System.currentTimeMillis();
    }

    static int drawsToday(StubServer s, long userId, long lotteryId) {
        int n = 0;
        for (JsonObject rec : s.where("lotteryRecords", "userId", userId)) {
            if (rec.get("lotteryId").getAsLong() == lotteryId && rec.get("day").getAsString().equals(today())) {
                n++;
            }
        }
        return n;
    }

    static boolean shared(StubServer s, long userId, long lotteryId) {
        for (JsonObject sh : s.where("lotteryShares", "userId", userId)) {
            if (sh.get("lotteryId").getAsLong() == lotteryId && sh.get("day").getAsString().equals(today())) {
                return true;
            }
        }
        return false;
    }

    static JsonObject collected(StubServer s, long userId, long lotteryId) {
        for (JsonObject c : s.where("collectLotteries", "userId", userId)) {
            if (c.get("lotteryId").getAsLong() == lotteryId) {
                return c;
            }
        }
        return null;
    }

    static JsonObject defaultAddress(StubServer s, long userId) {
        for (JsonObject a : s.where("addresses", "userId", userId)) {
            if (a.has("isDefault") && a.get("isDefault").getAsBoolean()) {
                return a;
            }
        }
        return null;
    }

    /** Why the user may not draw now, or null: the lottery has ended, or today's draws are used up. */
    static String refused(StubServer s, long userId, long lotteryId) {
        JsonObject a = s.find("activities", "id", lotteryId);
        if (a == null || ended(a)) {
            return "活动已结束";
        }
        int count = drawsToday(s, userId, lotteryId);
        if (count == 0 || count == 1 && shared(s, userId, lotteryId)) {
            return null;
        }
        return "今日抽奖次数已用完";
    }

    /**
     * Draws over the lottery's options in stock, each won with its probability; stores the draw and
     * takes one from the stock of the prize won. Returns the option's id, 0 when nothing is won.
     */
    static long draw(StubServer s, Random random, long userId, long lotteryId) {
        double x = random.nextDouble();
        double sum = 0;
        long won = 0;
        for (JsonObject o : s.where("lotteryOptions", "lotteryId", lotteryId)) {
            if (o.get("stock").getAsInt() > 0) {
                sum += o.get("probability").getAsDouble();
                if (won == 0 && x < sum) {
                    won = o.get("id").getAsLong();
                    o.addProperty("stock", o.get("stock").getAsInt() - 1);
                }
            }
        }
        JsonObject rec = new JsonObject();
        rec.addProperty("userId", userId);
        rec.addProperty("lotteryId", lotteryId);
        rec.addProperty("optionId", won);
        rec.addProperty("day", today());
        rec.addProperty("createTime", System.currentTimeMillis());
        s.insert("lotteryRecords", rec);
        return won;
    }
}
