// Part of the backend stand-in (see Backend.java): the web pages the app opens in its web views,
// the drawer's rider guide and the web (OAuth) sign-in page of MainActivity.
package co.tallato.backend;

import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

public final class PagesApi {

    private PagesApi() {
    }

    public static void register(Backend backend) {
        backend.route("GET", "/platform/pages/rider_guide", call -> html(call, "<h1>Rider Guide</h1>"
                + "<p>Buy your ticket in the app before you board, activate it when you ride and show it when asked.</p>"));
        backend.route("GET", "/accounts/oauth/authorize", call -> html(call, signInForm("")));
        // The form posts to its own address, so the request's query (state, redirect_uri) comes along.
        backend.route("POST", "/accounts/oauth/authorize", call -> signIn(backend, call));
        backend.route("GET", "/accounts/oauth/signed_in", call -> html(call, "<h1>Signed in</h1>"));
    }

    /**
     * On the right e-mail and password, redirects to the request's redirect_uri (the stand-in's
     * signed-in page when it has none) with the token and the request's state in the fragment, as
     * an OAuth implicit grant does; else shows the form again with the error.
     */
    private static void signIn(Backend backend, Backend.Call call) throws IOException {
        Map<String, String> form = Backend.Call.form(new String(call.exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        Backend.Account account = backend.account(form.get("email"));
        String password = form.getOrDefault("password", "");
        List<Map<String, Object>> refusal = account == null || !account.passwordHash.equals(Backend.hash(password))
                ? Backend.errors(Backend.WRONG_CREDENTIALS, "The e-mail address or password is incorrect.")
                : Backend.refusal(account);
        if (refusal != null) {
            html(call, signInForm("<p class=\"error\">" + refusal.get(0).get("message") + "</p>"));
            return;
        }
        Map<String, String> query = call.query();
        String redirect = query.getOrDefault("redirect_uri", "/accounts/oauth/signed_in");
        call.exchange.getResponseHeaders().set("Location", redirect + "#access_token=" + backend.signIn(account)
                + "&token_type=bearer&state=" + URLEncoder.encode(query.getOrDefault("state", ""), StandardCharsets.UTF_8));
        call.exchange.sendResponseHeaders(302, -1);
    }

    private static String signInForm(String error) {
        return "<h1>Sign in</h1>" + error + "<form method=\"post\">"
                + "<input type=\"email\" name=\"email\" placeholder=\"E-mail\">"
                + "<input type=\"password\" name=\"password\" placeholder=\"Password\">"
                + "<button type=\"submit\">Sign in</button></form>";
    }

    private static void html(Backend.Call call, String body) throws IOException {
        byte[] bytes = ("<!DOCTYPE html><html><body>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        call.exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        call.exchange.sendResponseHeaders(200, bytes.length);
        call.exchange.getResponseBody().write(bytes);
    }
}
