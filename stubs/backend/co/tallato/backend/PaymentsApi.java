// Backend stand-in: the platform server's payment routes (saved cards, PayPal accounts, wallets,
// wallet and fare-card autoloads, accepted payment types, pay-at-store barcodes and stores). State is kept per
// signed-in user in memory; answers are computed from the requests.
package co.tallato.backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class PaymentsApi {

    /** A failed call: the HTTP status and the envelope's error code and message. */
    public static final class ApiError extends RuntimeException {
        final int status;
        final int code;

        ApiError(int status, int code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    /** One user's saved payment methods and wallets. */
    public static final class Account {
        public final Map<String, JsonObject> cards = new LinkedHashMap<>();
        public final Map<String, JsonObject> paypal = new LinkedHashMap<>();
        public final Map<String, JsonObject> wallets = new LinkedHashMap<>();
        public final Map<String, JsonObject> walletAutoloads = new LinkedHashMap<>();
        /** Autoloads of the user's fare cards, by the card's uuid. */
        public final Map<String, JsonObject> fareMediumAutoloads = new LinkedHashMap<>();
    }

    /** The payment types every organisation accepts here. */
    static final String[] ACCEPTED = {"Visa", "MasterCard", "AmericanExpress", "Discover", "PayPal"};
    static final int[] AUTOLOAD_VALUES = {1000, 2000, 5000};
    static final int[] AUTOLOAD_THRESHOLD_VALUES = {500, 1000, 2000};

    private final Map<String, Account> accounts = new LinkedHashMap<>();
    /** Stores where a pending order can be paid in cash: name, address, zip, latitude, longitude. */
    private final List<Object[]> stores = new ArrayList<>();
    private final Gson gson = new Gson();
    /** The running server, whose fare-media routes hold the user's fare cards. */
    private Backend backend;

    /** The platform server's base path (overture_url) and the routes answered here. */
    static final String PREFIX = "/platform/";
    static final String[][] ROUTES = {
            {"GET", "payment_methods/v2"}, {"POST", "payment_methods/v2"}, {"POST", "payment_methods"}, {"DELETE", "payment_methods/[^/]+"},
            {"POST", "paypal_accounts"}, {"DELETE", "paypal_accounts/[^/]+"},
            {"GET", "organizations/[^/]+/accepted_payment_methods"},
            {"POST", "wallets"}, {"GET", "wallets/load_money_config"}, {"POST", "wallets/autoload"},
            {"PUT", "wallets/autoload"}, {"GET", "wallets/[^/]+/autoload"}, {"DELETE", "wallets/[^/]+/autoload"},
            {"GET", "orders/[^/]+/incomm_barcode"}, {"GET", "incomm/retailers"},
            {"POST", "autoload"}, {"PUT", "autoload"}, {"GET", "fare_media/[^/]+/autoload"}, {"DELETE", "fare_media/[^/]+/autoload"},
    };

    /** The instance answering on the running backend, for tests that set up a user's methods. */
    public static PaymentsApi current;

    public static void register(Backend backend) {
        PaymentsApi api = new PaymentsApi();
        current = api;
        api.backend = backend;
        // The Braintree client token that starts a PayPal approval, new for each request.
        backend.route("GET", "/payments/paypal/token", call -> {
            if (!Backend.requireUser(call)) return;
            JsonObject data = new JsonObject();
            data.addProperty("client_token", "sandbox_" + UUID.randomUUID());
            call.ok(data);
        });
        for (String[] route : ROUTES) {
            backend.route(route[0], PREFIX + route[1], call -> {
                if (!Backend.requireUser(call)) return;
                String method = call.exchange.getRequestMethod();
                JsonObject body = method.equals("GET") || method.equals("DELETE") ? new JsonObject() : call.json();
                try {
                    if (route[1].equals("payment_methods")) {
                        // The older add call answers with the payload alone.
                        call.send(200, api.handle("POST", "payment_methods/v2", call.query(), body, call.user));
                        return;
                    }
                    call.ok(api.handle(method, call.exchange.getRequestURI().getPath().substring(PREFIX.length()),
                            call.query(), body, call.user));
                } catch (ApiError e) {
                    call.error(e.status, e.code, e.getMessage());
                }
            });
        }
    }

    public PaymentsApi() {
        stores.add(new Object[]{"Corner Market", "12 Main St", "02108", 42.3570, -71.0630});
        stores.add(new Object[]{"Harbor Pharmacy", "80 Atlantic Ave", "02110", 42.3590, -71.0520});
        stores.add(new Object[]{"Back Bay Grocery", "500 Boylston St", "02116", 42.3500, -71.0760});
    }

    public Account account(String user) {
        return accounts.computeIfAbsent(user, u -> new Account());
    }

    /**
     * Answers one call of [user]: the payload of the envelope, or null when the route is not a
     * payments route.
     */
    public JsonElement handle(String method, String path, Map<String, String> query, JsonObject body, String user) {
        Account account = account(user);
        String[] p = path.replaceAll("^/+|/+$", "").split("/");
        String route = method + " " + path.replaceAll("^/+|/+$", "");
        if (route.equals("GET payment_methods/v2")) {
            JsonObject data = new JsonObject();
            data.add("payment_methods", paymentMethods(account));
            return data;
        }
        if (route.equals("POST payment_methods/v2")) return addPaymentMethod(account, body);
        if (method.equals("DELETE") && p.length == 2 && p[0].equals("payment_methods")) {
            if (account.cards.remove(p[1]) == null && !removePayPal(account, p[1], true)) {
                throw new ApiError(404, 60004, "Payment method not found");
            }
            return new JsonObject();
        }
        if (route.equals("POST paypal_accounts")) {
            return addPayPal(account, body.get("braintree_payment_method_nonce").getAsString());
        }
        if (method.equals("DELETE") && p.length == 2 && p[0].equals("paypal_accounts")) {
            if (!removePayPal(account, p[1], false)) throw new ApiError(404, 60004, "PayPal account not found");
            return new JsonObject();
        }
        if (method.equals("GET") && p.length == 3 && p[0].equals("organizations") && p[2].equals("accepted_payment_methods")) {
            JsonObject data = new JsonObject();
            data.add("accepted_payments", gson.toJsonTree(ACCEPTED));
            return data;
        }
        if (route.equals("POST wallets")) return createWallet(account, body);
        if (route.equals("GET wallets/load_money_config")) {
            JsonObject data = new JsonObject();
            data.add("autoload_values", gson.toJsonTree(AUTOLOAD_VALUES));
            data.add("autoload_threshold_values", gson.toJsonTree(AUTOLOAD_THRESHOLD_VALUES));
            return data;
        }
        if (route.equals("POST wallets/autoload") || route.equals("PUT wallets/autoload")) {
            return saveWalletAutoload(account, body, method.equals("PUT"));
        }
        if (p.length == 3 && p[0].equals("wallets") && p[2].equals("autoload")) {
            if (!account.wallets.containsKey(p[1])) throw new ApiError(404, 60010, "Wallet not found");
            if (method.equals("GET")) return account.walletAutoloads.get(p[1]);
            if (method.equals("DELETE")) {
                JsonObject data = new JsonObject();
                data.addProperty("success", account.walletAutoloads.remove(p[1]) != null);
                return data;
            }
        }
        if (route.equals("POST autoload") || route.equals("PUT autoload")) {
            String card = fareMedium(user, body.get("faremedia_id").getAsString());
            boolean update = method.equals("PUT");
            if (update != account.fareMediumAutoloads.containsKey(card)) {
                throw new ApiError(409, 60012, update ? "The card has no autoload" : "The card already has an autoload");
            }
            JsonObject autoload = update ? account.fareMediumAutoloads.get(card) : newAutoload();
            fillAutoload(account, body, autoload);
            account.fareMediumAutoloads.put(card, autoload);
            return autoload;
        }
        if (p.length == 3 && p[0].equals("fare_media") && p[2].equals("autoload")) {
            String card = fareMedium(user, p[1]);
            JsonObject data = new JsonObject();
            if (method.equals("GET")) data.add("autoload", account.fareMediumAutoloads.get(card));
            else data.addProperty("success", account.fareMediumAutoloads.remove(card) != null);
            return data;
        }
        if (method.equals("GET") && p.length == 3 && p[0].equals("orders") && p[2].equals("incomm_barcode")) {
            JsonObject data = new JsonObject();
            // A pay-at-store barcode: the order's uuid digits, padded to 16.
            String digits = (p[1].replaceAll("\\D", "") + "0000000000000000").substring(0, 16);
            data.addProperty("barcode", digits);
            data.addProperty("barcode_type", "CODE_128");
            return data;
        }
        if (route.equals("GET incomm/retailers")) return retailers(query);
        return null;
    }

    JsonObject paymentMethods(Account account) {
        JsonObject methods = new JsonObject();
        methods.add("cards", values(account.cards));
        JsonObject paypal = new JsonObject();
        paypal.add("braintree_paypal_payment_methods", values(account.paypal));
        methods.add("paypal_accounts", paypal);
        methods.add("wallets", values(account.wallets));
        // Google Pay is offered to every user; the device decides whether it can pay with it.
        JsonObject googlePay = new JsonObject();
        googlePay.addProperty("uuid", "google-pay");
        JsonArray googlePayList = new JsonArray();
        googlePayList.add(googlePay);
        methods.add("google_pay", googlePayList);
        // Pay cash at a store, where the organisation offers it (a pay-at-store limit in its config).
        String incommMaxValue = SettingsApi.value("incomm_max_value");
        if (incommMaxValue != null && Integer.parseInt(incommMaxValue) > 0) {
            JsonObject incomm = new JsonObject();
            incomm.addProperty("uuid", "incomm");
            JsonArray incommList = new JsonArray();
            incommList.add(incomm);
            methods.add("incomm", incommList);
        }
        return methods;
    }

    private static JsonArray values(Map<String, JsonObject> map) {
        JsonArray array = new JsonArray();
        map.values().forEach(array::add);
        return array;
    }

    private JsonElement addPaymentMethod(Account account, JsonObject body) {
        JsonObject card = body.has("card") && !body.get("card").isJsonNull() ? body.getAsJsonObject("card") : null;
        if (card != null) {
            saveCard(account, card.get("number").getAsString(), card.get("nickname").getAsString(),
                    card.get("expiration_month").getAsString() + "/" + card.get("expiration_year").getAsString());
        } else if (body.has("braintree_paypal") && !body.get("braintree_paypal").isJsonNull()) {
            addPayPal(account, body.getAsJsonObject("braintree_paypal").get("payment_method_nonce").getAsString());
        } else {
            throw new ApiError(422, 60003, "No payment method given");
        }
        JsonObject data = new JsonObject();
        data.add("payment_methods", paymentMethods(account));
        return data;
    }

    /** Saves a card of a valid, accepted number; the first card becomes the default. */
    public JsonObject saveCard(Account account, String number, String nickname, String expiration) {
        if (!luhn(number)) throw new ApiError(422, 60001, "The card number is invalid");
        String type = cardType(number);
        boolean accepted = false;
        for (String name : ACCEPTED) accepted |= name.equals(type);
        if (!accepted) throw new ApiError(422, 60002, "This card type is not accepted");
        JsonObject saved = new JsonObject();
        String uuid = UUID.randomUUID().toString();
        saved.addProperty("uuid", uuid);
        saved.addProperty("type_name", type);
        saved.addProperty("last_four", number.substring(number.length() - 4));
        saved.addProperty("nickname", nickname);
        saved.addProperty("expiration_date", expiration);
        saved.addProperty("default", account.cards.isEmpty());
        account.cards.put(uuid, saved);
        return saved;
    }

    private JsonElement addPayPal(Account account, String nonce) {
        if (nonce == null || nonce.isEmpty()) throw new ApiError(422, 60005, "The PayPal approval is missing");
        JsonObject saved = new JsonObject();
        String uuid = UUID.randomUUID().toString();
        saved.addProperty("uuid", uuid);
        saved.addProperty("token", "paypal-" + uuid.substring(0, 8));
        saved.addProperty("email", "rider@example.com");
        account.paypal.put(uuid, saved);
        return saved;
    }

    /** Removes the PayPal account with this uuid (or this token). */
    private static boolean removePayPal(Account account, String key, boolean byUuid) {
        return account.paypal.values().removeIf(a -> a.get(byUuid ? "uuid" : "token").getAsString().equals(key));
    }

    private JsonElement createWallet(Account account, JsonObject body) {
        String nickname = body.has("nickname") ? body.get("nickname").getAsString().trim() : "";
        if (nickname.isEmpty()) throw new ApiError(422, 60011, "Give the wallet a nickname");
        String uuid = saveWallet(account, nickname).get("uuid").getAsString();
        JsonObject data = new JsonObject();
        data.addProperty("uuid", uuid);
        data.addProperty("success", true);
        return data;
    }

    /** A new empty wallet. */
    public JsonObject saveWallet(Account account, String nickname) {
        JsonObject wallet = new JsonObject();
        String uuid = UUID.randomUUID().toString();
        wallet.addProperty("uuid", uuid);
        wallet.addProperty("nickname", nickname);
        wallet.addProperty("wallet_type", "Wallet");
        wallet.addProperty("available_amount", 0);
        wallet.addProperty("post_tax_balance", 0);
        wallet.addProperty("pre_tax_balance", 0);
        account.wallets.put(uuid, wallet);
        return wallet;
    }

    private JsonElement saveWalletAutoload(Account account, JsonObject body, boolean update) {
        String walletUuid = body.get("wallet_uuid").getAsString();
        if (!account.wallets.containsKey(walletUuid)) throw new ApiError(404, 60010, "Wallet not found");
        if (update != account.walletAutoloads.containsKey(walletUuid)) {
            throw new ApiError(409, 60012, update ? "The wallet has no autoload" : "The wallet already has an autoload");
        }
        JsonObject autoload = update ? account.walletAutoloads.get(walletUuid) : newAutoload();
        fillAutoload(account, body, autoload);
        autoload.addProperty("card_uuid", autoload.getAsJsonArray("payments").get(0).getAsJsonObject().get("payment_method_uuid").getAsString());
        account.walletAutoloads.put(walletUuid, autoload);
        return autoload;
    }

    private static JsonObject newAutoload() {
        JsonObject autoload = new JsonObject();
        autoload.addProperty("uuid", UUID.randomUUID().toString());
        return autoload;
    }

    /** Sets the threshold, the amount and the paying cards (without their CVVs) of a saved or updated autoload. */
    private static void fillAutoload(Account account, JsonObject body, JsonObject autoload) {
        int threshold = body.get("autoload_threshold_value").getAsInt();
        int value = body.get("autoload_value").getAsInt();
        if (threshold <= 0 || value <= 0) throw new ApiError(422, 60013, "Choose an amount and a threshold");
        JsonArray payments = new JsonArray();
        int paid = 0;
        for (JsonElement e : body.getAsJsonArray("payments")) {
            String uuid = e.getAsJsonObject().get("payment_method_uuid").getAsString();
            if (!account.cards.containsKey(uuid)) throw new ApiError(404, 60004, "Payment method not found");
            int amount = e.getAsJsonObject().get("amount").getAsInt();
            paid += amount;
            JsonObject payment = new JsonObject();
            payment.addProperty("payment_method_uuid", uuid);
            payment.addProperty("amount", amount);
            payments.add(payment);
        }
        if (payments.size() == 0 || paid != value) throw new ApiError(422, 60014, "The payments do not add up to the amount");
        autoload.addProperty("autoload_threshold_value", threshold);
        autoload.addProperty("autoload_value", value);
        autoload.add("payments", payments);
    }

    /** The uuid of the user's fare card with this uuid or fare-medium id. */
    private String fareMedium(String user, String key) {
        for (FareMediaApi.Card card : FareMediaApi.cards(backend.account(user))) {
            if (card.uuid.equals(key) || card.fareMediumId.equals(key)) return card.uuid;
        }
        throw new ApiError(404, FareMediaApi.NOT_FOUND, "No such card");
    }

    private JsonElement retailers(Map<String, String> query) {
        double radius = Double.parseDouble(query.getOrDefault("radius", "5"));
        double lat;
        double lon;
        String address = query.get("address");
        if (address != null) {
            Object[] match = null;
            for (Object[] store : stores) {
                if (address.contains((String) store[2]) || ((String) store[1]).toLowerCase().contains(address.toLowerCase())) match = store;
            }
            if (match == null) throw new ApiError(422, 60020, "The address was not found");
            lat = (double) match[3];
            lon = (double) match[4];
        } else {
            lat = Double.parseDouble(query.get("latitude"));
            lon = Double.parseDouble(query.get("longitude"));
        }
        List<JsonObject> found = new ArrayList<>();
        for (Object[] store : stores) {
            double miles = miles(lat, lon, (double) store[3], (double) store[4]);
            if (miles <= radius) {
                JsonObject s = new JsonObject();
                s.addProperty("name", (String) store[0]);
                s.addProperty("address", store[1] + ", " + store[2]);
                s.addProperty("distance", Math.round(miles * 10) / 10.0);
                JsonObject location = new JsonObject();
                location.addProperty("latitude", (double) store[3]);
                location.addProperty("longitude", (double) store[4]);
                s.add("location", location);
                found.add(s);
            }
        }
        found.sort((a, b) -> Double.compare(a.get("distance").getAsDouble(), b.get("distance").getAsDouble()));
        JsonObject data = new JsonObject();
        data.add("stores", gson.toJsonTree(found));
        return data;
    }

    /** Great-circle distance in miles. */
    static double miles(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 3958.8 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static boolean luhn(String number) {
        if (!number.matches("\\d{12,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int digit = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit *= 2;
                if (digit > 9) digit -= 9;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }

    static String cardType(String number) {
        if (number.startsWith("4")) return "Visa";
        if (number.matches("^(5[1-5]|2[2-7]).*")) return "MasterCard";
        if (number.matches("^3[47].*")) return "AmericanExpress";
        if (number.matches("^(6011|65|64[4-9]).*")) return "Discover";
        return "Unknown";
    }
}
