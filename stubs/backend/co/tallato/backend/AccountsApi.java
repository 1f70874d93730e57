// Part of the backend stand-in (see Backend.java): the accounts server's user calls (sign-up,
// profile, password, PIN, deactivation and deletion, security questions, account photo, two-factor
// codes, device installations), with their state kept on each account.
package co.tallato.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountsApi {

    public static final int EMAIL_IN_USE = 10150030;
    public static final int MISSING_FIELDS = 10150031;
    public static final int CAPTCHA_FAILED = 10150040;
    public static final int WRONG_CURRENT_PASSWORD = 10140011;
    public static final int PASSWORD_TOO_SHORT = 10140012;
    public static final int PIN_MISMATCH = 70011;
    public static final int PIN_INVALID = 70012;
    public static final int UNKNOWN_EMAIL = 10180001;
    public static final int INVALID_SECURITY_ANSWERS = 10160001;
    public static final int INVALID_PHOTO = 10170001;
    public static final int WRONG_CODE = 10190001;
    public static final int ALREADY_VERIFIED = 10200001;

    /** What a user may pick from (ids from 1); each account answers QUESTION_LIMIT of them. */
    public static final String[] QUESTIONS = {
            "What was the name of your first pet?",
            "In which city were you born?",
            "What was the make of your first car?",
            "What is your mother's maiden name?",
            "What was the name of your primary school?",
            "What is your favourite book?"};
    public static final int QUESTION_LIMIT = 3;
    public static final int MIN_PASSWORD_LENGTH = 6;
    public static final int PIN_LENGTH = 4;

    /** Each device installation's uuid, by the session that stands for the device. */
    private static final Map<String, String> INSTALLATIONS = new ConcurrentHashMap<>();

    private AccountsApi() {
    }

    public static void register(Backend backend) {
        backend.route("POST", "/users", call -> signUp(backend, call));
        backend.route("PUT", "/users", call -> {
            if (Backend.requireUser(call)) updateProfile(backend, call);
        });
        backend.route("PUT", "/users/change_password", call -> {
            if (Backend.requireUser(call)) changePassword(call);
        });
        backend.route("POST", "/users/reset_password_request", call -> {
            JsonObject body = call.json();
            Backend.Account account = backend.account(string(body, "email"));
            if (account == null) {
                call.error(404, UNKNOWN_EMAIL, "No account uses this e-mail address.");
                return;
            }
            // No e-mail goes out in this stub; the request is only counted under
            // password_reset_requests on the account.
            count(account, "password_reset_requests");
            call.ok(null);
        });
        backend.route("PUT", "/users/update_phone_pin", call -> {
            if (Backend.requireUser(call)) changePin(call);
        });
        backend.route("POST", "/users/resend_account_verification", call -> {
            if (!Backend.requireUser(call)) return;
            if (!call.account().data.containsKey(Backend.EMAIL_UNVERIFIED)) {
                call.error(400, ALREADY_VERIFIED, "This e-mail address is already verified.");
                return;
            }
            count(call.account(), "verification_emails");
            call.ok(null);
        });
        backend.route("POST", "/users/deactivate", call -> {
            if (!Backend.requireUser(call)) return;
            Backend.Account account = call.account();
            String cardUuid = string(call.json(), "card_uuid");
            if (cardUuid != null) account.data.put("refund_card_uuid", cardUuid);
            account.data.put(Backend.ACCOUNT_STATUS, "DEACTIVATED");
            backend.signOutEverywhere(account);
            call.ok(null);
        });
        backend.route("GET", "/users/organizations", call -> {
            if (!Backend.requireUser(call)) return;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("organizations", List.of(organization()));
            call.ok(data);
        });
        backend.route("PUT", "/users/device_app_installation", call -> {
            if (!Backend.requireUser(call)) return;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("device_app_installation", Map.of("uuid", installation(call)));
            call.ok(data);
        });
        backend.route("DELETE", "/users/delete", call -> {
            if (!Backend.requireUser(call)) return;
            Backend.Account account = call.account();
            account.data.put(Backend.ACCOUNT_STATUS, "DELETED");
            backend.signOutEverywhere(account);
            call.ok(null);
        });
        backend.route("GET", "/users/security_questions", call -> call.ok(securityQuestions(call.account())));
        backend.route("PUT", "/users/security_questions", call -> {
            if (!Backend.requireUser(call)) return;
            JsonArray answers = call.json().getAsJsonArray("questions");
            String problem = checkAnswers(answers);
            if (problem != null) {
                call.error(400, INVALID_SECURITY_ANSWERS, problem);
                return;
            }
            call.account().data.put("security_questions", answersOf(answers));
            call.ok(securityQuestions(call.account()));
        });
        backend.route("GET", "/users/photo", call -> {
            if (!Backend.requireUser(call)) return;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user_photo", call.account().data.get("user_photo"));
            call.ok(data);
        });
        backend.route("POST", "/users/photo", call -> {
            if (Backend.requireUser(call)) uploadPhoto(call);
        });
        backend.route("POST", "/mfa/setup", call -> {
            if (!Backend.requireUser(call)) return;
            String code = String.format("%06d", new Random().nextInt(1_000_000));
            // The code is only stored on the account as mfa_code and delivered nowhere, although
            // the reply says it was sent; /mfa/validate compares the pin with it, so tests read it
            // from account.data.
            call.account().data.put("mfa_code", code);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("message", "A verification code was sent to " + call.account().email + ".");
            call.ok(data);
        });
        backend.route("POST", "/mfa/validate", call -> {
            if (!Backend.requireUser(call)) return;
            Object code = call.account().data.get("mfa_code");
            if (code == null || !code.equals(string(call.json(), "pin"))) {
                call.error(400, WRONG_CODE, "The verification code is incorrect.");
                return;
            }
            call.account().data.put("mfa_enrolled", true);
            call.ok(new LinkedHashMap<>());
        });
    }

    private static void signUp(Backend backend, Backend.Call call) throws IOException {
        JsonObject body = call.json();
        String email = string(body, "email");
        String password = string(body, "password");
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            call.error(400, MISSING_FIELDS, "An e-mail address and a password are required.");
            return;
        }
        if (backend.userExists(email)) {
            call.error(409, EMAIL_IN_USE, "An account already uses this e-mail address. Check your e-mail to sign in.");
            return;
        }
        if (password.length() < MIN_PASSWORD_LENGTH) {
            call.error(400, PASSWORD_TOO_SHORT, "The password must have at least " + MIN_PASSWORD_LENGTH + " characters.");
            return;
        }
        String captchaProblem = checkCaptcha(body);
        if (captchaProblem != null) {
            call.error(400, CAPTCHA_FAILED, captchaProblem);
            return;
        }
        JsonArray answers = body.has("security_questions") ? body.getAsJsonArray("security_questions") : null;
        if (answers != null) {
            String problem = checkAnswers(answers);
            if (problem != null) {
                call.error(400, INVALID_SECURITY_ANSWERS, problem);
                return;
            }
        }
        Backend.Account account = backend.createUser(email, password);
        account.firstName = string(body, "first_name");
        account.lastName = string(body, "last_name");
        account.mobile = string(body, "mobile");
        if (body.has("username")) account.username = string(body, "username");
        if (answers != null) account.data.put("security_questions", answersOf(answers));
        if (body.has("captcha_details")) account.data.put("captcha_token", captchaToken(body));
        if (SettingsApi.requiresEmailVerification) account.data.put(Backend.EMAIL_UNVERIFIED, true);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uuid", account.uuid);
        data.put("email_verification_required", SettingsApi.requiresEmailVerification);
        call.ok(data);
    }

    private static void updateProfile(Backend backend, Backend.Call call) throws IOException {
        JsonObject body = call.json();
        String captchaProblem = checkCaptcha(body);
        if (captchaProblem != null) {
            call.error(400, CAPTCHA_FAILED, captchaProblem);
            return;
        }
        Backend.Account account = call.account();
        String email = string(body, "email");
        if (email != null && !email.equalsIgnoreCase(account.email)) {
            if (backend.userExists(email)) {
                call.error(409, EMAIL_IN_USE, "An account already uses this e-mail address.");
                return;
            }
            backend.changeEmail(account, email);
        }
        if (body.has("first_name")) account.firstName = string(body, "first_name");
        if (body.has("last_name")) account.lastName = string(body, "last_name");
        if (body.has("mobile")) account.mobile = string(body, "mobile");
        else if (body.has("phone")) account.mobile = string(body, "phone");
        if (body.has("captcha_details")) account.data.put("captcha_token", captchaToken(body));
        call.ok(null);
    }

    private static void changePassword(Backend.Call call) throws IOException {
        JsonObject body = call.json();
        Backend.Account account = call.account();
        String current = string(body, "current_password");
        String next = string(body, "new_password");
        if (current == null || !Backend.hash(current).equals(account.passwordHash)) {
            call.error(400, WRONG_CURRENT_PASSWORD, "The current password is incorrect.");
            return;
        }
        if (next == null || next.length() < MIN_PASSWORD_LENGTH) {
            call.error(400, PASSWORD_TOO_SHORT, "The password must have at least " + MIN_PASSWORD_LENGTH + " characters.");
            return;
        }
        account.passwordHash = Backend.hash(next);
        call.ok(null);
    }

    private static void changePin(Backend.Call call) throws IOException {
        JsonObject body = call.json();
        String pin = string(body, "pin");
        String confirmPin = string(body, "confirm_pin");
        if (pin == null || !pin.matches("\\d{" + PIN_LENGTH + "}")) {
            call.error(400, PIN_INVALID, "The PIN must have " + PIN_LENGTH + " digits.");
            return;
        }
        if (!pin.equals(confirmPin)) {
            call.error(400, PIN_MISMATCH, "The PIN and its confirmation do not match.");
            return;
        }
        call.account().data.put("phone_pin_hash", Backend.hash(pin));
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("message", "Your PIN has been changed.");
        call.ok(data);
    }

    private static void uploadPhoto(Backend.Call call) throws IOException {
        String data = string(call.json(), "data");
        byte[] bytes;
        try {
            bytes = data == null ? new byte[0] : Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            bytes = new byte[0];
        }
        if (bytes.length == 0) {
            call.error(400, INVALID_PHOTO, "The photo could not be read.");
            return;
        }
        Map<String, Object> photo = new LinkedHashMap<>();
        photo.put("uuid", UUID.randomUUID().toString());
        photo.put("data", data);
        photo.put("time_created", Backend.date(new Date()));
        photo.put("status", "PENDING");
        call.account().data.put("user_photo", photo);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("user_photo", photo);
        call.ok(answer);
    }

    /**
     * A captcha answer is accepted when it is an hCaptcha token issued for the site key it names.
     */
    private static String checkCaptcha(JsonObject body) {
        if (!body.has("captcha_details")) return null;
        JsonObject details = body.getAsJsonObject("captcha_details");
        JsonObject params = details.has("params") ? details.getAsJsonObject("params") : new JsonObject();
        String token = string(params, "token");
        String siteKey = string(params, "site_key");
        // Any token that starts with the site key and a colon passes, and no verification service
        // is asked, whereas a real hCaptcha token is checked by sending it with the secret to
        // hCaptcha's verification endpoint.
        if (!"HCAPTCHA".equals(string(details, "type")) || token == null || siteKey == null || siteKey.isEmpty()
                || !token.startsWith(siteKey + ":")) {
            return "The captcha could not be verified.";
        }
        return null;
    }

    private static String captchaToken(JsonObject body) {
        return string(body.getAsJsonObject("captcha_details").getAsJsonObject("params"), "token");
    }

    /**
     * Null when the answers are QUESTION_LIMIT answered, different, known questions; else the
     * problem.
     */
    static String checkAnswers(JsonArray answers) {
        if (answers == null || answers.size() != QUESTION_LIMIT) {
            return "Answer " + QUESTION_LIMIT + " security questions.";
        }
        Set<Integer> ids = new HashSet<>();
        for (JsonElement element : answers) {
            JsonObject answer = element.getAsJsonObject();
            int id = answer.has("id") ? answer.get("id").getAsInt() : -1;
            String text = string(answer, "answer");
            if (id < 1 || id > QUESTIONS.length) return "Unknown security question.";
            if (!ids.add(id)) return "Each security question can be chosen once.";
            if (text == null || text.trim().isEmpty()) return "Every security question needs an answer.";
        }
        return null;
    }

    private static Map<Integer, String> answersOf(JsonArray answers) {
        Map<Integer, String> saved = new LinkedHashMap<>();
        for (JsonElement element : answers) {
            JsonObject answer = element.getAsJsonObject();
            saved.put(answer.get("id").getAsInt(), Backend.hash(string(answer, "answer").trim().toLowerCase()));
        }
        return saved;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> securityQuestions(Backend.Account account) {
        List<Map<String, Object>> questions = new ArrayList<>();
        for (int id = 1; id <= QUESTIONS.length; id++) {
            questions.add(question(id));
        }
        List<Map<String, Object>> chosen = new ArrayList<>();
        Object saved = account == null ? null : account.data.get("security_questions");
        if (saved != null) {
            for (Integer id : ((Map<Integer, String>) saved).keySet()) {
                chosen.add(question(id));
            }
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("questions", questions);
        data.put("user_questions", chosen);
        data.put("question_limit", QUESTION_LIMIT);
        return data;
    }

    private static Map<String, Object> question(int id) {
        Map<String, Object> question = new LinkedHashMap<>();
        question.put("id", id);
        question.put("question", QUESTIONS[id - 1]);
        return question;
    }

    private static Map<String, Object> organization() {
        JsonObject organization = SettingsApi.organizationConfig().getAsJsonObject("organization");
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uuid", string(organization, "uuid"));
        data.put("name", string(organization, "name"));
        return data;
    }

    /** The uuid of the asking device's installation (its session, as in FareMediaApi.device). */
    static String installation(Backend.Call call) {
        return INSTALLATIONS.computeIfAbsent(FareMediaApi.device(call), k -> UUID.randomUUID().toString());
    }

    private static void count(Backend.Account account, String name) {
        account.data.merge(name, 1, (a, b) -> (Integer) a + (Integer) b);
    }

    private static String string(JsonObject object, String name) {
        JsonElement element = object == null ? null : object.get(name);
        return element == null || element.isJsonNull() ? null : element.getAsString();
    }
}
