/*
 * Shows a form for entering and confirming a new PIN, checks both fields locally, and sends the
 * pair to ManagePinViewModel when Save is tapped. Text changes from both fields are combined
 * through RxJava to enable or disable Save. Focus changes show per-field length errors. After the
 * view exists, three LiveData observers switch resultStateLayout between loading, content, success
 * and error states. The view model is created in onCreate, but the fields, subscriptions and
 * observers are wired in onViewCreated, so the view model must exist before the view is built.
 */
package co.tallato.authentication.manage_pin

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import android.view.LayoutInflater
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModel
import co.tallato.CustomerMobileApp
import co.tallato.massdot.R
import co.tallato.authentication.AuthenticationActivity
import co.tallato.base.BaseMvvmFragment
import co.tallato.widgets.util.postDelay
import com.jakewharton.rxbinding.widget.RxTextView
import kotlinx.android.synthetic.main.fragment_manage_pin.*
import rx.Observable
import rx.subscriptions.CompositeSubscription

class ManagePinFragment: BaseMvvmFragment() {
    internal lateinit var viewModel: ManagePinViewModel
    /**
     * Cleared in onDestroyView so the validation subscription stops writing to views that no
     * longer exist; clear() keeps the container usable when a new view is created.
     */
    private val subscriptions: CompositeSubscription = CompositeSubscription()
    /**
     * Zero until onViewCreated reads the configured length; the input filters, focus checks and
     * isValid all use this value.
     */
    private var pinLength = 0

    override fun onInject() {
        CustomerMobileApp.component.inject(this)
    }

    companion object {
        fun newInstance(): ManagePinFragment = ManagePinFragment()
    }

    override fun showDefaultErrorDialog(title: String?, errorMsg: String?, finishActivity: Boolean) {
        // Replaces the form with an error view whose action button only brings the form back; the
        // finishActivity argument is not read here.
        resultStateLayout.showError(R.drawable.error_material,
                                    title,
                                    errorMsg,
                                    getString(R.string.back_to_manage_pin),
                                    {
                                        resultStateLayout.showContent()
                                    })
        resultStateLayout.announceForAccessibility(errorMsg)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The action bar title and drawer call run only when the host is an AuthenticationActivity
        // with a support action bar; a null activity skips both.
        val activity = activity as AuthenticationActivity?
        if (activity?.supportActionBar != null) {
            activity.supportActionBar?.let {
                it.title = confHelper.getSettingsMenuScreenTitleFromTheConfig(true,
                                                                              true,
                                                                              "manage_pin")
            }
            activity.enableOrDisableDrawerHack(true)
        }
        setHasOptionsMenu(true)

        // The factory hands back the instance held by the app component instead of constructing
        // one, and it throws for any other requested class.
        viewModel = ViewModelProvider(this, object : ViewModelProvider.Factory {
            override fun <T : ViewModel> create(modelClass: Class<T>): T {
                if (modelClass == ManagePinViewModel::class.java)
                    @Suppress("UNCHECKED_CAST")
                    return CustomerMobileApp.component.managePinViewModel as T
                else throw IllegalArgumentException("Unexpected argument: $modelClass")
            }
        }).get(ManagePinViewModel::class.java)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_manage_pin, container, false)
    }

    override fun onDestroyView() {
        subscriptions.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pinLength = confHelper.pinLength
        val newPinHint = getString(R.string.new_pin, pinLength)

        pinLayout.hint = newPinHint
        pinEditText.contentDescription = newPinHint

        // One LengthFilter instance is shared by both fields, so neither field can take more than
        // pinLength characters.
        val lengthFilter = InputFilter.LengthFilter(pinLength)
        pinEditText.filters = arrayOf(lengthFilter)
        confirmPinEditText.filters = arrayOf(lengthFilter)
        val newPinInput = RxTextView.textChanges(pinEditText)
                .map { it.toString() }
        val confirmNewPinInput = RxTextView.textChanges(confirmPinEditText)
                .doOnNext { confirmPinLayout.error = "" }
                .map { it.toString() }

        // RxTextView.textChanges emits the current text on subscribe, so combineLatest produces a
        // value right away and Save starts in the correct enabled state. For example, with
        // pinLength 4, "1234" and "123" give false.
        val validationObservable = Observable.combineLatest(newPinInput, confirmNewPinInput, { pin, confirmPin ->
            isValid(pin, confirmPin)
        })

        subscriptions.add(validationObservable.doOnNext {
            saveButton.isEnabled = it
        }.subscribe())

        // Validates the field only when it loses focus: empty text shows the required message, a
        // wrong length shows the invalid message, and otherwise the error is cleared. Gaining
        // focus always clears the error.
        pinEditText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val pin = pinEditText.text ?: ""
                if (pin.isEmpty()) {
                    pinLayout.error = getString(R.string.msg_new_pin_required)
                } else if (pin.length != pinLength) {
                    pinLayout.error = getString(R.string.msg_new_pin_invalid, pinLength)
                } else {
                    pinLayout.error = ""
                }

            } else {
                pinLayout.error = ""
            }
        }

        confirmPinEditText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
            if (!hasFocus) {
                val pin = confirmPinEditText.text ?: ""
                if (pin.isEmpty()) {
                    confirmPinLayout.error = getString(R.string.msg_confirm_new_pin_required)
                } else if (pin.length != pinLength) {
                    confirmPinLayout.error = getString(R.string.msg_confirm_new_pin_invalid, pinLength)
                } else {
                    confirmPinLayout.error = ""
                }

            } else {
                confirmPinLayout.error = ""
            }
        }

        saveButton.setOnClickListener {
            // The keyboard is hidden before the delayed block runs, so it does not cover the
            // loading or result views that follow.
            val imm = context!!
                    .getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(confirmPinEditText.windowToken,
                                        0)

            postDelay(200) {
                // Connectivity is checked inside the delayed block, at submit time, and the raw
                // text of both fields goes to the view model unchanged.
                if (isOnline()) {
                    val pin1 = pinEditText.text.toString()
                    val pin2 = confirmPinEditText.text.toString()
                    viewModel.changePin(pin1, pin2)
                } else connectionErrorDialog { }
            }
        }
        initializeObserver()
    }

    private fun initializeObserver() {
        observeDisplayLoadingLiveData()
        observeErrorLiveData()
        observeResultLiveData()
    }

    private fun observeDisplayLoadingLiveData() {
        viewModel.displayLoading.observe(viewLifecycleOwner, Observer { displayLoading ->
            displayLoading?.let {
                if (it) {
                    resultStateLayout.showLoading(R.drawable.tickets_material,
                                                  getString(R.string.loading)
                                                 )
                    resultStateLayout.announceForAccessibility(getString(R.string.changing_pin_voonly))
                }
                else {
                    resultStateLayout.showContent()
                }
            }
        })
    }

    private fun observeErrorLiveData() {
        viewModel.errorData.observe(viewLifecycleOwner, Observer { error ->
            error?.let {
                when (it.code) {
                    // Error code 70011: the new PIN and its confirmation don't match
                    70011 -> {
                        val errMsg = getString(R.string.msg_pin_mismatch)
                        confirmPinLayout.requestFocus()
                        confirmPinLayout.error = errMsg
                        confirmPinLayout.announceForAccessibility(errMsg)
                    }
                    else  -> handleError(it)
                }
            }
        })
    }

    private fun observeResultLiveData() {
        viewModel.resultData.observe(viewLifecycleOwner, Observer { isSuccess ->
            isSuccess?.let {
                // True shows a success view whose Done action finishes the host activity. False
                // shows the error view, whose button returns to the form.
                if (it) {
                    resultStateLayout.showEmpty(R.drawable.check_material,
                                                getString(R.string.success),
                                                getString(R.string.msg_pin_change_success),
                                                getString(R.string.fare_medium_card_action_done),
                                                {
                                                    activity!!.finish()
                                                })
                    resultStateLayout.announceForAccessibility(getString(R.string.msg_pin_change_success))
                }
                else {
                    showDefaultErrorDialog(
                            title = getString(R.string.popup_error),
                            errorMsg = getString(R.string.msg_pin_change_failed), finishActivity = false
                    )
                }
            }
        })
    }

    /**
     * Checks only the two lengths, not whether the PINs are equal or numeric; a mismatch is caught
     * by the view model's error code 70011, which is handled above.
     */
    fun isValid(pin: String, confirmPin: String): Boolean = pin.length == pinLength && confirmPin.length == pinLength

    override fun onPrepareOptionsMenu(menu: Menu) {
        // Removes every menu item each time the menu is prepared, so this screen shows no options
        // items even though setHasOptionsMenu(true) is called.
        menu.clear()
    }
}
