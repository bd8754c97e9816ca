package com.cynevia.haimao.server;

/**
 * Mall server stand-in: users, login tokens, SMS codes, profile, avatar upload (account area).
 */
final class UserRoutes {

    private UserRoutes() {
    }

    static void register(MallServer server) {
    }
}
