package server;

/** Paths of the the older .do API of 203.0.113.10 (KJHttp pages). */
class OldApiRoutes {
    static void register(StubServer s) {
    }
}
