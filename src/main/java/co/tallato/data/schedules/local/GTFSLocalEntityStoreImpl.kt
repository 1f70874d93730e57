/*
 * Reads GTFS transit data through GTFSDbHelper and wraps each result list in a Response through
 * its data parameter. onOpenRequested opens the helper's writable database.
 */
package co.tallato.data.schedules.local

import android.content.Context
import co.tallato.data.data_store.local.SQLCipherLocalStore
import co.tallato.domain.model.common.Response
import co.tallato.gtfs.Agency
import co.tallato.gtfs.DataObjects.Schedule
import co.tallato.gtfs.Stop
import java.util.Date

class GTFSLocalEntityStoreImpl constructor(context: Context) : SQLCipherLocalStore(context), GTFSLocalEntityStore {
    /**
     * Built in the constructor from the same context, so every query in this class goes through
     * this one helper.
     */
    private val dbHelper: GTFSDbHelper = GTFSDbHelper(context)

    override fun onOpenRequested() {
        dbHelper.writableDatabase
    }

    override fun deleteAll() {

    }

    override fun getAgencies(): Response<List<Agency>> {
        val agencies = dbHelper.agencies
        return Response(data = agencies)
    }

    override fun getDestinations(origin: String?): Response<List<Stop>> {
        val destinations = dbHelper.getDestinations(origin)
        return Response(data = destinations)
    }

    override fun getOriginStops(): Response<List<Stop>> {
        val stops = dbHelper.stops
        return Response(data = stops)
    }

    override fun getSchedules(origin: String?, destination: String?, date: Date?): Response<List<Schedule>> {
        // Nulls for origin, destination or date are handed to the helper as is.
        val schedules = dbHelper.getStopTimesWithDuration(origin, destination, date)
        return Response(data = schedules)
    }
}
