/*
 * Maps the account repository calls onto the local store, which keeps each value in the single
 * account row.
 */
package co.tallato.sdk.data.userAccount;

import co.tallato.sdk.data.userAccount.local.UserAccountLocalEntityStoreImpl;

import java.util.GregorianCalendar;

public class UserAccountRepositoryImpl implements UserAccountRepository {

    private final UserAccountLocalEntityStoreImpl localStore;

    public UserAccountRepositoryImpl(UserAccountLocalEntityStoreImpl localStore) {
        this.localStore = localStore;
    }

    @Override
    public String getAuthToken() {
        return localStore.getAuthToken();
    }

    @Override
    public void saveAuthToken(String token) {
        localStore.saveAuthToken(token);
    }

    @Override
    public void insertOrUpdateLastAccessTime(GregorianCalendar time) {
        // The time is stored as epoch milliseconds that the store turns into a decimal string. For
        // example, a calendar at 1000 ms after the epoch is saved as "1000".
        localStore.saveLastAccessTime(time.getTimeInMillis());
    }
}
