// Stand-in for the platform server's fare-media routes (not the real service): each user's cards,
// their passes, balances and transactions, fare caps and student-pass checks, kept in memory.
package co.tallato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Fare media of the signed-in user under /platform/: list, contents, create, link, remove, state,
 * transfers, transactions, fare caps, student-pass (UPass) institutions and checks, app support.
 */
public final class FareMediaApi {

    static final String P = "/platform/";
    public static final int ALREADY_LINKED = 60101;
    public static final int INVALID_CARD = 60102;
    public static final int NOT_FOUND = 60104;
    public static final int UPASS_ALREADY_LINKED = 7;
    public static final int UPASS_NOT_ELIGIBLE = 607028;
    /** How often a virtual card may be moved to another device. */
    public static final int VIRTUAL_CARD_TRANSFERS = 3;
    /** Rides a card takes in a week before the rest of the week is free. */
    public static final int WEEKLY_RIDE_CAP = 10;
    /** The most a card may hold, in cents. */
    public static final int MAX_CARD_LIMIT = 25000;

    static final String[][] CATEGORIES = {{"1", "Adult", "true"}, {"2", "Student", "false"}, {"3", "Senior", "false"}};

    /** A card of a user. */
    public static final class Card {
        public final String uuid = UUID.randomUUID().toString();
        public String fareMediumId;
        public String nickname;
        public String printedCardNumber;
        public String categoryId;
        public int type;
        public int state = 1;
        public int storedValue;
        /** The part of storedValue that is commuter-benefit (pre-tax) funds. */
        public int preTaxBalance;
        public boolean upassLinked;
        public final List<JsonObject> fares = new ArrayList<>();
        public final List<JsonObject> transactions = new ArrayList<>();
        /** The session (device) that holds a virtual card, or null while no device was chosen. */
        public String device;
        public int transfers;
    }

    /** Every linked physical card number, so one card is linked once. */
    private static final Map<String, String> LINKED = new LinkedHashMap<>();
    /** Support messages received, newest last. */
    public static final List<JsonObject> SUPPORT_MESSAGES = new ArrayList<>();

    private FareMediaApi() {
    }

    @SuppressWarnings("unchecked")
    public static List<Card> cards(Backend.Account account) {
        return (List<Card>) account.data.computeIfAbsent("fare_media", k -> new ArrayList<Card>());
    }

    /** A virtual card of the user, as the create route makes it. */
    public static Card createCard(Backend.Account account, String categoryId, String nickname) {
        Card card = new Card();
        card.type = 1;
        card.categoryId = categoryId;
        card.nickname = nickname;
        card.fareMediumId = String.valueOf(100000 + Math.abs(card.uuid.hashCode() % 900000));
        card.printedCardNumber = "6000" + String.format("%012d", Math.abs((long) card.uuid.hashCode()));
        cards(account).add(card);
        record(card, "Card created", "Issue", 0);
        return card;
    }

    /** The pass as a device gets it: a partner address encrypted with the device's installation uuid. */
    static JsonObject forDevice(JsonObject fare, String installation) {
        if (!fare.has("attributes")) return fare;
        JsonObject copy = fare.deepCopy();
        JsonObject attributes = copy.getAsJsonObject("attributes");
        attributes.addProperty("bcycle_deep_link", encrypt(attributes.get("bcycle_deep_link").getAsString(), installation));
        return copy;
    }

    /**
     * AES-CBC (PKCS5 padding) under a key of PBKDF2-HMAC-SHA1 over the installation uuid (the app's
     * salt, 65536 rounds, 256 bits): the Base64 text, then the Base64 16-byte IV (24 characters).
     */
    static String encrypt(String text, String installation) {
        try {
            PBEKeySpec spec = new PBEKeySpec(installation.toCharArray(), Base64.getDecoder().decode("p+190RD+jVU="), 65536, 256);
            SecretKeySpec key = new SecretKeySpec(SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded(), "AES");
            byte[] iv = new byte[16];
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
            Base64.Encoder base64 = Base64.getEncoder();
            return base64.encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8))) + base64.encodeToString(iv);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A pass put on the card (as a purchase does); a partner pass has its partner's address. */
    public static JsonObject addPass(Card card, String name, String productType, String deepLink) {
        JsonObject fare = new JsonObject();
        fare.addProperty("uuid", UUID.randomUUID().toString());
        fare.addProperty("fare_medium_uuid", card.uuid);
        fare.addProperty("name", name);
        fare.addProperty("is_active", false);
        fare.addProperty("allowed_uses", 10);
        fare.addProperty("uses_count", 0);
        JsonObject config = new JsonObject();
        config.addProperty("product_type", productType);
        fare.add("product_config", config);
        if (deepLink != null) {
            JsonObject attributes = new JsonObject();
            attributes.addProperty("bcycle_deep_link", deepLink);
            fare.add("attributes", attributes);
        }
        card.fares.add(fare);
        return fare;
    }

    /** A ride taken with the card, counted against its fare cap. */
    public static void ride(Card card, int fare) {
        card.storedValue -= fare;
        record(card, "Ride", "Ride", -fare);
    }

    static void record(Card card, String description, String type, int amount) {
        JsonObject t = new JsonObject();
        t.addProperty("transaction_id", UUID.randomUUID().toString());
        t.addProperty("time", Backend.date(new Date()));
        t.addProperty("description", description);
        t.addProperty("transaction_type", type);
        t.addProperty("location", "");
        t.addProperty("amount", amount);
        t.addProperty("balance", card.storedValue);
        card.transactions.add(0, t);
    }

    /** The card as the list call answers it. */
    public static JsonObject json(Card card) {
        JsonObject o = new JsonObject();
        o.addProperty("uuid", card.uuid);
        o.addProperty("name", card.type == 1 ? "Virtual card" : "Smart card");
        o.addProperty("nickname", card.nickname);
        o.addProperty("type", card.type);
        o.addProperty("fare_medium_id", card.fareMediumId);
        o.addProperty("printed_card_number", card.printedCardNumber);
        o.addProperty("is_active", card.state == 1);
        o.addProperty("state", card.state);
        o.addProperty("stored_value", card.storedValue);
        o.addProperty("transferable_balance", card.storedValue);
        o.addProperty("pre_tax_balance", card.preTaxBalance);
        o.addProperty("post_tax_balance", card.storedValue - card.preTaxBalance);
        o.add("fare_category", category(card.categoryId));
        return o;
    }

    static JsonObject category(String id) {
        for (String[] c : CATEGORIES) {
            if (c[0].equals(id)) {
                JsonObject o = new JsonObject();
                o.addProperty("fare_media_id", c[0]);
                o.addProperty("fare_category_name", c[1]);
                o.addProperty("is_default", Boolean.parseBoolean(c[2]));
                return o;
            }
        }
        return null;
    }

    static Card card(Backend.Call call, String key) throws IOException {
        for (Card card : cards(call.account())) {
            if (card.uuid.equals(key) || card.fareMediumId.equals(key)) return card;
        }
        call.error(404, NOT_FOUND, "No such card");
        return null;
    }

    /** Rides of the card since the start of this week's cap cycle. */
    static int ridesThisWeek(Card card) {
        int rides = 0;
        for (JsonObject t : card.transactions) {
            if ("Ride".equals(t.get("transaction_type").getAsString())) rides++;
        }
        return rides;
    }

    interface Route {
        void handle(Backend.Call call) throws IOException;
    }

    static void on(Backend backend, String method, String path, Route route) {
        backend.route(method, P + path, call -> {
            if (Backend.requireUser(call)) route.handle(call);
        });
    }

    public static void register(Backend backend) {
        on(backend, "GET", "fare_media", call -> {
            JsonArray list = new JsonArray();
            for (Card card : cards(call.account())) {
                // A virtual card moved to another device is listed there only; it shows a code that
                // names the card and the time it was issued.
                if (card.device != null && !card.device.equals(device(call))) continue;
                JsonObject o = json(card);
                if (card.type == 1) o.addProperty("barcode_payload", card.fareMediumId + ":" + System.currentTimeMillis() / 1000);
                list.add(o);
            }
            call.ok(list);
        });
        on(backend, "GET", "fare_media/categories", call -> {
            JsonArray list = new JsonArray();
            for (String[] c : CATEGORIES) list.add(category(c[0]));
            JsonObject data = new JsonObject();
            data.add("fare_categories", list);
            call.ok(data);
        });
        on(backend, "POST", "fare_media/virtual", call -> {
            JsonObject body = call.json();
            String categoryId = body.has("faremedia_id") ? body.get("faremedia_id").getAsString() : null;
            if (category(categoryId) == null) {
                call.error(400, INVALID_CARD, "Choose a card type");
                return;
            }
            String nickname = body.has("faremedia_nickname") ? body.get("faremedia_nickname").getAsString() : "";
            JsonObject card = json(createCard(call.account(), categoryId, nickname));
            card.addProperty("display_message", "Your card " + nickname + " is ready.");
            JsonObject data = new JsonObject();
            data.add("fare_medium", card);
            call.ok(data);
        });
        on(backend, "POST", "fare_media/link", call -> {
            JsonObject body = call.json();
            String number = body.has("card_number") ? body.get("card_number").getAsString() : "";
            String code = body.has("security_code") ? body.get("security_code").getAsString() : "";
            if (!number.matches("\\d{16}") || !code.matches("\\d{3}")) {
                call.error(400, INVALID_CARD, "Check the card number and security code");
                return;
            }
            synchronized (LINKED) {
                if (LINKED.containsKey(number)) {
                    call.error(409, ALREADY_LINKED, "This card is already linked to an account");
                    return;
                }
                LINKED.put(number, call.user);
            }
            Card card = new Card();
            card.type = 2;
            card.categoryId = "1";
            card.fareMediumId = number.substring(8);
            card.printedCardNumber = number;
            card.nickname = body.has("card_nickname") ? body.get("card_nickname").getAsString() : "";
            cards(call.account()).add(card);
            record(card, "Card linked", "Link", 0);
            JsonObject data = new JsonObject();
            data.addProperty("fare_medium_uuid", card.uuid);
            call.ok(data);
        });
        on(backend, "GET", "fare_media/([^/]+)/contents", call -> {
            Card card = card(call, call.path.group(1));
            if (card == null) return;
            JsonObject data = new JsonObject();
            data.addProperty("stored_value", String.valueOf(card.storedValue));
            JsonArray fares = new JsonArray();
            for (JsonObject fare : card.fares) fares.add(forDevice(fare, AccountsApi.installation(call)));
            data.add("fares", fares);
            call.ok(data);
        });
        // A removed card's balance goes to the user's first other card.
        on(backend, "DELETE", "fare_media/([^/]+)", call -> {
            Card card = card(call, call.path.group(1));
            if (card == null) return;
            List<Card> cards = cards(call.account());
            cards.remove(card);
            LINKED.remove(card.printedCardNumber);
            if (card.storedValue > 0 && !cards.isEmpty()) {
                Card to = cards.get(0);
                to.storedValue += card.storedValue;
                record(to, "Balance from removed card", "Transfer", card.storedValue);
            }
            call.ok(new JsonObject());
        });
        on(backend, "PUT", "fare_media/([^/]+)/state", call -> {
            Card card = card(call, call.path.group(1));
            if (card == null) return;
            card.state = call.json().get("state").getAsInt();
            call.ok(new JsonObject());
        });
        on(backend, "GET", "fare_media/autoload_config", call -> {
            JsonObject data = new JsonObject();
            data.addProperty("max_card_limit", MAX_CARD_LIMIT);
            call.ok(data);
        });
        on(backend, "POST", "fare_media/transfer_balance", call -> {
            JsonObject body = call.json();
            Card from = card(call, body.get("from_fare_medium_id").getAsString());
            if (from == null) return;
            Card to = card(call, body.get("to_fare_medium_id").getAsString());
            if (to == null) return;
            int amount = body.get("amount").getAsInt();
            // The commuter-benefit fund or the general fund of the source, as the app chose.
            boolean commuter = body.has("commuter_benefit") && body.get("commuter_benefit").getAsBoolean();
            if (amount <= 0 || amount > (commuter ? from.preTaxBalance : from.storedValue - from.preTaxBalance)) {
                call.error(400, INVALID_CARD, "Not enough balance on the card");
                return;
            }
            if (to.storedValue + amount > MAX_CARD_LIMIT) {
                call.error(400, INVALID_CARD, "The card would hold more than it may");
                return;
            }
            from.storedValue -= amount;
            to.storedValue += amount;
            if (commuter) {
                from.preTaxBalance -= amount;
                to.preTaxBalance += amount;
            }
            record(from, "Balance transferred", "Transfer", -amount);
            record(to, "Balance transferred", "Transfer", amount);
            call.ok(new JsonObject());
        });
        on(backend, "POST", "fare_media/([^/]*)/transfer_pass", call -> {
            JsonObject body = call.json();
            Card to = card(call, body.get("to_fare_medium_id").getAsString());
            if (to == null) return;
            List<String> uuids = new ArrayList<>();
            body.getAsJsonArray("pass_uuids").forEach(e -> uuids.add(e.getAsString()));
            for (Card from : cards(call.account())) {
                if (from == to) continue;
                for (JsonObject fare : new ArrayList<>(from.fares)) {
                    if (uuids.contains(fare.get("uuid").getAsString())) {
                        from.fares.remove(fare);
                        fare.addProperty("fare_medium_uuid", to.uuid);
                        to.fares.add(fare);
                    }
                }
            }
            call.ok(new JsonObject());
        });
        on(backend, "POST", "passes/([^/]+)/deep_link_activation", call -> {
            for (Card card : cards(call.account())) {
                for (JsonObject fare : card.fares) {
                    if (fare.get("uuid").getAsString().equals(call.path.group(1))) {
                        fare.addProperty("is_active", true);
                        fare.addProperty("expiration", Backend.date(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(1))));
                        call.ok(new JsonObject());
                        return;
                    }
                }
            }
            call.error(404, NOT_FOUND, "No such pass");
        });
        on(backend, "GET", "fare_media/([^/]+)/transactions", call -> {
            Card card = card(call, call.path.group(1));
            if (card == null) return;
            JsonArray list = new JsonArray();
            card.transactions.forEach(list::add);
            JsonObject data = new JsonObject();
            data.add("transactions", list);
            data.addProperty("total_pages", 1);
            call.ok(data);
        });
        on(backend, "GET", "fare_media/([^/]+)/fare_cappingpots", call -> {
            Card card = card(call, call.path.group(1));
            if (card == null) return;
            int used = Math.min(ridesThisWeek(card), WEEKLY_RIDE_CAP);
            JsonObject cap = new JsonObject();
            cap.addProperty("id", 1);
            cap.addProperty("reference", "Weekly cap");
            cap.addProperty("starts_at", Backend.date(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1))));
            cap.addProperty("ends_at", Backend.date(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(6))));
            cap.addProperty("quantity_cap", WEEKLY_RIDE_CAP);
            cap.addProperty("quantity_used", used);
            cap.addProperty("quantity_remaining", WEEKLY_RIDE_CAP - used);
            cap.addProperty("description", "Ride free for the rest of the week after " + WEEKLY_RIDE_CAP + " rides");
            cap.addProperty("balance_cap", 0f);
            JsonArray list = new JsonArray();
            list.add(cap);
            JsonObject data = new JsonObject();
            data.add("fareCappingList", list);
            call.ok(data);
        });
        on(backend, "GET", "fare_capping", call -> {
            int rides = 0;
            for (Card card : cards(call.account())) rides += ridesThisWeek(card);
            JsonObject cap = new JsonObject();
            cap.addProperty("organization_name", "");
            cap.addProperty("type", "Weekly rides");
            cap.addProperty("current_quantity", Math.min(rides, WEEKLY_RIDE_CAP));
            cap.addProperty("target_quantity", WEEKLY_RIDE_CAP);
            cap.addProperty("description", "Ride free for the rest of the week after " + WEEKLY_RIDE_CAP + " rides");
            cap.addProperty("cycle_start_time", Backend.date(new Date(System.currentTimeMillis() - TimeUnit.DAYS.toMillis(1))));
            cap.addProperty("cycle_end_time", Backend.date(new Date(System.currentTimeMillis() + TimeUnit.DAYS.toMillis(6))));
            cap.add("more_info", new JsonArray());
            JsonArray list = new JsonArray();
            list.add(cap);
            JsonObject data = new JsonObject();
            data.add("fare_cappings", list);
            call.ok(data);
        });
        // A user's institution is the one of their e-mail's .edu domain.
        on(backend, "GET", "upass/institution_accounts", call -> {
            JsonArray list = new JsonArray();
            String domain = call.user.substring(call.user.indexOf('@') + 1);
            if (domain.endsWith(".edu")) {
                JsonObject institution = new JsonObject();
                institution.addProperty("institution_id", domain);
                institution.addProperty("name", domain);
                list.add(institution);
            }
            JsonObject data = new JsonObject();
            data.add("institutions", list);
            call.ok(data);
        });
        // A student card of a user of that institution is eligible, once.
        on(backend, "POST", "upass/institutions/([^/]+)/validate", call -> {
            Card card = card(call, call.json().get("fare_medium_id").getAsString());
            if (card == null) return;
            if (!call.user.endsWith("@" + call.path.group(1)) || !"2".equals(card.categoryId)) {
                call.error(400, UPASS_NOT_ELIGIBLE, "Not eligible");
            } else if (card.upassLinked) {
                call.error(400, UPASS_ALREADY_LINKED, "This card already holds the student pass");
            } else {
                card.upassLinked = true;
                JsonObject data = new JsonObject();
                data.addProperty("eligible", true);
                call.ok(data);
            }
        });
        on(backend, "POST", "app_support/email", call -> {
            JsonObject body = call.json();
            if (!body.has("email_address") || body.get("email_address").getAsString().isEmpty()) {
                call.error(400, 60110, "Enter your e-mail address");
                return;
            }
            SUPPORT_MESSAGES.add(body);
            call.ok(new JsonObject());
        });
        // The user's virtual cards, on whichever device, and moving one to the asking device.
        on(backend, "GET", "fare_media/virtual", call -> {
            JsonArray list = new JsonArray();
            for (Card card : cards(call.account())) {
                if (card.type != 1) continue;
                JsonObject o = json(card);
                o.addProperty("remaining_transfer_count", VIRTUAL_CARD_TRANSFERS - card.transfers);
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("fare_media", list);
            call.ok(data);
        });
        on(backend, "POST", "fare_media/([^/]+)/transfer_virtual_card", call -> {
            Card card = card(call, call.path.group(1));
            if (card == null) return;
            if (card.type != 1 || card.transfers >= VIRTUAL_CARD_TRANSFERS) {
                call.error(400, INVALID_CARD, "This card can't be moved to another device");
                return;
            }
            card.device = device(call);
            card.transfers++;
            record(card, "Card moved to another device", "Transfer", 0);
            call.ok(new JsonObject());
        });
    }

    /** The session a request comes from (its bearer token), which stands for the device. */
    static String device(Backend.Call call) {
        String authorization = call.exchange.getRequestHeaders().getFirst("Authorization");
        return authorization == null ? null : authorization.substring(authorization.indexOf(' ') + 1);
    }
}
