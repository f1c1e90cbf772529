package server;

/** Paths of the events: activities, submissions, collections. */
class EventRoutes {
    static void register(StubServer s) {
    }
}
