/*
 * Checks that signing in through TestBackend stores the account's user record and photo in the
 * local databases and in the SDK. Logout must then clear all of those and end the session on the
 * server, while the account itself remains. The account's name fields and photo are set before
 * signIn, so the cached copies can be compared with them. A LocalBroadcastManager receiver records
 * which logout broadcasts arrive and in what order. The auth token is captured before logout so
 * the server side can be checked afterwards.
 */
package co.tallato.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.core.app.ApplicationProvider;

import co.tallato.backend.Backend;
import co.tallato.domain.model.userphoto.UserPhoto;
import co.tallato.sdk.model.common.User;
import co.tallato.testing.Looper;
import co.tallato.testing.TestBackend;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Signing in caches the user and the user's photo; signing out forgets them and the session.
 */
@RunWith(RobolectricTestRunner.class)
public class UserCacheTest {

    private final Context context = ApplicationProvider.getApplicationContext();

    @Test
    public void signInCachesUserAndPhoto_signOutForgetsThem() {
        Backend backend = TestBackend.get();
        Backend.Account account = backend.createUser("cache@example.com", "pass-1234");
        account.firstName = "Ada";
        account.lastName = "Lovelace";
        // The photo goes into the account data under user_photo before sign-in, so the sign-in
        // flow picks it up; its last two arguments are left null.
        account.data.put("user_photo", new UserPhoto("photo-1", "aGVsbG8=", "2026-12-01T10:00:00+0000", UserPhoto.ACCEPTED, null, null));

        TestBackend.signIn("cache@example.com", "pass-1234");

        User cached = UserInfoDatabaseManager.getInstance(context).getUserFromDB();
        assertEquals(account.uuid, cached.getUuid());
        assertEquals("cache@example.com", cached.getEmail());
        // The full name is the first and last name set above, joined by a space.
        assertEquals("Ada Lovelace", cached.getFullName());
        assertEquals("Lovelace", TallatoSDK.SDKUtility.getUserInfo().getLastName());
        UserPhoto photo = UserPhotoDatabaseManager.getInstance(context).getUserPhotoFromDB();
        assertEquals("photo-1", photo.getUuid());
        assertEquals("aGVsbG8=", photo.getData());
        assertEquals(UserPhoto.ACCEPTED, photo.getStatus());

        // onReceive appends actions in arrival order, so index 0 is the first action received.
        List<String> broadcasts = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent.getAction());
            }
        };
        // The filter takes both actions so that their relative order can be checked.
        IntentFilter filter = new IntentFilter("LOGOUT");
        filter.addAction("ACTION_LOGOUT_API_CALL_COMPLETED");
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
        String token = TallatoSDK.SDKUtility.getAuthToken();

        TallatoSDK.logout(context);
        // Logout completes asynchronously; the wait ends only once the completion broadcast has
        // been received.
        Looper.waitFor(() -> broadcasts.contains("ACTION_LOGOUT_API_CALL_COMPLETED"));

        // LOGOUT must arrive before the completion broadcast.
        assertEquals("LOGOUT", broadcasts.get(0));
        assertFalse(TallatoSDK.isLoggedIn());
        assertNull(TallatoSDK.SDKUtility.getUserInfo());
        assertNull(UserInfoDatabaseManager.getInstance(context).getUserFromDB());
        assertNull(UserPhotoDatabaseManager.getInstance(context).getUserPhotoFromDB());
        // Logout clears only local state and the session: the server account still exists, but the
        // token captured above no longer maps to a user.
        assertTrue(backend.userExists("cache@example.com"));
        assertNull("the server ended the session", backend.userOfToken(token));
    }
}
