/*
 * Shows the account's fare-cap progress: it builds the view model, observes loading, results and
 * errors, then asks for the data. Loading toggles the empty-state spinner, and a non-empty list
 * becomes a card list. An empty list shows an error state whose button closes the activity, and a
 * failure is logged and then passed to handleError.
 */
package co.tallato.fare_capping

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.widgets.emptystateview.EmptyStateLayout
import javax.inject.Inject

/**
 * One card per fare cap of the account; none shows "fare capping unavailable".
 */
class FareCappingFragment : BaseMvvmFragment() {

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_fare_capping, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val injected = CustomerMobileApp.component.fareCappingViewModel
        // The factory hands over the instance taken from the component. ViewModelProvider calls it
        // only when this fragment has no stored FareCappingViewModel, so after a configuration
        // change the kept one is reused and the new one is discarded.
        val viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = injected as T
        })[FareCappingViewModel::class.java]
        val emptyStateLayout = view.findViewById<EmptyStateLayout>(R.id.emptyStateLayout)
        viewModel.loadingLiveData.observe(viewLifecycleOwner) {
            if (it) emptyStateLayout.showLoading() else emptyStateLayout.showContent()
        }
        viewModel.fareCappingLiveData.observe(viewLifecycleOwner) {
            // Logged as a success even when the list turns out empty.
            analyticsPlatformAdapter.fareCappingLoaded("success", "")
            if (it.isEmpty()) {
                emptyStateLayout.showError(R.drawable.available_passes_empty_state, getString(R.string.fare_capping_unavailable),
                        null, getString(R.string.use_tickets_go_back)) { activity?.finish() }
            } else {
                view.findViewById<RecyclerView>(R.id.recyclerViewFareCapping).adapter = FareCappingAdapter(context, confHelper, it)
            }
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            analyticsPlatformAdapter.fareCappingLoaded("failure", it.message)
            handleError(it)
        }
        // Called after every observer is attached.
        viewModel.loadFareCapping()
    }
}
