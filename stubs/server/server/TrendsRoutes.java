package server;

/** Paths of the trends tab and posting: feed, follows, reports, uploads. */
class TrendsRoutes {
    static void register(StubServer s) {
    }
}
