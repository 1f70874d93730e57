// Stand-in for the platform's store and order endpoints (not the real service): a small catalogue
// with two filter levels, and orders kept per signed-in user.
package co.tallato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * POST /products/filters, GET /products/filters/named, POST /products/search, POST /orders/purchase,
 * GET /orders, GET /orders/accepted_payment_methods (the iDEAL banks). Orders are kept per user.
 * Filters: "Service" (Bus, or Rail which opens "Zone": Zone 1, Zone 2). A purchase is checked
 * against the catalogue's prices and paid with one of the user's saved methods (PaymentsApi) or a
 * type that needs none; each unit bought becomes a pass of the user (TicketsApi), or of the fare
 * card named by fare_medium_id (FareMediaApi); INCOMM (pay at a store) orders stay PAYMENTS_PENDING,
 * without passes. An order with a wallet_uuid is a LOAD_STORED_VALUE order: its total loads that
 * wallet of the user (PaymentsApi).
 */
public final class StoreApi {

    public static final String ORGANIZATION = "0a7c3f52-9d1e-4b8a-b6f4-2c5e8d9a1b30";
    private static final AtomicInteger REFERENCES = new AtomicInteger();
    /** Payment types that pay without a saved method (cash at a store, the bank, the device's Google Pay). */
    private static final List<String> BY_TYPE = List.of("INCOMM", "IDEAL", "GOOGLEPAY");

    private static final Map<String, String[]> LEVELS = new LinkedHashMap<>();
    private static final Map<String, String[][]> VALUES = new HashMap<>();
    private static final List<String[]> PRODUCTS = new ArrayList<>();

    static {
        LEVELS.put("flt-service", new String[]{"Service", "category"});
        LEVELS.put("flt-zone", new String[]{"Zone", "zone"});
        // uuid, name, description, next level
        VALUES.put("flt-service", new String[][]{
                {"val-bus", "Bus", "Local buses", null}, {"val-rail", "Rail", "Commuter rail", "flt-zone"}});
        VALUES.put("flt-zone", new String[][]{
                {"val-zone-1", "Zone 1", "City centre", null}, {"val-zone-2", "Zone 2", "Suburbs", null}});
        // uuid, name, price, service, zone, alert, subscription allowed, serves trips
        PRODUCTS.add(new String[]{"p-bus-single", "Bus Single Ride", "250", "val-bus", null, null, "false", "false"});
        PRODUCTS.add(new String[]{"p-bus-day", "Bus Day Pass", "600", "val-bus", null, "Valid until midnight of the day it is activated.", "false", "false"});
        PRODUCTS.add(new String[]{"p-rail-z1-single", "Rail Zone 1 Single", "350", "val-rail", "val-zone-1", null, "false", "true"});
        PRODUCTS.add(new String[]{"p-rail-z1-month", "Rail Zone 1 Monthly", "9000", "val-rail", "val-zone-1", null, "true", "false"});
        PRODUCTS.add(new String[]{"p-rail-z2-single", "Rail Zone 2 Single", "500", "val-rail", "val-zone-2", null, "false", "true"});
    }

    private StoreApi() {
    }

    public static void register(Backend backend) {
        backend.route("POST", "/products/filters", call -> call.ok(data("filter_results", filters(call.json()))));
        backend.route("GET", "/products/filters/named", call -> call.ok(named(call.query().get("name"))));
        backend.route("POST", "/products/search", call -> call.ok(data("results", search(call.json()))));
        backend.route("GET", "/orders/accepted_payment_methods", call -> {
            JsonArray issuers = new JsonArray();
            for (String[] bank : new String[][]{{"ING", "INGBNL2A"}, {"Rabobank", "RABONL2U"}}) {
                JsonObject issuer = new JsonObject();
                issuer.addProperty("name", bank[0]);
                issuer.addProperty("issuer_id", bank[1]);
                issuers.add(issuer);
            }
            call.ok(data("issuers", issuers));
        });
        backend.route("POST", "/orders/purchase", call -> {
            if (Backend.requireUser(call)) {
                purchase(call, TicketsApi.of(backend));
            }
        });
        backend.route("GET", "/orders", call -> {
            if (Backend.requireUser(call)) {
                call.ok(history(ordersOf(call.account()), call.query()));
            }
        });
    }

    /** The orders the user placed, oldest first. */
    @SuppressWarnings("unchecked")
    public static List<JsonObject> ordersOf(Backend.Account account) {
        return (List<JsonObject>) account.data.computeIfAbsent("orders", k -> new ArrayList<JsonObject>());
    }

    /** The levels from the root down to the first one without a chosen value. */
    static JsonArray filters(JsonObject search) {
        Map<String, String> applied = applied(search);
        JsonArray results = new JsonArray();
        String level = "flt-service";
        while (level != null) {
            JsonObject result = new JsonObject();
            result.addProperty("uuid", level);
            result.addProperty("name", LEVELS.get(level)[0]);
            result.addProperty("type", LEVELS.get(level)[1]);
            JsonArray values = new JsonArray();
            String[] chosen = null;
            for (String[] v : VALUES.get(level)) {
                JsonObject value = new JsonObject();
                value.addProperty("uuid", v[0]);
                value.addProperty("value", v[1]);
                value.addProperty("short_description", v[2]);
                value.addProperty("next_uuid", v[3]);
                values.add(value);
                if (v[0].equals(applied.get(level))) {
                    chosen = v;
                }
            }
            result.add("values", values);
            results.add(result);
            if (chosen == null) {
                break;
            }
            JsonObject appliedFilter = new JsonObject();
            appliedFilter.addProperty("filter_uuid", level);
            appliedFilter.addProperty("filter_value", chosen[0]);
            appliedFilter.addProperty("value", chosen[1]);
            appliedFilter.addProperty("uuid", chosen[0]);
            JsonArray appliedFilters = new JsonArray();
            appliedFilters.add(appliedFilter);
            result.add("applied_filters", appliedFilters);
            level = chosen[3];
        }
        return results;
    }

    private static JsonObject named(String name) {
        JsonArray details = new JsonArray();
        for (Map.Entry<String, String[][]> level : VALUES.entrySet()) {
            for (String[] v : level.getValue()) {
                if (v[1].equalsIgnoreCase(name)) {
                    details.add(detail("filter_uuid", level.getKey()));
                    details.add(detail("filter_value", v[0]));
                }
            }
        }
        return data("details", details);
    }

    private static JsonObject detail(String key, String value) {
        JsonObject detail = new JsonObject();
        detail.addProperty("key_name", key);
        detail.addProperty("key_value", value);
        return detail;
    }

    /** Products matching every applied filter (a named product or fare alone, trips: rail singles). */
    static JsonArray search(JsonObject search) {
        Map<String, String> applied = applied(search);
        String productUuid = string(search, "product_uuid") != null ? string(search, "product_uuid") : string(search, "fare_id");
        JsonArray results = new JsonArray();
        for (String[] p : PRODUCTS) {
            boolean matches = productUuid != null ? p[0].equals(productUuid)
                    : applied.containsKey("gtfs_origin_stop_id") ? "true".equals(p[7])
                    : (!applied.containsKey("flt-service") || p[3].equals(applied.get("flt-service")))
                    && (!applied.containsKey("flt-zone") || p[4] != null && p[4].equals(applied.get("flt-zone")));
            if (matches) {
                results.add(product(p));
            }
        }
        return results;
    }

    private static JsonObject product(String[] p) {
        JsonObject product = new JsonObject();
        product.addProperty("uuid", p[0]);
        product.addProperty("name", p[1]);
        product.addProperty("label_name", p[1]);
        product.addProperty("sale_price", Integer.parseInt(p[2]));
        product.addProperty("organization_uuid", ORGANIZATION);
        product.addProperty("alert_message", p[5]);
        JsonObject subscription = new JsonObject();
        subscription.addProperty("subscription_allowed", Boolean.parseBoolean(p[6]));
        product.add("subscription", subscription);
        return product;
    }

    private static String[] productOf(String uuid) {
        for (String[] p : PRODUCTS) {
            if (p[0].equals(uuid)) {
                return p;
            }
        }
        return null;
    }

    /** Places and pays an order for the cart's lines, if its total is the catalogue's. */
    private static void purchase(Backend.Call call, TicketsApi tickets) throws IOException {
        JsonObject createOrder = call.json();
        String paymentMethod = string(createOrder, "payment_method_uuid");
        JsonArray lines = createOrder.getAsJsonArray("items");
        String walletUuid = string(createOrder, "wallet_uuid");
        JsonObject wallet = walletUuid == null ? null : PaymentsApi.current.account(call.user).wallets.get(walletUuid);
        if (walletUuid != null && wallet == null) {
            call.error(404, 60010, "Wallet not found");
            return;
        }
        if (paymentMethod == null || wallet == null && (lines == null || lines.size() == 0)) {
            call.error(400, 400, "An order needs items and a payment method.");
            return;
        }
        String paymentType = string(createOrder, "payment_type") == null ? "CARD" : string(createOrder, "payment_type");
        PaymentsApi.Account methods = PaymentsApi.current.account(call.user);
        if (!BY_TYPE.contains(paymentType) && !methods.cards.containsKey(paymentMethod)
                && !methods.paypal.containsKey(paymentMethod) && !methods.wallets.containsKey(paymentMethod)) {
            call.error(404, 60004, "Payment method not found");
            return;
        }
        String fareMediumId = string(createOrder, "fare_medium_id");
        FareMediaApi.Card card = fareMediumId == null ? null : FareMediaApi.card(call, fareMediumId);
        if (fareMediumId != null && card == null) {
            return;
        }
        boolean pending = "INCOMM".equals(paymentType);
        List<JsonObject> orders = ordersOf(call.account());
        String orderUuid = UUID.randomUUID().toString();
        String time = Instant.now().truncatedTo(ChronoUnit.SECONDS).plusSeconds(orders.size()).toString();
        JsonArray items = new JsonArray();
        int total = 0;
        if (wallet != null) {
            total = createOrder.get("total").getAsInt();
            if (total < 1) {
                call.error(400, 400, "Amount " + total);
                return;
            }
            items.add(item("Wallet reload", total, time, orderUuid, walletUuid, "LOAD_STORED_VALUE"));
        }
        for (JsonElement line : lines == null ? new JsonArray() : lines) {
            String[] p = productOf(string(line.getAsJsonObject(), "product_uuid"));
            if (p == null) {
                call.error(400, 400, "Unknown product.");
                return;
            }
            int quantity = line.getAsJsonObject().get("quantity").getAsInt();
            if (quantity < 1) {
                call.error(400, 400, "Quantity " + quantity);
                return;
            }
            for (int i = 0; i < quantity; i++) {
                items.add(item(p[1], Integer.parseInt(p[2]), time, orderUuid, p[0], "PASS"));
                total += Integer.parseInt(p[2]);
            }
        }
        if (createOrder.get("total") == null || createOrder.get("total").getAsInt() != total) {
            call.error(400, 400, "The order total has changed: it is now " + total + ".");
            return;
        }
        JsonObject order = new JsonObject();
        order.addProperty("uuid", orderUuid);
        order.addProperty("reference_number", String.format("TA-%06d", REFERENCES.incrementAndGet()));
        order.addProperty("payment_type", paymentType);
        order.addProperty("payment_status", pending ? "PAYMENTS_PENDING" : "COMPLETED");
        order.addProperty("time_purchased", time);
        order.addProperty("total", total);
        order.addProperty("original_total", total);
        order.addProperty("total_order_discount", 0);
        order.add("order_items", items);
        JsonArray payments = new JsonArray();
        if (!pending) {
            JsonObject payment = new JsonObject();
            payment.addProperty("card_type", paymentType);
            payment.addProperty("amount", total);
            payments.add(payment);
        }
        order.add("payments", payments);
        synchronized (orders) {
            orders.add(order);
        }
        if (!pending) {
            for (JsonElement item : items) {
                JsonObject product = item.getAsJsonObject().getAsJsonObject("product");
                if (string(product, "type_name").equals("PASS") && card != null) {
                    FareMediaApi.addPass(card, string(item.getAsJsonObject(), "name"), "PASS", null);
                } else if (string(product, "type_name").equals("PASS")) {
                    tickets.addPass(call.user, string(item.getAsJsonObject(), "name"), orderUuid, string(product, "uuid"));
                }
            }
            if (wallet != null) {
                for (String balance : new String[]{"available_amount", "post_tax_balance"}) {
                    wallet.addProperty(balance, wallet.get(balance).getAsInt() + total);
                }
            }
        }
        call.ok(data("order", order));
    }

    private static JsonObject item(String name, int price, String time, String orderUuid, String productUuid, String type) {
        JsonObject item = new JsonObject();
        item.addProperty("name", name);
        item.addProperty("translated_label_name", name);
        item.addProperty("total", price);
        item.addProperty("time_purchased", time);
        item.addProperty("order_uuid", orderUuid);
        JsonObject product = new JsonObject();
        product.addProperty("uuid", productUuid);
        product.addProperty("type_name", type);
        product.addProperty("organization_uuid", ORGANIZATION);
        item.add("product", product);
        return item;
    }

    /** One page of the user's orders, newest first. */
    private static JsonObject history(List<JsonObject> userOrders, Map<String, String> query) {
        List<JsonObject> orders;
        synchronized (userOrders) {
            orders = new ArrayList<>(userOrders);
        }
        orders.sort((a, b) -> b.get("time_purchased").getAsString().compareTo(a.get("time_purchased").getAsString()));
        int perPage = Integer.parseInt(query.getOrDefault("per_page", "10"));
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JsonArray pageOrders = new JsonArray();
        for (int i = (page - 1) * perPage; i < Math.min(orders.size(), page * perPage); i++) {
            pageOrders.add(orders.get(i));
        }
        JsonObject pagination = new JsonObject();
        pagination.addProperty("page", page);
        pagination.addProperty("next", page * perPage < orders.size() ? String.valueOf(page + 1) : null);
        JsonObject data = new JsonObject();
        data.addProperty("total_count", orders.size());
        data.add("orders", pageOrders);
        data.add("pagination", pagination);
        return data;
    }

    /** Filter uuid (or GTFS key) to the chosen value. */
    private static Map<String, String> applied(JsonObject search) {
        Map<String, String> applied = new HashMap<>();
        JsonArray filters = search.getAsJsonArray("applied_filters");
        if (filters != null) {
            for (JsonElement element : filters) {
                JsonObject filter = element.getAsJsonObject();
                if (string(filter, "filter_uuid") != null && !string(filter, "filter_uuid").isEmpty()) {
                    applied.put(string(filter, "filter_uuid"), string(filter, "filter_value"));
                } else if (string(filter, "key") != null) {
                    applied.put(string(filter, "key"), string(filter, "key_value"));
                }
            }
        }
        return applied;
    }

    private static String string(JsonObject object, String key) {
        JsonElement element = object.get(key);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }

    private static JsonObject data(String key, JsonElement value) {
        JsonObject data = new JsonObject();
        data.add(key, value);
        return data;
    }
}
