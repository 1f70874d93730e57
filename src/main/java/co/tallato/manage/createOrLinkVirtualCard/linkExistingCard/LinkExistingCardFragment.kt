/*
 * Lets a user link an existing physical card by entering a card number, a security code and a
 * nickname. Text changes from the three fields are combined to enable or dim the link button, and
 * tapping it reads the fields and hands them to the view model. Three LiveData streams drive the
 * screen: display state switches the empty-state layout between content, loading and error; errors
 * are handled or turned into an offline layout; and a link result swaps the form for a success
 * panel. The view model must be assigned in onViewCreated before any observer or onResume reads
 * it.
 */
package co.tallato.manage.createOrLinkVirtualCard.linkExistingCard

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.InfoMenuBaseFragment
import co.tallato.domain.model.common.Display
import co.tallato.massdot.R
import co.tallato.sdk.TallatoSDK
import co.tallato.widgets.util.setCursorForEditTextInAccessibilityMode
import com.jakewharton.rxbinding.widget.RxTextView
import kotlinx.android.synthetic.main.fragment_link_existing_card.*
import rx.Observable
import timber.log.Timber
import javax.inject.Inject

class LinkExistingCardFragment: InfoMenuBaseFragment() {

    /**
     * Assigned in onViewCreated. onResume reads it, which works because a fragment's view is
     * created before it resumes.
     */
    lateinit var viewModel: LinkExistingCardViewModel

    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The options menu, which carries the info icon that opens showAboutScreenDialog, is only
        // enabled when the configuration allows it for this key.
        if (confHelper.isInfoIconEnabledFor("create_virtual_card")) {
            setHasOptionsMenu(true)
        }
    }
    override fun showAboutScreenDialog() {
        showDialog(
            getString(R.string.info_alert_title, getLinkCardString()),
            getString(R.string.info_message_link_physical_card_screen),
            getString(R.string.ok)
        )
    }

    override val screenName: String = "link_physical_card"

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_link_existing_card, container, false)

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onResume() {
        super.onResume()
        // A signed-out user gets the sign-in empty layout each time the screen resumes, not only
        // on first display.
        if (!TallatoSDK.isLoggedIn()) {
            viewModel.showSignInEmptyLayout()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val linkExistingCardViewModel = CustomerMobileApp.component.getLinkExistingCardViewModel()
        // Factory that hands out the view model provided by the app component
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = linkExistingCardViewModel as T
        }).get(LinkExistingCardViewModel::class.java)
        // The hints come fresh from the newly inflated layout, so the asterisk is added once per
        // view creation.
        markRequiredField()
        handleTextChange()
        updateViewText()
        buttonLinkExistingCard.setOnClickListener { view ->
            linkExistingCard()
        }
        observeLiveData()
        setAccessibilityOnTextInputField()
    }

    private fun getLinkCardString(): String = getString(
        if (confHelper.useLinkPhysicalCardString) {
            R.string.fare_medium_link_physical_card
        } else {
            R.string.fare_medium_link_existing_card
        }
    )

    private fun handleTextChange() {
        val cardNumberObservable: Observable<CharSequence> =
            RxTextView.textChanges(editTextCardNumber)
        val cardSecurityCodeObservable: Observable<CharSequence> =
            RxTextView.textChanges(editTextSecurityCode)
        val cardNickNameObservable: Observable<CharSequence> =
            RxTextView.textChanges(editTextCardNickname)
        // combineLatest waits until every field has emitted once. RxTextView emits the current
        // text on subscribe, so the button state is set as soon as the view is ready.
        Observable.combineLatest(
            cardNumberObservable,
            cardSecurityCodeObservable,
            cardNickNameObservable
        ) { cardName, securityCode, nickName ->
            validateFields(cardName, securityCode, nickName)
            // The combiner is used only for its side effect. Returning true just gives
            // combineLatest a value to emit.
            true
        }.subscribe()
    }

    internal fun linkExistingCard() {
        val cardName = editTextCardNumber?.text.toString()
        // Only the nickname is trimmed. The card number and security code are sent exactly as
        // typed.
        val nickName = editTextCardNickname?.text.toString().trim()
        val securityCode = editTextSecurityCode?.text.toString()
        viewModel.linkExistingCard(cardName, nickName, securityCode)
    }

    private fun markRequiredField() {
        // Appends an asterisk to the existing hint, so a hint of "Card number" becomes "Card
        // number*".
        textLayoutCardNumber?.hint = "${textLayoutCardNumber?.hint}*"
        textLayoutSecurityCode?.hint = "${textLayoutSecurityCode?.hint}*"
        if (confHelper.isFareMediumNickNameFieldMandatory) {
            textLayoutCardNickname?.hint = "${textLayoutCardNickname?.hint}*"
        }
    }

    private fun observeDisplayLiveData() {
        viewModel.displayLiveData.observe(viewLifecycleOwner) {
            when (it) {
                is Display.EmptyState.ShowContent -> {
                    emptyStateLayout?.showContent()
                    // Posting delays the focus event until after the layout pass, so accessibility
                    // services land on the shown content.
                    emptyStateLayout?.post {
                        emptyStateLayout?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    }
                    linearLayoutOrderSuccessful?.visibility = View.GONE
                }
                is Display.EmptyState.Loading -> {
                    // The keyboard is hidden and focus moved to the loading view so that screen
                    // readers announce the progress state.
                    hideKeyboard()
                    emptyStateLayout?.requestFocus()
                    emptyStateLayout?.post {
                        emptyStateLayout?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    }
                    emptyStateLayout?.showLoading(
                        it.drawable,
                        it.title
                    )
                }
                is Display.EmptyState.Error -> {
                    emptyStateLayout?.showError(
                        it.errorImageDrawable,
                        getString(it.errorTextTitle),
                        it.errorTextContent?.let { content -> getString(content) },
                        getString(it.errorButtonText)
                    ) { _ ->
                        if (it.errorButtonText == R.string.autoload_retry) {
                            linkExistingCard()
                        }
                    }
                }
                else -> {
                    // Any other Display state is only logged.
                    Timber.d("UnImplemented else block: linkExistingCard observeDisplayLiveData")
                }
            }
        }
    }

    private fun observeErrorLiveData() {
        viewModel.errorLiveData.observe(viewLifecycleOwner) {
            it?.let {
                // When online, the error is shown, loading is hidden and a failure is recorded.
                // When offline, only the offline layout is shown and no analytics are sent.
                if (isOnline()) {
                    handleError(it)
                    viewModel.hideLoading()
                    analyticsPlatformAdapter.existingCardLinked("failure","")
                } else {
                    viewModel.showOfflineEmptyLayout()
                }
            }
        }
    }

    private fun observeLinkExistingCardLiveData() {
        viewModel.linkExistingCardLiveData.observe(viewLifecycleOwner) {
            // Any emission counts as success; the emitted value is not read.
            showSuccessMessage()
        }
    }

    private fun observeLiveData() {
        observeErrorLiveData()
        observeDisplayLiveData()
        observeLinkExistingCardLiveData()
    }

    private fun setAccessibilityOnTextInputField() {
        context?.let { context ->
            context.setCursorForEditTextInAccessibilityMode(
                mutableListOf(
                    editTextCardNumber,
                    editTextSecurityCode,
                    editTextCardNickname
                )
            )
        }
    }

    private fun setLinkExistingCardButtonEnabled(isButtonEnabled: Boolean) {
        buttonLinkExistingCard?.apply {
            isEnabled = isButtonEnabled
            // A disabled button is drawn at 30% opacity.
            alpha = if (isButtonEnabled) 1f else 0.3f
        }
    }

    private fun showSuccessMessage() {
        // RESULT_OK is set as soon as linking succeeds, so leaving by back navigation also reports
        // success, just without the extra.
        activity?.setResult(Activity.RESULT_OK)
        linearLayoutMainContent?.visibility = View.INVISIBLE
        linearLayoutOrderSuccessful?.visibility = View.VISIBLE
        // The success texts become reachable by accessibility, the first line is announced, and
        // focus is moved to the container after layout.
        linearLayoutOrderSuccessTexts?.importantForAccessibility =
            View.IMPORTANT_FOR_ACCESSIBILITY_YES
        linearLayoutOrderSuccessTexts?.announceForAccessibility(textViewOrderSuccessful1?.text)
        linearLayoutOrderSuccessTexts?.post {
            linearLayoutOrderSuccessTexts!!.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }
        analyticsPlatformAdapter.existingCardLinked("success","")

        buttonMyTickets?.setOnClickListener {
            activity?.let {
                val resultIntent = Intent()
                // The button replaces the earlier result with one that carries the
                // isPhysicalCardLinked flag, then closes the activity.
                resultIntent.putExtra("isPhysicalCardLinked", true)
                it.setResult(Activity.RESULT_OK,resultIntent)
            }
            activity?.finish()
        }
    }

    private fun updateViewText() {
        buttonLinkExistingCard.text = getLinkCardString()
        // The "%s%s" format joins the success word and the exclamation string with no space
        // between them.
        textViewOrderSuccessful1?.text = String.format(
            "%s%s",
            getString(R.string.popup_success),
            getString(R.string.receipt_exclamation)
        )
        textViewOrderSuccessful2?.text = getString(R.string.fare_medium_physical_card_linked_success_body)
        buttonMyTickets?.text = getString(R.string.ok)
        // Both lines are joined with a space into one description, so a screen reader reads the
        // success message as a single unit.
        linearLayoutOrderSuccessTexts?.contentDescription =
            "${textViewOrderSuccessful1?.text} ${textViewOrderSuccessful2?.text}"
    }

    private fun validateFields(
        cardName: CharSequence,
        securityCode: CharSequence,
        nickName: CharSequence
    ) {
        // For example, card number "1234" with an empty code disables the button. With a mandatory
        // nickname, a nickname of only spaces also disables it, because isNotBlank fails on
        // whitespace.
        val isButtonEnabled =
            cardName.isNotEmpty() && securityCode.isNotEmpty() && (!confHelper.isFareMediumNickNameFieldMandatory || nickName.isNotBlank())
        setLinkExistingCardButtonEnabled(isButtonEnabled)
    }
    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * This screen never shows a popup on first open.
     */
    override fun shouldShowPopupOnFirstOpen(): Boolean  = false

    companion object {

        /**
         * Builds the fragment with no arguments. All input comes from the fields and the injected
         * configuration.
         */
        fun newInstance(): LinkExistingCardFragment {
            return LinkExistingCardFragment()
        }
    }
}
