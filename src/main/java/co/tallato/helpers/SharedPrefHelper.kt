/*
 * Keeps the chosen agency's name and UUID as two strings in a private preferences file named
 * agency, written together in one apply.
 */
package co.tallato.helpers

import android.content.Context

/**
 * The agency a multi-agency organisation's user shops from.
 */
class SharedPrefHelper(context: Context) {

    private val preferences = context.getSharedPreferences("agency", Context.MODE_PRIVATE)

    fun getSelectedAgencyName(): String? = preferences.getString("selected_agency_name", null)

    fun getSelectedAgencyUUID(): String? = preferences.getString("selected_agency_uuid", null)

    /**
     * Passing null for either value removes that key, so its getter returns null again.
     */
    fun setSelectedAgency(name: String?, uuid: String?) {
        preferences.edit().putString("selected_agency_name", name).putString("selected_agency_uuid", uuid).apply()
    }
}
