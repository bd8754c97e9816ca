package com.cynevia.haimao.server;

/**
 * Mall server stand-in: guides, guide comments and flowers, guide collections, leave-word uploads.
 */
final class GuideRoutes {

    private GuideRoutes() {
    }

    static void register(MallServer server) {
    }
}
