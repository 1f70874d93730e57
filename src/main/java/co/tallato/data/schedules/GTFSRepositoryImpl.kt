/*
 * Serves transit schedule data from the local GTFS store: agencies, origin stops, the destinations
 * reachable from an origin, and trips between two stops on a date. The network manager and remote
 * store handed to the base class are not used by any of these methods. Each method returns the
 * local store's Response unchanged, with no caching or checks in between.
 */
package co.tallato.data.schedules

import co.tallato.data.RepositoryImpl
import co.tallato.data.net.manager.NetworkManager
import co.tallato.data.schedules.local.GTFSLocalEntityStore
import co.tallato.data.schedules.remote.GTFSRemoteEntityStore
import co.tallato.domain.model.common.Response
import co.tallato.domain.repository.GTFSRepository
import co.tallato.gtfs.Agency
import co.tallato.gtfs.DataObjects.Schedule
import co.tallato.gtfs.Stop
import java.util.Date

class GTFSRepositoryImpl(networkManager: NetworkManager,
                         remoteStore: GTFSRemoteEntityStore,
                         localStore: GTFSLocalEntityStore): RepositoryImpl<GTFSRemoteEntityStore, GTFSLocalEntityStore>(networkManager, remoteStore, localStore), GTFSRepository {


    /**
     * Gets the agencies
     *
     * @return
     */
    override fun getAgencies(): Response<List<Agency>>{
        return localStore.getAgencies()
    }

    /**
     * Gets the destinations for the given origin
     *
     * @param originId
     * @return
     */
    override fun getDestinations(originId: String?): Response<List<Stop>>{
        // A null originId is passed through to the local store as is; this class does not check
        // it.
        return localStore.getDestinations(originId)
    }

    /**
     * Gets the origin stops
     *
     * @return
     */
    override fun getOriginStops(): Response<List<Stop>>{
        return localStore.getOriginStops()
    }

    /**
     * Gets the schedules
     *
     * @param origin
     * @param destination
     * @return
     */
    override fun getSchedules(origin: String?, destination: String?, date: Date?): Response<List<Schedule>>{
        // origin, destination and date are forwarded untouched, so null values reach the local
        // query as null.
        return localStore.getSchedules(origin, destination, date)
    }
}
