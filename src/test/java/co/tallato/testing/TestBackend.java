package co.tallato.testing;

import androidx.test.core.app.ApplicationProvider;

import co.tallato.backend.Backend;
import co.tallato.sdk.TallatoSDK;
import co.tallato.sdk.UserInfoDatabaseManager;
import co.tallato.sdk.UserPhotoDatabaseManager;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * The test harness.
 * <pre>
 * Backend backend = TestBackend.get();              // the stand-in, started once per JVM on the
 *                                                   // port of the organisation config's accounts_url
 * TestBackend.signIn("ann@example.com", "secret1"); // creates the account, signs in through the
 *                                                   // app's sign-in path; TallatoSDK now holds the token
 * Looper.waitFor(() -> list.size() > 0);            // idles the main looper until background work is done
 * </pre>
 * Call {@link #get()} or {@link #signIn} after the application is created (in a test or @Before):
 * it also points the SDK at the backend and drops the SDK's cached databases of earlier tests.
 */
public final class TestBackend {

    private static final String CONFIG = "src/main/assets/organization_config.json";
    private static final String RUNNING = "co.tallato.testing.backend.stop";
    private static Backend backend;
    private static Runnable stop;

    private TestBackend() {
    }

    public static synchronized Backend get() {
        try {
            String accountsUrl = configuredUrl("accounts_url");
            if (backend == null || System.getProperties().get(RUNNING) != stop) {
                // A test in another graphics mode has its own class loader and copy of this class,
                // whose backend holds the port: it is stopped first.
                Object other = System.getProperties().get(RUNNING);
                if (other instanceof Runnable) {
                    ((Runnable) other).run();
                }
                backend = Backend.start(URI.create(accountsUrl).getPort());
                stop = backend::stop;
                System.getProperties().put(RUNNING, stop);
            }
            forgetCachedDatabases();
            TallatoSDK.initialize(ApplicationProvider.getApplicationContext(), accountsUrl, configuredUrl("overture_url"));
            return backend;
        } catch (IOException | ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Creates the account (when new) and signs in as the app does: POST /users/login through the
     * authentication repository, then TallatoSDK.doLogin with the token.
     */
    public static Backend.Account signIn(String email, String password) {
        Backend backend = get();
        Backend.Account account = backend.account(email);
        if (account == null) {
            account = backend.createUser(email, password);
        }
        String token = Auth.token(email, password);
        boolean[] done = {false};
        Throwable[] failure = {null};
        TallatoSDK.doLogin(token).subscribe(response -> done[0] = true, error -> {
            failure[0] = error;
            done[0] = true;
        });
        Looper.waitFor(() -> done[0]);
        if (failure[0] != null) {
            throw new IllegalStateException(failure[0]);
        }
        return account;
    }

    private static String configuredUrl(String name) throws IOException {
        try (Reader reader = Files.newBufferedReader(Path.of(CONFIG))) {
            JsonObject config = JsonParser.parseReader(reader).getAsJsonObject();
            return config.getAsJsonObject("domain").get(name).getAsString();
        }
    }

    /** The SDK's database singletons outlive Robolectric's application between tests. */
    private static void forgetCachedDatabases() throws ReflectiveOperationException {
        for (Class<?> type : new Class<?>[]{UserInfoDatabaseManager.class, UserPhotoDatabaseManager.class}) {
            Field instance = type.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }
}
