/*
 * Shows a screen where a signed-in user picks a fare media category from a spinner, can enter a
 * nickname, and asks the view model to create a virtual card. The screen then reacts to the view
 * model's LiveData streams for categories, creation result, errors, display state and network
 * errors. onViewCreated gets the component-provided view model, registers every observer and wires
 * the button. onResume then triggers the category load, and lifecycle order means the view model
 * is assigned by then. The id of the chosen category is kept in selectedFareMediaId, which is
 * shared by the spinner listener, the create call, the retry handler and the analytics events.
 */
package co.tallato.manage.createOrLinkVirtualCard.createVirtualCard

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.accessibility.AccessibilityEvent
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import co.tallato.CustomerMobileApp
import co.tallato.R
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.InfoMenuBaseFragment
import co.tallato.domain.model.common.Display
import co.tallato.sdk.TallatoSDK
import co.tallato.widgets.BMSpinner
import co.tallato.widgets.emptystateview.EmptyStateLayout
import co.tallato.widgets.util.setCursorForEditTextInAccessibilityMode
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import timber.log.Timber
import java.util.Locale
import javax.inject.Inject

/**
 * confHelper, isOnline, handleError, hideKeyboard, showDialog and optionsMenuEnabled are not
 * declared here, so they come from InfoMenuBaseFragment.
 */
class CreateVirtualCardFragment : InfoMenuBaseFragment() {

    /**
     * This is assigned in onViewCreated, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewModel: CreateVirtualCardViewModel
    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter
    /**
     * Stays null until the spinner reports a selection. Being a fragment field, it outlives a view
     * re-creation, so a later category delivery restores this choice ahead of the default.
     */
    private var selectedFareMediaId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "create_virtual_card" key is the same value as screenName below.
        if (confHelper.isInfoIconEnabledFor("create_virtual_card")) {
            setHasOptionsMenu(true)
            optionsMenuEnabled = true
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_create_virtual_card, container, false)
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so categories are fetched again when the user comes back to the
        // screen.
        loadFareMediaCategories()
        analyticsPlatformAdapter.createVirtualCardScreenDisplayed()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The factory returns this one instance whatever modelClass is asked for, which is why the
        // cast is unchecked.
        val singleton = CustomerMobileApp.component.createVirtualCardViewModel
        // Hands the injected view model instance to the provider
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            @Suppress("UNCHECKED_CAST")
            override fun <T : ViewModel> create(modelClass: Class<T>): T = singleton as T
        })[CreateVirtualCardViewModel::class.java]

        observeLiveData(view.context)
        view.findViewById<Button>(R.id.buttonCreateVirtualCard).setOnClickListener { onCreateVirtualCardButtonClick() }
        setAccessibilityOnTextInputField()
        initialiseViewText()
        // Example: a hint of "Nickname" becomes "Nickname*", and the button starts disabled until
        // text is typed. When the field is optional, no watcher is added and the button keeps its
        // enabled state.
        if (confHelper.isFareMediumNickNameFieldMandatory()) {
            val editText = view.findViewById<TextInputLayout>(R.id.textLayoutCardNickname)
            editText?.hint = "${editText?.hint}*"
            setCreateVirtualCardButtonEnabled(false)
            handleTextChange()
        }
    }

    private fun handleTextChange() {
        val editTextCardNickname = requireView().findViewById<TextInputEditText>(R.id.editTextCardNickname)

        editTextCardNickname.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                // The config check makes this true whenever the field is optional. When it is
                // mandatory, "   " disables the button and "Work" enables it.
                val isEnabled = !confHelper.isFareMediumNickNameFieldMandatory() || s != null && !s.isBlank()
                setCreateVirtualCardButtonEnabled(isEnabled)

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {  }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {  }

        })
    }

    private fun initialiseViewText() {
        val textViewLabel = requireView().findViewById<TextView>(R.id.requiredFieldLabel)
        // getString already puts the asterisk into the label, and the format call then gets no
        // extra arguments.
        textViewLabel.text = String.format(Locale.getDefault(),getString(R.string.required_field_label,"*"))
    }

    private fun loadFareMediaCategories() {
        // A signed-out user gets the sign-in empty layout instead of a category request.
        if (TallatoSDK.isLoggedIn())
            viewModel.getFareMediaCategories()
        else
            viewModel.showSignInEmptyLayout()
    }

    private fun observeLiveData(context: Context) {
        observeFareMediaCategoriesLiveData(context)
        observeCreateVirtualCardLiveData()
        observeErrorLiveData()
        observeDisplayLiveData()
        observeNetworkErrorLiveData()
    }

    private fun observeFareMediaCategoriesLiveData(context: Context) {
        viewModel.fareMediaCategoriesLiveData.observe(viewLifecycleOwner) { fareMediaCategories ->
            val fareMediaCategoryNames = arrayListOf<String?>()
            var defaultIndex = 0
            var selectedIndex = -1
            // Names are added in the same order as the categories, so a spinner position maps
            // straight back to fareMediaCategories.
            fareMediaCategories?.forEachIndexed { categoryIndex, category ->
                fareMediaCategoryNames.add(category.fareCategoryName)
                // Example: with categories [A, B(default), C] and selectedFareMediaId equal to C's
                // id, selectedIndex is 2 and wins over defaultIndex 1. With no match and no
                // default, index 0 is used.
                if (selectedFareMediaId != null && category.fareMediaId == selectedFareMediaId)
                    selectedIndex = categoryIndex
                // If several categories are flagged as default, the last one wins.
                category.isDefault?.let {
                    if (category.isDefault == true)
                        defaultIndex = categoryIndex
                }
            }
            val spinnerArrayAdapter = ArrayAdapter(context, android.R.layout.simple_spinner_item, fareMediaCategoryNames)
            spinnerArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
            requireView().findViewById<BMSpinner>(R.id.spinnerCategory)?.adapter = spinnerArrayAdapter
            // The listener is attached before setSelection so the row chosen below is written back
            // to selectedFareMediaId.
            requireView().findViewById<BMSpinner>(R.id.spinnerCategory)?.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
                override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                    selectedFareMediaId = fareMediaCategories[position].fareMediaId
                }

                override fun onNothingSelected(parent: AdapterView<*>?) {}
            }
            requireView().findViewById<BMSpinner>(R.id.spinnerCategory).setSelection(if (selectedIndex >= 0) selectedIndex else defaultIndex)
            // The card type label always carries the required-field asterisk.
            requireView().findViewById<TextView>(R.id.textViewCardStatus).text = getString(R.string.fare_medium_card_type) + "*"
            // This turns the spinner into a read-only display. It is hidden from accessibility
            // services and loses its background, and the wrapping layout is made focusable and
            // announces the chosen category instead.
            if(confHelper.shouldDisableFareCategorySelection()){
                requireView().findViewById<BMSpinner>(R.id.spinnerCategory).importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                requireView().findViewById<BMSpinner>(R.id.spinnerCategory).setBackgroundResource(android.R.color.transparent)
                val cardTypeLinearLayout = requireView().findViewById<LinearLayout>(R.id.cardTypeLL)
                cardTypeLinearLayout.isFocusable = true
                cardTypeLinearLayout.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
                // Read after setSelection, so this is the selected category's name.
                cardTypeLinearLayout.contentDescription = getString(R.string.fare_medium_card_type) + " is " + fareMediaCategoryNames[requireView().findViewById<BMSpinner>(R.id.spinnerCategory).selectedItemPosition]
                // Returning true consumes every touch, so the dropdown can never open.
                requireView().findViewById<BMSpinner>(R.id.spinnerCategory).setOnTouchListener { v, event -> true }
                requireView().findViewById<BMSpinner>(R.id.spinnerCategory).isClickable = false
            }
        }
    }

    private fun observeCreateVirtualCardLiveData() {
        viewModel.createVirtualCartLiveData.observe(viewLifecycleOwner) { createVirtualCard ->
            showCreateVirtualCardSuccess(createVirtualCard.fareMedium.displayMessage)
        }
    }

    private fun observeErrorLiveData() {
        viewModel.errorVirtualLiveData.observe(viewLifecycleOwner) { pair ->
            pair?.let {
                // When online, the error goes to handleError, loading is hidden and a failure
                // event is logged with the error message. When offline, only the offline empty
                // layout is shown, built from the pair's second element.
                if (isOnline()) {
                    handleError(it.first)
                    viewModel.hideLoading()
                    val editTextCardNickName = requireView().findViewById<TextInputEditText>(R.id.editTextCardNickname)
                    // The nickname is logged here without trimming, while the create call sends it
                    // trimmed.
                    analyticsPlatformAdapter.createVirtualCard(selectedFareMediaId, editTextCardNickName?.text.toString(), "failure", it.first.message)
                } else {
                    viewModel.showOfflineEmptyLayout(it.second)
                }
            }
        }
    }

    private fun observeDisplayLiveData() {
        // Only ShowContent and Loading change the UI, and every other Display value is just
        // logged.
        viewModel.displayLiveData.observe(viewLifecycleOwner) { display ->
            when (display) {
                is Display.EmptyState.ShowContent -> {
                    requireView().findViewById<EmptyStateLayout>(R.id.emptyStateLayout).showContent()
                    // Showing content also hides any earlier success panel.
                    requireView().findViewById<LinearLayout>(R.id.linearLayoutOrderSuccessful)?.visibility = View.GONE
                }
                is Display.EmptyState.Loading -> {
                    hideKeyboard()
                    val emptyLayout = requireView().findViewById<EmptyStateLayout>(R.id.emptyStateLayout)
                    // Posting delays the focus event until the loading view has been laid out.
                    emptyLayout?.post {
                        requireView().findViewById<EmptyStateLayout>(R.id.emptyStateLayout)?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
                    }
                    requireView().findViewById<EmptyStateLayout>(R.id.emptyStateLayout)?.showLoading(display.drawable, display.title)
                }
                else -> Timber.d("UnImplemented else block: createVirtualCart observeDisplayLiveData")
            }
        }
    }

    private fun observeNetworkErrorLiveData() {
        viewModel.networkErrorLiveData.observe(viewLifecycleOwner) { networkError ->
            networkError?.let { pair ->
                requireView().findViewById<EmptyStateLayout>(R.id.emptyStateLayout)?.showError(
                        R.drawable.error_material, R.string.network_connectivity_error,
                        R.string.network_connectivity_error_message, R.string.popup_retry) {
                    // The retry action depends on the pair's second value. A value of 1 reloads
                    // the categories and 2 resends the create request with the current selection
                    // and nickname, while any other value makes Retry do nothing.
                    when (pair.second) {
                        1 -> {
                            loadFareMediaCategories()
                        }
                        2 -> {
                            val editTextCardNickName = requireView().findViewById<TextInputEditText>(R.id.editTextCardNickname)
                            viewModel.createVirtualCard(selectedFareMediaId, editTextCardNickName?.text.toString().trim())
                        }
                    }
                }
            }
        }
    }

    private fun onCreateVirtualCardButtonClick() {
        val editTextCardNickName = requireView().findViewById<TextInputEditText>(R.id.editTextCardNickname)
        // Example: " Work " is sent as "Work". The id may still be null if the spinner has not
        // reported a selection yet.
        viewModel.createVirtualCard(selectedFareMediaId, editTextCardNickName?.text.toString().trim())
    }

    private fun setAccessibilityOnTextInputField() {
        context?.let {
            val editTextCardNickName = requireView().findViewById<TextInputEditText>(R.id.editTextCardNickname)
            val fields = mutableListOf(editTextCardNickName)
            // The nickname field is the only entry in the list handed to the shared accessibility
            // cursor helper.
            it.setCursorForEditTextInAccessibilityMode(fields)
        }
    }
    private fun setCreateVirtualCardButtonEnabled(isEnabled: Boolean) {
        requireView().findViewById<Button>(R.id.buttonCreateVirtualCard).isEnabled = isEnabled
        // A disabled button is dimmed to 30% opacity so its state is visible as well as enforced.
        requireView().findViewById<Button>(R.id.buttonCreateVirtualCard).alpha = if (isEnabled) 1.0f else 0.3f
    }

    private fun showCreateVirtualCardSuccess(message: String?) {
        // The result is set as soon as creation succeeds, so leaving by Back also reports
        // RESULT_OK.
        activity?.setResult(Activity.RESULT_OK)
        // A null or empty server message falls back to the generic "card added" text.
        if (!message.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.textViewOrderSuccessful2).text = message
            updateViewText(message)
        }
        else {
            updateViewText(getString(R.string.fare_medium_card_added_success_body))
        }

        // INVISIBLE keeps the form's layout space while the success panel is shown.
        requireView().findViewById<LinearLayout>(R.id.linearLayoutMainContent)?.visibility = View.INVISIBLE
        requireView().findViewById<LinearLayout>(R.id.linearLayoutOrderSuccessful)?.visibility = View.VISIBLE

        val orderSuccessLayout = requireView().findViewById<LinearLayout>(R.id.linearLayoutOrderSuccessTexts)
        orderSuccessLayout?.importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_YES
        // The title is announced first, then focus is moved to the success texts once they have
        // been laid out.
        orderSuccessLayout?.announceForAccessibility(requireView().findViewById<TextView>(R.id.textViewOrderSuccessful1)?.text)
        orderSuccessLayout?.post {
            requireView().findViewById<LinearLayout>(R.id.linearLayoutOrderSuccessTexts)?.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED)
        }

        // This button's text is set to OK in updateViewText, and tapping it closes the activity
        // with RESULT_OK.
        requireView().findViewById<Button>(R.id.buttonMyTickets)?.setOnClickListener{
            activity?.setResult(Activity.RESULT_OK)
            activity?.finish()
        }
        val editTextCardNickName = requireView().findViewById<TextInputEditText>(R.id.editTextCardNickname)
        // The success event carries the untrimmed nickname and an empty message.
        analyticsPlatformAdapter.createVirtualCard(selectedFareMediaId, editTextCardNickName?.text.toString(), "success", "")
    }

    private fun updateViewText(displayMessage: String?) {
        // The title is built by joining two string resources, for example a success word followed
        // by an exclamation.
        requireView().findViewById<TextView>(R.id.textViewOrderSuccessful1)?.text = String.format("%s%s", getString(R.string.popup_success),
            getString(R.string.receipt_exclamation))
        requireView().findViewById<TextView>(R.id.textViewOrderSuccessful2)?.text = displayMessage
        requireView().findViewById<Button>(R.id.buttonMyTickets)?.text = getString(R.string.ok)
        // Joining both texts with a space lets a screen reader read the title and body as one
        // announcement.
        requireView().findViewById<LinearLayout>(R.id.linearLayoutOrderSuccessTexts)?.contentDescription = "${requireView().findViewById<TextView>(R.id.textViewOrderSuccessful1)?.text} " +
                "${requireView().findViewById<TextView>(R.id.textViewOrderSuccessful2)?.text}"
    }

    /**
     * This screen never shows the base class's first-open popup.
     */
    override fun shouldShowPopupOnFirstOpen() = false
    override val screenName = "create_virtual_card"

    companion object {
        fun newInstance() =
                CreateVirtualCardFragment()
    }

    override fun showAboutScreenDialog() {
        // The message uses the "fare" wording or the standard wording, depending on the
        // getUseWordingFare config flag.
        this.showDialog(
            getString(
                R.string.info_alert_title,
                getString(R.string.fare_medium_create_virtual_card)
            ),
            (if (confHelper.getUseWordingFare()) {
                getString(R.string.info_message_create_virtual_card_screen_fare)
            } else {
                getString(R.string.info_message_create_virtual_card_screen)
            }),
            getString(R.string.ok)
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
