/*
 * Stand-in for the mall API server, one area of MallServer:
 * mall home: carousels, categories, packages, flash sale.
 */
package com.cynevia.haimao.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class HomeRoutes {

    private HomeRoutes() {
    }

    static void register(MallServer server) {
        server.route("carouselBar/getCarouselBar", r -> {
            JsonObject carousel = byCode(server.section("carousels"), r.param("code"));
            if (carousel == null) {
                return MallServer.fail(400, "轮播图不存在");
            }
            JsonArray items = new JsonArray();
            for (JsonElement e : carousel.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject().deepCopy();
                item.addProperty("url", server.absolute(item.get("url").getAsString()));
                items.add(item);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("name", carousel.get("name").getAsString());
            data.put("carouselBarInfoList", items);
            return MallServer.ok(data, "查询成功");
        });

        server.route("product/getCategory", r -> MallServer.okList(server.section("categories"), "查询成功"));

        server.route("product/getPackageByCode", r -> {
            JsonObject pack = byCode(server.section("packages"), r.param("code"));
            if (pack == null) {
                return MallServer.fail(400, "商品组合不存在");
            }
            return MallServer.ok(pack, "查询成功");
        });

        server.route("product/getProductByPackageId", r -> {
            JsonObject pack = MallServer.findById(server.section("packages"), r.intParam("packageId", -1));
            if (pack == null) {
                return MallServer.ok(null, "商品组合不存在");
            }
            String search = r.param("search");
            List<JsonObject> list = new ArrayList<>();
            for (JsonElement e : server.section("products")) {
                JsonObject p = e.getAsJsonObject();
                boolean inPackage = p.getAsJsonArray("packageIds").contains(pack.get("id"))
                        || (pack.has("cateId") && pack.get("cateId").getAsInt() == p.get("cateId").getAsInt());
                boolean found = search == null || search.isEmpty()
                        || p.get("name").getAsString().contains(search) || p.get("title").getAsString().contains(search);
                if (inPackage && found) {
                    list.add(p);
                }
            }
            ProductRoutes.sort(list, r.param("sort"), r.param("sortType"));
            List<Map<String, Object>> records = new ArrayList<>();
            for (JsonObject p : list) {
                records.add(ProductRoutes.record(p));
            }
            return MallServer.ok(MallServer.page(records, r.intParam("currPage", 1), r.intParam("pageSize", 10)), "查询成功");
        });

        server.route("flashSale/defFlashSale", r -> {
            Date now = new Date();
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            for (JsonElement e : server.section("flashSales")) {
                JsonObject sale = e.getAsJsonObject();
                Date up = ProductRoutes.offset(now, sale, "upOffsetMinutes");
                Date end = ProductRoutes.offset(now, sale, "endOffsetMinutes");
                JsonArray details = sale.getAsJsonArray("details");
                if (up.after(now) || !end.after(now) || details.size() == 0) {
                    continue;
                }
                JsonObject detail = details.get(0).getAsJsonObject();
                JsonObject product = MallServer.findById(server.section("products"), detail.get("productId").getAsInt());
                JsonObject sku = MallServer.findById(product.getAsJsonArray("skus"), detail.get("skuId").getAsInt());
                Map<String, Object> productSku = new LinkedHashMap<>();
                productSku.put("productId", product.get("id").getAsInt());
                productSku.put("price", sku.get("price").getAsDouble());
                productSku.put("skuImg", product.get("defImg").getAsString());
                Map<String, Object> current = new LinkedHashMap<>();
                current.put("id", detail.get("id").getAsInt());
                current.put("skuId", sku.get("id").getAsInt());
                current.put("salePrice", detail.get("salePrice").getAsDouble());
                current.put("residualNum", detail.get("residualNum").getAsInt());
                current.put("productSku", productSku);
                Map<String, Object> data = new LinkedHashMap<>();
                data.put("id", sale.get("id").getAsInt());
                data.put("name", sale.get("name").getAsString());
                data.put("title", sale.get("title").getAsString());
                data.put("upTime", format.format(up));
                data.put("startTime", format.format(ProductRoutes.offset(now, sale, "startOffsetMinutes")));
                data.put("endTime", format.format(end));
                data.put("pageUrl", server.absolute(sale.get("pageUrl").getAsString()));
                data.put("currFlashSaleDetail", current);
                Map<String, Object> answer = MallServer.ok(data, "查询成功");
                answer.put("systemTime", format.format(now));
                return answer;
            }
            return MallServer.ok(null, "暂无闪购");
        });
    }

    private static JsonObject byCode(JsonArray list, String code) {
        for (JsonElement e : list) {
            if (e.getAsJsonObject().get("code").getAsString().equals(code)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
