package com.cynevia.haimao.server;

/**
 * Mall server stand-in: products: search, lists, detail, SKU, properties, comments, collections, freight, static pages.
 */
final class ProductRoutes {

    private ProductRoutes() {
    }

    static void register(MallServer server) {
    }
}
