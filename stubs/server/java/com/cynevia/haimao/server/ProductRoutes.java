/*
 * Stand-in for the mall API server, one area of MallServer:
 * products: search, lists, detail, SKU, properties, comments, collections, freight, static pages.
 *
 * Product record (section "products"): { id, name, title, price, originalPrice, defImg, cateId, barIds[], packageIds[],
 * sales, createTime, stock, imgs[], skus[{id, props{name:value}, price, stock}], properties[{name,value}], detailImgs[] }.
 * Comment (section "comments"): { id, productId, nickname, avatarName, content, createTime, deliverScore,
 * descriptiveScore, privacyScore }. Collection (section "collections"): { id, userId, productId, createTime }.
 * Cart row (section "cart"): { userId, skuId, productId, num, price }. Static page (section "staticPages"):
 * { code, title, url }. Freight rule (section "freight", first one counts): { price, fullMany, title }.
 */
package com.cynevia.haimao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Registers the product, comment, collection, cart, freight and static-page endpoints on a
 * MallServer, so the routes exist only after register has been called, and each handler reads
 * request parameters and turns records from the server's JSON sections into ordered maps wrapped
 * by MallServer's ok, okList, page, status or fail helpers. Product lists pass through matching,
 * which filters by a category or bar id and by search text, then through sort, then through
 * record, which shapes each row. Collection and cart handlers first resolve the user from the
 * request and then change the shared sections in place: collection rows are added, or removed at
 * the index that collection returns, and a cart row is merged per user and SKU after its combined
 * quantity is checked against the SKU's stock. The product-detail route may add a flash sale whose
 * up, start and end times are the current time shifted by minute offsets from the sale record, and
 * its systemTime uses that same instant.
 */
final class ProductRoutes {

    private ProductRoutes() {
    }

    static void register(MallServer server) {
        server.route("product/searchProduct", r -> {
            String search = r.param("search") == null ? "" : r.param("search").trim();
            List<JsonObject> list = matching(server, "", 0, search);
            sort(list, r.param("sort"), r.param("sortType"));
            List<Map<String, Object>> records = new ArrayList<>();
            for (JsonObject p : list) {
                records.add(record(p));
            }
            return MallServer.okList(records, records.isEmpty() ? "没有找到相关商品" : "共找到" + records.size() + "件商品");
        });

        server.route("product/productByBarId", r -> {
            List<JsonObject> list = matching(server, "barIds", r.intParam("barId", -1), r.param("search"));
            sort(list, r.param("sort"), r.param("sortType"));
            List<Map<String, Object>> records = new ArrayList<>();
            for (JsonObject p : list) {
                records.add(record(p));
            }
            return MallServer.ok(MallServer.page(records, 1, Math.max(records.size(), 1)), "查询成功");
        });

        server.route("product/getProductByCateId", r -> {
            List<JsonObject> list = matching(server, "cateId", r.intParam("cateId", -1), null);
            sort(list, r.param("sort"), r.param("sortType"));
            List<Map<String, Object>> records = new ArrayList<>();
            for (JsonObject p : list) {
                records.add(record(p));
            }
            return MallServer.ok(MallServer.page(records, r.intParam("currPage", 1), r.intParam("pageSize", 10)), "查询成功");
        });

        server.route("product/getProductInfo", r -> {
            JsonObject p = MallServer.findById(server.section("products"), r.intParam("productId", -1));
            if (p == null) {
                return MallServer.fail(404, "商品不存在");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("id", p.get("id").getAsInt());
            data.put("categoriesId", p.get("cateId").getAsInt());
            data.put("name", p.get("name").getAsString());
            data.put("title", p.get("title").getAsString());
            data.put("price", p.get("price").getAsDouble());
            data.put("originalPrice", p.get("originalPrice").getAsDouble());
            data.put("salesVolume", p.get("sales").getAsInt());
            List<Map<String, Object>> imgs = new ArrayList<>();
            for (JsonElement img : p.getAsJsonArray("imgs")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("imgUrl", img.getAsString());
                imgs.add(m);
            }
            data.put("carouselBarImgs", imgs);
            data.put("detailImgs", p.getAsJsonArray("detailImgs"));
            Date now = new Date();
            String detailId = r.param("flashSaleDetailId");
            if (detailId != null && !detailId.isEmpty()) {
                Map<String, Object> flashSale = flashSale(server, p, r.intParam("flashSaleDetailId", -1), now);
                if (flashSale == null) {
                    return MallServer.fail(404, "闪购不存在");
                }
                data.put("flashSale", flashSale);
            }
            Map<String, Object> answer = MallServer.ok(data, "查询成功");
            answer.put("systemTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(now));
            return answer;
        });

        server.route("productSKU/productSUKInfo", r -> {
            JsonObject p = MallServer.findById(server.section("products"), r.intParam("productId", -1));
            if (p == null) {
                return MallServer.fail(404, "商品不存在");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : p.getAsJsonArray("skus")) {
                JsonObject sku = e.getAsJsonObject();
                List<Map<String, Object>> props = new ArrayList<>();
                for (Map.Entry<String, JsonElement> prop : sku.getAsJsonObject("props").entrySet()) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("propertyName", prop.getKey());
                    m.put("propertyValue", prop.getValue().getAsString());
                    props.add(m);
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("id", sku.get("id").getAsInt());
                m.put("price", sku.get("price").getAsDouble());
                m.put("stock", sku.get("stock").getAsInt());
                m.put("skuImg", p.get("defImg").getAsString());
                m.put("propertyList", props);
                list.add(m);
            }
            return MallServer.okList(list, "查询成功");
        });

        server.route("product/productProperty", r -> {
            JsonObject p = MallServer.findById(server.section("products"), r.intParam("productId", -1));
            if (p == null) {
                return MallServer.fail(404, "商品不存在");
            }
            List<String> names = new ArrayList<>();
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonElement e : p.getAsJsonArray("properties")) {
                JsonObject prop = e.getAsJsonObject();
                String name = prop.get("name").getAsString();
                if (!names.contains(name)) {
                    names.add(name);
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("propertyNameId", names.indexOf(name) + 1);
                m.put("propertyName", name);
                m.put("propertyValue", prop.get("value").getAsString());
                list.add(m);
            }
            return MallServer.okList(list, "查询成功");
        });

        server.route("product/productRecommend", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (JsonObject p : matching(server, "cateId", r.intParam("cateId", -1), null)) {
                list.add(record(p));
            }
            return MallServer.okList(list, "查询成功");
        });

        server.route("productComment/productCommentList", r -> {
            List<JsonObject> list = comments(server, r.intParam("productId", -1));
            list.sort(Comparator.comparing((JsonObject c) -> c.get("createTime").getAsString()).reversed());
            List<Map<String, Object>> records = new ArrayList<>();
            for (JsonObject c : list) {
                Map<String, Object> m = new LinkedHashMap<>();
                for (String key : new String[]{"nickname", "avatarName", "content", "createTime"}) {
                    m.put(key, c.get(key).getAsString());
                }
                for (String key : new String[]{"deliverScore", "descriptiveScore", "privacyScore"}) {
                    m.put(key, c.get(key).getAsInt());
                }
                records.add(m);
            }
            return MallServer.ok(MallServer.page(records, r.intParam("currPage", 1), r.intParam("pageSize", 10)), "查询成功");
        });

        server.route("product/compositeScore", r -> {
            List<JsonObject> list = comments(server, r.intParam("productId", -1));
            double sum = 0;
            for (JsonObject c : list) {
                sum += (c.get("deliverScore").getAsInt() + c.get("descriptiveScore").getAsInt() + c.get("privacyScore").getAsInt()) / 3.0;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("status", 1);
            data.put("score", list.isEmpty() ? 0 : Math.round(sum / list.size() * 10) / 10.0);
            return MallServer.ok(data, "查询成功");
        });

        server.route("freightPricing/getFreightPricing", r -> {
            JsonArray rules = server.section("freight");
            if (rules.size() == 0) {
                return MallServer.fail(404, "未设置运费");
            }
            JsonObject rule = rules.get(0).getAsJsonObject();
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("price", rule.get("price").getAsDouble());
            data.put("fullMany", rule.get("fullMany").getAsDouble());
            data.put("title", rule.get("title").getAsString());
            return MallServer.ok(data, "查询成功");
        });

        server.route("productCollection/checkCollection", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return MallServer.status(0, "请重新登录");
            }
            boolean collected = collection(server, user, r.intParam("productId", -1)) >= 0;
            return MallServer.status(collected ? 1 : 0, collected ? "已收藏" : "未收藏");
        });

        server.route("productCollection/addCollection", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return MallServer.status(0, "请重新登录");
            }
            int productId = r.intParam("productId", -1);
            if (MallServer.findById(server.section("products"), productId) == null) {
                return MallServer.status(0, "商品不存在");
            }
            if (collection(server, user, productId) < 0) {
                JsonObject row = new JsonObject();
                row.addProperty("id", server.newId());
                row.addProperty("userId", user.get("id").getAsInt());
                row.addProperty("productId", productId);
                row.addProperty("createTime", MallServer.now());
                server.section("collections").add(row);
            }
            return MallServer.status(1, "收藏成功");
        });

        server.route("productCollection/removeCollections", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return MallServer.status(0, "请重新登录");
            }
            String ids = r.param("productIds") == null ? "" : r.param("productIds");
            for (String id : ids.split(",")) {
                if (id.trim().isEmpty()) {
                    continue;
                }
                int index = collection(server, user, Integer.parseInt(id.trim()));
                if (index >= 0) {
                    server.section("collections").remove(index);
                }
            }
            return MallServer.status(1, "已取消收藏");
        });

        server.route("productCollection/productCollections", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return MallServer.fail(401, "请重新登录");
            }
            List<JsonObject> rows = new ArrayList<>();
            for (JsonElement e : server.section("collections")) {
                if (e.getAsJsonObject().get("userId").getAsInt() == user.get("id").getAsInt()) {
                    rows.add(e.getAsJsonObject());
                }
            }
            rows.sort(Comparator.comparing((JsonObject c) -> c.get("createTime").getAsString()).reversed());
            List<Map<String, Object>> records = new ArrayList<>();
            for (JsonObject row : rows) {
                JsonObject p = MallServer.findById(server.section("products"), row.get("productId").getAsInt());
                if (p == null) {
                    continue;
                }
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("productId", p.get("id").getAsInt());
                m.put("productName", p.get("name").getAsString());
                m.put("imgUrl", p.get("defImg").getAsString());
                records.add(m);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("records", records);
            return MallServer.ok(data, "查询成功");
        });

        server.route("shoppingCar/addToShoppingCar", r -> {
            JsonObject user = server.user(r);
            if (user == null) {
                return MallServer.status(0, "请重新登录");
            }
            int skuId = r.intParam("skuId", -1);
            int num = r.intParam("num", 0);
            JsonObject product = null;
            JsonObject sku = null;
            for (JsonElement e : server.section("products")) {
                JsonObject found = MallServer.findById(e.getAsJsonObject().getAsJsonArray("skus"), skuId);
                if (found != null) {
                    product = e.getAsJsonObject();
                    sku = found;
                }
            }
            if (sku == null || num < 1) {
                return MallServer.status(0, "商品规格不存在");
            }
            JsonObject row = null;
            for (JsonElement e : server.section("cart")) {
                JsonObject o = e.getAsJsonObject();
                if (o.get("userId").getAsInt() == user.get("id").getAsInt() && o.get("skuId").getAsInt() == skuId) {
                    row = o;
                }
            }
            int total = num + (row == null ? 0 : row.get("num").getAsInt());
            if (total > sku.get("stock").getAsInt()) {
                return MallServer.status(0, "库存不足");
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("userId", user.get("id").getAsInt());
                row.addProperty("skuId", skuId);
                row.addProperty("productId", product.get("id").getAsInt());
                server.section("cart").add(row);
            }
            row.addProperty("num", total);
            row.addProperty("price", sku.get("price").getAsDouble());
            return MallServer.status(1, "已加入购物车");
        });

        server.route("staticPage/staticPageByCode", r -> {
            for (JsonElement e : server.section("staticPages")) {
                JsonObject page = e.getAsJsonObject();
                if (page.get("code").getAsString().equals(r.param("code"))) {
                    Map<String, Object> data = new LinkedHashMap<>();
                    data.put("title", page.get("title").getAsString());
                    String url = page.get("url").getAsString();
                    data.put("url", server.absolute(url));
                    return MallServer.ok(data, "查询成功");
                }
            }
            return MallServer.ok(null, "页面不存在");
        });
    }

    /**
     * Products whose field (cateId, or a list such as barIds; "" for all) holds the value and whose
     * name or title contains the search text when one is given.
     */
    private static List<JsonObject> matching(MallServer server, String field, int value, String search) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.section("products")) {
            JsonObject p = e.getAsJsonObject();
            boolean inField = field.isEmpty();
            if (!inField && p.get(field).isJsonArray()) {
                for (JsonElement v : p.getAsJsonArray(field)) {
                    inField |= v.getAsInt() == value;
                }
            } else if (!inField) {
                inField = p.get(field).getAsInt() == value;
            }
            boolean found = search == null || search.isEmpty()
                    || p.get("name").getAsString().contains(search) || p.get("title").getAsString().contains(search);
            if (inField && found) {
                list.add(p);
            }
        }
        return list;
    }

    /** sortType 1 sales, 2 newest (both highest first), 3 price (lowest first), else by id; sort "1" reverses. */
    static void sort(List<JsonObject> list, String sort, String sortType) {
        Comparator<JsonObject> comparator;
        if ("1".equals(sortType)) {
            comparator = Comparator.comparingInt((JsonObject p) -> p.get("sales").getAsInt()).reversed();
        } else if ("2".equals(sortType)) {
            comparator = Comparator.comparing((JsonObject p) -> p.get("createTime").getAsString()).reversed();
        } else if ("3".equals(sortType)) {
            comparator = Comparator.comparingDouble((JsonObject p) -> p.get("price").getAsDouble());
        } else {
            comparator = Comparator.comparingInt((JsonObject p) -> p.get("id").getAsInt());
        }
        list.sort("1".equals(sort) ? comparator.reversed() : comparator);
    }

    static Map<String, Object> record(JsonObject p) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", p.get("id").getAsInt());
        m.put("name", p.get("name").getAsString());
        m.put("title", p.get("title").getAsString());
        m.put("defImg", p.get("defImg").getAsString());
        m.put("price", p.get("price").getAsDouble());
        m.put("originalPrice", p.get("originalPrice").getAsDouble());
        m.put("salesVolume", p.get("sales").getAsInt());
        return m;
    }

    /** The flash sale holding the detail for this product, with its times set from now by the seed's offsets. */
    private static Map<String, Object> flashSale(MallServer server, JsonObject p, int detailId, Date now) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        for (JsonElement e : server.section("flashSales")) {
            JsonObject sale = e.getAsJsonObject();
            for (JsonElement d : sale.getAsJsonArray("details")) {
                JsonObject detail = d.getAsJsonObject();
                if (detail.get("id").getAsInt() != detailId || detail.get("productId").getAsInt() != p.get("id").getAsInt()) {
                    continue;
                }
                Map<String, Object> current = new LinkedHashMap<>();
                current.put("id", detailId);
                current.put("skuId", detail.get("skuId").getAsInt());
                current.put("salePrice", detail.get("salePrice").getAsDouble());
                current.put("residualNum", detail.get("residualNum").getAsInt());
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("name", sale.get("name").getAsString());
                m.put("title", sale.get("title").getAsString());
                m.put("upTime", format.format(offset(now, sale, "upOffsetMinutes")));
                m.put("startTime", format.format(offset(now, sale, "startOffsetMinutes")));
                m.put("endTime", format.format(offset(now, sale, "endOffsetMinutes")));
                m.put("currFlashSaleDetail", current);
                return m;
            }
        }
        return null;
    }

    static Date offset(Date now, JsonObject sale, String field) {
        return new Date(now.getTime() + sale.get(field).getAsLong() * 60 * 1000);
    }

    private static List<JsonObject> comments(MallServer server, int productId) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : server.section("comments")) {
            if (e.getAsJsonObject().get("productId").getAsInt() == productId) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** Index of the user's collection row for the product in section "collections", or -1. */
    private static int collection(MallServer server, JsonObject user, int productId) {
        JsonArray rows = server.section("collections");
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            if (row.get("userId").getAsInt() == user.get("id").getAsInt() && row.get("productId").getAsInt() == productId) {
                return i;
            }
        }
        return -1;
    }
}
