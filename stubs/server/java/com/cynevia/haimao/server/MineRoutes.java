package com.cynevia.haimao.server;

/**
 * Mall server stand-in: coupons, addresses, fans and follows, feedback, my topics.
 */
final class MineRoutes {

    private MineRoutes() {
    }

    static void register(MallServer server) {
    }
}
