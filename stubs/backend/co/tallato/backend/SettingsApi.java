// Stand-in for the platform server's remote-config route (not the real service): the config values
// a test or the operator sets, kept in memory.
package co.tallato.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Backend stand-in, settings area: the platform's remote config, the organisation config values
 * that override the ones the app ships ({@code GET /platform/remote_config}: [{"key", "value"}]),
 * and the organisation's settings on the server.
 */
public final class SettingsApi {

    /** The remote config values by key; a test or the organisation's operator sets them. */
    public static final Map<String, String> REMOTE_CONFIG = new ConcurrentHashMap<>();

    /** The organisation's setting on the server: new accounts verify their e-mail address before signing in. */
    public static volatile boolean requiresEmailVerification;

    private static final String CONFIG = "src/main/assets/organization_config.json";

    private SettingsApi() {
    }

    /** The organisation config the app ships, which the stand-in serves the organisation from. */
    static JsonObject organizationConfig() {
        try (Reader reader = Files.newBufferedReader(Path.of(CONFIG))) {
            return JsonParser.parseReader(reader).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A config value as the app sees it: remote config's, else the shipped config's; null when neither has it. */
    static String value(String key) {
        String value = REMOTE_CONFIG.get(key);
        JsonElement shipped = organizationConfig().getAsJsonObject("values").get(key);
        return value != null ? value : shipped == null ? null : shipped.getAsString();
    }

    public static void register(Backend backend) {
        backend.route("GET", "/platform/remote_config", call -> {
            List<Map<String, String>> values = new ArrayList<>();
            REMOTE_CONFIG.forEach((key, value) -> {
                Map<String, String> entry = new LinkedHashMap<>();
                entry.put("key", key);
                entry.put("value", value);
                values.add(entry);
            });
            call.send(200, values);
        });
    }
}
