package com.cynevia.haimao.server;

/**
 * Mall server stand-in: mall home: carousels, categories, packages, flash sale.
 */
final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(MallServer server) {
    }
}
