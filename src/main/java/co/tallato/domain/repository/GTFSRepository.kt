/*
 * Reads GTFS timetable data: agencies, origin stops, the destination stops for an origin id, and
 * the schedules between two stops on a date, each in the response envelope.
 */
package co.tallato.domain.repository

import co.tallato.domain.model.common.Response
import co.tallato.gtfs.Agency
import co.tallato.gtfs.DataObjects.Schedule
import co.tallato.gtfs.Stop
import java.util.Date

/**
 * Reads are synchronous: callers move them off the main thread.
 */
interface GTFSRepository {
    fun getAgencies(): Response<List<Agency>>

    fun getDestinations(originId: String?): Response<List<Stop>>

    fun getOriginStops(): Response<List<Stop>>

    fun getSchedules(origin: String?, destination: String?, date: Date?): Response<List<Schedule>>
}
