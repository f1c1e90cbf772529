package server;

/** Paths of the a work's page: comments, givers, author. */
class WorkRoutes {
    static void register(StubServer s) {
    }
}
