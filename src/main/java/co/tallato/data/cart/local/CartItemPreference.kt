/*
 * Stores a list of EntityResult as JSON under one SharedPreferences key and exposes it as a
 * delegated property. Each read parses the stored string again. Each write serializes the list,
 * saves it and posts it to the supplied LiveData.
 */
package co.tallato.data.cart.local

import android.content.SharedPreferences
import androidx.lifecycle.MutableLiveData
import co.tallato.sdk.model.product_search.entity.EntityResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlin.Lazy
import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

internal class CartItemPreference(
        private val preferences: Lazy<SharedPreferences>,
        private val prefKey: String,
        private val gson: Gson,
        private val liveData: MutableLiveData<List<EntityResult>>) : ReadWriteProperty<Any, List<EntityResult>> {
    override fun getValue(thisRef: Any, property: KProperty<*>): List<EntityResult> {
        // The "[]" default makes a missing key parse to an empty list. A null or empty string also
        // yields emptyList.
        val jsonString = preferences.value.getString(prefKey, "[]")
        return if (jsonString.isNullOrEmpty()) emptyList()
        else gson.fromJson(jsonString, object : TypeToken<List<EntityResult>>() {}.type)
    }

    override fun setValue(thisRef: Any, property: KProperty<*>, value: List<EntityResult>) {
        val json = gson.toJson(value)
        with(preferences.value.edit()) {
            putString(prefKey, json)
            // apply() writes to disk asynchronously, and postValue lets this setter run on any
            // thread.
            apply()
        }
        liveData.postValue(value)
    }
}
