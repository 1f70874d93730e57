/*
 * Lists the rider's fare media so that a given set of passes can be attached to one of them. The
 * pass ids and allowed rider types come from the fragment arguments in onCreate; onViewCreated
 * then obtains the view model, subscribes to its live data and requests the list. Tapping a medium
 * opens either a rejection dialog or a confirmation dialog, and confirming sends the attach
 * request and remembers the chosen id. Display states drive the refresh indicator and the
 * empty-state layout, where a success button reopens the wallet focused on that id, while errors
 * go either to a closing dialog or to the shared handler.
 */
package co.tallato.manage.unattach_passes

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.common.Display
import co.tallato.manage.ManageCardsActivity
import co.tallato.transfer_virtual_card.FareMediumSelectionAdapter
import co.tallato.widgets.LinearRecyclerView
import co.tallato.widgets.emptystateview.EmptyStateLayout
import co.tallato.widgets.swiperefreshlayout.BmSwipeRefreshLayout
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import javax.inject.Inject

class FareMediumListToAttachPassFragment : BaseMvvmFragment() {
    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    private lateinit var listToAttachPassViewModel: FareMediumListToAttachPassViewModel

    /**
     * Pass ids from the arguments, sent unchanged with every attach request.
     */
    private var passesToAttach = arrayListOf<String>()

    /**
     * Rider-type filter compared against each card's fareCategory.fareMediaId; when it is empty,
     * no card is rejected.
     */
    private var commonRiderTypes = arrayListOf<String>()

    /**
     * Set only when the user confirms the attach dialog, and read by the success button so the
     * wallet can focus that card.
     */
    private var selectedFareMediumId = ""

    companion object {
        /**
         * Keys shared by newInstance, which writes the bundle, and onCreate, which reads it back.
         */
        val ARGS_PASSES_TO_ATTACH = "ARGS_PASSES_TO_ATTACH"
        val ARGS_COMMON_RIDER_TYPE = "ARGS_COMMON_RIDER_TYPE"

        fun newInstance(list: ArrayList<String>,
                        riderTypes: ArrayList<String>) : FareMediumListToAttachPassFragment {
            val fragment = FareMediumListToAttachPassFragment()
            val args = Bundle()
            args.putStringArrayList(ARGS_PASSES_TO_ATTACH, list)
            args.putStringArrayList(ARGS_COMMON_RIDER_TYPE, riderTypes)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments fall back to empty lists, which turns the rider-type check off and
        // makes attach send no pass ids.
        passesToAttach = arguments?.getStringArrayList(ARGS_PASSES_TO_ATTACH) ?: arrayListOf()
        commonRiderTypes = arguments?.getStringArrayList(ARGS_COMMON_RIDER_TYPE) ?: arrayListOf()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return LayoutInflater.from(context).inflate(R.layout.fragment_attach_passes_to_faremedium, container, false)
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    /**
     * Relies on listToAttachPassViewModel having been assigned in onViewCreated, as the lateinit
     * field is unset before then.
     */
    override fun onOffline() {
        listToAttachPassViewModel.setOnline(false)
    }

    override fun onOnline() {
        listToAttachPassViewModel.setOnline(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        analyticsPlatformAdapter.fareMediumsToAttachPassesDisplayed()

        // The factory ignores modelClass and hands back this injected instance through an
        // unchecked cast; the provider keeps whatever it created first in this fragment's store.
        val factory = CustomerMobileApp
            .component.fareMediumListToAttachPassViewModel
        // hands the injected view model instance to the provider
        listToAttachPassViewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = factory as T
        }).get(FareMediumListToAttachPassViewModel::class.java)

        // Observers are attached before the first request, so the states it produces are shown.
        observerLiveData()

        // The first load shows the loading state, while pull-to-refresh calls getFareMediums
        // directly.
        listToAttachPassViewModel.showLoadingAndGetFareMediums()

        view.findViewById<BmSwipeRefreshLayout>(R.id.swipeRefreshLayoutUnAttachPass).setOnRefreshListener {
            listToAttachPassViewModel.getFareMediums()
        }
    }

    private fun observerLiveData() {
        observeDisplayLiveData()
        observeFareMediumListLiveData()
    }

    private fun observeFareMediumListLiveData() {
        // Each emission builds a new adapter and replaces the one on the list.
        listToAttachPassViewModel.fareMediumLiveData.observe(viewLifecycleOwner) {
            val fareMediaAdapter = FareMediumSelectionAdapter(it, confHelper,
                2, true, false, false) { virtualCard ->
                val body: String

                // Both flags treat null and empty the same, as `== true` turns null into false.
                val isNicknamePresent = virtualCard.nickname?.isNotEmpty() == true
                val isUserCardSelected = virtualCard.fareCategory?.fareCategoryName?.isNotEmpty() == true

                if (isNicknamePresent)
                    // Without a nickname the body uses the last four characters of the printed
                    // number, so "00001234" gives "1234".
                    body = String.format(getString(R.string.attach_passes_dialog_body_1), virtualCard.nickname)
                else
                    body = String.format(getString(R.string.attach_passes_dialog_body_2),
                        virtualCard.printedCardNumber?.takeLast(4))

                // Example: with filter ["A"], a non-empty category name and fareMediaId "B", the
                // rejection dialog shows and nothing is sent; an empty category name skips this
                // check.
                if (commonRiderTypes.isNotEmpty() && isUserCardSelected
                    && !commonRiderTypes.contains(virtualCard.fareCategory?.fareMediaId)) {

                    showDialog(
                        title = getString(R.string.attach_passes_dialog_title_invalid_selection),
                        body = getString(R.string.attach_passes_dialog_body_invalid_selection),
                        submitText = getString(R.string.ok))

                    // Leaves only the click lambda, so the confirmation dialog below is not shown.
                    return@FareMediumSelectionAdapter
                }

                showDialog(
                    title = getString(R.string.attach_passes_dialog_title),
                    body = body,
                    submitText = getString(R.string.continuee),
                    cancelText = getString(R.string.popup_cancel),
                    onPrimaryClick = {
                        selectedFareMediumId = virtualCard.fareMediumId
                        listToAttachPassViewModel.attachPassesToFareMedium(passesToAttach, selectedFareMediumId) }
                )
            }

            requireView().findViewById<LinearRecyclerView>(R.id.fareMediumRecyclerView).apply {
                adapter = fareMediaAdapter
            }
        }
    }

    private fun observeDisplayLiveData() {
        listToAttachPassViewModel.displayLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is Display.SwipeRefreshLayout -> {
                    // Uses view? here, unlike the other branches, which use requireView() and
                    // throw when no view exists.
                    view?.findViewById<BmSwipeRefreshLayout>(R.id.swipeRefreshLayoutUnAttachPass)?.isRefreshing = it.isRefreshing
                }
                is Display.EmptyState.Loading -> {
                    requireView().findViewById<EmptyStateLayout>(R.id.emptyStateLayoutUnAttachedPasses)
                        .showLoading(it.drawable, it.title)
                }
                is Display.EmptyState.ShowContent -> {
                    requireView().findViewById<EmptyStateLayout>(R.id.emptyStateLayoutUnAttachedPasses)
                        .showContent()
                }
                is Display.EmptyState.Success -> {
                    requireView().findViewById<EmptyStateLayout>(R.id.emptyStateLayoutUnAttachedPasses).apply {
                        showSuccess(it.imageDrawable,
                            getString(it.successTextTitle),
                            getString(it.successTextContent!!),
                        getString(it.successButtonText)
                        ) {
                            //go to wallet and focus the selected card
                            val intent = Intent(this@FareMediumListToAttachPassFragment.context, ManageCardsActivity::class.java)
                            // The id travels under the key "fareMediumIdToFocus", and the two
                            // flags clear the current task so ManageCardsActivity starts as its
                            // new root.
                            intent.putExtra("fareMediumIdToFocus", selectedFareMediumId)
                            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                            startActivity(intent)
                            activity?.overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left)
                        }
                    }
                }
                is Display.EmptyState.ShowNoData -> {
                    // With no cards, the layout shows the error state with the tickets image and
                    // the no-cards text.
                    requireView().findViewById<EmptyStateLayout>(R.id.emptyStateLayoutUnAttachedPasses)
                        .showError(R.drawable.tickets_material,
                            R.string.transfer_virtual_card_no_cards_available,
                            "")
                }
                else -> {}
            }
        }

        // Null emissions are ignored.
        listToAttachPassViewModel.errorLiveData.observe(viewLifecycleOwner) { error ->
            error?.let {
                when (error.code) {
                    // pass already activated or spoiled
                    607095 -> {
                        // Shows the message from the error in a dialog instead of passing it to
                        // handleError.
                        displayPassActivatedSpoiledError(error.message)
                    }
                    else -> handleError(error)
                }
            }
        }
    }

    /**
     * Dismissing sets result code 110 on the host activity and finishes it, so the flow ends
     * instead of returning to the list.
     */
    private fun displayPassActivatedSpoiledError(message: String) {
        showDialog(
            title = getString(R.string.popup_error),
            body = message,
            submitText = getString(R.string.popup_dismiss),
            onPrimaryClick = {
                activity?.setResult(110)
                activity?.finish()
            }
        )
    }

    /**
     * Only delegates to the base class; the observers are bound to viewLifecycleOwner and stop
     * with the view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
