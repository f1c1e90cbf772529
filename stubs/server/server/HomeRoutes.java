package server;

/** Paths of the home tab: works, banners, praise, flowers. */
class HomeRoutes {
    static void register(StubServer s) {
    }
}
