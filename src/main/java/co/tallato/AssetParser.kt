package co.tallato

import android.content.Context

import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken

import javax.inject.Inject

/**
 * Reads the JSON files shipped in the app's assets.
 */
class AssetParser @Inject constructor(private val context: Context) {

    /** A country or state: its name and its code. */
    data class Place(val name: String, val code: String)

    private fun read(fileName: String): String =
        context.assets.open(fileName).bufferedReader().use { it.readText() }

    fun loadJsonObject(fileName: String): JsonObject = Gson().fromJson(read(fileName), JsonObject::class.java)

    private fun loadPlaces(fileName: String): List<Place> =
        Gson().fromJson(read(fileName), object : TypeToken<List<Place>>() {}.type)

    fun loadCountries(): List<Place> = loadPlaces("countries.json")

    fun loadStates(): List<Place> = loadPlaces("states.json")
}
