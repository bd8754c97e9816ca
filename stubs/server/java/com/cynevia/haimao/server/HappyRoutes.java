package com.cynevia.haimao.server;

/**
 * Mall server stand-in: topics, topic comments and replies, follows, reminders, topic uploads.
 */
final class HappyRoutes {

    private HappyRoutes() {
    }

    static void register(MallServer server) {
    }
}
