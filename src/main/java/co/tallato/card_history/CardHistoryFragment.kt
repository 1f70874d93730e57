/*
 * Shows a card's stored-value balance, taken from the FareMedium in its arguments, and the card's
 * transactions, which CardHistoryViewModel loads into CardHistoryAdapter. Each delivered list is
 * reported to analytics as a success. Each error is reported as a failure and then shown by
 * handleError. Without a fare_media argument the view model is still created but nothing loads.
 */
package co.tallato.card_history

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.widgets.emptystateview.EmptyStateLayout
import javax.inject.Inject

/**
 * The card's balance and its transactions.
 */
class CardHistoryFragment : BaseMvvmFragment() {

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    private lateinit var viewModel: CardHistoryViewModel

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_card_history, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The factory returns the component's instance. ViewModelProvider keeps the first model
        // created for this fragment, so on a recreated view it returns that stored model and does
        // not use the new instance.
        val injected = CustomerMobileApp.component.cardHistoryViewModel
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = injected as T
        })[CardHistoryViewModel::class.java]
        // Without the argument the method stops here, leaving the list empty, the balance unset
        // and no observers attached.
        val fareMedium = arguments?.getParcelable<FareMedium>("fare_media") ?: return
        val adapter = CardHistoryAdapter(confHelper)
        view.findViewById<RecyclerView>(R.id.recyclerViewCardHistory).adapter = adapter
        view.findViewById<TextView>(R.id.textViewCardHistoryBalance).text =
                confHelper.getConfigurationPurchaseOptionsCurrencySymbol(fareMedium.storedValue)
        val emptyStateLayout = view.findViewById<EmptyStateLayout>(R.id.emptyStateLayout)
        // true shows the loading state and false the content, so loadTransactions drives the
        // spinner through this flag.
        viewModel.loadingLiveData.observe(viewLifecycleOwner) {
            if (it) emptyStateLayout.showLoading() else emptyStateLayout.showContent()
        }
        viewModel.transactionsLiveData.observe(viewLifecycleOwner) {
            // Every emission is logged as a success, including an empty list.
            analyticsPlatformAdapter.cardHistoryScreenLoaded("success", null)
            adapter.submitList(it)
        }
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            analyticsPlatformAdapter.cardHistoryScreenLoaded("failure", it.message)
            handleError(it)
        }
        viewModel.loadTransactions(fareMedium.fareMediumId)
    }

    companion object {
        fun newInstance(fareMedium: FareMedium?) = CardHistoryFragment().apply {
            // A null fareMedium is stored as null, so onViewCreated returns early.
            arguments = Bundle().apply { putParcelable("fare_media", fareMedium) }
        }
    }
}
