/*
 * Drives one level of a ticket-store filter picker: it gathers filter choices, asks
 * StoreFiltersViewModel for the filter results they lead to, and then either lists those results
 * in NewFiltersAdapter or hands off to BuyTicketsActivityFragment. Starting state comes from the
 * activity intent and BuyTicketsActivity, and onOnline picks the entry path while no filters have
 * loaded. Each user choice passes through onFilterSelected, which either pushes a nested instance
 * of this fragment or merges the choice into appliedFilters and reloads. The ordered
 * appliedFilters list, plus the breadcrumb in builder, is what each hand-off to the products
 * screen carries.
 */
package co.tallato.buy_tickets.filters

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import co.tallato.CustomerMobileApp
import co.tallato.massdot.R
import co.tallato.base.BaseMvvmFragment
import co.tallato.buy_tickets.BuyTicketsActivityFragment
import co.tallato.buy_tickets.BuyTicketsActivity
import co.tallato.domain.model.store.filter.FilterDetails
import co.tallato.domain.model.store.filter.FilterResult
import co.tallato.domain.model.store.filter.Value
import co.tallato.helpers.SharedPrefHelper
import co.tallato.sdk.post_body.AppliedFilter
import co.tallato.widgets.util.postDelay

import com.bumptech.glide.GenericTransitionOptions
import com.bumptech.glide.Glide

import kotlinx.android.synthetic.main.second_level_filter_fragment.*

class NewStoreFiltersFragment : BaseMvvmFragment() {

    // Created in onCreate through StoreFiltersViewModelFactory; onOnline and registerObservers use
    // it, so both must run after onCreate.
    private lateinit var viewModel: StoreFiltersViewModel

    // Latest results from filtersLiveData, minus the first entry on a nested level; the adapter is
    // built over this list.
    private var filterResults = mutableListOf<FilterResult>()
    private var childOrgUuid: String? = null
    private var fareMediumId: String? = null
    private var originStopId: String? = null
    private var destinationStopId: String? = null
    private var categoryName: String? = null
    private var multiAgencyOrganisation = false
    private var filterName: String? = null
    // Ordered selections sent to loadFilters and to the products fragment; setAppliedFilter edits
    // an entry with a matching filterUuid in place rather than appending a second one.
    private var appliedFilters = mutableListOf<AppliedFilter>()
    // Breadcrumb text rebuilt by buildFilterValues on each result and passed with appliedFilters
    // to BuyTicketsActivityFragment.
    private val builder = StringBuilder()
    // Tag shared by the transactions in onFilterSelected and
    // navigateToProductsFragmentWithBackStack.
    private val backStackTag = "FILTER"
    private lateinit var newFiltersAdapter: NewFiltersAdapter
    override fun onOnline() {
        super.onOnline()
        emptyStateLayout.showContent()
        // Runs only while nothing has loaded, so regaining connectivity after results arrived does
        // not repeat the entry path or add the stop filters again.
        if (viewModel.filtersLiveData.value == null) {
            // Branches are tried in order: an origin/destination pair from the intent skips the
            // picker, a filter name from the activity fetches its details, arguments from
            // newInstance mark a nested level, and otherwise this is the top level.
            if (originStopId != null && destinationStopId != null) {
                appliedFilters.add(AppliedFilter("gtfs_origin_stop_id", originStopId))
                appliedFilters.add(
                    AppliedFilter(
                        "gtfs_destination_stop_id",
                        destinationStopId
                    )
                )
                navigateToProductsFragmentWithoutBackStack()
            } else if (filterName != null) {
                getFiltersNameDetails()
            } else if (arguments?.getParcelable<AppliedFilter>("appliedFilters") != null) {
                // Nested level: the header shows the Value in result whose uuid equals
                // appliedFilter.filterValue, then that selection is applied.
                val appliedFilter = arguments?.getParcelable<AppliedFilter>("appliedFilters")
                val result = arguments?.getParcelable<FilterResult>("result")
                tvFilterName.text = getValue(result, appliedFilter)?.value
                tvShortDescription.text =
                    if (!TextUtils.isEmpty(getValue(result, appliedFilter)?.shortDescription)) getValue(
                        result,
                        appliedFilter
                    )?.shortDescription else ""
                if (TextUtils.isEmpty(getValue(result, appliedFilter)?.imageUrl)) {
                    // INVISIBLE keeps the logo's space in the layout, unlike GONE.
                    filterLogo.visibility = View.INVISIBLE
                } else {
                    context?.let {
                        Glide.with(it).load(getValue(result, appliedFilter)?.imageUrl)
                            .transition(GenericTransitionOptions.with(android.R.anim.fade_in))
                            .into(filterLogo)
                        filterLogo.visibility = View.VISIBLE
                    }

                }
                filterLayout.visibility = View.VISIBLE

                // After 200 ms the selection is merged into appliedFilters and filters load.
                postDelay(200) {
                    if (!TextUtils.isEmpty(getValue(result, appliedFilter)?.nextUuid)) {
                        // appliedFilter is non-null by the branch condition. result relies on
                        // newInstance having put both parcelables. This level is already the
                        // nested one, so the value is applied here.
                        onFilterSelected(result!!, appliedFilter!!, false)
                    } else {
                        onFilterSelected(result!!, appliedFilter!!, false)
                    }
                }

                // Back from a nested level pops the "FILTER" transaction that onFilterSelected
                // pushed.
                close.setOnClickListener {
                    fragmentManager?.popBackStack()
                }
            } else {
                // Top level: after 200 ms the header is hidden and filters load with whatever
                // appliedFilters holds.
                emptyStateLayout?.visibility = View.INVISIBLE
                postDelay(200) {
                    filterLayout.visibility = View.GONE
                    loadFilters()
                }
            }
        }
    }

    // Returns the first value whose uuid matches applied's filterValue, or null when filterResult
    // or its values are null or nothing matches.
    private fun getValue(filterResult: FilterResult?, applied: AppliedFilter?): Value? {
        var value: Value? = null
        filterResult?.values?.let {
            value = it.firstOrNull { value -> value.uuid == applied!!.filterValue }
        }
        return value
    }


    override fun onOffline() {
        super.onOffline()
        connectionErrorDialog()
    }

    override fun showDefaultErrorDialog(
        title: String?,
        errorMsg: String?,
        finishActivity: Boolean
    ) {
        // Shows the error inline in emptyStateLayout; the callback finishes the activity only when
        // finishActivity is true.
        emptyStateLayout.showError(
            R.drawable.error_material,
            title,
            errorMsg,
            ""
        ) {
            if (finishActivity) activity?.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Retained across configuration changes, so appliedFilters and the other fields survive
        // rotation.
        retainInstance = true
        setHasOptionsMenu(true)
        activity?.intent?.let {
            fareMediumId = it.getStringExtra("fareMediumId")
            originStopId = it.getStringExtra("gtfs_origin_stop_id")
            destinationStopId = it.getStringExtra("gtfs_destination_stop_id")
            categoryName = it.getStringExtra("categoryName")
        }
        // The cast requires the host activity to be BuyTicketsActivity, otherwise
        // ClassCastException is thrown; the same holds in isUUIDEmpty and
        // isPassRepurchaseUUIDEmpty.
        filterName = (activity as BuyTicketsActivity).filterName
        multiAgencyOrganisation = confHelper.isMultiAgencyOrganisation
        viewModel = ViewModelProvider(
            this, StoreFiltersViewModelFactory(
                StoreFiltersViewModel::class.java
            )
        ).get(
            StoreFiltersViewModel::class.java
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.second_level_filter_fragment, container, false)
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    // Observers are bound to viewLifecycleOwner, so this is called from onViewCreated and they
    // detach when the view is destroyed.
    private fun registerObservers() {
        viewModel.displayStatus.observe(viewLifecycleOwner, Observer { displayState ->
            when (displayState) {
                StoreFiltersViewModel.DisplayState.FETCHING_FILTERS -> {
                    // Any state other than FETCHING_FILTERS switches back to content.
                    emptyStateLayout.showLoading(R.drawable.box_material, R.string.loading)
                    emptyStateLayout.visibility = View.VISIBLE
                }
                else -> emptyStateLayout.showContent()
            }
        })

        viewModel.errorLiveData.observe(viewLifecycleOwner, Observer { error -> handleError(error) })

        viewModel.filtersLiveData.observe(viewLifecycleOwner, Observer { filterResults ->
            filterResults?.let {
                setFilterResult(it)
            }
        })

        viewModel.deepLinkFiltersLiveData.observe(viewLifecycleOwner, Observer { filterDetailsList ->
            filterDetailsList?.let {
                setDeepLinkAppliedFilter(it)
            }
        })
    }

    private fun setFilterResult(list: List<FilterResult>) {
        // The breadcrumb is built from the full list, before any entry is dropped.
        buildFilterValues(list)
        filterResults = list.toMutableList()
        val appliedFilter = arguments?.getParcelable<AppliedFilter>("appliedFilters")
        // A nested instance drops the first result before display and before the checks below.
        if(appliedFilter != null){
            filterResults.removeAt(0)
        }
        // Also true for an empty list, but that case is already taken by the first branch below.
        val allHaveAppliedFilters = filterResults.none { it.appliedFilters == null }
        // Goes to products with no way back here when a filter name produced selections, no
        // further filters remain, or the activity already carries a productUUID or fareId or a
        // repurchase pass UUID.
        if ((filterName != null && appliedFilters.isNotEmpty()) || filterResults.isEmpty() || !isUUIDEmpty() || !isPassRepurchaseUUIDEmpty()) {
            navigateToProductsFragmentWithoutBackStack()
        } else {
            if (allHaveAppliedFilters) {
                // When every result already has applied filters, products are added on top with a
                // back entry, while the adapter below is still built so back returns to this list.
                navigateToProductsFragmentWithBackStack()
            }
            newFiltersAdapter = NewFiltersAdapter(
                confHelper,
                filterResults,  // filter result
                ::onFilterSelected,
                ::clearFilterListener
            )
            recyclerView.adapter = newFiltersAdapter
            emptyStateLayout.showContent()
        }
    }

    // Merges the choice, then reloads results for the new set of selections.
    internal fun filterClickListener(filterResult: FilterResult, appliedFilter: AppliedFilter) {
        setAppliedFilter(filterResult, appliedFilter)
        loadFilters()
    }

    // Reloads with no selections, returning to the first level of filters.
    internal fun clearFilterListener() {
        appliedFilters.clear()
        loadFilters()
    }

    private fun getFiltersNameDetails() {
        viewModel.getFilterNameDetails(filterName!!)
    }

    private fun loadFilters() {
        // Offline: shows the connectivity error and sends no request.
        if(!isOnline()) {
            showError()
            return
        }
        // childOrgUuid is set only in onViewCreated for multi-agency organisations, otherwise it
        // is null.
        viewModel.loadFilters(appliedFilters, fareMediumId, childOrgUuid)
    }
    private fun showError() {
        emptyStateLayout.showError(
            R.drawable.error_material,
            R.string.network_connectivity_error,
            R.string.network_connectivity_error_message
        )
    }

    private fun setAppliedFilter(filterResult: FilterResult, filter: AppliedFilter) {
        var added = false
        // Example: appliedFilters [A=x, B=y] with filter B=z becomes [A=x, B=z]; with filter C=w
        // it becomes [A=x, B=y, C=w].
        val filtered = appliedFilters.filter { it.filterUuid == filter.filterUuid }
        filtered.forEach {
            it.filterValue = filter.filterValue
            it.value = filter.value
            it.uuid = filter.uuid
            added = true
        }
        if (!added) {
            appliedFilters.add(filter)
        }

        if (filterResult.type.equals("category", ignoreCase = true)) {
            if (filterResult.appliedFilters?.isNotEmpty() == true) {
                // drop every filter applied after this category's own one
                for (i in 0 until appliedFilters.size) {
                    if (appliedFilters[i].filterUuid == filterResult.uuid) {
                        // Example: [A, B, C] with category uuid A becomes [A]; returning right
                        // away keeps the loop from reading indices past the shortened list.
                        appliedFilters.subList(i + 1, appliedFilters.size).clear()
                        return
                    }
                }
            }
        }
    }

    private fun setDeepLinkAppliedFilter(filterDetailsList: List<FilterDetails>) {
        var filterUUId: String? = null
        var filterValue: String? = null
        appliedFilters.clear()
        for (filterDetails in filterDetailsList) {
            // If a key repeats, the last value wins; a filter is added only when both filter_uuid
            // and filter_value were found.
            if ((filterDetails.keyName.equals("filter_uuid"))) {
                filterUUId = filterDetails.keyValue.toString()
            }
            if ((filterDetails.keyName.equals("filter_value"))) {
                filterValue = filterDetails.keyValue.toString()
            }
        }
        if (filterUUId != null && filterValue != null) {
            // Replaces any earlier selections; filters reload even when no pair was found.
            appliedFilters.add(AppliedFilter("", "", filterUUId, filterValue, "", "", "", ""))
        }
        loadFilters()
    }

    // Joins each non-empty applied value across all results with " > ", for example "Bus" then
    // "Zone 1" gives "Bus > Zone 1".
    private fun buildFilterValues(list: List<FilterResult>) {
        builder.setLength(0)
        for (filterResult in list) {
            filterResult.appliedFilters?.forEach {
                if (!TextUtils.isEmpty(it.value)) {
                    val value = it.value
                    when {
                        builder.isEmpty() -> builder.append(value)
                        else -> builder.append(" > ").append(value)
                    }
                }
            }
        }
    }

    private fun isPassRepurchaseUUIDEmpty(): Boolean {
        return TextUtils.isEmpty((activity as BuyTicketsActivity).productUUIDOfRepurchasePass)
    }

    private fun isUUIDEmpty(): Boolean {
        // True only when both productUUID and fareId are empty.
        return !(!TextUtils.isEmpty((activity as BuyTicketsActivity).productUUID) || !TextUtils.isEmpty(
            (activity as BuyTicketsActivity).fareId
        ))
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerObservers()
        // For a multi-agency organisation, shows the selected agency and takes childOrgUuid from
        // the activity, falling back to the UUID stored in shared preferences.
        multiAgencyOrganisation?.let { multiAgencyOrg ->
            if (multiAgencyOrg) {
                requireContext().let {
                    val sharedPrefHelper = SharedPrefHelper(it)
                    changeAgencyLayout.visibility = View.VISIBLE
                    agencyNameTextView.text = sharedPrefHelper.getSelectedAgencyName()
                    childOrgUuid = (activity as BuyTicketsActivity?)?.getChildOrgUUid()
                            ?: sharedPrefHelper.getSelectedAgencyUUID()
                    changeAgencyButton.setOnClickListener {
                        (activity as BuyTicketsActivity?)?.onChangeAgencySelected()
                    }
                }
            }
        }
    }

    fun onFilterSelected(
        filterResult: FilterResult,
        appliedFilter: AppliedFilter,
        hasNext: Boolean
    ) {
        // hasNext pushes a nested instance for the chosen value under the "FILTER" tag; otherwise
        // the value is merged here and filters reload.
        if (hasNext) {
            fragmentManager?.beginTransaction()?.hide(this)
                ?.setCustomAnimations(R.anim.zoom_in, R.anim.zoom_in, R.anim.zoom_out, R.anim.zoom_out)
                ?.addToBackStack(backStackTag)
                ?.replace(R.id.fragmentContainer,newInstance(appliedFilter, filterResult))
                ?.commit()
        } else {
            filterClickListener(filterResult, appliedFilter)
        }
    }

    private fun navigateToProductsFragmentWithoutBackStack() {
        // Replaces without a back entry, so back does not return to this picker.
        fragmentManager?.let { fragmentManager ->
            val productsFragment = BuyTicketsActivityFragment.newInstance(appliedFilters, builder.toString())
            fragmentManager.beginTransaction()
                .setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .hide(this)
                .replace(R.id.fragmentContainer, productsFragment)
                .disallowAddToBackStack()
                .commit()
        }
    }

    private fun navigateToProductsFragmentWithBackStack() {
        fragmentManager?.let { fragmentManager ->
            val productsFragment = BuyTicketsActivityFragment.newInstance(
                appliedFilters,
                builder.toString()
            )
            // Adds products on top of this hidden fragment and records the transaction, so back
            // shows this list again.
            fragmentManager.beginTransaction().setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out)
                .hide(this)
                .add(R.id.fragmentContainer, productsFragment)
                .addToBackStack(backStackTag)
                .commit()
        }
    }

    override fun connectionErrorDialog(positiveTextId: Int, enableNegativeAction: Boolean, negativeTextId: Int, finishOnDismiss: Boolean, positiveAction:
    () -> Unit, negativeAction: () -> Unit
    ) {
        // Shows the connection error inline; of the parameters, only finishOnDismiss affects what
        // happens.
        emptyStateLayout.showError(
            R.drawable.error_material,
            getString(R.string.change_password_popup_conErrorTitle),
            getString(R.string.change_password_Popup_con_error_body),
            ""
        ) {
            if (finishOnDismiss) activity?.finish()
        }
    }

    companion object {

        /**
         * Builds a nested-level instance; onOnline and setFilterResult read the "appliedFilters"
         * and "result" keys set here.
         */
        fun newInstance(
            appliedFilters: AppliedFilter?,
            filterResult: FilterResult
            ): NewStoreFiltersFragment {
            return NewStoreFiltersFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("appliedFilters", appliedFilters)
                    putParcelable("result", filterResult)
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
