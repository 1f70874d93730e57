/*
 * Searches for retail stores near a typed zip code or the device's current location, within a
 * radius picked from a spinner, and lists them for an order. The fragment is retained, so it
 * creates its view model once in onCreate and observes two streams there, while every view-bound
 * observer is registered per view in observeLiveData against the view lifecycle. User actions
 * (text edits, search taps, starting and cancelling location) go into the view model, which
 * answers through LiveData that drives the list, empty states, error text, button state and
 * accessibility announcements. Permission and location-settings results come back under request
 * code 100 and are forwarded to the view model.
 */
package co.tallato.incomm

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.ArrayAdapter
import androidx.core.content.ContextCompat
import androidx.core.content.PermissionChecker
import androidx.core.net.toUri
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.TransitionManager
import co.tallato.CustomerMobileApp
import co.tallato.massdot.R
import co.tallato.add_payment_card.Helper.TextWatcherHelper
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.common.Display
import co.tallato.domain.model.incomm.IncommBarcodeDetail
import co.tallato.incomm.retailer_details.RetailerDetailsActivity
import co.tallato.widgets.util.Util
import co.tallato.widgets.util.hide
import co.tallato.widgets.util.show
import kotlinx.android.synthetic.main.fragment_select_retailer.*
import timber.log.Timber

class SelectRetailerFragment : BaseMvvmFragment() {

    private lateinit var viewModel: SelectRetailerViewModel
    /**
     * Created once with the fragment; because the instance is retained, the same adapter and its
     * data are reattached to each new RecyclerView in paymentRecyclerSetup.
     */
    private val storeAdapter = IncommStoreAdapter()
    /**
     * Mirror of viewModel.lastTypedAddress, written back into the field when location mode ends in
     * toggleLocationButton(false).
     */
    private var lastTypedAddress: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_select_retailer, container, false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The factory hands back the view model from the app component, and the provider keeps
        // that one instance for this fragment.
        viewModel = ViewModelProvider(
            this, SelectRetailerViewModelFactory(SelectRetailerViewModel::class.java)
        )[SelectRetailerViewModel::class.java]
        // Lets the view model receive this fragment's lifecycle events.
        lifecycle.addObserver(viewModel)
        // These two are observed once for the retained instance, not per view, so a recreated
        // view gets no replayed value: no repeated search or location start, and a typed zip is
        // not reset to the default.
        viewModel.defaultZipCode.observe(this) {
            zipCodeTextInputLayout.editText?.setText(it)
            // Index 7 of radiusList is the 5.0 entry, so the default search uses that radius.
            distanceSpinner?.setSelection(7)
            orderUuid?.let { orderUuid ->
                viewModel.getRetailerList(
                    (distanceSpinner?.selectedItem as IncommLocationRadius).key,
                    zipCodeTextInputLayout.editText?.text.toString().trim(), orderUuid
                )
            }
        }
        viewModel.startLocationLiveData.observe(this) {
            // Request code 100 is the one onActivityResult checks for the location-settings
            // result.
            LocationUtil.startLocationUpdates(this, 100, it)
        }
        viewModel.getDefaultZipCode()
        retainInstance = true
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    /**
     * Replaced from the arguments in every onViewCreated; the default-zip observer reads it too,
     * which works because LiveData delivers only once the fragment is started, after onViewCreated
     * has run. A null value means no search is ever sent.
     */
    private var orderUuid: String? = ""
    @Suppress("DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {

        // Keys match those written by newInstance; a missing Int or Boolean reads as 0 or false,
        // and all of them are null if there are no arguments.
        val incommBarcodeDetail = arguments?.getParcelable<IncommBarcodeDetail>("INCOMM_BARCODE_DETAIL")
        val orderIncommAmount = arguments?.getInt("ORDER_INCOMM_AMOUNT")
        val isIntentForWalletLoad = arguments?.getBoolean("INCOMM_WALLET_LOAD")
        val isIntentForHistoryWalletLoad = arguments?.getBoolean("INCOMM_HISTORY_WALLET_LOAD")
        orderUuid = arguments?.getString("INTENT_INCOMM_ORDER_UUID")
        val isIntentForFaremediumLoad = arguments?.getBoolean(
            "INCOMM_FAREMEDIUM_LOAD"
        )

        observeLiveData()
        clearEditTextError()
        setRadiusSpinner()
        paymentRecyclerSetup(
            incommBarcodeDetail, orderIncommAmount, isIntentForWalletLoad, isIntentForHistoryWalletLoad,
            isIntentForFaremediumLoad
        )

        searchRetailerButton.setOnClickListener {
            hideKeyboard()
            orderUuid?.let { orderUuid ->
                viewModel.getRetailerList(
                    (distanceSpinner?.selectedItem as IncommLocationRadius).key,
                    zipCodeTextInputLayout.editText?.text.toString().trim(),
                    orderUuid
                )
            }
        }

        locationImageView.setOnClickListener {
            // Saves the typed text before the field is replaced by the current-location label, so
            // it can be restored when location mode is cancelled.
            viewModel.lastTypedAddress.value = zipCodeTextInputLayout.editText?.text.toString()
            if (checkPermissions()) {
                viewModel.startLocation(false)
            } else {
                askPermission()
            }
        }

        // Stops updates and puts the field back into typing mode with the saved text.
        cancelImageView.setOnClickListener {
            viewModel.stopLocationUpdate(true)
            toggleLocationButton(false)
        }
    }

    companion object {
        /**
         * Builds the fragment with the arguments onViewCreated reads back; they are later passed
         * on to RetailerDetailsActivity when a store is tapped.
         */
        fun newInstance(
            incommBarcodeDetail: IncommBarcodeDetail?,
            amount: Int,
            isIntentForWalletLoad: Boolean,
            isIntentFromHistoryWalletLoad: Boolean,
            orderUuid: String?,
            isIntentForFaremediumLoad: Boolean,
        ): SelectRetailerFragment {
            val fragment = SelectRetailerFragment()
            val bundle = Bundle()
            bundle.putBoolean("INCOMM_WALLET_LOAD", isIntentForWalletLoad)
            bundle.putParcelable("INCOMM_BARCODE_DETAIL", incommBarcodeDetail)
            bundle.putInt("ORDER_INCOMM_AMOUNT", amount)
            bundle.putBoolean("INCOMM_HISTORY_WALLET_LOAD", isIntentFromHistoryWalletLoad)
            bundle.putString(
                "INTENT_INCOMM_ORDER_UUID",
                orderUuid
            )
            bundle.putBoolean("INCOMM_FAREMEDIUM_LOAD", isIntentForFaremediumLoad)
            fragment.arguments = bundle
            return fragment
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun clearEditTextError() {
        // Every change goes to getAddress, including the programmatic setText calls for the
        // default zip, the current-location label and the restored text.
        zipCodeTextInputLayout.editText?.addTextChangedListener(object : TextWatcherHelper() {
            override fun afterTextChanged(editable: Editable?) {
                super.afterTextChanged(editable)
                viewModel.getAddress(editable.toString())
            }
        })

        // With TalkBack on, a tap moves the cursor to the end of the text so editing continues
        // after the existing input.
        zipCodeEditTextLayout.setOnClickListener { view ->
            if (Util.isTalkBackAccessibilityEnabled(view.context)) {
                zipCodeEditTextLayout.text?.length?.let { length ->
                    zipCodeEditTextLayout.setSelection(length)
                }
            }
        }
    }

    /**
     * Holds the 13 radius choices in the order of the R.array.radius strings, which must have at
     * least 13 entries or the lookups below throw.
     */
    private val radiusList = ArrayList<IncommLocationRadius>()
    private fun setRadiusSpinner() {
        // The fragment is retained, so the list may still hold the entries of an earlier view
        radiusList.clear()
        val stringArray = resources.getStringArray(R.array.radius)
        radiusList.add(IncommLocationRadius(0.25, stringArray[0]))
        radiusList.add(IncommLocationRadius(0.5, stringArray[1]))
        radiusList.add(IncommLocationRadius(0.75, stringArray[2]))
        radiusList.add(IncommLocationRadius(1.0, stringArray[3]))
        radiusList.add(IncommLocationRadius(2.0, stringArray[4]))
        radiusList.add(IncommLocationRadius(3.0, stringArray[5]))
        radiusList.add(IncommLocationRadius(4.0, stringArray[6]))
        radiusList.add(IncommLocationRadius(5.0, stringArray[7]))
        radiusList.add(IncommLocationRadius(7.0, stringArray[8]))
        radiusList.add(IncommLocationRadius(10.0, stringArray[9]))
        radiusList.add(IncommLocationRadius(15.0, stringArray[10]))
        radiusList.add(IncommLocationRadius(20.0, stringArray[11]))
        radiusList.add(IncommLocationRadius(25.0, stringArray[12]))

        // Without a context the adapter stays null and the spinner is left empty.
        val adapter =
            context?.let { ArrayAdapter(it, android.R.layout.simple_spinner_dropdown_item, radiusList) }

        distanceSpinner?.adapter = adapter

        // Makes the dropdown as wide as the spinner itself; before the first layout the width is
        // not known yet, so the work waits for the next layout pass.
        if (ViewCompat.isLaidOut(distanceSpinner) && !distanceSpinner.isLayoutRequested) {
            distanceSpinner.dropDownWidth = distanceSpinner.width
            distanceSpinner.setPadding( 0, distanceSpinner.paddingTop,0, distanceSpinner.paddingBottom)
        } else {
            distanceSpinner.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed at once so the sizing runs a single time and not on every later
                    // layout change.
                    v.removeOnLayoutChangeListener(this)
                    distanceSpinner.dropDownWidth = v.width
                    distanceSpinner.setPadding( 0, distanceSpinner.paddingTop,0, distanceSpinner.paddingBottom)
                }
            })
        }
    }

    private fun paymentRecyclerSetup(
        incommBarcodeDetail: IncommBarcodeDetail?, orderAmount: Int?, isIntentForWalletLoad: Boolean?,
        isIntentForHistoryWalletLoad: Boolean?, isIntentForFaremediumLoad: Boolean?
    ) {
        retailersListRecyclerView.apply {
            layoutManager = LinearLayoutManager(this@SelectRetailerFragment.context)
            adapter = storeAdapter
        }
        // Opens a map search at the store's latitude and longitude through a generic VIEW intent.
        storeAdapter.setOnDirectionClick { incommLocation ->
            val gmmIntentUri =
                "https://www.google.com/maps/search/?api=1&query=" +
                        incommLocation?.latitude + "," + incommLocation?.longitude
            val intent = Intent(Intent.ACTION_VIEW, gmmIntentUri.toUri())
            startActivity(intent)
        }

        storeAdapter.setOnItemClick { incommRetailerStore ->
            val intent = Intent(activity, RetailerDetailsActivity::class.java)
            intent.putExtra("INCOMM_BARCODE_DETAIL", incommBarcodeDetail)
            intent.putExtra("INCOMM_STORE", incommRetailerStore)
            intent.putExtra("ORDER_INCOMM_AMOUNT", orderAmount)
            intent.putExtra("INCOMM_WALLET_LOAD", isIntentForWalletLoad)
            intent.putExtra("INCOMM_HISTORY_WALLET_LOAD", isIntentForHistoryWalletLoad)
            intent.putExtra("INCOMM_FAREMEDIUM_LOAD", isIntentForFaremediumLoad)

            // Only the wallet-load flow waits for a result, under request code 117; every other
            // flow just starts the details screen.
            if (isIntentForWalletLoad == true) {
                startActivityForResult(intent, 117)
            } else {
                startActivity(intent)
            }
        }
    }

    private fun observeLiveData() {
        // Registered against the view lifecycle, so they are dropped with the view and registered
        // again for each new one.
        viewModel.openSettingLiveData.observe(viewLifecycleOwner) {
            if (it == true) {
                LocationUtil.openSettings(this@SelectRetailerFragment)
            }
        }

        viewModel.stopLocationUpdateLiveData.observe(viewLifecycleOwner) {
            if (it == true) {
                LocationUtil.stopLocationUpdates()
            }
        }

        viewModel.addressErrorLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                zipCodeTextInputLayout.error = null
                zipCodeTextInputLayout.error = getString(it)
            } else {
                zipCodeTextInputLayout.error = null
            }
        }

        viewModel.locationAvailabilityLiveData.observe(viewLifecycleOwner) {
            toggleLocationButton(it)
        }

        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            if (it != null) {
                handleError(it)
            }
        }
        viewModel.retailerStoreListLiveData.observe(viewLifecycleOwner) {
            // A null or empty list leaves the adapter unchanged; the empty case is shown through
            // displayLiveData instead.
            if (!it.isNullOrEmpty()) {
                retailersListRecyclerView.show()
                storeAdapter.setPaymentLocation(it)
                // The count is filled into the resource template and read out so screen-reader
                // users hear how many stores were found.
                val announcement = String.format(
                    getString(R.string.incomm_store_result_accessibility),
                    it.size
                )
                retailersListRecyclerView.announceForAccessibility(announcement)
            }
        }

        viewModel.displayLiveData.observe(viewLifecycleOwner) {
            // The list is hidden first and only the ShowContent state shows it again.
            retailersListRecyclerView.hide()
            when (it) {
                is Display.EmptyState.ShowNoData -> {
                    emptyStateLayoutSelectRetailer.showEmpty(it.drawable, it.descriptionText)
                }
                is Display.EmptyState.ShowContent -> {
                    retailersListRecyclerView.show()
                    emptyStateLayoutSelectRetailer.showContent()
                }
                is Display.EmptyState.Loading -> {
                    emptyStateLayoutSelectRetailer.showLoading(it.drawable, it.title)
                }
                is Display.EmptyState.Error -> {
                    // With a null errorTextContent no error state is shown at all.
                    it.errorTextContent?.toInt()?.let { it1 ->
                        emptyStateLayoutSelectRetailer.showError(
                            it.errorImageDrawable, it.errorTextTitle, it1
                        )
                    }
                }
                else -> Timber.d("UnImplemented else block: SelectRetailFragment observeLiveData")
            }
        }

        // The view model asks for a permission check, and the fragment answers with whether fine
        // location is currently granted.
        viewModel.checkPermissionLiveData.observe(viewLifecycleOwner) {
            if (it == true) {
                viewModel.setPermissionHave(checkPermissions())
            }
        }

        // A disabled button is also dimmed to 0.6 alpha as a visual cue.
        viewModel.isValidAddressLiveData.observe(viewLifecycleOwner) {
            searchRetailerButton.apply {
                if (it) {
                    isEnabled = it
                    alpha = 1.0f
                } else {
                    isEnabled = it
                    alpha = 0.6f
                }
            }
        }

        viewModel.lastTypedAddress.observe(viewLifecycleOwner) {
            lastTypedAddress = it
        }

        // The pair holds string resource ids; with both present they are read out joined by two
        // spaces, otherwise only the first one is.
        viewModel.accessibilityLiveData.observe(viewLifecycleOwner) { liveDataPair ->
            emptyStateLayoutSelectRetailer.apply {
                sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                if (liveDataPair.first != null && liveDataPair.second != null) {
                    announceForAccessibility("${liveDataPair.first?.let { getString(it) }}" + "  " + "${liveDataPair.second?.let { getString(it) }}")
                } else {
                    announceForAccessibility("${liveDataPair.first?.let { getString(it) }}")
                }
            }
        }
    }

    /**
     * Null counts as false: the field becomes editable again, shows lastTypedAddress, and the view
     * model is told updates are no longer being requested.
     */
    private fun toggleLocationButton(isLocationShowing: Boolean?) {
        TransitionManager.beginDelayedTransition(constraintLayoutSelectRetailer)
        if (isLocationShowing == true) {
            cancelImageView.show()
            locationImageView.hide()

            // The field shows a fixed label and is disabled with its error cleared, so the label
            // is neither edited nor flagged while a location is in use.
            zipCodeEditTextLayout.setText(getString(R.string.incomm_current_location))
            zipCodeEditTextLayout.setTextColor(ContextCompat.getColor(requireContext(), android.R.color.black))
            zipCodeTextInputLayout.isHintEnabled = false
            zipCodeEditTextLayout.isFocusableInTouchMode = false
            zipCodeEditTextLayout.isEnabled = false

            zipCodeTextInputLayout.error = null
            zipCodeTextInputLayout.isErrorEnabled = false
        } else {
            cancelImageView.hide()
            locationImageView.show()
            zipCodeEditTextLayout.setText(lastTypedAddress)
            zipCodeTextInputLayout.isHintEnabled = true
            zipCodeEditTextLayout.isFocusableInTouchMode = true
            zipCodeEditTextLayout.isEnabled = true


            viewModel.setMRequestingLocationUpdates(false)
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Other result codes are ignored; OK starts location and CANCELED only resets the
        // requesting flag.
        if (requestCode == 100) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    viewModel.startLocation(false)
                }
                Activity.RESULT_CANCELED -> {
                    viewModel.setMRequestingLocationUpdates(false)
                }
            }
        }
    }


    @Suppress("DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int, permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Same code 100 as askPermission uses.
        if (requestCode == 100) {
            for (permission in permissions) {
                // When a rationale should be shown, the user denied this time but can still be
                // asked, so it is only logged. Otherwise the permission is either granted, which
                // starts location, or permanently denied, which asks the view model to offer the
                // settings dialog.
                if (activity != null && shouldShowRequestPermissionRationale(permission)) {
                    Timber.tag("denied").e(permission)
                } else {
                    if (context?.let { ContextCompat.checkSelfPermission(it, permission) } == PermissionChecker.PERMISSION_GRANTED) {
                        viewModel.startLocation(false)
                    } else {
                        viewModel.openSettingDialog(true)
                    }
                }
            }
        }
    }

    private fun askPermission() {
        // Requests only when fine location is not yet granted; with no context the comparison is
        // false, so a request is made.
        if (!(context?.let { ContextCompat.checkSelfPermission(it, Manifest.permission.ACCESS_FINE_LOCATION) } == PermissionChecker.PERMISSION_GRANTED)) {
            requestPermissions(
                arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                100
            )
        }
    }

    private fun checkPermissions(): Boolean {
        // Without a context this returns false.
        return context?.let { (ContextCompat.checkSelfPermission(it, Manifest.permission.ACCESS_FINE_LOCATION)) } ==
                PackageManager.PERMISSION_GRANTED
    }

}
