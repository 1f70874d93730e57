/*
 * Names the account-row column for each value and hands it to UserAccountDaoImpl.
 */
package co.tallato.sdk.data.userAccount.local;

import android.content.Context;

public class UserAccountLocalEntityStoreImpl {

    private final UserAccountDaoImpl dao;

    public UserAccountLocalEntityStoreImpl(UserAccountDaoImpl dao, Context context) {
        this.dao = dao;
    }

    public String getAuthToken() {
        return dao.getString(UserAccountDbHelper.AUTH_TOKEN);
    }

    /**
     * A null token writes NULL into the column. That is how TallatoSDK.logout and a refused
     * doLogin forget the token.
     */
    public void saveAuthToken(String token) {
        dao.put(UserAccountDbHelper.AUTH_TOKEN, token);
    }

    public void saveLastAccessTime(long timeMillis) {
        dao.put(UserAccountDbHelper.LAST_ACCESS_TIME, String.valueOf(timeMillis));
    }
}
