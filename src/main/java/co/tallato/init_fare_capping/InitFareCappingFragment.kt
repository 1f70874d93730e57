/*
 * Shows the fare capping entries for one fare medium passed in the arguments bundle. onCreate gets
 * the view model from the app component, and onViewCreated fills the header, attaches the adapter,
 * observes the view model's results and then asks it to load by the medium's id. Each emitted
 * Result goes to loadFareCapping, which switches the empty-state layout between loading, list and
 * error views and reports the outcome to analytics. The error overrides also draw into that same
 * layout.
 */
package co.tallato.init_fare_capping

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.InfoMenuBaseFragment
import co.tallato.domain.model.common.Result
import co.tallato.domain.model.fare_medium.FareMedium
import co.tallato.domain.model.init_fare_capping.InitFareCappingData
import co.tallato.massdot.R
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_init_fare_capping.*

class InitFareCappingFragment : InfoMenuBaseFragment() {

  lateinit var viewModel: InitFareCappingViewModel
  private lateinit var fareCappingAdapter: InitFareCappingAdapter

  @Inject lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

  companion object {
    /**
     * The keys "FareMedium" and "FareCappingType" must match the ones read back in onViewCreated,
     * and either value may be null.
     */
    fun newInstance(fareMedium: FareMedium?, fareCappingType: String?): InitFareCappingFragment {
      val fragment = InitFareCappingFragment()
      val bundle = Bundle()
      bundle.putParcelable("FareMedium", fareMedium)
      bundle.putString("FareCappingType", fareCappingType)
      fragment.arguments = bundle
      return fragment
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    viewModel =
      ViewModelProvider(this, object : ViewModelProvider.Factory {
        // The factory knows only InitFareCappingViewModel and throws IllegalArgumentException for
        // any other class; the unchecked cast relies on the component returning that type.
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
          return when (modelClass) {
            InitFareCappingViewModel::class.java -> {
              CustomerMobileApp.component.getInitFareCappingViewModel() as T
            }
            else -> throw java.lang.IllegalArgumentException("Unexpected argument: $modelClass")
          }
        }
      })
        .get(InitFareCappingViewModel::class.java)
    // The info menu is offered only when configuration enables it for this screen's name.
    if (confHelper.isInfoIconEnabledFor("init_fare_capping")) {
      setHasOptionsMenu(true)
      optionsMenuEnabled = true
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    return inflater.inflate(R.layout.fragment_init_fare_capping, container, false)
  }

  override val screenName: String = "init_fare_capping"

  override fun onInject() {
    CustomerMobileApp.component.inject(this)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    val fareMedium: FareMedium? = arguments?.getParcelable("FareMedium")
    // With no fare medium in the arguments, nothing is bound, no adapter is attached and no load
    // starts.
    fareMedium?.let {
      textViewFareMediaNickname.text = it.nickname
      textViewId.text = String.format(getString(R.string.fare_medium_id), it.printedCardNumber)
      fareCappingAdapter =
        InitFareCappingAdapter(confHelper, arguments?.getString("FareCappingType"))
      recyclerViewFareCapping.adapter = fareCappingAdapter

      // The observer is registered before the load is requested and is tied to the view lifecycle,
      // so it stops when the view is destroyed.
      viewModel.getFareCappingData().observe(viewLifecycleOwner, {
        loadFareCapping(it)
      })

      viewModel.loadFareCappings(it.fareMediumId)
    }
  }

  private fun loadFareCapping(result: Result<InitFareCappingData>?) {
    result?.let {
      // Every non-null result first switches to content, so Loading shows content and then the
      // loading view; a null result changes nothing.
      emptyStateLayout.showContent()

      if (result is Result.Loading) {
        emptyStateLayout.showLoading()
      } else if (result is Result.Success) {
        analyticsPlatformAdapter.fareCappingLoaded("success", "")
        val fareCappingData = result.data

        // A null data object, a null list or an empty list all count as unavailable. For example,
        // an empty list shows the error state, whose button finishes the activity, and analytics
        // has still logged "success".
        val isSuccess = fareCappingData?.fareCappingList?.isNotEmpty() == true

        if (isSuccess) {
          fareCappingAdapter.submitList(fareCappingData?.fareCappingList)
        } else {
          emptyStateLayout.showError(
            R.drawable.available_passes_empty_state,
            getString(R.string.fare_capping_unavailable),
            null,
            getString(R.string.use_tickets_go_back),
            { activity?.finish() })
        }
      } else if (result is Result.Failure) {
        // Only the first error is reported and handled, and first() throws if bmError is empty.
        val bmError = result.bmError.first()
        analyticsPlatformAdapter.fareCappingLoaded("failure", bmError.message)
        handleError(bmError)
      }
    }
  }

  override fun showAboutScreenDialog() {
    // The title comes from the hosting activity's "title" extra and falls back to the default fare
    // capping title.
    val titleString = activity?.intent?.getStringExtra("title") ?: getString(R.string.fare_capping_title)

    val infoAlertTitle = getString(R.string.info_alert_title, titleString)
    val messageDescription = getString(if(confHelper.useWordingFare) R.string.info_message_init_fare_capping_screen_fare else R.string.info_message_init_fare_capping_screen)
    showDialog(
      infoAlertTitle,
      messageDescription,
      getString(R.string.ok)
    )
  }

  override fun connectionErrorDialog(
    positiveTextId: Int,
    enableNegativeAction: Boolean, negativeTextId: Int,
    finishOnDismiss: Boolean,
    positiveAction: () -> Unit, negativeAction: () -> Unit
  ) {
    // Connection errors appear in the empty-state layout with a fixed title and body.
    emptyStateLayout.showError(
      R.drawable.error_material,
      R.string.change_password_popup_conErrorTitle,
      R.string.change_password_Popup_con_error_body,
    )
  }

  override fun showDefaultErrorDialog(title: String?, errorMsg: String?, finishActivity: Boolean) {
    emptyStateLayout.showError(
      R.drawable.error_material,
      R.string.popup_error,
      errorMsg
    )
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }
}
