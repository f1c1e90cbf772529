package server;

/** Paths of the my sub-pages: messages, account, earnings, cash-out. */
class MineRoutes {
    static void register(StubServer s) {
    }
}
