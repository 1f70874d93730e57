package co.tallato.sdk.data.userAccount;

import java.util.GregorianCalendar;

/**
 * The signed-in account on this device: its OAuth token and when the app was last used with it.
 */
public interface UserAccountRepository {

    String getAuthToken();

    void saveAuthToken(String token);

    void insertOrUpdateLastAccessTime(GregorianCalendar time);
}
