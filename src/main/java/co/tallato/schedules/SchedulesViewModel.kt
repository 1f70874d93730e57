/*
 * Supplies the schedules screen through LiveData. Origins, the destinations of a chosen origin,
 * agencies and trip schedules are each read from GTFSRepository on ioScope and posted. The
 * configured schedule items are set directly. Each call overwrites its LiveData with its latest
 * result.
 */
package co.tallato.schedules

import androidx.lifecycle.MutableLiveData
import co.tallato.base.BaseViewModel
import co.tallato.domain.repository.GTFSRepository
import co.tallato.gtfs.Agency
import co.tallato.gtfs.DataObjects.Schedule
import co.tallato.gtfs.Stop
import co.tallato.sdk.schedules.ScheduleItem
import kotlinx.coroutines.launch
import java.util.Date
import javax.inject.Inject

/**
 * The GTFS reads are synchronous, so they run in the IO scope and post their results.
 */
class SchedulesViewModel @Inject constructor(private val gtfsRepository: GTFSRepository) : BaseViewModel() {

    /**
     * Each LiveData is created lazily on first access; Kotlin's lazy is synchronized by default,
     * so the first access from any thread creates a single instance.
     */
    val originListLiveData: MutableLiveData<List<Stop>> by lazy { MutableLiveData<List<Stop>>() }

    val destinationsLiveData: MutableLiveData<List<Stop>> by lazy { MutableLiveData<List<Stop>>() }

    val agenciesLiveData: MutableLiveData<List<Agency>> by lazy { MutableLiveData<List<Agency>>() }

    val stopListLiveData: MutableLiveData<List<Schedule>?> by lazy { MutableLiveData<List<Schedule>?>() }

    val scheduleLiveData: MutableLiveData<List<ScheduleItem>?> by lazy { MutableLiveData<List<ScheduleItem>?>() }

    fun getOriginList() {
        // Null data becomes an empty list, so observers of origins, destinations and agencies
        // never receive null.
        ioScope.launch { originListLiveData.postValue(gtfsRepository.getOriginStops().data ?: listOf()) }
    }

    fun getDestinations(origin: Stop) {
        ioScope.launch {
            destinationsLiveData.postValue(gtfsRepository.getDestinations(origin.identifier).data ?: listOf())
        }
    }

    fun getAgencies() {
        ioScope.launch { agenciesLiveData.postValue(gtfsRepository.getAgencies().data ?: listOf()) }
    }

    fun getStopTimes(origin: String?, destination: String?, date: Date) {
        // Unlike the other reads, null data is posted as null rather than as an empty list.
        ioScope.launch { stopListLiveData.postValue(gtfsRepository.getSchedules(origin, destination, date).data) }
    }

    fun loadScheduleItems(scheduleItems: List<ScheduleItem>?) {
        // Uses value rather than postValue, so this must be called on the main thread.
        scheduleLiveData.value = scheduleItems
    }
}
