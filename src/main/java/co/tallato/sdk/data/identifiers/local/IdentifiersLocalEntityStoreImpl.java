/*
 * Forwards both calls unchanged to IdentifiersDaoImpl, between IdentifiersRepositoryImpl and the
 * DAO.
 */
package co.tallato.sdk.data.identifiers.local;

import android.content.Context;

public class IdentifiersLocalEntityStoreImpl {

    private final IdentifiersDaoImpl dao;

    public IdentifiersLocalEntityStoreImpl(IdentifiersDaoImpl dao, Context context) {
        this.dao = dao;
    }

    public String getAttribute(String name) {
        return dao.getAttribute(name);
    }

    public void saveAttribute(String name, String value) {
        dao.saveAttribute(name, value);
    }
}
