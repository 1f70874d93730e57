// Stand-in for the organisation's accounts and platform servers (not the real services): one
// in-process HTTP server on 127.0.0.1 with real state (accounts, tokens, per-user data) that
// answers the app's calls from what the requests carry.
package co.tallato.backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The backend stand-in. Both servers of the organisation config (accounts_url, overture_url) are on
 * this one port: the app's paths start with "/", so they resolve from the host.
 *
 * <pre>
 * Backend backend = Backend.start(port);   // tests: co.tallato.testing.TestBackend.get()
 * backend.createUser("ann@example.com", "secret1");
 * backend.stop();
 * </pre>
 *
 * Routes match the paths as the app's Retrofit interfaces name them: a path with a leading "/" is
 * the path on this server; one without gets the base URL's path in front (/accounts/, /platform/).
 *
 * Area handler files (AccountsApi, TicketsApi, StoreApi, PaymentsApi, FareMediaApi, ScheduleApi,
 * ...) are found by name when the server starts: each has {@code public static void register(Backend)}
 * (or {@code register(HttpServer)}) and registers its routes there, either
 * <pre>
 * backend.route("GET", "/passes/([^/]+)", call -> call.ok(passOf(call.user, call.path.group(1))));
 * </pre>
 * (method, regular expression over the whole path; the handler answers with {@link Call#ok},
 * {@link Call#error} or {@link Call#send}; {@code call.user} is the signed-in user's e-mail or null;
 * {@link Backend#requireUser} answers 401 for a route that needs one), or with
 * {@code backend.server.createContext(prefix, handler)} and {@link #userOf(HttpExchange)}.
 * Per-user state goes into {@code backend.account(email).data}.
 *
 * Answers use the servers' envelope: {"error": [{"error_code": n, "message": ".."}] or null,
 * "date": "yyyy-MM-dd'T'HH:mm:ssZ", "data": ..}.
 */
public final class Backend {

    /** Handler files of the areas, registered when present. */
    private static final String[] AREAS = {"AccountsApi", "TicketsApi", "StoreApi", "PaymentsApi",
            "FareMediaApi", "ScheduleApi", "SettingsApi", "PagesApi"};

    public static final int WRONG_CREDENTIALS = 10401;
    public static final int NOT_SIGNED_IN = 401;
    public static final int ACCOUNT_CLOSED = 10402;
    public static final int EMAIL_NOT_VERIFIED = 10403;
    /** Key of Account.data: "DEACTIVATED" or "DELETED" once the user has closed the account. */
    public static final String ACCOUNT_STATUS = "status";
    /**
     * Key of Account.data: there while the account's e-mail address waits to be verified (the
     * stand-in sends no mail; removing the key verifies it).
     */
    public static final String EMAIL_UNVERIFIED = "email_unverified";
    /** Key prefix of Account.data: the token a social provider ("Facebook", ..) gives for this user. */
    public static final String LINKED_PREFIX = "linked_";

    public static final Gson GSON = new Gson();

    /** An account. */
    public static final class Account {
        public final String uuid = UUID.randomUUID().toString();
        public String email;
        public String username;
        public String passwordHash;
        public String firstName;
        public String lastName;
        public String mobile;
        public int totalLogins;
        public final String timeCreated = date(new Date());
        /** What the area handlers keep for this user, by name. */
        public final Map<String, Object> data = new ConcurrentHashMap<>();
    }

    /** A request to a route: the caller, the path's groups and the ways to answer. */
    public static final class Call {
        public final HttpExchange exchange;
        /** The signed-in user's e-mail, or null. */
        public final String user;
        public final Matcher path;
        private final Backend backend;

        Call(Backend backend, HttpExchange exchange, String user, Matcher path) {
            this.backend = backend;
            this.exchange = exchange;
            this.user = user;
            this.path = path;
        }

        public Account account() {
            return user == null ? null : backend.account(user);
        }

        /** The request body as JSON (an empty object when there is none). */
        public JsonObject json() throws IOException {
            return body(exchange);
        }

        public Map<String, String> query() {
            return query(exchange);
        }

        public void ok(Object data) throws IOException {
            send(200, envelope(null, data));
        }

        public void error(int status, int code, String message) throws IOException {
            send(status, envelope(errors(code, message), null));
        }

        public void send(int status, Object body) throws IOException {
            Backend.send(exchange, status, body);
        }

        public static Map<String, String> query(HttpExchange exchange) {
            return form(exchange.getRequestURI().getRawQuery());
        }

        /** The fields of a query string or of a form's body (application/x-www-form-urlencoded). */
        public static Map<String, String> form(String raw) {
            Map<String, String> query = new LinkedHashMap<>();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    int eq = pair.indexOf('=');
                    String key = eq < 0 ? pair : pair.substring(0, eq);
                    String value = eq < 0 ? "" : pair.substring(eq + 1);
                    query.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
                }
            }
            return query;
        }
    }

    public interface Handler {
        void handle(Call call) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final Handler handler;

        Route(String method, Pattern pattern, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.handler = handler;
        }
    }

    public final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private Backend(HttpServer server) {
        this.server = server;
    }

    public static Backend start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "backend");
            thread.setDaemon(true);
            return thread;
        }));
        Backend backend = new Backend(server);
        server.createContext("/", backend::dispatch);
        backend.registerAccounts();
        for (String area : AREAS) {
            Class<?> handlers;
            try {
                handlers = Class.forName("co.tallato.backend." + area);
            } catch (ClassNotFoundException absent) {
                continue; // that area has no handler file (yet)
            }
            try {
                try {
                    handlers.getMethod("register", Backend.class).invoke(null, backend);
                } catch (NoSuchMethodException e) {
                    handlers.getMethod("register", HttpServer.class).invoke(null, server);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(area, e);
            }
        }
        server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void route(String method, String pathRegex, Handler handler) {
        routes.add(new Route(method, Pattern.compile(pathRegex), handler));
    }

    // ---- accounts ----

    public Account createUser(String email, String password) {
        Account account = new Account();
        account.email = email;
        account.username = email;
        account.passwordHash = hash(password);
        accounts.put(email.toLowerCase(Locale.ROOT), account);
        return account;
    }

    public Account account(String email) {
        return email == null ? null : accounts.get(email.toLowerCase(Locale.ROOT));
    }

    public boolean userExists(String email) {
        return account(email) != null;
    }

    /** The e-mail of the user whose token the request carries ("Authorization: Bearer .."), or null. */
    public String userOf(HttpExchange exchange) {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        if (authorization == null || !authorization.startsWith("Bearer ")) {
            return null;
        }
        return userOfToken(authorization.substring("Bearer ".length()));
    }

    /** The e-mail of the user whose session the token is, or null. */
    public String userOfToken(String token) {
        return token == null ? null : tokens.get(token);
    }

    /** A new session of the user: its token. */
    public String signIn(Account account) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, account.email);
        account.totalLogins++;
        return token;
    }

    /** Ends every session of the user. */
    public void signOutEverywhere(Account account) {
        tokens.values().removeIf(email -> email.equalsIgnoreCase(account.email));
    }

    /** Moves the account and its sessions to a new e-mail address. */
    public synchronized void changeEmail(Account account, String email) {
        String old = account.email;
        accounts.remove(old.toLowerCase(Locale.ROOT));
        if (account.username == null || account.username.equalsIgnoreCase(old)) {
            account.username = email;
        }
        account.email = email;
        accounts.put(email.toLowerCase(Locale.ROOT), account);
        tokens.replaceAll((token, user) -> user.equalsIgnoreCase(old) ? email : user);
    }

    /** Answers 401 and returns false when nobody is signed in. */
    public static boolean requireUser(Call call) throws IOException {
        if (call.user == null) {
            call.error(401, NOT_SIGNED_IN, "Please sign in.");
            return false;
        }
        return true;
    }

    /** The user as GET /users/self describes it. */
    public JsonObject userJson(Account account) {
        JsonObject user = new JsonObject();
        user.addProperty("uuid", account.uuid);
        user.addProperty("username", account.username);
        user.addProperty("email", account.email);
        user.addProperty("first_name", account.firstName);
        user.addProperty("last_name", account.lastName);
        String fullName = ((account.firstName == null ? "" : account.firstName) + " "
                + (account.lastName == null ? "" : account.lastName)).trim();
        user.addProperty("full_name", fullName);
        user.addProperty("mobile", account.mobile);
        user.addProperty("total_logins", account.totalLogins);
        user.addProperty("status", "ACTIVE");
        user.addProperty("time_created", account.timeCreated);
        Object photo = account.data.get("user_photo");
        if (photo != null) {
            user.add("user_photo", GSON.toJsonTree(photo));
        }
        return user;
    }

    private void registerAccounts() {
        route("POST", "/users/login", call -> {
            JsonObject body = call.json();
            String username = body.has("username") ? body.get("username").getAsString() : "";
            String password = body.has("password") ? body.get("password").getAsString() : "";
            Account account = account(username);
            if (account == null) {
                account = accounts.values().stream().filter(a -> username.equals(a.username)).findFirst().orElse(null);
            }
            String service = body.has("service") ? body.get("service").getAsString() : null;
            if (service != null) {
                // A social sign-in: the provider's token of an account linked to that provider.
                String providerToken = body.has("service_access_token") ? body.get("service_access_token").getAsString() : "";
                account = accounts.values().stream()
                        .filter(a -> providerToken.equals(a.data.get(LINKED_PREFIX + service))).findFirst().orElse(null);
                if (account == null) {
                    call.error(401, WRONG_CREDENTIALS, "No account is linked to this " + service + " sign-in.");
                    return;
                }
            } else if (account == null || !account.passwordHash.equals(hash(password))) {
                call.error(401, WRONG_CREDENTIALS, "The e-mail address or password is incorrect.");
                return;
            }
            List<Map<String, Object>> refusal = refusal(account);
            if (refusal != null) {
                call.send(401, envelope(refusal, null));
                return;
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("access_token", signIn(account));
            data.put("token_type", "bearer");
            call.ok(data);
        });
        route("GET", "/users/self", call -> {
            if (!requireUser(call)) {
                return;
            }
            JsonObject data = new JsonObject();
            data.add("user", userJson(call.account()));
            JsonObject organization = new JsonObject();
            organization.addProperty("requires_email_verification", SettingsApi.requiresEmailVerification);
            data.add("organization_details", organization);
            call.ok(data);
        });
        route("POST", "/users/logout", call -> {
            if (!requireUser(call)) {
                return;
            }
            String authorization = call.exchange.getRequestHeaders().getFirst("Authorization");
            tokens.remove(authorization.substring("Bearer ".length()));
            call.ok(null);
        });
    }

    /**
     * Why the account may not sign in (closed, or its e-mail address not yet verified), or null.
     * The sign-up's own sign-in, the account's first, is let through unverified: the app signs the
     * new user in to ask for the verification e-mail again.
     */
    public static List<Map<String, Object>> refusal(Account account) {
        if (account.data.containsKey(ACCOUNT_STATUS)) {
            return errors(ACCOUNT_CLOSED, "This account has been closed.");
        }
        if (account.data.containsKey(EMAIL_UNVERIFIED) && account.totalLogins > 0) {
            return errors(EMAIL_NOT_VERIFIED, "Please verify your e-mail address with the link we sent before signing in.");
        }
        return null;
    }

    // ---- plumbing ----

    private void dispatch(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            List<Route> all;
            synchronized (this) {
                all = new ArrayList<>(routes);
            }
            for (Route route : all) {
                Matcher matcher = route.pattern.matcher(path);
                if (route.method.equals(exchange.getRequestMethod()) && matcher.matches()) {
                    route.handler.handle(new Call(this, exchange, userOf(exchange), matcher));
                    return;
                }
            }
            send(exchange, 404, envelope(errors(404, "Not found: " + exchange.getRequestMethod() + " " + path), null));
        } catch (RuntimeException e) {
            send(exchange, 400, envelope(errors(400, "Bad request: " + e.getMessage()), null));
        } finally {
            exchange.close();
        }
    }

    public static JsonObject body(HttpExchange exchange) throws IOException {
        JsonElement element = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
        return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
    }

    public static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = (body instanceof String ? (String) body : GSON.toJson(body)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static Map<String, Object> envelope(List<Map<String, Object>> errors, Object data) {
        Map<String, Object> envelope = new HashMap<>();
        envelope.put("error", errors);
        envelope.put("date", date(new Date()));
        envelope.put("data", data);
        return envelope;
    }

    public static List<Map<String, Object>> errors(int code, String message) {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("error_code", code);
        error.put("message", message);
        List<Map<String, Object>> errors = new ArrayList<>();
        errors.add(error);
        return errors;
    }

    /** The servers' date format. */
    public static String date(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).format(date);
    }

    static String hash(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
