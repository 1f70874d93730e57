/*
 * Collects a payment card and billing details, checks each field as the user types and when it
 * loses focus, and submits the card through the view model. onViewCreated wires each field the
 * same way: a validator object is installed as both the field's input filter and a text watcher,
 * and a second watcher plus a focus listener call a matching listener method that shows or clears
 * that field's error. Debounced Rx streams on nine fields recompute isValid() and tint or enable
 * the save button. Tapping save, or Done on the label field, runs addPaymentCard, which reads the
 * views, calls viewModel.addCard and routes each observed Result to a loading view, a returned
 * activity result or error handling. The country and state spinners fill countryCode and
 * stateCodeOrName, which submission reads.
 */
package co.tallato.add_payment_card

import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.method.DigitsKeyListener
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.Spinner

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import co.tallato.AssetParser
import co.tallato.CustomerMobileApp
import co.tallato.massdot.R
import co.tallato.add_payment_card.Helper.TextWatcherHelper
import co.tallato.add_payment_card.validators.CardCvvValidator
import co.tallato.add_payment_card.validators.CardExpirationValidator
import co.tallato.add_payment_card.validators.CardNumberValidator
import co.tallato.add_payment_card.validators.EmptyValidator
import co.tallato.add_payment_card.validators.TextValidator
import co.tallato.add_payment_card.validators.ZipCodeValidator
import co.tallato.analytics.AnalyticsPlatformAdapter
import co.tallato.base.BaseMvvmFragment
import co.tallato.domain.model.common.Result
import co.tallato.sdk.model.payment_methods.PaymentMethods
import co.tallato.widgets.emptystateview.EmptyStateLayout
import co.tallato.widgets.util.setCursorForEditTextInAccessibilityMode

import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.jakewharton.rxbinding.widget.RxTextView

import rx.android.schedulers.AndroidSchedulers
import rx.subscriptions.CompositeSubscription

import java.util.Locale
import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * The validators and listeners exist only after onViewCreated, and the accepted card types only
 * after onCreate, so every callback that reaches them relies on that lifecycle order.
 */
class AddPaymentCardFragment : BaseMvvmFragment() {

    /**
     * Obtained in onCreate through a factory that hands out the app component's instance;
     * addPaymentCard calls addCard on it.
     */
    private lateinit var viewModel: AddPaymentCardViewModel

    /**
     * Set in onCreateView; the safe calls in onCardAddResult skip the loading and content states
     * while it is unset.
     */
    private var emptyStateLayout: EmptyStateLayout? = null

    /**
     * Each validator is created by its init method during onViewCreated, except stateValidator,
     * which initStatValidator creates only once a non-US country is selected. Each is installed as
     * both InputFilter and TextWatcher of its field, and the fragment reads hasFullLengthText,
     * isTextValid and isValid from it.
     */
    private lateinit var firstNameValidator: TextValidator
    private lateinit var lastNameValidator: TextValidator
    private lateinit var emailValidator: TextValidator
    private lateinit var cityValidator: TextValidator
    private lateinit var stateValidator: TextValidator
    private lateinit var cardNumberValidator: TextValidator
    private lateinit var cardExpirationValidator: TextValidator
    private lateinit var cardCvvValidator: TextValidator
    private lateinit var zipCodeValidator: TextValidator
    private lateinit var addressValidator: TextValidator

    /**
     * Code of the selected country, written by the country spinner. addPaymentCard sends it and
     * uses it to choose where the state comes from; while it is null the US state spinner stays
     * hidden.
     */
    var countryCode: String? = null
    /**
     * Code picked on the US state spinner; addPaymentCard reads it only when countryCode is US,
     * and there it must be non-null.
     */
    var stateCodeOrName: String? = null
    /**
     * Result of the last card-type check in cardNumberTypeValidator. It starts true, so an empty
     * card field does not by itself fail isValid.
     */
    private var isCardTypeAccepted = true
    /**
     * Filled in onCreate from the launching intent. An empty list means any card type is accepted;
     * card types are lowercased before lookup; the entry commuterbenefits sets a flag on
     * submission.
     */
    private lateinit var acceptedPaymentMethods: ArrayList<String>

    /**
     * Field-injected by onInject; records success or failure of adding a card.
     */
    @Inject
    lateinit var analyticsPlatformAdapter: AnalyticsPlatformAdapter

    /**
     * Holds the debounced save-button subscriptions. It is cleared both before re-subscribing and
     * in onDestroyView; clear, unlike unsubscribe, keeps it usable for the next view.
     */
    private val subscriptions = CompositeSubscription()

    /**
     * Field-injected by onInject; supplies the country and state lists for the spinners.
     */
    @Inject
    lateinit var assetParser: AssetParser

    // Card number filled into the card field on resume, then cleared.
    private var pendingCardNumber: String? = null

    /**
     * Submits the form. Offline input stops at the connection dialog. Invalid input calls the
     * field listeners with onFocusLost true, so empty or short fields also show their error, and
     * then stops. Otherwise the values are read directly from the views and passed to
     * viewModel.addCard.
     */
    private fun addPaymentCard() {
        // Checked before validation, so an offline submit shows no field errors.
        if (!isOnline()) {
            connectionErrorDialog { }
            return
        }

        val isValid = isValid()
        if (!isValid) {
            // Passing true forces the error text even on fields that are not yet full length,
            // which plain typing would leave unmarked.
            cardNumberValidationListener(true)
            initExpirationValidationListener(true)
            cardCVVValidationListener(true)
            initFirstNameListener(true)
            initLastNameListener(true)
            initAddressListener(true)
            initCityListener(true)
            initEmailListener(true)
            initZipPostalListener(true)
            return
        }

        // Whitespace is stripped, so text such as 4111 1111 is sent as 41111111.
        val number = requireView().findViewById<TextInputEditText>(R.id.editTextCard)
            .text.toString().replace("\\s+".toRegex(), "")
        val dateString =
            requireView().findViewById<TextInputEditText>(R.id.editTextExpiration).text.toString()
        // Relies on isValid having accepted the text: characters 0 and 1 are the month, index 2 is
        // skipped, and the rest gets a 20 prefix, so 07/27 gives month 07 and year 2027. Text
        // shorter than three characters would make substring throw.
        val expirationMonth = dateString.substring(0, 2)
        val expirationYear = "20" + dateString.substring(3)
        val cvv =
            requireView().findViewById<TextInputEditText>(R.id.editTextCVV).text.toString()
        val zipCode =
            requireView().findViewById<TextInputEditText>(R.id.editTextZipCode).text.toString()
        val address =
            requireView().findViewById<TextInputEditText>(R.id.editTextAddress).text.toString()
                .trim { it <= ' ' }
        val label =
            requireView().findViewById<TextInputEditText>(R.id.editTextLabel).text.toString()
                .trim { it <= ' ' }
        val firstName =
            requireView().findViewById<TextInputEditText>(R.id.editTextFirstName).text.toString()
                .trim { it <= ' ' }
        val lastName =
            requireView().findViewById<TextInputEditText>(R.id.editTextLastName).text.toString()
                .trim { it <= ' ' }
        val city =
            requireView().findViewById<TextInputEditText>(R.id.editTextCity).text.toString()
                .trim { it <= ' ' }
        val email =
            requireView().findViewById<TextInputEditText>(R.id.editTextEmail).text.toString()
                .trim { it <= ' ' }
        // This local shadows the field. For the US it is the spinner's code and must already be
        // set, or !! throws. For every other country it is the typed state text, trimmed.
        val stateCodeOrName = when (countryCode) {
            "US" -> stateCodeOrName!!
            else -> requireView().findViewById<TextInputEditText>(R.id.editTextState).text.toString()
                .trim { it <= ' ' }
        }

        // Runs only after the form has passed, so a rejected submit leaves the keyboard as it was.
        hideKeyboard()

        // True only when the exact lowercase entry commuterbenefits was passed in
        // accepted_payments.
        val isCommuterBenefitsSupported =
            acceptedPaymentMethods.contains("commuterbenefits")

        // addCard may return null, and then nothing is observed. Otherwise results reach
        // onCardAddResult only while the view lifecycle is active, so late results after the view
        // is gone are not delivered.
        viewModel.addCard(
            number, expirationMonth, expirationYear,
            cvv, zipCode, address, label,
            firstName, lastName, city,
            countryCode, stateCodeOrName, email, isCommuterBenefitsSupported
        )
            ?.observe(viewLifecycleOwner) { onCardAddResult(it) }
    }

    /**
     * Shows or clears the CVV error in three cases. Full-length text is judged by isTextValid:
     * valid clears the message and disables the error slot, invalid enables it and sets the
     * message. Shorter text shows the error only when onFocusLost is true, so partial typing
     * neither sets nor clears an existing error. The other per-field listeners below follow the
     * same cases with their own layout and message.
     */
    private fun cardCVVValidationListener(onFocusLost: Boolean) {
        when {
            cardCvvValidator.hasFullLengthText() -> {
                if (cardCvvValidator.isTextValid()) {
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutCVV)
                        .error = null
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutCVV)
                        .isErrorEnabled = false
                } else {
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutCVV)
                        .isErrorEnabled = true
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutCVV)
                        .error = getString(R.string.payment_card_cvv_is_invalid)
                }
            }
            onFocusLost -> {
                requireView().findViewById<TextInputLayout>(R.id.textInputLayoutCVV)
                    .isErrorEnabled = true
                requireView().findViewById<TextInputLayout>(R.id.textInputLayoutCVV).error =
                    getString(R.string.payment_card_cvv_is_invalid)
            }
        }
    }

    /**
     * Decides whether the detected card type is allowed, updating isCardTypeAccepted and the card
     * error together. An empty field or the default type counts as accepted. Otherwise the type is
     * lowercased with the default locale and looked up, so with accepted_payments [visa] a
     * detected name Amex becomes amex, is not found, and the unsupported-type error is shown.
     */
    private fun cardNumberTypeValidator(type: String) {
        // Without a list there is nothing to restrict; returning early also leaves any current
        // card error untouched.
        if (acceptedPaymentMethods.isEmpty()) {
            isCardTypeAccepted = true
            return
        }

        // Reads the field itself because callers pass only the type name.
        val cardNumber = requireView().findViewById<TextInputEditText>(R.id.editTextCard).text
        if (cardNumber != null && cardNumber.isNotEmpty()
            && type != PaymentCard.DEFAULT.cardName
            && !acceptedPaymentMethods.contains(type.lowercase(Locale.getDefault()))
        ) {
            showCardNumberError(
                true,
                getString(R.string.add_card_unsupported_card_type_error)
            )
            isCardTypeAccepted = false
        } else {
            isCardTypeAccepted = true
            // Accepting clears any card error, including one set for an invalid number.
            showCardNumberError(false, null)
        }
    }

    /**
     * Validates the card number and, when it is complete and valid, checks its type. A complete
     * invalid number always shows the error; an incomplete one shows it only on focus loss. While
     * typing, a complete valid number moves focus on through IME_ACTION_NEXT.
     */
    private fun cardNumberValidationListener(onFocusLost: Boolean) {
        if (cardNumberValidator.hasFullLengthText()) {
            if (cardNumberValidator.isTextValid()) {
                showCardNumberError(false, null)

                val cardNumber = requireView().findViewById<TextInputEditText>(R.id.editTextCard).text?.toString()
                    ?: ""
                // The type check runs after the error is cleared, so it can replace the cleared
                // state with the unsupported-type message.
                val card = PaymentCard.fromPaymentCardNumber(cardNumber)
                cardNumberTypeValidator(card.cardName)
                // Skipped on focus loss and on submit, which both pass true, so only typing moves
                // focus forward.
                if (!onFocusLost) {
                    requireView().findViewById<TextInputEditText>(R.id.editTextCard).onEditorAction(
                        EditorInfo.IME_ACTION_NEXT
                    )
                }
            } else {
                showCardNumberError(
                    true,
                    getString(R.string.add_card_card_number_is_invalid)
                )
            }
        } else if (onFocusLost) {
            showCardNumberError(
                true,
                getString(R.string.add_card_card_number_is_invalid)
            )
        }
    }

    /**
     * Records success in analytics, announces it for accessibility and finishes the activity with
     * result code 700. The shopping_cart_intent flag of the launching intent is copied into the
     * result, defaulting to false. The !! accesses require the fragment to still be attached to
     * its activity.
     */
    private fun goBackToPreviousActivity() {
        analyticsPlatformAdapter.paymentMethodAdded("card", "", "success", "")
        view?.announceForAccessibility(getString(R.string.payment_successfully_added_a_new_card))
        val resultData = Intent()
        resultData.putExtra(
            "shopping_cart_intent",
            activity!!.intent.getBooleanExtra("shopping_cart_intent", false)
        )
        activity!!.setResult(700, resultData)
        activity!!.finish()
    }

    /**
     * Same three cases as the CVV listener, for the street address.
     */
    private fun initAddressListener(onFocusLost: Boolean) {
        when {
            addressValidator.hasFullLengthText() -> {
                if (addressValidator.isTextValid()) {
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutAddress)
                        .error = null
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutAddress)
                        .isErrorEnabled = false
                } else {
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutAddress)
                        .isErrorEnabled = true
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutAddress).error =
                        getString(R.string.add_card_billing_street_address_is_invalid)
                }
            }
            onFocusLost -> {
                requireView().findViewById<TextInputLayout>(R.id.textInputLayoutAddress)
                    .isErrorEnabled = true
                requireView().findViewById<TextInputLayout>(R.id.textInputLayoutAddress).error =
                    getString(R.string.add_card_billing_street_address_is_invalid)
            }
        }
    }

    /**
     * Installs the address validator. Assigning filters replaces any earlier filter array; the
     * validator filters first and LengthFilter(30) then caps the text at 30 characters. The extra
     * watcher calls initAddressListener with false while typing, the focus listener with true when
     * the field is left.
     */
    private fun initAddressValidator() {
        addressValidator = EmptyValidator()
        requireView().findViewById<TextInputEditText>(R.id.editTextAddress).filters =
            arrayOf<InputFilter>(addressValidator, InputFilter.LengthFilter(30))
        requireView().findViewById<TextInputEditText>(R.id.editTextAddress)
            .addTextChangedListener(addressValidator)
        requireView().findViewById<TextInputEditText>(R.id.editTextAddress)
            .addTextChangedListener(object : TextWatcherHelper() {
                override fun afterTextChanged(editable: Editable?) {
                    super.afterTextChanged(editable)
                    val editText = view?.findViewById<TextInputEditText>(R.id.editTextAddress)
                    // Runs only when the view still exists and the changed Editable is the one the
                    // field currently holds, so changes arriving after the view is gone are
                    // ignored.
                    if (editText != null && editable === editText.text) {
                        initAddressListener(false)
                    }
                }
            })
        requireView().findViewById<TextInputEditText>(R.id.editTextAddress)
            .setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    initAddressListener(true)
                }
            }
    }

    private fun initCardCVVValidator() {
        // Starts with a required CVV length of 4; the card-number watcher resets it to the
        // detected card's cvvLength on each change of the card field.
        cardCvvValidator = CardCvvValidator(4)
        requireView().findViewById<TextInputEditText>(R.id.editTextCVV)
            .addTextChangedListener(cardCvvValidator)
        requireView().findViewById<TextInputEditText>(R.id.editTextCVV)
            .addTextChangedListener(object : TextWatcherHelper() {
                override fun afterTextChanged(editable: Editable?) {
                    super.afterTextChanged(editable)
                    val editText = view?.findViewById<TextInputEditText>(R.id.editTextCVV)
                    if (editText != null && editable === editText.text) {
                        cardCVVValidationListener(false)
                    }
                }
            })
        requireView().findViewById<TextInputEditText>(R.id.editTextCVV)
            .setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    cardCVVValidationListener(true)
                }
            }
        // Filters are applied in array order, each to the previous one's output, so
        // DigitsKeyListener drops non-digits before the validator sees the input.
        requireView().findViewById<TextInputEditText>(R.id.editTextCVV).filters =
            arrayOf<InputFilter>(DigitsKeyListener(), cardCvvValidator)
    }

    /**
     * Wires the expiration field like the CVV field, with digits filtering ahead of the expiration
     * validator. addPaymentCard expects the final text to hold the month in its first two
     * characters and the year after index 2.
     */
    private fun initCardExpirationValidator() {
        cardExpirationValidator = CardExpirationValidator()
        requireView().findViewById<TextInputEditText>(R.id.editTextExpiration)
            .addTextChangedListener(cardExpirationValidator)
        requireView().findViewById<TextInputEditText>(R.id.editTextExpiration)
            .addTextChangedListener(object : TextWatcherHelper() {
                override fun afterTextChanged(editable: Editable?) {
                    super.afterTextChanged(editable)
                    val editText = view?.findViewById<TextInputEditText>(R.id.editTextExpiration)
                    if (editText != null && editable === editText.text) {
                        initExpirationValidationListener(false)
                    }
                }
            })
        requireView().findViewById<TextInputEditText>(R.id.editTextExpiration)
            .setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    initExpirationValidationListener(true)
                }
            }
        requireView().findViewById<TextInputEditText>(R.id.editTextExpiration).filters =
            arrayOf<InputFilter>(DigitsKeyListener(), cardExpirationValidator)
    }

    /**
     * Wires the card field. Every change recomputes the card type from the text to update the icon
     * and the type check, then resets the CVV validator's required length to that type's
     * cvvLength. cardCvvValidator must therefore exist before the first change of card text;
     * onViewCreated builds it right after this method and before onResume can fill in
     * pendingCardNumber.
     */
    private fun initCardNumberValidator() {
        cardNumberValidator = CardNumberValidator()
        requireView().findViewById<TextInputEditText>(R.id.editTextCard)
            .addTextChangedListener(cardNumberValidator)
        requireView().findViewById<TextInputEditText>(R.id.editTextCard)
            .addTextChangedListener(object : TextWatcherHelper() {
                override fun afterTextChanged(editable: Editable?) {
                    super.afterTextChanged(editable)
                    // Icon and type are updated for whatever Editable arrives, before the identity
                    // check below.
                    val card = PaymentCard.fromPaymentCardNumber(editable.toString())
                    setCardIcon(card)
                    // Unlike the other fields this uses requireView, which throws instead of
                    // skipping when the view is gone.
                    if (editable === requireView().findViewById<TextInputEditText>(R.id.editTextCard).text) {
                        cardNumberValidationListener(false)
                        (cardCvvValidator as CardCvvValidator).setRequiredLength(card.cvvLength)
                    }
                }
            })
        requireView().findViewById<TextInputEditText>(R.id.editTextCard).setOnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                cardNumberValidationListener(true)
            }
        }
        requireView().findViewById<TextInputEditText>(R.id.editTextCard).filters =
            arrayOf<InputFilter>(DigitsKeyListener(), cardNumberValidator)
    }

    /**
     * Same three cases as the CVV listener, for the city.
     */
    private fun initCityListener(onFocusLost: Boolean) {
        when {
            cityValidator.hasFullLengthText() -> {
                if (cityValidator.isTextValid()) {
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutCity).error =
                        null
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutCity).isErrorEnabled =
                        false
                } else {
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutCity).isErrorEnabled =
                        true
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutCity).error =
                        getString(R.string.payment_city_is_invalid)
                }
            }
            onFocusLost -> {
                requireView().findViewById<TextInputLayout>(R.id.textInputLayoutCity).isErrorEnabled =
                    true
                requireView().findViewById<TextInputLayout>(R.id.textInputLayoutCity).error =
                    getString(R.string.payment_city_is_invalid)
            }
        }
    }

    /**
     * Empty-check validator for the city, with no length cap, wired like the address field.
     */
    private fun initCityValidator() {
        cityValidator = EmptyValidator()
        requireView().findViewById<TextInputEditText>(R.id.editTextCity).filters =
            arrayOf<InputFilter>(cityValidator)
        requireView().findViewById<TextInputEditText>(R.id.editTextCity)
            .addTextChangedListener(cityValidator)
        requireView().findViewById<TextInputEditText>(R.id.editTextCity)
            .addTextChangedListener(object : TextWatcherHelper() {
                override fun afterTextChanged(editable: Editable?) {
                    super.afterTextChanged(editable)
                    val editText = view?.findViewById<TextInputEditText>(R.id.editTextCity)
                    if (editText != null && editable === editText.text) {
                        initCityListener(false)
                    }
                }
            })
        requireView().findViewById<TextInputEditText>(R.id.editTextCity)
            .setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    initCityListener(true)
                }
            }
    }

    /**
     * Fills both spinners from assetParser. Each adapter is built from names in the order of its
     * loaded list, so a selected position i indexes directly back into countries or states to get
     * the code. A non-US country hides the US state spinner, shows the free-text state field and
     * builds its validator; US does the reverse.
     */
    private fun initCountryAndStateValidators() {
        val countries = assetParser.loadCountries()
        // Destructuring takes each entry's first component, used as its display name.
        val countriesName = countries.map { (name) -> name }
        val countryAdapter =
            ArrayAdapter(context!!, R.layout.formly_spinner_item, countriesName)
        countryAdapter.setDropDownViewResource(R.layout.formly_simple_spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.spinnerCountry).adapter = countryAdapter
        requireView().findViewById<Spinner>(R.id.spinnerCountry)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                countryCode = countries[i].code
                if (countryCode != "US") {
                    requireView().findViewById<Spinner>(R.id.spinnerStateUS).visibility = View.GONE
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutState).visibility =
                        View.VISIBLE
                    // Called again on each non-US selection; each call replaces stateValidator and
                    // adds two more text watchers to the state field, while the focus listener is
                    // replaced.
                    initStatValidator()
                } else {
                    requireView().findViewById<Spinner>(R.id.spinnerStateUS).visibility =
                        View.VISIBLE
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutState).visibility =
                        View.GONE
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
                // No need to handle the event
            }
        }

        val states = assetParser.loadStates()
        val statesName = states.map { (name) -> name }
        val statesAdapter = ArrayAdapter(context!!, R.layout.formly_spinner_item, statesName)
        statesAdapter.setDropDownViewResource(R.layout.formly_simple_spinner_dropdown_item)
        requireView().findViewById<Spinner>(R.id.spinnerStateUS).adapter = statesAdapter
        requireView().findViewById<Spinner>(R.id.spinnerStateUS)
            .onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                adapterView: AdapterView<*>?,
                view: View?,
                i: Int,
                l: Long
            ) {
                // Only these spinner codes reach submission for the US; other countries use the
                // state text field instead.
                stateCodeOrName = states[i].code
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
                // No need to handle the event
            }
        }
    }

    /**
     * Same three cases as the CVV listener, for the email field.
     */
    private fun initEmailListener(onFocusLost: Boolean) {
        when {
            emailValidator.hasFullLengthText() -> {
                if (emailValidator.isTextValid()) {
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutEmail).error =
                        null
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutEmail).isErrorEnabled =
                        false
                } else {
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutEmail).isErrorEnabled =
                        true
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutEmail).error =
                        getString(R.string.payment_email_is_invalid)
                }
            }
            onFocusLost -> {
                requireView().findViewById<TextInputLayout>(R.id.textInputLayoutEmail).isErrorEnabled =
                    true
                requireView().findViewById<TextInputLayout>(R.id.textInputLayoutEmail).error =
                    getString(R.string.payment_email_is_invalid)
            }
        }
    }

    /**
     * Uses EmptyValidator like the name and city fields; this class makes no separate email format
     * check.
     */
    private fun initEmailValidator() {
        emailValidator = EmptyValidator()
        requireView().findViewById<TextInputEditText>(R.id.editTextEmail).filters =
            arrayOf<InputFilter>(emailValidator)
        requireView().findViewById<TextInputEditText>(R.id.editTextEmail)
            .addTextChangedListener(emailValidator)
        requireView().findViewById<TextInputEditText>(R.id.editTextEmail)
            .addTextChangedListener(object : TextWatcherHelper() {
                override fun afterTextChanged(editable: Editable?) {
                    super.afterTextChanged(editable)
                    val editText = view?.findViewById<TextInputEditText>(R.id.editTextEmail)
                    if (editText != null && editable === editText.text) {
                        initEmailListener(false)
                    }
                }
            })
        requireView().findViewById<TextInputEditText>(R.id.editTextEmail)
            .setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    initEmailListener(true)
                }
            }
    }

    /**
     * Same three cases as the CVV listener, for the expiration date.
     */
    private fun initExpirationValidationListener(onFocusLost: Boolean) {
        when {
            cardExpirationValidator.hasFullLengthText() -> {
                if (cardExpirationValidator.isTextValid()) {
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutExpiration).error =
                        null
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutExpiration).isErrorEnabled =
                        false
                } else {
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutExpiration).isErrorEnabled =
                        true
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutExpiration).error =
                        getString(R.string.payment_card_expiration_is_invalid)
                }
            }
            onFocusLost -> {
                requireView().findViewById<TextInputLayout>(R.id.textInputLayoutExpiration).isErrorEnabled =
                    true
                requireView().findViewById<TextInputLayout>(R.id.textInputLayoutExpiration).error =
                    getString(R.string.payment_card_expiration_is_invalid)
            }
        }
    }

    /**
     * Same three cases as the CVV listener, for the first name.
     */
    private fun initFirstNameListener(onFocusLost: Boolean) {
        when {
            firstNameValidator.hasFullLengthText() -> {
                if (firstNameValidator.isTextValid()) {
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutFirstName).error =
                        null
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutFirstName).isErrorEnabled =
                        false
                } else {
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutFirstName).isErrorEnabled =
                        true
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutFirstName).error =
                        getString(R.string.payment_first_name_is_invalid)
                }
            }
            onFocusLost -> {
                requireView().findViewById<TextInputLayout>(R.id.textInputLayoutFirstName).isErrorEnabled =
                    true
                requireView().findViewById<TextInputLayout>(R.id.textInputLayoutFirstName).error =
                    getString(R.string.payment_first_name_is_invalid)
            }
        }
    }

    /**
     * Empty-check validator for the first name, wired like the city field.
     */
    private fun initFirstNameValidator() {
        firstNameValidator = EmptyValidator()
        requireView().findViewById<TextInputEditText>(R.id.editTextFirstName).filters =
            arrayOf<InputFilter>(firstNameValidator)
        requireView().findViewById<TextInputEditText>(R.id.editTextFirstName)
            .addTextChangedListener(firstNameValidator)
        requireView().findViewById<TextInputEditText>(R.id.editTextFirstName)
            .addTextChangedListener(object : TextWatcherHelper() {
                override fun afterTextChanged(editable: Editable?) {
                    super.afterTextChanged(editable)
                    val editText = view?.findViewById<TextInputEditText>(R.id.editTextFirstName)
                    if (editText != null && editable === editText.text) {
                        initFirstNameListener(false)
                    }
                }
            })
        requireView().findViewById<TextInputEditText>(R.id.editTextFirstName)
            .setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    initFirstNameListener(true)
                }
            }
    }

    /**
     * Makes the keyboard Done action on the label field submit the form. Returning false leaves
     * the action unconsumed, so the editor's default Done handling still runs after
     * addPaymentCard.
     */
    private fun initKeyListener() {
        requireView().findViewById<TextInputEditText>(R.id.editTextLabel)
            .setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    addPaymentCard()
                }
                false
            }
    }

    /**
     * Same three cases as the CVV listener, for the last name.
     */
    private fun initLastNameListener(onFocusLost: Boolean) {
        when {
            lastNameValidator.hasFullLengthText() -> {
                if (lastNameValidator.isTextValid()) {
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutLastName).error =
                        null
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutLastName).isErrorEnabled =
                        false
                } else {
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutLastName).isErrorEnabled =
                        true
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutLastName).error =
                        getString(R.string.payment_last_name_is_invalid)
                }
            }
            onFocusLost -> {
                requireView().findViewById<TextInputLayout>(R.id.textInputLayoutLastName).isErrorEnabled =
                    true
                requireView().findViewById<TextInputLayout>(R.id.textInputLayoutLastName).error =
                    getString(R.string.payment_last_name_is_invalid)
            }
        }
    }

    /**
     * Empty-check validator for the last name, wired like the city field.
     */
    private fun initLastNameValidator() {
        lastNameValidator = EmptyValidator()
        requireView().findViewById<TextInputEditText>(R.id.editTextLastName).filters =
            arrayOf<InputFilter>(lastNameValidator)
        requireView().findViewById<TextInputEditText>(R.id.editTextLastName)
            .addTextChangedListener(lastNameValidator)
        requireView().findViewById<TextInputEditText>(R.id.editTextLastName)
            .addTextChangedListener(object : TextWatcherHelper() {
                override fun afterTextChanged(editable: Editable?) {
                    super.afterTextChanged(editable)
                    val editText = view?.findViewById<TextInputEditText>(R.id.editTextLastName)
                    if (editText != null && editable === editText.text) {
                        initLastNameListener(false)
                    }
                }
            })
        requireView().findViewById<TextInputEditText>(R.id.editTextLastName)
            .setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    initLastNameListener(true)
                }
            }
    }

    /**
     * Subscribes nine fields to the debounced save-button check. Clearing first drops
     * subscriptions from an earlier view; with retainInstance the same fragment can build its view
     * again, and old streams would keep acting on the previous views. The label and state fields
     * are not watched, so editing only those does not refresh the button.
     */
    private fun initSaveButtonEnablerListener() {
        subscriptions.clear()

        subscribeForTextChangeListener(requireView().findViewById(R.id.editTextCard))
        subscribeForTextChangeListener(requireView().findViewById(R.id.editTextExpiration))
        subscribeForTextChangeListener(requireView().findViewById(R.id.editTextCVV))
        subscribeForTextChangeListener(requireView().findViewById(R.id.editTextAddress))
        subscribeForTextChangeListener(requireView().findViewById(R.id.editTextZipCode))
        subscribeForTextChangeListener(requireView().findViewById(R.id.editTextFirstName))
        subscribeForTextChangeListener(requireView().findViewById(R.id.editTextLastName))
        subscribeForTextChangeListener(requireView().findViewById(R.id.editTextCity))
        subscribeForTextChangeListener(requireView().findViewById(R.id.editTextEmail))
    }

    /**
     * Wires the free-text state field like the city field. Only the country spinner calls it, for
     * non-US selections, so stateValidator stays unset until then.
     */
    private fun initStatValidator() {
        stateValidator = EmptyValidator()
        requireView().findViewById<TextInputEditText>(R.id.editTextState).filters =
            arrayOf<InputFilter>(stateValidator)
        requireView().findViewById<TextInputEditText>(R.id.editTextState)
            .addTextChangedListener(stateValidator)
        requireView().findViewById<TextInputEditText>(R.id.editTextState)
            .addTextChangedListener(object : TextWatcherHelper() {
                override fun afterTextChanged(editable: Editable?) {
                    super.afterTextChanged(editable)
                    val editText = view?.findViewById<TextInputEditText>(R.id.editTextState)
                    if (editText != null && editable === editText.text) {
                        initStateListener(false)
                    }
                }
            })
        requireView().findViewById<TextInputEditText>(R.id.editTextState)
            .setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    initStateListener(true)
                }
            }
    }

    /**
     * Same three cases as the CVV listener, for the state. It reads stateValidator, so it may run
     * only after initStatValidator; the state field's own watchers are its only callers.
     */
    private fun initStateListener(onFocusLost: Boolean) {
        when {
            stateValidator.hasFullLengthText() -> {
                if (stateValidator.isTextValid()) {
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutState).error =
                        null
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutState).isErrorEnabled =
                        false
                } else {
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutState).isErrorEnabled =
                        true
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutState).error =
                        getString(R.string.payment_state_providence_is_invalid)
                }
            }
            onFocusLost -> {
                requireView().findViewById<TextInputLayout>(R.id.textInputLayoutState).isErrorEnabled =
                    true
                requireView().findViewById<TextInputLayout>(R.id.textInputLayoutState).error =
                    getString(R.string.payment_state_providence_is_invalid)
            }
        }
    }

    /**
     * Same three cases as the CVV listener, for the ZIP or postal code.
     */
    private fun initZipPostalListener(onFocusLost: Boolean) {
        when {
            zipCodeValidator.hasFullLengthText() -> {
                if (zipCodeValidator.isTextValid()) {
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutZipPostal).error =
                        null
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutZipPostal).isErrorEnabled =
                        false
                } else {
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutZipPostal).isErrorEnabled =
                        true
                    requireView().findViewById<TextInputLayout>(R.id.textInputLayoutZipPostal).error =
                        getString(R.string.add_card_zip_or_postal_code_is_invalid)
                }
            }
            onFocusLost -> {
                requireView().findViewById<TextInputLayout>(R.id.textInputLayoutZipPostal).isErrorEnabled =
                    true
                requireView().findViewById<TextInputLayout>(R.id.textInputLayoutZipPostal).error =
                    getString(R.string.add_card_zip_or_postal_code_is_invalid)
            }
        }
    }

    private fun initZipPostalValidator() {
        // ZipCodeValidator is built with the arguments 10 and 3, and LengthFilter(10) then caps
        // the text at 10 characters after the validator has filtered it.
        zipCodeValidator = ZipCodeValidator(10, 3)
        requireView().findViewById<TextInputEditText>(R.id.editTextZipCode).filters =
            arrayOf<InputFilter>(zipCodeValidator, InputFilter.LengthFilter(10))
        requireView().findViewById<TextInputEditText>(R.id.editTextZipCode)
            .addTextChangedListener(zipCodeValidator)
        requireView().findViewById<TextInputEditText>(R.id.editTextZipCode)
            .addTextChangedListener(object : TextWatcherHelper() {
                override fun afterTextChanged(editable: Editable?) {
                    super.afterTextChanged(editable)
                    val editText = view?.findViewById<TextInputEditText>(R.id.editTextZipCode)
                    if (editText != null && editable === editText.text) {
                        initZipPostalListener(false)
                    }
                }
            })
        requireView().findViewById<TextInputEditText>(R.id.editTextZipCode)
            .setOnFocusChangeListener { _, hasFocus ->
                if (!hasFocus) {
                    initZipPostalListener(true)
                }
            }
    }

    /**
     * Combines the validators' isValid flags with the last card-type result. Card number,
     * expiration, CVV, ZIP and address always count; first name, last name, email and city count
     * only when confHelper.isAdditionalCCFieldsRequired. The label and the state field are not
     * checked. It drives the save button and guards addPaymentCard.
     */
    private fun isValid(): Boolean {
        val cardFieldsValid = cardNumberValidator.isValid &&
                cardExpirationValidator.isValid &&
                cardCvvValidator.isValid &&
                zipCodeValidator.isValid &&
                addressValidator.isValid

        val contactFieldsValid = firstNameValidator.isValid &&
                lastNameValidator.isValid &&
                emailValidator.isValid &&
                cityValidator.isValid

        return if (confHelper.isAdditionalCCFieldsRequired) {
            cardFieldsValid && contactFieldsValid && isCardTypeAccepted
        } else {
            cardFieldsValid && isCardTypeAccepted
        }
    }

    /**
     * Maps each observed Result to the screen. Null is ignored; Loading shows a saving
     * placeholder; Success restores the content and closes with a result; Failure restores the
     * content, passes the first error to handleError and logs its message. A Failure must carry at
     * least one error, since both bmError[0] and first() throw on an empty list.
     */
    private fun onCardAddResult(result: Result<PaymentMethods>?) {
        when (result) {
            null -> Unit
            is Result.Loading -> {
                emptyStateLayout?.showLoading(
                    R.drawable.ic_payment_card_filled,
                    R.string.payment_method_saving
                )
            }
            is Result.Success -> {
                emptyStateLayout?.showContent()
                goBackToPreviousActivity()
            }
            is Result.Failure -> {
                emptyStateLayout?.showContent()
                handleError(result.bmError[0])
                analyticsPlatformAdapter.paymentMethodAdded(
                    "card", "", "failure",
                    result.bmError.first().message
                )
            }
        }
    }

    /**
     * Also reruns the type check, so the icon and the unsupported-type error follow the same text.
     */
    private fun setCardIcon(paymentCard: PaymentCard) {
        cardNumberTypeValidator(paymentCard.cardName)
        requireView().findViewById<AppCompatImageView>(R.id.imageViewCard)
            .setImageResource(paymentCard.typeImage)
    }

    /**
     * Passes the twelve text fields, label, country and state included, to the accessibility
     * cursor helper; without a context it does nothing.
     */
    private fun setCursorOnEndInAccessibilityMode() {
        val context: Context = context ?: return
        val editTextFieldsList = mutableListOf(
            requireView().findViewById<TextInputEditText>(R.id.editTextLabel),
            requireView().findViewById(R.id.editTextEmail),
            requireView().findViewById(R.id.editTextZipCode),
            requireView().findViewById(R.id.editTextState),
            requireView().findViewById(R.id.editTextCountry),
            requireView().findViewById(R.id.editTextCity),
            requireView().findViewById(R.id.editTextAddress),
            requireView().findViewById(R.id.editTextLastName),
            requireView().findViewById(R.id.editTextFirstName),
            requireView().findViewById(R.id.editTextCVV),
            requireView().findViewById(R.id.editTextExpiration),
            requireView().findViewById(R.id.editTextCard)
        )

        context.setCursorForEditTextInAccessibilityMode(editTextFieldsList)
    }

    /**
     * The disabled state tints with the accent colour at alpha 26 of 255, about 10 percent
     * opacity; the enabled state uses the full accent colour. isEnabled is set after the tint in
     * both cases.
     */
    private fun setSaveButtonEnabled(enabled: Boolean) {
        if (!enabled) {
            val disabledColor =
                ColorUtils.setAlphaComponent(confHelper.accentThemeBacgroundColor, 26)
            requireView().findViewById<Button>(R.id.buttonSave)
                .backgroundTintList = ColorStateList.valueOf(disabledColor)
        } else {
            requireView().findViewById<Button>(R.id.buttonSave)
                .backgroundTintList =
                ColorStateList.valueOf(confHelper.accentThemeBacgroundColor)
        }
        requireView().findViewById<Button>(R.id.buttonSave).isEnabled = enabled
    }

    /**
     * Shows or hides the extra billing fields together. The US state spinner is shown only when
     * visibility is VISIBLE and the selected country is US. The free-text state layout is not
     * touched here and keeps whatever the country spinner last set.
     */
    private fun setVisibilityOfAdditionCCFields(visibility: Int) {
        requireView().findViewById<TextInputLayout>(R.id.textInputLayoutFirstName).visibility =
            visibility
        requireView().findViewById<TextInputLayout>(R.id.textInputLayoutLastName).visibility =
            visibility
        requireView().findViewById<TextInputLayout>(R.id.textInputLayoutCity).visibility =
            visibility
        requireView().findViewById<TextInputLayout>(R.id.textInputLayoutEmail).visibility =
            visibility
        requireView().findViewById<Spinner>(R.id.spinnerCountry).visibility = visibility
        if (visibility == View.VISIBLE && countryCode != null && countryCode == "US") {
            requireView().findViewById<Spinner>(R.id.spinnerStateUS).visibility = View.VISIBLE
        } else {
            requireView().findViewById<Spinner>(R.id.spinnerStateUS).visibility = View.GONE
        }
    }

    /**
     * Single writer of card-field errors for both the number and type checks, so the later call
     * wins.
     */
    private fun showCardNumberError(enabled: Boolean, error: String?) {
        requireView().findViewById<TextInputLayout>(R.id.textInputLayoutCard).isErrorEnabled =
            enabled
        requireView().findViewById<TextInputLayout>(R.id.textInputLayoutCard).error = error
    }

    /**
     * Emits once 200 ms pass with no further change in this field, then recomputes isValid on the
     * main thread. RxJava 1 debounce delivers on its computation scheduler by default, hence the
     * observeOn. Typing sixteen digits quickly gives one check, 200 ms after the last key.
     */
    private fun subscribeForTextChangeListener(editText: EditText) {
        val subscription = RxTextView.afterTextChangeEvents(editText)
            .debounce(200, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                setSaveButtonEnabled(isValid())
            }
        subscriptions.add(subscription)
    }

    /**
     * Builds the view model through a factory that handles only AddPaymentCardViewModel and
     * returns the instance held by the app component; asking it for any other class throws.
     * Accepted types come from the accepted_payments extra, defaulting to an empty list that
     * accepts every type. retainInstance keeps this fragment and its fields across configuration
     * changes.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = ViewModelProvider(
            this,
            object : ViewModelProvider.Factory {
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    if (modelClass == AddPaymentCardViewModel::class.java) {
                        @Suppress("UNCHECKED_CAST")
                        return CustomerMobileApp.component
                            .addPaymentCardViewModel as T
                    }

                    throw IllegalArgumentException("Unexpected argument: $modelClass")
                }
            }
        )[AddPaymentCardViewModel::class.java]

        acceptedPaymentMethods =
            activity?.intent?.getStringArrayListExtra("accepted_payments")
                ?: ArrayList()
        retainInstance = true
    }

    /**
     * Inflates the form without attaching it and keeps the empty-state layout for the loading and
     * content states; the cast requires that view to be an EmptyStateLayout.
     */
    override fun onCreateView(
        layoutInflater: LayoutInflater,
        viewGroup: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = layoutInflater.inflate(R.layout.fragment_payment_card, viewGroup, false)
        emptyStateLayout = view.findViewById<View>(R.id.emptyStateLayout) as EmptyStateLayout
        return view
    }

    /**
     * Unsubscribes the save-button streams so a pending debounce does not call requireView on a
     * destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        subscriptions.clear()
    }

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    /**
     * Applies a pending card number once, which fires the card watchers as if typed, then clears
     * it; TextUtils.isEmpty treats null and empty text alike. The extra-field visibility is
     * reapplied on every resume, so a changed confHelper setting shows when the screen returns.
     */
    override fun onResume() {
        super.onResume()
        if (!TextUtils.isEmpty(pendingCardNumber)) {
            requireView().findViewById<TextInputEditText>(R.id.editTextCard)
                .setText(pendingCardNumber)
            pendingCardNumber = null
        }
        setVisibilityOfAdditionCCFields(
            if (confHelper.isAdditionalCCFieldsRequired) {
                View.VISIBLE
            } else {
                View.GONE
            }
        )
    }

    /**
     * Order matters. The card validator is installed before setCardIcon, which sets the icon and
     * type state for empty text. Every validator isValid reads must exist before the save-button
     * streams start, since an unset lateinit field throws when read.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initCardNumberValidator()
        setCardIcon(PaymentCard.fromPaymentCardNumber(""))
        initCardExpirationValidator()
        initCardCVVValidator()
        initZipPostalValidator()
        initAddressValidator()
        initFirstNameValidator()
        initLastNameValidator()
        initCityValidator()
        initEmailValidator()
        initCountryAndStateValidators()
        initKeyListener()

        initSaveButtonEnablerListener()

        // Save and Done on the label field share addPaymentCard, so both go through the same
        // checks.
        view.findViewById<Button>(R.id.buttonSave).setOnClickListener {
            addPaymentCard()
        }

        setCursorOnEndInAccessibilityMode()
    }

    /**
     * Factory used instead of the constructor; it passes no arguments, since the fragment reads
     * its input from the activity intent.
     */
    companion object {
        @JvmStatic
        fun newInstance(): AddPaymentCardFragment {
            return AddPaymentCardFragment()
        }
    }
}
