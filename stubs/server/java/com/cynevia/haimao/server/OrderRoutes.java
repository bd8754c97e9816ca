package com.cynevia.haimao.server;

/**
 * Mall server stand-in: cart, default address, discount, freight, usable coupons, new orders, order detail and cancel, payment signs.
 */
final class OrderRoutes {

    private OrderRoutes() {
    }

    static void register(MallServer server) {
    }
}
