package com.cynevia.haimao.server;

/**
 * Mall server stand-in: order lists, receipt, express/logistics, returns, refund and comment uploads.
 */
final class AfterSaleRoutes {

    private AfterSaleRoutes() {
    }

    static void register(MallServer server) {
    }
}
