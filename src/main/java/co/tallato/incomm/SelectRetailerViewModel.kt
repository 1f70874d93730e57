/*
 * Drives the store search through LiveData that the fragment observes: the fragment does the
 * platform work these fields ask for, such as starting or stopping location updates or opening
 * settings. This class picks between a typed address and the device's position, then runs the
 * retailer lookup in viewModelScope. An address search needs at least three characters after
 * trimming. A location search waits for the first fix to reach locationListener. Every search
 * shows a loading state first, then a store list, a no-data state or the first error.
 */
package co.tallato.incomm

import android.content.SharedPreferences
import android.location.LocationListener
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import co.tallato.domain.interactor.payments.GetIncommRetailersUseCase
import co.tallato.domain.interactor.payments.GetIncommRetailersUseCaseValue
import co.tallato.domain.model.common.BMError
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.incomm.Store
import co.tallato.massdot.R
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Finds stores for paying a pending order in cash, around a typed zip or address or around the
 * device's position. The last searched address is kept as the next default.
 */
class SelectRetailerViewModel @Inject constructor(
    private val getIncommRetailersUseCase: GetIncommRetailersUseCase,
    private val sharedPreferences: SharedPreferences
) : ViewModel(), LifecycleObserver {

    val lastTypedAddress = MutableLiveData<String>()
    val defaultZipCode = MutableLiveData<String?>()
    /**
     * Emitting the listener is the signal for the observer to start location updates that deliver
     * to it.
     */
    val startLocationLiveData = MutableLiveData<LocationListener>()
    val openSettingLiveData = MutableLiveData<Boolean>()
    val stopLocationUpdateLiveData = MutableLiveData<Boolean>()
    val checkPermissionLiveData = MutableLiveData<Boolean>()
    val locationAvailabilityLiveData = MutableLiveData<Boolean?>()
    val addressErrorLiveData = MutableLiveData<Int?>()
    val errorLiveData = MutableLiveData<BMError?>()
    val retailerStoreListLiveData = MutableLiveData<List<Store>?>()
    val displayLiveData = MutableLiveData<Display>()
    val isValidAddressLiveData = MutableLiveData<Boolean>()
    val accessibilityLiveData = MutableLiveData<Pair<Int?, Int?>>()

    private var requestingLocationUpdates = false
    private var permissionHave = false
    /**
     * Radius and order UUID are kept from the last getRetailerList call because a location search
     * runs later, from the listener, and needs them.
     */
    private var searchRadius = DEFAULT_RADIUS
    private var searchOrderUuid: String? = null

    /** The first position found searches around it, once. */
    private val locationListener = LocationListener { location ->
        if (requestingLocationUpdates) {
            // Cleared before searching, so further fixes that arrive before updates really stop
            // are ignored.
            requestingLocationUpdates = false
            stopLocationUpdateLiveData.value = true
            // A position search sends no address, and sends an empty UUID if none was set.
            search(GetIncommRetailersUseCaseValue(null, location.latitude, location.longitude, searchRadius, searchOrderUuid ?: ""))
        }
    }

    fun getDefaultZipCode() {
        // Posts only when a zip was saved; with none, defaultZipCode keeps its current value.
        sharedPreferences.getString(ZIP_CODE, null)?.let { defaultZipCode.value = it }
    }

    fun getAddress(address: String) {
        val valid = isValidAddress(address)
        // A valid address clears an earlier error, but an invalid one only flips
        // isValidAddressLiveData; the error message itself comes from getRetailerList.
        isValidAddressLiveData.value = valid
        if (valid) addressErrorLiveData.value = null
    }

    fun getRetailerList(radius: Double, address: String, orderUuid: String) {
        searchRadius = radius
        searchOrderUuid = orderUuid
        // Once location mode is on, the typed address is ignored and a new position is requested
        // instead.
        if (locationAvailabilityLiveData.value == true) {
            startLocation(false)
            return
        }
        // For example "  12 " trims to "12", length 2, and is rejected, while "021" passes.
        if (!isValidAddress(address)) {
            addressErrorLiveData.value = R.string.incomm_address_is_invalid
            return
        }
        // Saved before the search runs, so even an address that finds no stores becomes the next
        // default.
        sharedPreferences.edit().putString(ZIP_CODE, address).apply()
        // Latitude and longitude go as 0.0 for an address search.
        search(GetIncommRetailersUseCaseValue(address, 0.0, 0.0, radius, orderUuid))
    }

    private fun search(values: GetIncommRetailersUseCaseValue) {
        displayLiveData.value = Display.EmptyState.Loading(R.drawable.box_material, null)
        viewModelScope.launch {
            when (val result = getIncommRetailersUseCase(values)) {
                is Result.Success -> {
                    val stores = result.data?.stores
                    // A success with null data, null stores or an empty list all lead to the
                    // no-store state and its announcement.
                    if (stores.isNullOrEmpty()) {
                        displayLiveData.value = Display.EmptyState.ShowNoData(R.drawable.error_material, R.string.incomm_no_store_found)
                        accessibilityLiveData.value = Pair(R.string.incomm_no_store_found, null)
                    } else {
                        displayLiveData.value = Display.EmptyState.ShowContent
                        retailerStoreListLiveData.value = stores
                    }
                }
                is Result.Failure -> {
                    // On failure the loading state is dropped, retailerStoreListLiveData is left
                    // as it was, and only the first error is reported.
                    displayLiveData.value = Display.EmptyState.ShowContent
                    errorLiveData.value = result.bmError.firstOrNull()
                }
                else -> Unit
            }
        }
    }

    /** Starts following the device's position; the fragment has checked the permission. */
    fun startLocation(fromSettings: Boolean) {
        // The flag is raised before the listener is emitted, so a last known fix delivered
        // straight away is not dropped.
        requestingLocationUpdates = true
        locationAvailabilityLiveData.value = true
        startLocationLiveData.value = locationListener
    }

    fun stopLocationUpdate(stop: Boolean) {
        // Clearing location mode makes the next getRetailerList search by address again.
        requestingLocationUpdates = false
        locationAvailabilityLiveData.value = false
        stopLocationUpdateLiveData.value = stop
    }

    fun setPermissionHave(permissionHave: Boolean) {
        this.permissionHave = permissionHave
    }

    fun setMRequestingLocationUpdates(requesting: Boolean) {
        requestingLocationUpdates = requesting
    }

    fun openSettingDialog(open: Boolean) {
        openSettingLiveData.value = open
    }

    private fun isValidAddress(address: String) = address.trim().length >= MIN_ADDRESS_LENGTH

    override fun onCleared() {
        // Asks the observer to stop location updates when this view model is cleared.
        stopLocationUpdateLiveData.value = true
    }

    private companion object {
        const val ZIP_CODE = "incomm_zip_code"
        const val MIN_ADDRESS_LENGTH = 3
        /**
         * Used if a fix arrives before any getRetailerList call has set a radius.
         */
        const val DEFAULT_RADIUS = 5.0
    }
}
