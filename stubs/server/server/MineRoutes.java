package server;

import com.google.gson.JsonObject;

/** Paths of the my sub-pages: messages, account, earnings, cash-out. */
class MineRoutes {
    static void register(StubServer s) {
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
