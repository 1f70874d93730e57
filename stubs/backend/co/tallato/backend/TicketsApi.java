/*
 * Stand-in for the platform server's tickets part (passes, vouchers, notifications), for the
 * backend stand-in (Backend.java). State is kept per signed-in user, in memory.
 */
package co.tallato.backend;

import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

/**
 * The user's passes: AVAILABLE until activated, ACTIVE for {@link #ACTIVE_MINUTES} after
 * activation, then EXPIRED. A sent pass moves from the sender to the receiver; a voucher code adds
 * its passes once; the storage of a pass is the device (0) or the cloud (1). Notifications are kept
 * per user with a read flag.
 */
public final class TicketsApi {

    static final int ACTIVE_MINUTES = 90;
    static final int INVALID_VOUCHER = 66704;
    static final int DEVICE = 0;
    static final int CLOUD = 1;

    /** A pass as the server lists it. */
    static final class Pass {
        String uuid = UUID.randomUUID().toString();
        String label_name;
        String status = "AVAILABLE";
        List<String> product_enablers = new ArrayList<>();
        String locked_to_device = "";
        boolean unavailable;
        boolean product_repurchase_enabled = true;
        Map<String, Object> order_item = new HashMap<>();
        Long activated_at;
        String expiration;
        int storage = CLOUD;
    }

    static final class Notification {
        String uuid = UUID.randomUUID().toString();
        String title;
        String message;
        String sender_uuid;
        String link;
        String created_at;
        boolean read;
    }

    /** The server's clock; a test may move it on to see passes expire. */
    public java.util.function.LongSupplier clock = System::currentTimeMillis;

    private final Function<String, Boolean> userExists;
    private final Map<String, List<Pass>> passes = new HashMap<>();
    private final Map<String, List<Notification>> notifications = new HashMap<>();
    private final Map<String, List<String>> vouchers = new HashMap<>();
    private final Map<String, Boolean> redeemedVouchers = new HashMap<>();
    private final Map<String, List<String>> receiptsSent = new HashMap<>();

    /**
     * @param userExists whether an account with this e-mail address exists
     */
    private TicketsApi(Function<String, Boolean> userExists) {
        this.userExists = userExists;
    }

    // ---- state that the rest of the server (orders) and tests hand in ----

    /** A pass bought in an order: available in the user's cloud. */
    public synchronized String addPass(String user, String labelName, String orderUuid) {
        return addPass(user, labelName, orderUuid, null);
    }

    /** A pass bought in an order as the product [productUuid], which a repurchase buys again. */
    public synchronized String addPass(String user, String labelName, String orderUuid, String productUuid) {
        Pass pass = new Pass();
        pass.label_name = labelName;
        pass.order_item.put("order_uuid", orderUuid);
        if (productUuid != null) pass.order_item.put("product", Map.of("uuid", productUuid));
        passesOf(user).add(pass);
        return pass.uuid;
    }

    /** A voucher code the agency issued, worth one pass of each product named. */
    public synchronized void issueVoucher(String code, String... labelNames) {
        vouchers.put(code, List.of(labelNames));
    }

    public synchronized void notify(String user, String title, String message, String link) {
        Notification n = new Notification();
        n.title = title;
        n.message = message;
        n.link = link;
        n.sender_uuid = "agency";
        n.created_at = java.time.Instant.now().toString();
        notificationsOf(user).add(n);
    }

    /** The uuids of the passes the user holds. */
    public synchronized List<String> passUuidsOf(String user) {
        List<String> uuids = new ArrayList<>();
        for (Pass pass : passesOf(user)) uuids.add(pass.uuid);
        return uuids;
    }

    /** Where the pass is kept: DEVICE (0) or CLOUD (1). */
    public synchronized int storageOf(String user, String passUuid) {
        return find(user, passUuid).storage;
    }

    public synchronized List<String> receiptsSentTo(String user) {
        return receiptsSent.getOrDefault(user, List.of());
    }

    // ---- routes ----

    private static final Map<Backend, TicketsApi> INSTANCES = new java.util.concurrent.ConcurrentHashMap<>();

    /** The tickets state of a running backend. */
    public static TicketsApi of(Backend backend) {
        return INSTANCES.get(backend);
    }

    public static void register(Backend backend) {
        TicketsApi api = new TicketsApi(backend::userExists);
        INSTANCES.put(backend, api);
        String p = "/platform/";
        backend.route("GET", p + "passes", call -> api.answer(call, () -> api.listPasses(call.user, call.query())));
        backend.route("POST", p + "passes/activate", call -> api.answer(call, () -> api.activate(call.user, call.json())));
        backend.route("GET", p + "passes/storage", call -> api.answer(call, () -> api.storage(call.user)));
        backend.route("PUT", p + "passes/([^/]+)/storage", call -> api.answer(call, () -> api.moveStorage(call.user, call.path.group(1), call.json())));
        backend.route("POST", p + "passes/([^/]+)/send", call -> api.answer(call, () -> api.send(call.user, call.path.group(1), call.json())));
        backend.route("POST", p + "orders/([^/]+)/resend_receipt", call -> api.answer(call, () -> api.resendReceipt(call.user, call.path.group(1))));
        backend.route("POST", p + "vouchers/redeem", call -> api.answer(call, () -> api.redeem(call.user, call.json())));
        // the older voucher form posts its fields to the accounts server
        backend.route("POST", "/users/vouchers", call -> api.answer(call, () -> api.redeem(call.user, call.json())));
        backend.route("GET", p + "notifications", call -> api.answer(call, () -> Map.of("notifications", api.notificationsOf(call.user))));
        backend.route("PUT", p + "notifications/([^/]+)/read", call -> api.answer(call, () -> api.markRead(call.user, call.path.group(1))));
    }

    private interface Rule {
        Object apply() throws IOException;
    }

    /** Answers a signed-in user's request with the rule's result or error. */
    private void answer(Backend.Call call, Rule rule) throws IOException {
        if (!Backend.requireUser(call)) return;
        Object result;
        synchronized (this) {
            result = rule.apply();
        }
        if (result instanceof Error) {
            Error e = (Error) result;
            call.error(e.status, e.code, e.message);
        } else {
            call.ok(result);
        }
    }

    // ---- the rules ----

    private Object listPasses(String user, Map<String, String> query) {
        String status = query.getOrDefault("status", "AVAILABLE");
        List<Pass> matching = new ArrayList<>();
        for (Pass pass : passesOf(user)) {
            if (statusOf(pass).equals(status)) matching.add(pass);
        }
        int perPage = Integer.parseInt(query.getOrDefault("per_page", String.valueOf(Math.max(1, matching.size()))));
        int from = Integer.parseInt(query.getOrDefault("next", "0"));
        List<Pass> page = matching.subList(Math.min(from, matching.size()), Math.min(from + perPage, matching.size()));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("passes", page);
        data.put("total_count", matching.size());
        Map<String, Object> pagination = new HashMap<>();
        pagination.put("next", from + perPage < matching.size() ? String.valueOf(from + perPage) : "");
        data.put("pagination", pagination);
        return data;
    }

    /** A pass is active for ACTIVE_MINUTES from its activation, and expired after. */
    private String statusOf(Pass pass) {
        if (pass.activated_at != null) {
            boolean expired = clock.getAsLong() >= pass.activated_at + ACTIVE_MINUTES * 60_000L;
            pass.status = expired ? "EXPIRED" : "ACTIVE";
        }
        return pass.status;
    }

    private Object activate(String user, JsonObject body) {
        List<Pass> toActivate = new ArrayList<>();
        for (com.google.gson.JsonElement uuid : body.getAsJsonArray("pass_uuids")) {
            Pass pass = find(user, uuid.getAsString());
            if (pass == null || !statusOf(pass).equals("AVAILABLE")) {
                return new Error(400, 66001, "This ticket can't be activated.");
            }
            toActivate.add(pass);
        }
        long now = clock.getAsLong();
        for (Pass pass : toActivate) {
            pass.activated_at = now;
            pass.expiration = java.time.Instant.ofEpochMilli(now + ACTIVE_MINUTES * 60_000L).toString();
            pass.status = "ACTIVE";
        }
        return Map.of("passes", toActivate);
    }

    private Object send(String user, String passUuid, JsonObject body) {
        String receiver = body.has("receiver_email") ? body.get("receiver_email").getAsString().trim() : "";
        Pass pass = find(user, passUuid);
        if (pass == null || !statusOf(pass).equals("AVAILABLE")) {
            return new Error(400, 66002, "Only a ticket that is not in use can be sent.");
        }
        if (receiver.equalsIgnoreCase(user)) {
            return new Error(400, 66003, "You can't send a ticket to yourself.");
        }
        if (!userExists.apply(receiver)) {
            return new Error(404, 66004, "There is no account with the e-mail address " + receiver + ".");
        }
        passesOf(user).remove(pass);
        pass.storage = CLOUD;
        passesOf(receiver.toLowerCase()).add(pass);
        return Map.of("success", true);
    }

    private Object resendReceipt(String user, String orderUuid) {
        for (Pass pass : passesOf(user)) {
            if (orderUuid.equals(pass.order_item.get("order_uuid"))) {
                receiptsSent.computeIfAbsent(user, k -> new ArrayList<>()).add(orderUuid);
                return Map.of("success", true);
            }
        }
        return new Error(404, 66005, "No order " + orderUuid + " on this account.");
    }

    private Object redeem(String user, JsonObject body) {
        String code = body.has("voucher_code") ? body.get("voucher_code").getAsString().trim().toUpperCase() : "";
        List<String> products = vouchers.get(code);
        if (products == null || redeemedVouchers.containsKey(code)) {
            return new Error(400, INVALID_VOUCHER, "Invalid voucher code.");
        }
        redeemedVouchers.put(code, true);
        boolean toDevice = body.has("auto_redeem") && body.get("auto_redeem").getAsBoolean();
        String orderUuid = UUID.randomUUID().toString();
        List<String> added = new ArrayList<>();
        for (String product : products) {
            String uuid = addPass(user, product, orderUuid);
            find(user, uuid).storage = toDevice ? DEVICE : CLOUD;
            added.add(uuid);
        }
        Map<String, Object> data = new HashMap<>();
        data.put("order_uuid", orderUuid);
        data.put("pass_uuids", added);
        return data;
    }

    /** An active pass stays in the store it was activated in. */
    private Object storage(String user) {
        List<Map<String, Object>> device = new ArrayList<>();
        List<Map<String, Object>> cloud = new ArrayList<>();
        for (Pass pass : passesOf(user)) {
            String status = statusOf(pass);
            if (status.equals("EXPIRED")) continue;
            Map<String, Object> entry = new HashMap<>();
            entry.put("pass", pass);
            entry.put("target", pass.storage == DEVICE ? CLOUD : DEVICE);
            if (status.equals("ACTIVE")) entry.put("icon_custom_message", "An active ticket stays where it was activated.");
            (pass.storage == DEVICE ? device : cloud).add(entry);
        }
        return Map.of("device_passes", device, "cloud_passes", cloud);
    }

    private Object moveStorage(String user, String passUuid, JsonObject body) {
        Pass pass = find(user, passUuid);
        int target = body.has("target") ? body.get("target").getAsInt() : -1;
        if (pass == null || (target != DEVICE && target != CLOUD)) {
            return new Error(400, 66006, "This ticket can't be moved.");
        }
        if (statusOf(pass).equals("ACTIVE")) {
            return new Error(400, 66007, "An active ticket stays where it was activated.");
        }
        pass.storage = target;
        return Map.of("success", true);
    }

    private Object markRead(String user, String uuid) {
        for (Notification n : notificationsOf(user)) {
            if (n.uuid.equals(uuid)) {
                n.read = true;
                return true;
            }
        }
        return new Error(404, 66008, "No such notification.");
    }

    // ---- helpers ----

    private List<Pass> passesOf(String user) {
        return passes.computeIfAbsent(user.toLowerCase(), k -> new ArrayList<>());
    }

    private List<Notification> notificationsOf(String user) {
        return notifications.computeIfAbsent(user.toLowerCase(), k -> new ArrayList<>());
    }

    private Pass find(String user, String uuid) {
        for (Pass pass : passesOf(user)) if (pass.uuid.equals(uuid)) return pass;
        return null;
    }

    private static final class Error {
        final int status;
        final int code;
        final String message;

        Error(int status, int code, String message) {
            this.status = status;
            this.code = code;
            this.message = message;
        }
    }
}
